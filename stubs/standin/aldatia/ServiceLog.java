// Part of the stand-in for program A's game service (see GameService): the SDK's debug and action
// log (POST api-sdk /api/Log/SetLog), kept as received.
package standin.aldatia;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceLog {

    /** The form fields of every record received (appid, features, functionname, status, message, ...). */
    public final List<Map<String, String>> records = new CopyOnWriteArrayList<>();

    ServiceLog(GameService service) {
        service.handle("api-sdk.gameservice.example", "/api/Log/SetLog", this::record);
    }

    private String record(Request request) {
        if (request.param("appid").isEmpty()) {
            return "{\"code\":-101,\"message\":\"appid missing\"}";
        }
        records.add(request.form);
        return "{\"code\":1,\"message\":\"success\"}";
    }
}
