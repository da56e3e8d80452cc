// Part of the stand-in for program A's game service (see GameService): the game's phone and e-mail
// binding calls (api /API/PhoneMemberBind/PhoneBindCheck, EmailBindCheck, PhoneAreaCodeGet,
// GetVerifyCodeCheck, GetBindPhoneAccount), on the members that Members keeps. A phone is bound
// with the code the service sent to it by SMS.
package standin.aldatia;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class PhoneBinding {

    private static final String HOST = "api.gameservice.example";
    private static final String PATH = "/API/PhoneMemberBind/";
    /** Area, area code and description of each area the service serves. */
    private static final String[][] AREAS = {
            {"Taiwan", "886", "+886"}, {"Hong Kong", "852", "+852"}, {"Japan", "81", "+81"},
            {"Korea", "82", "+82"}, {"United States", "1", "+1"}};
    private final Members members;

    PhoneBinding(GameService service, Members members) {
        this.members = members;
        service.handle(HOST, PATH + "PhoneBindCheck", r -> check(r, true));
        service.handle(HOST, PATH + "EmailBindCheck", r -> check(r, false));
        service.handle(HOST, PATH + "PhoneAreaCodeGet", this::areaCodes);
        service.handle(HOST, PATH + "GetVerifyCodeCheck", this::sendCode);
        service.handle(HOST, PATH + "GetBindPhoneAccount", this::bind);
    }

    /** 1 when the member has a phone (an e-mail) bound, else -452 (-453). */
    private String check(Request r, boolean phone) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (phone) {
            return member.phone.isEmpty() ? code(-452, "No phone bound") : code(1, "Phone bound");
        }
        return member.email.isEmpty() ? code(-453, "No e-mail bound") : code(1, "E-mail bound");
    }

    private String areaCodes(Request r) throws Exception {
        if (signedMember(r) == null) {
            return code(-100, "SignError");
        }
        JSONArray areas = new JSONArray();
        for (String[] area : AREAS) {
            areas.put(new JSONObject().put("Area", area[0]).put("AreaCode", area[1]).put("Description", area[2]));
        }
        return Members.reply("code", "1", "msg", "Success", "Data", areas);
    }

    /** Sends an SMS code to the phone (area code and number): -2 when the member has a phone, -3 when the number is not one. */
    private String sendCode(Request r) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (!member.phone.isEmpty()) {
            return code(-2, "A phone is already bound");
        }
        String phone = r.param("PhoneNumber");
        if (!knownArea(r.param("AreaCode")) || !phone.startsWith(r.param("AreaCode")) || !phone.matches("\\d{8,15}")) {
            return code(-3, "Not a phone number");
        }
        members.sendCode(phone);
        return code(1, "Verify code sent");
    }

    /** Binds the phone when the SMS code is the one sent to it (-3 when not). */
    private String bind(Request r) {
        Member member = signedMember(r);
        if (member == null) {
            return code(-100, "SignError");
        }
        if (!member.phone.isEmpty()) {
            return code(-2, "A phone is already bound");
        }
        String phone = r.param("PhoneNumber");
        if (!members.checkCode(phone, r.param("VerifyCode"))) {
            return code(-3, "Wrong verify code");
        }
        member.phone = phone;
        return code(1, "Phone bound");
    }

    private static boolean knownArea(String areaCode) {
        for (String[] area : AREAS) {
            if (area[1].equals(areaCode)) {
                return true;
            }
        }
        return false;
    }

    /** The member the request names by UID, when the request is signed as the SDK signs these. */
    private Member signedMember(Request r) {
        String key = members.appKey(r);
        String uid = r.param("UID");
        if (key == null || !r.param("Sign").equals(Members.md5(r.param("AppID") + key + uid + r.param("TimeStamp") + key))) {
            return null;
        }
        return members.byUid(uid);
    }

    private static String code(int code, String message) {
        return Members.reply("code", String.valueOf(code), "msg", message);
    }
}
