// Part of the stand-in for program A's game service (see GameService): the SDK's debug and action
// log (POST api-sdk /api/Log/SetLog), taken; GameService keeps every request as received.
package standin.aldatia;

public final class ServiceLog {

    ServiceLog(GameService service) {
        service.handle("api-sdk.gameservice.example", "/api/Log/SetLog", this::record);
    }

    private String record(Request request) {
        if (request.param("appid").isEmpty()) {
            return "{\"code\":-101,\"message\":\"appid missing\"}";
        }
        return "{\"code\":1,\"message\":\"success\"}";
    }
}
