// Stand-in for the app's backend, for tests and local runs: one parsed HTTP request
// (query string, url-encoded or multipart form, JSON body, headers).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        this.path = URLDecoder.decode(p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p, StandardCharsets.UTF_8);
        decodePairs(ex.getRequestURI().getRawQuery(), query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String rawType = J.str(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = rawType.toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, rawType);
        } else if (type.contains("json") || (body[0] == '{')) {
            JsonElement e = J.parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    JsonElement v = en.getValue();
                    form.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            decodePairs(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    private static void decodePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A parameter from the query string, else from the body; "" when absent. */
    String p(String key) {
        String v = query.get(key);
        if (v == null) v = form.get(key);
        return v == null ? "" : v;
    }

    boolean has(String key) {
        return !p(key).isEmpty();
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String header(String name) {
        return J.str(ex.getRequestHeaders().getFirst(name));
    }

    /** The user token, from whichever of the app's three carriers (or a parameter) holds it. */
    String token() {
        String auth = header("Authorization").trim();
        if (auth.regionMatches(true, 0, "Bearer", 0, 6)) auth = auth.substring(6).trim();
        if (!auth.isEmpty()) return auth;
        String t = header("user-token").trim();
        if (!t.isEmpty()) return t;
        t = p("user_token");
        return t.isEmpty() ? p("token") : t;
    }

    JsonObject jsonParam(String key) {
        JsonElement e = J.parse(p(key));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
