// Stand-in for the app's backend, for tests and local runs: accounts and sessions (login, register,
// logout, tokens, user info, terms, password recovery, modify) and the three "payment parts".
package stubs;

final class UserRoutes {
    private final Store s;
    private final Views v;

    UserRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> login(q, false), "/services/user/login");
        r.on(q -> login(q, true), "/services/user/v1/ott/login");
        r.on(q -> logout(q, false), "/services/user/logout");
        r.on(q -> logout(q, true), "/services/user/v1/ott/logout");
        r.on(this::pushSession, "/services/user/push_session");
        r.on(this::refreshToken, "/services/user/v1/refresh_token");
        r.on(this::userInfo, "/services/user/getuserinfo");
        r.on(this::register, "/services/user/register");
        r.prefix("/services/user/v1/ipregister/", this::ipRegister);
        r.on(this::temporalCode, "/services/user/sendtemporalcode");
        r.on(this::modify, "/services/user/modify");
        r.on(this::terms, "/services/user/settermsandconditions");
        r.on(this::experience, "/services/payway/paymentservice/v1/getuserexperience");
        r.on(this::superhighlight, "/services/user/v1/superhighlight");
        r.on(this::paywayProfile, "/services/payway/paymentservice/v1/profile");
    }

    private static Res fail(boolean ott, int http, String code, String msg) {
        return ott ? Res.drErr(http, code, msg, null) : Res.r2Err(http, code, msg, null);
    }

    private Res loggedIn(Req r, Profile p, boolean ott) {
        Session sess = s.sessionForLogin(r);
        Token t = s.bind(sess, p);
        return ott ? Res.dr(v.user(p, sess, t)) : Res.r2(v.user(p, sess, t), v.lasttouch(p));
    }

    /** username+password, or userhash (a profile switch); the password is checked. */
    private Res login(Req r, boolean ott) {
        if (r.has("userhash")) {
            Profile p = s.byHash.get(r.p("userhash"));
            if (p == null) return fail(ott, 401, "usuario_no_logueado", "Unknown user hash");
            return loggedIn(r, p, ott);
        }
        if (!r.has("username") || !r.has("password")) return fail(ott, 400, "missing_parameters", "username and password are required");
        Account a = s.account(r.p("username"));
        if (a == null) return fail(ott, 401, "user_not_found", "There is no account with this email");
        if (!a.password.equals(r.p("password"))) return fail(ott, 401, "wrong_password", "The email or password is not correct");
        return loggedIn(r, a.admin(), ott);
    }

    private Res logout(Req r, boolean ott) {
        Session sess = s.session(r);
        if (sess != null) s.endSession(sess);
        return ott ? Res.dr(J.o("logout", true)) : Res.r2(J.o("logout", true));
    }

    private Res pushSession(Req r) {
        Session sess = s.session(r);
        Profile p = sess == null ? null : sess.profile;
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        if (r.has("user_session") && !r.p("user_session").equals(p.account.userSession)) {
            return Res.r2Err(400, "invalid_session", "user_session does not match the user", null);
        }
        sess.pushed = true;
        return Res.r2(J.o("user_session", p.account.userSession), v.lasttouch(p));
    }

    /** Accepts a known token even when expired; answers a new one and retires the old one. */
    private Res refreshToken(Req r) {
        Token old = s.tokens.get(r.p("user_token"));
        if (old == null || old.revoked || !old.profile.account.profiles.contains(old.profile)) return Res.jwt(true);
        old.revoked = true;
        Token fresh = s.issue(old.profile);
        for (Session sess : s.sessions.values()) if (sess.token == old) sess.token = fresh;
        return Res.dr(fresh.value);
    }

    private Res userInfo(Req r) {
        Account a = s.account(r.p("email"));
        if (a == null) return Res.r2(null);
        Profile p = a.admin();
        return Res.r2(J.o("id_usuario", a.id, "username", a.email, "email", a.email, "nombre", a.firstname,
                "apellido", a.lastname, "region_cc", Store.COUNTRY, "region_nombre", Store.REGION,
                "terminos_aceptados", String.valueOf(a.acceptedTerms), "tipo_usuario", a.subscriptions.isEmpty() ? "no_susc" : "susc",
                "user_hash", "", "token", "", "gamification_id", p.gamificationId));
    }

    private Res register(Req r) {
        String email = r.p("email").trim();
        String password = r.p("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.r2Err(400, "invalid_email", "Enter a valid email address", null);
        if (password.length() < 6) return Res.r2Err(400, "invalid_password", "The password must have at least 6 characters", null);
        if (s.account(email) != null) return Res.r2Err(409, "user_exists", "An account with this email already exists", null);
        Account a = s.createAccount(email, password, r.p("firstname"), r.p("lastname"));
        a.acceptedTerms = "1".equals(r.p("accepterms")) ? 1 : 0;
        return loggedIn(r, a.admin(), false);
    }

    /**
     * The detected line's sign-up URL (userDetectWS.url, a path the app posts to as it is): the
     * line is registered under the detected address, its password the URL's token.
     */
    private Res ipRegister(Req r) {
        String email = r.p("email").trim();
        if (s.account(email) != null) return Res.r2Err(409, "user_exists", "An account with this email already exists", null);
        Account a = s.createAccount(email, r.path.substring(r.path.lastIndexOf('/') + 1), r.p("firstname"), r.p("lastname"));
        a.acceptedTerms = "1".equals(r.p("accepterms")) ? 1 : 0;
        a.validEmail = false;
        return loggedIn(r, a.admin(), false);
    }

    private Res temporalCode(Req r) {
        Account a = s.account(r.p("email"));
        if (a == null) return Res.r2Err(404, "user_not_found", "There is no account with this email", null);
        a.temporalCode = String.format("%06d", Math.abs(s.rand(3).hashCode()) % 1_000_000);
        return Res.r2(J.o("email_sent", true));
    }

    private Res modify(Req r) {
        Profile p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        Account a = p.account;
        String email = r.p("email").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(a.email)) {
            if (s.account(email) != null) return Res.r2(J.o("code", "user_exists", "error", "An account with this email already exists"));
            s.accounts.remove(a.email.toLowerCase());
            a.email = email;
            a.validEmail = true;
            s.accounts.put(email.toLowerCase(), a);
        }
        if (r.has("password")) {
            if (r.p("password").length() < 6) return Res.r2(J.o("code", "invalid_password", "error", "The password is too short"));
            a.password = r.p("password");
        }
        if (r.has("firstname")) a.firstname = r.p("firstname");
        if (r.has("lastname")) a.lastname = r.p("lastname");
        return Res.r2(J.o("code", "update_successful", "error", null), v.lasttouch(p));
    }

    private Res terms(Req r) {
        Profile p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        Session sess = s.session(r);
        if (p.account.acceptedTerms == 1) {
            return Res.json(200, J.o("response", v.user(p, sess, sess == null ? null : sess.token), "status", 200, "msg", "OK",
                    "errors", J.o("type", "info", "error", "Terms already accepted", "code", "already_accepted"), "lasttouch", v.lasttouch(p)));
        }
        p.account.acceptedTerms = 1;
        return Res.r2(v.user(p, sess, sess == null ? null : sess.token), v.lasttouch(p));
    }

    /** 21a: unwrapped {experience}; an empty token is the anonymous experience, a bad one a JWT error. */
    private Res experience(Req r) {
        String tok = r.token();
        if (tok.isEmpty()) return Res.raw(J.o("experience", J.o("freemium", true, "premium", false, "logged", false, "type", "anonymous")));
        Profile p = s.byToken(tok);
        if (p == null) return Res.jwt(true);
        boolean susc = !p.account.subscriptions.isEmpty();
        return Res.raw(J.o("experience", J.o("freemium", !susc, "premium", susc, "logged", true, "type", susc ? "susc" : "no_susc")));
    }

    private Res superhighlight(Req r) {
        Profile p = s.byToken(r.token());
        if (p == null) return Res.jwt(true);
        return Res.dr(J.o("superhighlight", p.account.subscriptions));
    }

    private Res paywayProfile(Req r) {
        Profile p = s.byToken(r.token());
        if (p == null) return Res.jwt(true);
        return Res.r2(v.paywayProfile(p.account));
    }
}
