// Stand-in for the app's backend, for tests and local runs: profile CRUD, the avatar collection
// and the per-profile audio/subtitle preferences.
package stubs;

import com.google.gson.JsonArray;

final class ProfileRoutes {
    static final int MAX_PROFILES = 5;
    private final Store s;
    private final Views v;

    ProfileRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(this::read, "/services/user/profile/read");
        r.on(this::create, "/services/user/profile/create");
        r.on(this::update, "/services/user/profile/update");
        r.on(this::delete, "/services/user/profile/delete");
        r.on(this::avatars, "/services/user/profile/avatars/collection");
        r.on(this::audioSub, "/profile/v1/aud/sub");
    }

    private static Res notLogged() {
        return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
    }

    private Token tokenOf(Req r) {
        Token t = s.tokens.get(r.token());
        return t != null && t.valid() ? t : null;
    }

    private Res profile(Req r, Profile caller) {
        return Res.r2(v.profileRead(caller, tokenOf(r)), v.lasttouch(caller));
    }

    private Res read(Req r) {
        Profile p = s.who(r);
        return p == null ? notLogged() : profile(r, p);
    }

    private Res create(Req r) {
        Profile caller = s.who(r);
        if (caller == null) return notLogged();
        String name = r.p("firstname").trim();
        if (name.isEmpty()) return Res.r2Err(400, "invalid_name", "A profile needs a name", null);
        Account a = caller.account;
        if (a.profiles.size() >= MAX_PROFILES) return Res.r2Err(400, "max_profiles", "This account has the most profiles allowed", null);
        for (Profile p : a.profiles) {
            if (p.name.equalsIgnoreCase(name)) return Res.r2Err(409, "profile_exists", "A profile with this name exists", null);
        }
        Profile p = s.addProfile(a, name, Boolean.parseBoolean(r.p("is_kids")), false);
        if (r.has("user_image")) p.image = r.p("user_image");
        return profile(r, caller);
    }

    private Res update(Req r) {
        Profile caller = s.who(r);
        if (caller == null) return notLogged();
        Profile p = s.byGamification.get(r.p("gamification_id"));
        if (p == null || p.account != caller.account) return Res.r2Err(404, "profile_not_found", "No such profile", null);
        if (r.has("firstname")) p.name = r.p("firstname").trim();
        if (r.has("is_kids") && !p.admin) p.kids = Boolean.parseBoolean(r.p("is_kids"));
        if (r.has("user_image")) p.image = r.p("user_image");
        p.account.touchProfile = s.touch();
        return Res.r2(v.member(p), v.lasttouch(caller));
    }

    private Res delete(Req r) {
        Profile caller = s.who(r);
        if (caller == null) return notLogged();
        Profile p = s.byGamification.get(r.p("gamification_id"));
        if (p == null || p.account != caller.account) return Res.r2Err(404, "profile_not_found", "No such profile", null);
        if (p.admin) return Res.r2Err(400, "cannot_delete_admin", "The main profile cannot be deleted", null);
        s.removeProfile(p);
        Profile now = caller == p ? caller.account.admin() : caller;
        return profile(r, now);
    }

    private Res avatars(Req r) {
        JsonArray set = new JsonArray();
        for (int i = 1; i <= 4; i++) {
            set.add(J.o("id", i, "name", "Avatar " + i, "user_image", v.img("avatar-" + i), "apa_asset_version", "1", "collection", null));
        }
        return Res.r2(J.o("avatars", J.a(J.o("id", 1, "name", "Basic", "user_image", v.img("avatar-1"),
                "apa_asset_version", "1", "collection", set))));
    }

    /** Unwrapped body; a bad token is a non-2xx, which makes the app's call throw (it catches). */
    private Res audioSub(Req r) {
        String tok = r.token();
        Profile p = tok.isEmpty() ? s.byHash.get(r.p("user_hash")) : s.byToken(tok);
        if (p == null) return Res.jwt(true);
        var pref = J.o("audio", p.audio, "subtitle", p.subtitle);
        return Res.raw(J.o("data", J.o("live", pref, "vod", pref)));
    }
}
