// Stand-in for the app's backend, for tests and local runs: content detail (data, serie,
// recommendations, preferences) and the user lists written from it (favourites, bookmarks, seen).
package stubs;

import java.util.ArrayList;
import java.util.List;

final class ContentRoutes {
    private final Store s;
    private final Views v;

    ContentRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(this::data, "/services/content/data", "/services/content/v1/data");
        r.on(this::serie, "/services/content/serie");
        r.on(q -> recommendations(q, false), "/services/content/recommendations");
        r.on(q -> recommendations(q, true), "/services/content/v1/recommendations");
        r.on(q -> Res.r2(J.a(J.o("Preferrences", J.a()))), "/services/player/getpreferences");
        r.on(q -> favorite(q, true), "/services/user/favoriteadd");
        r.on(q -> favorite(q, false), "/services/user/favoritedel");
        r.on(this::bookmarks, "/services/user/getbookmark");
        r.on(this::seenDelete, "/services/user/seendel");
    }

    private static Res notFound(String id) {
        return Res.r2Err(404, "content_not_found", "No content with group_id " + id, null);
    }

    private static Res notLogged() {
        return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
    }

    private Res data(Req r) {
        Title t = s.title(r.p("group_id"));
        return t == null ? notFound(r.p("group_id")) : Res.r2(J.o("group", v.group(t)));
    }

    private Res serie(Req r) {
        Title t = s.title(r.p("group_id"));
        Title show = t == null ? null : t.kind.equals("series") ? t : s.title(t.seriesId);
        return show == null ? notFound(r.p("group_id")) : Res.r2(v.series(show, s.who(r)));
    }

    /** Other titles of the same kind, same genre first. */
    private Res recommendations(Req r, boolean v1) {
        Profile p;
        if (v1) {
            p = s.byToken(r.p("user_token"));
            if (!r.p("user_token").isEmpty() && p == null) return Res.jwt(true);
        } else {
            p = s.who(r);
        }
        Title t = s.title(r.p("group_id"));
        if (t == null) return v1 ? Res.drErr(404, "content_not_found", "No such content", null) : notFound(r.p("group_id"));
        List<Title> pool = new ArrayList<>(t.kind.equals("movie") ? s.movies : s.series);
        pool.addAll(t.kind.equals("movie") ? s.series : s.movies);
        pool.removeIf(x -> x.id.equals(t.id) || x.id.equals(t.seriesId) || (p != null && p.kids && !x.kids));
        pool.sort((a, b) -> Boolean.compare(b.genre.equals(t.genre), a.genre.equals(t.genre)));
        List<Title> out = pool.subList(0, Math.min(pool.size(), Math.max(1, r.i("quantity", 10))));
        return v1 ? Res.dr(v.groups(out, p)) : Res.r2(v.groups(out, p));
    }

    /** Adds or removes a VOD favourite (object_id = group id) or a channel one (live=true or a channel id). */
    private Res favorite(Req r, boolean add) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        String id = r.p("object_id");
        boolean live = "true".equals(r.p("live")) || (s.channel(id) != null && s.title(id) == null);
        if (live ? s.channel(id) == null : s.title(id) == null) return notFound(id);
        var set = live ? p.favoriteChannels : p.favorites;
        if (add && set.contains(id)) {
            return Res.json(200, J.o("response", J.o("object_id", id), "status", 200, "msg", "error_already_fan",
                    "errors", J.o("type", "info", "error", "Already a favourite", "code", "error_already_fan"), "lasttouch", v.lasttouch(p)));
        }
        if (add) set.add(id);
        else if (!set.remove(id)) return Res.r2Err(404, "favorite_not_found", "Not a favourite: " + id, null);
        p.touchFavorited = s.touch();
        return Res.r2(J.o("object_id", id, "favorited", add), v.lasttouch(p));
    }

    private Res bookmarks(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        List<Title> out = new ArrayList<>();
        for (String id : r.p("group_id").split(",")) {
            Title t = s.title(id);
            if (t != null && p.progress.containsKey(t.id)) out.add(t);
        }
        return Res.r2(v.groups(out, p), v.lasttouch(p));
    }

    private Res seenDelete(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        if (p.progress.remove(r.p("object_id")) == null) return notFound(r.p("object_id"));
        p.touchSeen = s.touch();
        return Res.r2(J.o("object_id", r.p("object_id")), v.lasttouch(p));
    }
}
