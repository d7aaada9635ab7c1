// Stand-in for the app's backend, for tests and local runs: an HTTP answer plus the envelopes the
// app reads (R2 = Response2, DR = DataResponse, RE = ResponseError, and the error bodies).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

final class Res {
    final int status;
    final String type;
    final byte[] body;

    Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Res json(int status, JsonElement e) {
        return new Res(status, "application/json; charset=utf-8", J.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    /** Unwrapped JSON (metadata, asset, experience, offers, multicontentsearch...). */
    static Res raw(Object payload) {
        return json(200, J.v(payload));
    }

    /** R2 success: {response, status, msg, lasttouch}. */
    static Res r2(Object payload) {
        return r2(payload, null);
    }

    static Res r2(Object payload, JsonObject lasttouch) {
        JsonObject o = J.o("response", payload, "status", 200, "msg", "OK");
        if (lasttouch != null) o.add("lasttouch", lasttouch);
        return json(200, o);
    }

    /** R2 / ErrorResponse error: errors is one object {type, error, code}. */
    static Res r2Err(int http, String code, String message, Object response) {
        return json(http, J.o("response", response, "status", http, "msg", "ERROR",
                "errors", J.o("type", "error", "error", message, "code", code)));
    }

    /** DR success: {data, errors:null}. */
    static Res dr(Object data) {
        return json(200, J.o("data", data, "errors", null));
    }

    /** DR error: errors is a list of {code, detail, message, source, type}. */
    static Res drErr(int http, String code, String message, Object data) {
        return json(http, J.o("data", data, "errors", J.a(J.o("code", code, "detail", message,
                "message", message, "source", "stub", "type", "error"))));
    }

    /** RE success (player, linealpredictive): {response, status, msg, errors:[]}. */
    static Res re(Object payload) {
        return json(200, J.o("response", payload, "status", 200, "msg", "OK", "errors", J.a()));
    }

    /**
     * List-shaped error readable both as RE (message, code, exception) and as NewErrorResponse
     * (type, error, code, messsage).
     */
    static Res listErr(int http, String code, String message) {
        return json(http, J.o("response", null, "status", http, "msg", "ERROR", "errors", J.a(J.o(
                "code", code, "message", message, "messsage", message, "error", message,
                "type", "error", "exception", ""))));
    }

    static Res jwt(boolean dataShape) {
        String msg = "The user token is expired or unknown";
        return dataShape ? drErr(401, "USR_JWT_00001", msg, null) : listErr(401, "USR_JWT_00001", msg);
    }
}
