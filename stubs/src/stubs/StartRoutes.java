// Stand-in for the app's backend, for tests and local runs: the splash chain (startheaderinfo,
// apa/metadata, apa/asset, apa/launcher, isloggedin in both families, usersuspended).
package stubs;

final class StartRoutes {
    private final Store s;
    private final Views v;

    StartRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(this::startHeaderInfo, "/services/user/startheaderinfo");
        r.on(q -> Res.raw(Metadata.metadata(s)), "/services/apa/metadata");
        r.on(q -> Res.raw(Metadata.assets(s)), "/services/apa/asset");
        r.on(q -> Res.r2(J.o("domainFrontEnd", s.baseUrl, "appStoreLink", "", "akamai_mfwk", "")), "/services/apa/launcher");
        r.on(this::isLoggedIn, "/services/user/v1/isloggedin", "/services/user/isloggedin");
        r.on(this::ottIsLoggedIn, "/services/user/v1/ott/isloggedin");
        r.on(this::suspended, "/services/payway/paymentservice/v1/usersuspended");
    }

    /** The device's current session (kept across restarts, so a login survives the splash), or a new one. */
    private Res startHeaderInfo(Req r) {
        Session sess = r.has("device_id") ? s.deviceSessions.get(r.p("device_id")) : null;
        if (sess == null) sess = s.newSession(r.p("device_id"));
        return Res.r2(J.o("region", Store.REGION, "session_stringvalue", sess.hks));
    }

    /** The logged-in session's user, with a fresh token when the old one has lapsed. */
    private Session loggedIn(Req r) {
        Session sess = s.session(r);
        if (sess == null || sess.profile == null || !sess.profile.account.profiles.contains(sess.profile)) return null;
        if (sess.token == null || !sess.token.valid()) s.bind(sess, sess.profile);
        return sess;
    }

    private Res isLoggedIn(Req r) {
        Session sess = loggedIn(r);
        if (sess == null) {
            return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", v.anonymous(s.session(r)));
        }
        return Res.r2(v.user(sess.profile, sess, sess.token), v.lasttouch(sess.profile));
    }

    private Res ottIsLoggedIn(Req r) {
        Session sess = loggedIn(r);
        if (sess == null) {
            return Res.drErr(401, "USR_USR_00001", "The user is not logged in", v.anonymous(s.session(r)));
        }
        return Res.dr(v.user(sess.profile, sess, sess.token));
    }

    private Res suspended(Req r) {
        Profile p = s.byUserId.get(r.p("user_id"));
        if (p == null) p = s.who(r);
        return Res.r2(J.o("isSuspended", p != null && p.account.suspended, "user_id", p == null ? "" : p.account.id));
    }
}
