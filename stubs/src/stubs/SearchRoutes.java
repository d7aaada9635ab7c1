// Stand-in for the app's backend, for tests and local runs: search (predictive in both families,
// talent vertical, ranking, multicontentsearch visibility) over the seeded catalogue and EPG.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchRoutes {
    private final Store s;
    private final Views v;

    SearchRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> predictive(q, false), "/services/search/linealpredictive");
        r.on(q -> predictive(q, true), "/services/search/v1/linealpredictive");
        r.on(this::vertical, "/services/search/vertical");
        r.on(this::ranking, "/services/list/ranking");
        r.on(q -> multiContent(q, false), "/services/payway/paymentservice/multicontentsearch");
        r.on(q -> multiContent(q, true), "/services/payway/paymentservice/v1/multicontentsearch");
    }

    static boolean matches(String text, String query) {
        return text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT).trim());
    }

    private boolean titleMatches(Title t, String q) {
        if (matches(t.name, q)) return true;
        for (String id : t.talents) if (matches(s.talents.get(id).fullname(), q)) return true;
        return false;
    }

    private Res predictive(Req r, boolean v1) {
        if (v1 && r.has("user_token") && s.byToken(r.p("user_token")) == null) return Res.jwt(true);
        String q = r.p("value");
        boolean kids = r.i("is_kids", 0) == 1;
        int quantity = Math.max(1, r.i("quantity", 20));
        JsonArray found = new JsonArray();
        if (!q.isBlank()) {
            List<Title> pool = new ArrayList<>();
            if (!"false".equals(r.p("movies"))) pool.addAll(s.movies);
            if (!"false".equals(r.p("series"))) pool.addAll(s.series);
            for (Title t : pool) if ((!kids || t.kids) && titleMatches(t, q)) found.add(v.contentItem(t));
            for (Channel c : s.channels) {
                if ("false".equals(r.p("live_channels")) || (kids && !c.id.equals("3004"))) continue;
                if (matches(c.name, q)) found.add(v.channelItem(c));
            }
            if (!"false".equals(r.p("events"))) {
                long now = System.currentTimeMillis() / 1000;
                for (Channel c : s.channels) {
                    if (kids && !c.id.equals("3004")) continue;
                    for (EpgEvent e : s.events(c, now, now + 12 * 3600)) if (matches(e.name(), q)) found.add(v.eventResult(e));
                }
            }
        }
        JsonArray limited = new JsonArray();
        for (int i = 0; i < Math.min(quantity, found.size()); i++) limited.add(found.get(i));
        JsonArray talents = new JsonArray();
        if (!q.isBlank() && !"false".equals(r.p("talents"))) {
            for (Talent t : s.talents.values()) {
                if (matches(t.fullname(), q)) {
                    talents.add(J.o("id", Integer.parseInt(t.id), "name", t.fullname(),
                            "search_roles", J.a(J.o("ID", t.roleLetter, "NOMBRE", t.role))));
                }
            }
        }
        JsonObject payload = J.o("contenidos", limited, "talentos", J.o("talents", J.o("talent", talents)));
        return v1 ? Res.dr(payload) : Res.re(payload);
    }

    /** Titles credited to a talent (value = the talent's name, id_rol = role letter). */
    private Res vertical(Req r) {
        String q = r.p("value");
        boolean kids = r.i("is_kids", 0) == 1;
        List<Title> out = new ArrayList<>();
        List<Title> pool = new ArrayList<>(s.movies);
        pool.addAll(s.series);
        for (Title t : pool) {
            if (kids && !t.kids) continue;
            for (String id : t.talents) {
                Talent tl = s.talents.get(id);
                boolean role = !r.has("id_rol") || tl.roleLetter.equalsIgnoreCase(r.p("id_rol"));
                if (role && !q.isBlank() && (matches(tl.fullname(), q) || tl.id.equals(q))) {
                    out.add(t);
                    break;
                }
            }
        }
        JsonArray items = new JsonArray();
        NavRoutes.page(out, r, 20).forEach(t -> items.add(v.contentItem(t)));
        return Res.r2(J.o("groups", items));
    }

    private Res ranking(Req r) {
        boolean kids = r.i("is_kids", 0) == 1;
        List<Title> pool = new ArrayList<>(s.movies);
        pool.addAll(s.series);
        pool.removeIf(t -> kids && !t.kids);
        pool.sort((a, b) -> b.popularity - a.popularity);
        JsonArray items = new JsonArray();
        NavRoutes.page(pool, r, 20).forEach(t -> items.add(v.contentItem(t)));
        return Res.r2(J.o("groups", items));
    }

    /** Top-level {"data":{id:{visible, visibleFremium}}}: what the caller may see of the given ids. */
    private Res multiContent(Req r, boolean v1) {
        Profile p = null;
        if (v1 && !r.token().isEmpty()) {
            p = s.byToken(r.token());
            if (p == null) return Res.jwt(true);
        } else if (!v1) {
            p = s.byToken(r.p("token"));
            if (p == null) p = s.who(r);
        }
        JsonObject ids = r.jsonParam("extra_params").getAsJsonObject().has("group_ids")
                && r.jsonParam("extra_params").get("group_ids").isJsonObject()
                ? r.jsonParam("extra_params").getAsJsonObject("group_ids") : new JsonObject();
        JsonObject data = new JsonObject();
        for (String id : ids.keySet()) {
            Title t = s.title(id);
            Channel c = s.channel(id);
            boolean visible = (t != null && (p == null || !p.kids || t.kids)) || c != null;
            boolean freemium = t != null && t.free;
            data.add(id, J.o("visible", visible, "visibleFremium", freemium));
        }
        return Res.raw(J.o("data", data));
    }
}
