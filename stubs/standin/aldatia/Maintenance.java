// Part of the stand-in for program A's game service (see GameService): the maintenance state and
// the endpoint that reports it (GET api-sdk /api/Open/GetMaintainStatusV4), with the service's log
// switches and the member/privacy pages the SDK reads from the same answer.
package standin.aldatia;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Maintenance {

    private volatile boolean on;
    private volatile String title = "Maintenance";
    private volatile String announcement = "The game service is under maintenance.";
    /** SDKLog / SDKActionLog in the answer: 1 has the SDK send its debug and action logs. */
    public volatile int sdkLog = 1;
    public volatile int actionLog = 1;
    /** The version of the member terms; a higher one than the player accepted asks again. */
    public volatile int memberVersion = 1;
    /** PrivacySwitch in the answer: 1 has a first start ask for the privacy consent. */
    public volatile int privacySwitch = 0;

    Maintenance(GameService service) {
        service.handle("api-sdk.gameservice.example", "/api/Open/GetMaintainStatusV4", this::status);
    }

    /** Puts the service under maintenance (true) or opens it (false). */
    public void set(boolean on) {
        this.on = on;
    }

    public void set(boolean on, String title, String announcement) {
        this.on = on;
        this.title = title;
        this.announcement = announcement;
    }

    private String status(Request request) throws Exception {
        String appId = request.param("appid");
        if (appId.isEmpty()) {
            return new JSONObject().put("code", -101).put("message", "appid missing").toString();
        }
        JSONObject status = new JSONObject()
                .put("Appid", appId)
                .put("MaintainType", Integer.parseInt(request.param("maintaintype").isEmpty() ? "3" : request.param("maintaintype")))
                .put("MaintainStatus", on ? 1 : 0)
                .put("MaintainTitle", on ? title : "")
                .put("MaintainAnnouncement", on ? announcement : "null")
                .put("SDKLog", String.valueOf(sdkLog))
                .put("SDKActionLog", String.valueOf(actionLog))
                .put("PrivacySwitch", privacySwitch)
                .put("PrivacyURL", "http://www.gameservice.example/privacy?slang=" + request.param("slang"))
                .put("MemberURL", "http://www.gameservice.example/member?slang=" + request.param("slang"))
                .put("MemberUpdateURL", "http://www.gameservice.example/member-update?slang=" + request.param("slang"))
                .put("MemberVersion", String.valueOf(memberVersion))
                .put("LiveStatus", 0);
        return new JSONObject()
                .put("code", 1)
                .put("message", "success")
                .put("ResultObj", new JSONObject().put("Obj", new JSONObject().put("MaintainStatus", new JSONArray().put(status))))
                .toString();
    }
}
