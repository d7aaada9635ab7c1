// Stand-in for the app's backend, for tests and local runs: all in-memory state (accounts,
// profiles, sessions, tokens) and the small seeded catalogue, plus the lookups every route uses.
package stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
    static final String REGION = "mexico";
    static final String COUNTRY = "MX";
    static final String SEED_EMAIL = "user@example.com";
    static final String SEED_PASSWORD = "password";
    static final String SEED_PIN = "1234";

    String baseUrl = "http://127.0.0.1/";
    boolean ottMode;
    boolean ipAutoRegister;
    long tokenTtlMs = 3_600_000;
    /** The metadata's experience_hour_refresh: how often the app asks for the user's experience and menu again. */
    float experienceHours = 1;
    /** The metadata's session_validation_timer: minutes between the app's checks of its session; 0 is off. */
    int sessionValidationMinutes;
    /** The main menu's nav type and the items the operator added to it (BackendStub.publishMenu). */
    String navType = "newnav";
    final List<String> addedMenu = new ArrayList<>();

    private final AtomicLong seq = new AtomicLong(20000);
    private final AtomicLong touch = new AtomicLong(System.currentTimeMillis());
    private final SecureRandom rnd = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Profile> byHash = new HashMap<>();
    final Map<String, Profile> byUserId = new HashMap<>();
    final Map<String, Profile> byGamification = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Session> deviceSessions = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();

    final Map<String, Title> titles = new LinkedHashMap<>();
    final List<Title> movies = new ArrayList<>();
    final List<Title> series = new ArrayList<>();
    final List<Channel> channels = new ArrayList<>();
    final Map<String, Talent> talents = new LinkedHashMap<>();
    final Offer vodOffer = new Offer("basic", "14001", "P-BASIC", "Basic plan", "9.99", false);
    final Offer tvOffer = new Offer("premium-tv", "14002", "P-TV", "Premium channels", "14.99", true);

    Store() {
        seed();
    }

    // ---- ids, lasttouch and tokens ----

    String touch() {
        return String.valueOf(touch.incrementAndGet());
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    String rand(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    Token issue(Profile p) {
        long exp = System.currentTimeMillis() + tokenTtlMs;
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes());
        String body = enc.encodeToString(("{\"sub\":\"" + p.userId + "\",\"exp\":" + exp / 1000 + ",\"jti\":\"" + rand(6) + "\"}").getBytes());
        Token t = new Token(head + "." + body + "." + rand(16), p, exp);
        tokens.put(t.value, t);
        return t;
    }

    /** The token's profile when it is known and still valid, else null. */
    Profile byToken(String value) {
        Token t = tokens.get(value);
        return t != null && t.valid() ? t.profile : null;
    }

    // ---- accounts and profiles ----

    Account createAccount(String email, String password, String first, String last) {
        Account a = new Account(nextId(), email, password, first, last);
        a.touchProfile = touch();
        a.userSession = rand(12);
        accounts.put(email.toLowerCase(), a);
        addProfile(a, first.isEmpty() ? email.split("@")[0] : first, false, true);
        return a;
    }

    Account account(String email) {
        return accounts.get(J.str(email).trim().toLowerCase());
    }

    Profile addProfile(Account a, String name, boolean kids, boolean admin) {
        String uid = admin ? a.id : nextId();
        // A profile's hash stays the same from run to run, as a real backend's does, so a profile
        // list the app cached in an earlier run still logs in.
        String hash = java.util.UUID.nameUUIDFromBytes((a.email + "/" + uid).getBytes()).toString().replace("-", "");
        Profile p = new Profile(a, uid, "g" + uid, hash, name, kids, admin, touch());
        p.image = "avatar-" + (a.profiles.size() % 4 + 1);
        a.profiles.add(p);
        byHash.put(p.userHash, p);
        byUserId.put(p.userId, p);
        byGamification.put(p.gamificationId, p);
        a.touchProfile = touch();
        return p;
    }

    void removeProfile(Profile p) {
        p.account.profiles.remove(p);
        byHash.remove(p.userHash);
        byUserId.remove(p.userId);
        byGamification.remove(p.gamificationId);
        tokens.values().forEach(t -> { if (t.profile == p) t.revoked = true; });
        sessions.values().forEach(s -> { if (s.profile == p) s.profile = p.account.admin(); });
        p.account.touchProfile = touch();
    }

    // ---- sessions ----

    Session newSession(String deviceId) {
        Session s = new Session(rand(12), deviceId);
        sessions.put(s.hks, s);
        if (!deviceId.isEmpty()) deviceSessions.put(deviceId, s);
        return s;
    }

    /** The caller's session: by HKS, else by device id; null when there is none. */
    Session session(Req r) {
        Session s = sessions.get(r.p("HKS"));
        if (s == null && r.has("device_id")) s = deviceSessions.get(r.p("device_id"));
        return s;
    }

    /** The session to bind a login to: the caller's, or a new one. */
    Session sessionForLogin(Req r) {
        Session s = session(r);
        return s != null ? s : newSession(r.p("device_id"));
    }

    void endSession(Session s) {
        sessions.remove(s.hks);
        deviceSessions.remove(s.deviceId, s);
        if (s.token != null) s.token.revoked = true;
    }

    /** Binds a profile to a session and gives it a fresh token. */
    Token bind(Session s, Profile p) {
        if (s.token != null) s.token.revoked = true;
        s.profile = p;
        s.token = issue(p);
        return s.token;
    }

    /** The calling profile from user_hash, a valid token or the HKS/device session, in that order. */
    Profile who(Req r) {
        Profile p = byHash.get(r.p("user_hash"));
        if (p == null) p = byHash.get(r.p("userhash"));
        if (p == null && !r.token().isEmpty()) p = byToken(r.token());
        if (p == null) {
            Session s = session(r);
            if (s != null) p = s.profile;
        }
        return p;
    }

    // ---- entitlement ----

    boolean entitled(Profile p, Title t) {
        if (t.free) return true;
        return p != null && p.account.subscriptions.contains(vodOffer.key);
    }

    boolean entitled(Profile p, Channel c) {
        if (c.free) return true;
        return p != null && p.account.subscriptions.contains(tvOffer.key);
    }

    // ---- catalogue and EPG ----

    Title title(String id) {
        return titles.get(J.str(id).trim());
    }

    Channel channel(String id) {
        for (Channel c : channels) if (c.id.equals(J.str(id).trim())) return c;
        return null;
    }

    List<EpgEvent> events(Channel c, long from, long to) {
        List<EpgEvent> out = new ArrayList<>();
        for (long s = Math.floorDiv(from, EpgEvent.SLOT); s * EpgEvent.SLOT < to; s++) out.add(new EpgEvent(c, s));
        return out;
    }

    EpgEvent current(Channel c) {
        return new EpgEvent(c, System.currentTimeMillis() / 1000 / EpgEvent.SLOT);
    }

    /** Finds an event from its event_alf_id ("ev<channel>-<slot>") or its numeric id. */
    EpgEvent event(String alfId, String id) {
        try {
            if (alfId != null && alfId.startsWith("ev") && alfId.contains("-")) {
                String[] parts = alfId.substring(2).split("-");
                Channel c = channel(parts[0]);
                if (c != null) return new EpgEvent(c, Long.parseLong(parts[1]));
            }
            if (id != null && !id.isEmpty()) {
                int n = Integer.parseInt(id.trim());
                int idx = n / 10_000_000 - 1;
                if (idx >= 0 && idx < channels.size()) {
                    long now = System.currentTimeMillis() / 1000 / EpgEvent.SLOT;
                    long slot = now - now % 10_000_000 + n % 10_000_000;
                    return new EpgEvent(channels.get(idx), slot);
                }
            }
        } catch (RuntimeException ignored) {
            // falls through to "not found"
        }
        return null;
    }

    private void seed() {
        Talent t = new Talent("501", "Jordan", "Reyes", "Actor", "A");
        talents.put(t.id, t);
        Talent d = new Talent("502", "Casey", "Moreno", "Director", "D");
        talents.put(d.id, d);
        movie(new Title("1001", "movie", "The Long Road", "Two strangers share a ride across the country.", 2019, 6300, "Drama", true, false, 90), t, d);
        movie(new Title("1002", "movie", "Harbor Lights", "A sailor returns to the town she left behind.", 2021, 5700, "Romance", false, false, 70), d);
        movie(new Title("1003", "movie", "Quiet Valley", "A detective looks into a disappearance in a small valley.", 2018, 6000, "Thriller", false, false, 85), t);
        movie(new Title("1004", "movie", "City of Echoes", "A courier races against the clock through a busy city.", 2022, 7000, "Action", false, false, 95));
        movie(new Title("1005", "movie", "The Paper Kite", "A girl and her kite go on a windy adventure.", 2020, 5400, "Family", true, true, 60));
        Title show = new Title("2000", "series", "Coastal Stories", "Life in a small fishing town, one season at a time.", 2023, 2700, "Drama", false, false, 80);
        show.talents.add(t.id);
        titles.put(show.id, show);
        series.add(show);
        String[] names = {"Arrival", "The Storm", "Low Tide"};
        for (int i = 0; i < names.length; i++) {
            Title e = new Title(String.valueOf(2101 + i), "episode", names[i], "Episode " + (i + 1) + " of Coastal Stories.", 2023, 2700, "Drama", i < 2, false, 50);
            e.seriesId = show.id;
            e.seasonId = "2100";
            e.season = 1;
            e.episode = i + 1;
            e.talents.add(t.id);
            show.episodes.add(e);
            titles.put(e.id, e);
        }
        channels.add(new Channel(0, "3001", "101", "News 24", true, "Morning News", "World Report", "Business Hour", "Evening News"));
        channels.add(new Channel(1, "3002", "102", "Sports One", false, "Match Day", "Goals and Highlights", "Training Ground", "Sports Desk"));
        channels.add(new Channel(2, "3003", "103", "Movie Classics", false, "Classic Matinee", "Silver Screen", "Late Feature"));
        channels.add(new Channel(3, "3004", "104", "Kids Zone", true, "Cartoon Time", "Science for Kids", "Story Hour"));

        Account a = createAccount(SEED_EMAIL, SEED_PASSWORD, "Test", "User");
        a.pin = SEED_PIN;
        addProfile(a, "Kids", true, false);
    }

    private void movie(Title m, Talent... credits) {
        for (Talent c : credits) m.talents.add(c.id);
        titles.put(m.id, m);
        movies.add(m);
    }
}
