// Stand-in for the app's backend, for tests and local runs: tiny JSON building helpers over Gson.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.Map;

final class J {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private J() {}

    /** Object from alternating key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(v(x));
        return a;
    }

    static JsonArray list(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(v(x));
        return a;
    }

    static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement e) return e;
        if (x instanceof String s) return new JsonPrimitive(s);
        if (x instanceof Number n) return new JsonPrimitive(n);
        if (x instanceof Boolean b) return new JsonPrimitive(b);
        if (x instanceof Iterable<?> it) return list(it);
        if (x instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, val) -> o.add(String.valueOf(k), v(val)));
            return o;
        }
        return new JsonPrimitive(String.valueOf(x));
    }

    static JsonElement parse(String s) {
        try {
            // Malformed text gives JsonNull here, whereas Gson's JsonParser.parseString throws
            // JsonSyntaxException, so a caller cannot tell bad input from the literal "null".
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    static String str(Object x) {
        return x == null ? "" : String.valueOf(x);
    }
}
