// Stand-in for the app's backend, for tests and local runs: the parental PIN of an account (what it
// guards, the locked channels, and "send me my PIN"). The PIN is checked for real against the one
// the account holds; the seeded account's PIN is Store.SEED_PIN.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class PinRoutes {
    private final Store s;

    PinRoutes(Store s) {
        this.s = s;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> withUser(q, this::data), "/services/user/parentalpin/data");
        r.on(q -> withUser(q, this::check), "/services/user/parentalpin/check");
        r.on(q -> withUser(q, this::set), "/services/user/parentalpin/set");
        r.on(q -> withUser(q, (req, p) -> channel(req, p, true)), "/services/user/parentalpin/channel/add");
        r.on(q -> withUser(q, (req, p) -> channel(req, p, false)), "/services/user/parentalpin/channel/delete");
        r.on(q -> withUser(q, this::remind), "/services/user/parentalpin/remind");
    }

    private interface UserRoute {
        Res handle(Req r, Profile p);
    }

    private Res withUser(Req r, UserRoute h) {
        Profile p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        return h.handle(r, p);
    }

    /** Upper-case hex SHA-1 of the PIN, the form the app compares a typed PIN with. */
    static String hash(String pin) {
        if (pin.isEmpty()) return "";
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(pin.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject pelnoDex(Account a) {
        JsonArray profiles = new JsonArray();
        JsonArray groups = new JsonArray();
        for (String id : a.lockedChannels) groups.add(Integer.parseInt(id));
        for (Profile p : a.profiles) {
            profiles.add(J.o("user_id", p.userId, "parent_id", a.id,
                    "parental", J.o("active", a.pinLocks.contains("CONTROL_PARENTAL"),
                            "rating", J.o("value", 1, "name", "G", "description", "All ages")),
                    "channel", J.o("active", a.pinLocks.contains("LOCK_CHANNEL"), "groups", groups),
                    "purchase", J.o("active", a.pinLocks.contains("PURCHASE"))));
        }
        return J.o("hashed_code", hash(a.pin), "profiles", profiles);
    }

    private Res data(Req r, Profile p) {
        return Res.r2(pelnoDex(p.account));
    }

    /** msg "OK" only for the account's own PIN. */
    private Res check(Req r, Profile p) {
        String pin = p.account.pin;
        if (!pin.isEmpty() && pin.equals(r.p("code"))) return Res.r2(J.o("valid", true));
        return Res.json(200, J.o("response", null, "status", 400, "msg", "ERROR",
                "errors", J.o("type", "error", "error", "The PIN is not valid", "code", "wrong_pin")));
    }

    /** CONFIG_PIN sets the PIN itself (4 to 6 digits); any other type turns its lock on or off. */
    private Res set(Req r, Profile p) {
        Account a = p.account;
        String type = r.p("type");
        boolean on = r.p("enabled").equals("1") || r.p("enabled").equalsIgnoreCase("true");
        if (type.equals("CONFIG_PIN")) {
            String code = r.p("code");
            if (!code.matches("[0-9]{4,6}")) return Res.r2Err(400, "invalid_pin", "The PIN must have 4 to 6 digits", null);
            a.pin = code;
        } else if (on) {
            a.pinLocks.add(type);
        } else {
            a.pinLocks.remove(type);
        }
        return Res.r2(pelnoDex(a));
    }

    private Res channel(Req r, Profile p, boolean add) {
        String id = r.p("channel_id");
        if (s.channel(id) == null) return Res.r2Err(404, "channel_not_found", "No channel " + id, null);
        if (add) p.account.lockedChannels.add(id);
        else p.account.lockedChannels.remove(id);
        return Res.r2(J.o("channel_id", id));
    }

    private Res remind(Req r, Profile p) {
        return Res.r2(J.o("email_sent", !p.account.pin.isEmpty()));
    }
}
