// Stand-in for the app's backend, for tests and local runs: navigation (nav/data, nav/v1), the CMS
// pages (cms/level, leveluser, v2, special), epg/menu, epg/version and the ribbon data URLs that
// the CMS modules point at (content list, highlights, favourites, continue watching, channels, offers).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class NavRoutes {
    private final Store s;
    private final Views v;

    NavRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> Res.r2(nav(q)), "/services/nav/data");
        r.on(q -> bearerOk(q) ? Res.dr(nav(q)) : Res.jwt(true), "/services/nav/v1/experience");
        r.on(q -> level(q, false, false), "/services/cms/level");
        r.on(q -> level(q, true, false), "/services/cms/leveluser");
        r.on(q -> level(q, false, true), "/services/cms/v2/level");
        r.on(q -> bearerOk(q) ? level(q, true, true) : Res.jwt(true), "/services/cms/v2/leveluser");
        r.on(this::special, "/services/cms/special");
        r.on(q -> Res.r2(J.o("app_version", "1.0.0", "epg_version", epgVersion())), "/services/epg/version");
        r.on(q -> Res.r2(J.o("nodes", J.a(J.o("id", "100", "id_parent", "0", "code", "all_channels", "text", "All channels"),
                J.o("id", TvRoutes.FREE_NODE, "id_parent", "0", "code", "free_channels", "text", "Free channels"),
                J.o("id", TvRoutes.PREMIUM_NODE, "id_parent", "0", "code", "premium_channels", "text", "Premium channels")))), "/services/epg/menu");
        r.on(this::contentList, "/services/content/list");
        r.on(this::liveChannels, "/services/content/livechannels");
        r.on(this::highlight, "/services/cms/superhighlight");
        r.on(this::favorited, "/services/user/favorited");
        r.on(this::seenLast, "/services/user/seenlast");
        r.on(this::offers, "/services/payway/paymentservice/v1/offers");
    }

    /** The EPG version changes once a day, as the generated grid moves on. */
    static String epgVersion() {
        return String.valueOf(System.currentTimeMillis() / 86_400_000L);
    }

    /** A missing token is anonymous and fine; a token that is present must be valid. */
    private boolean bearerOk(Req r) {
        return r.token().isEmpty() || s.byToken(r.token()) != null;
    }

    private JsonObject node(int id, String code, String text) {
        return J.o("id", id, "id_parent", 0, "code", code, "text", text, "menu_id", 1, "level", 1, "app_behaviour", null, "childs", J.a());
    }

    /** A category the app shows as a grid with its sort filter (layout filterbygenre); the app reads app_behaviour as a JSON string. */
    private JsonObject grid(JsonObject node) {
        node.addProperty("app_behaviour", J.o("layout", "filterbygenre", "menu_type", "", "node_config",
                J.o("show_node", true, "show_title", true), "mycontent", false).toString());
        return node;
    }

    /** The user's own content (recordings): the app shows its node with the recording space bar. */
    private JsonObject myContent(JsonObject node) {
        node.addProperty("app_behaviour", J.o("layout", "", "menu_type", "", "node_config",
                J.o("show_node", true, "show_title", true), "mycontent", true).toString());
        return node;
    }

    private JsonObject nav(Req r) {
        boolean kids = "kids".equals(r.p("type"));
        JsonArray nodes = kids ? J.a(node(10, "kids", "Kids"), node(4, "tv", "Live TV"))
                : J.a(node(1, "home", "Home"), grid(node(2, "movies", "Movies")), node(3, "series", "Series"), node(4, "tv", "Live TV"),
                        myContent(node(5, "mycontent", "My Content")));
        if (!kids) for (int i = 0; i < s.addedMenu.size(); i++) nodes.add(node(30 + i, s.addedMenu.get(i).toLowerCase(), s.addedMenu.get(i)));
        return J.o("nav_type", kids ? "kids" : s.navType, "nodes", nodes);
    }

    private JsonObject module(String name, String type, String url, String propType, boolean byUser) {
        JsonObject props = J.o("id", name, "url", url, "type", propType, "byuser", byUser, "large", "", "image_highlight", "",
                "imglarge", "", "ordenamiento", J.a(J.o("order", "year-desc", "label", "Newest"), J.o("order", "title-asc", "label", "A-Z")), "placeholder", "", "group_id", "", "section", name, "live_enabled", 0);
        return J.o("name", name, "type", "carrousel", "components", J.o("component", J.a(J.o("name", "carrousel", "type", type, "properties", props))));
    }

    private Res level(Req r, boolean user, boolean v2) {
        String node = r.p("node");
        String b = s.baseUrl + "services/";
        List<JsonObject> mods = new ArrayList<>();
        Profile p = user ? s.who(r) : null;
        // The anonymous experience (ott calls without a token) has no user modules.
        if (user && v2 && r.token().isEmpty()) return Res.dr(J.o("module", J.a()));
        if (user && p == null) return v2 ? Res.jwt(true) : Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        String hash = p == null ? "" : "&user_hash=" + p.userHash;
        switch (node) {
            case "home", "kids" -> {
                String section = node.equals("kids") ? "kids" : "movies";
                if (!user) mods.add(module("highlight", "Highlight", b + "cms/superhighlight?node=" + node, "", false));
                mods.add(module("continue-watching", "Carrousellomastop", b + "user/seenlast?lasttouch=0" + hash, "seen", true));
                mods.add(module("my-list", "Carrousellomastop", b + "user/favorited?lasttouch=0" + hash, "favorited", true));
                if (!user) {
                    mods.add(module("movies", "Carrousellomastop", b + "content/list?section=" + section + "&from=0&quantity=20", "", false));
                    if (node.equals("home")) {
                        mods.add(module("series", "Carrouselvertical", b + "content/list?section=series&from=0&quantity=20", "", false));
                        mods.add(module("plans", "PlansOfferV2", b + "payway/paymentservice/v1/offers?family=all", "planselector", false));
                    }
                    mods.add(module("channels", "Carrousellomastop", b + "content/livechannels?section=livechannel", "", false));
                }
            }
            case "movies", "series" -> {
                if (!user) mods.add(module(node, "Carrouselvertical", b + "content/list?section=" + node + "&from=0&quantity=50", "", false));
            }
            case "mycontent" -> {
                mods.add(module("recordings", "Carrouselhorizontal", b + "recordings/list?lasttouch=0" + hash, "recording", true));
            }
            case "tv" -> {
                if (!user) mods.add(module("channels", "Carrousellomastop", b + "content/livechannels?section=livechannel", "", false));
                mods.add(module("favourite-channels", "Carrousellomastop", b + "user/favorited?lasttouch=0&live=true" + hash, "FavoritedLive", true));
            }
            default -> {
                return v2 ? Res.drErr(404, "node_not_found", "No such node: " + node, null) : Res.r2Err(404, "node_not_found", "No such node: " + node, null);
            }
        }
        return v2 ? Res.dr(J.o("module", mods)) : Res.r2(J.o("modules", J.o("module", mods)));
    }

    private Res special(Req r) {
        String url = s.baseUrl + "services/content/list?section=movies&from=0&quantity=20";
        JsonObject header = J.o("name", "header", "type", "Especial3", "properties", J.o("id", r.p("special"), "url", url, "byuser", false));
        return Res.r2(J.o("modules", J.o("module", J.a(J.o("name", "special-" + r.p("special"), "type", "special",
                "components", J.o("component", J.a(header, J.o("name", "carrousel", "type", "Carrousellomastop",
                        "properties", J.o("id", "special", "url", url, "byuser", false)))))))));
    }

    List<Title> section(String section) {
        return switch (section) {
            case "movies" -> s.movies;
            case "series" -> s.series;
            case "kids" -> s.movies.stream().filter(t -> t.kids).toList();
            default -> {
                List<Title> all = new ArrayList<>(s.movies);
                all.addAll(s.series);
                yield all;
            }
        };
    }

    static <T> List<T> page(List<T> all, Req r, int defaultQuantity) {
        int from = Math.max(0, r.i("from", 0));
        int qty = Math.max(0, r.i("quantity", defaultQuantity));
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + qty));
    }

    /** A section page; order_id (year | title) and order_way (asc | desc) sort it, as the grid's sort options ask. */
    private Res contentList(Req r) {
        Profile p = s.who(r);
        List<Title> all = new ArrayList<>(section(r.p("section")));
        java.util.Comparator<Title> by = switch (r.has("order_id") ? r.p("order_id") : "") {
            case "year" -> java.util.Comparator.comparingInt(t -> t.year);
            case "title" -> java.util.Comparator.comparing(t -> t.name);
            default -> null;
        };
        if (by != null) all.sort("desc".equals(r.p("order_way")) ? by.reversed() : by);
        return Res.r2(v.groups(page(all, r, 20), p));
    }

    private Res liveChannels(Req r) {
        JsonArray chans = new JsonArray();
        for (Channel c : s.channels) chans.add(v.channelData(c, List.of(s.current(c))));
        return Res.r2(J.o("channels", chans));
    }

    private Res highlight(Req r) {
        List<Title> top = new ArrayList<>(section("kids".equals(r.p("node")) ? "kids" : "all"));
        top.sort((a, b) -> b.popularity - a.popularity);
        JsonArray items = new JsonArray();
        top.stream().limit(3).forEach(t -> items.add(v.content(t, s.who(r))));
        return Res.r2(J.o("highlight", items));
    }

    JsonObject channelContent(Channel c) {
        return J.o("id", c.id, "group_id", c.id, "title", c.name, "title_episode", "", "title_original", c.name,
                "description", s.current(c).name(), "image_highlight", v.img("ch-" + c.id), "image_still", v.img("ch-" + c.id),
                "image_large", v.img("ch-" + c.id), "image_medium", v.img("ch-" + c.id), "image_base_vertical", v.img("ch-" + c.id),
                "format_types", c.free ? "free" : "susc", "duration", "", "year", "", "season_number", "", "episode_number", "",
                "live_enabled", 1, "proveedor_code", "stub", "special", "", "section", "", "type", "channel", "app_behaviour", "",
                "vistime", null, "text_highlight", "", "is_series", false);
    }

    private Res favorited(Req r) {
        Profile p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        JsonArray items = new JsonArray();
        if ("true".equals(r.p("live"))) {
            for (String id : p.favoriteChannels) items.add(channelContent(s.channel(id)));
        } else {
            for (String id : p.favorites) items.add(v.content(s.title(id), p));
        }
        return Res.r2(J.o("groups", items), v.lasttouch(p));
    }

    private Res seenLast(Req r) {
        Profile p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        List<String> ids = new ArrayList<>(p.progress.keySet());
        java.util.Collections.reverse(ids);
        List<String> only = r.has("group_id") ? List.of(r.p("group_id").split(",")) : null;
        List<Title> seen = new ArrayList<>();
        for (String id : ids) if (only == null || only.contains(id)) seen.add(s.title(id));
        return Res.r2(v.groups(seen, p), v.lasttouch(p));
    }

    private JsonObject offer(Offer o, String checkoutPath) {
        return J.o("producttype", "subscription", "product_id", o.productId,
                "price", J.o("currency", "$", "amount", o.price, "regular_amount", o.price),
                "assets", J.o("background", J.o("default", v.img("offer-" + o.key)), "logo", J.o("adr", v.img("offer-logo-" + o.key))),
                "translation", J.o("labelTemporality", "per month", "labelTaxes", "taxes included",
                        "txtPromo", J.o("texts", J.a(J.o("text", o.name, "color", "#FFFFFF"))),
                        "btnSuscription", J.o("fgColor", "#FFFFFF", "texts", J.a(J.o("text", "Subscribe", "color", "#FFFFFF"))),
                        "btnFeatures", J.o("fgColor", "#FFFFFF", "texts", J.a(J.o("text", "See what is included", "color", "#FFFFFF")))),
                "_links", J.o("checkout", J.o("href", checkoutPath)));
    }

    /** Top-level {offers, errors}: the plans the caller has not subscribed to yet. */
    private Res offers(Req r) {
        String tok = r.p("user_token");
        if (!tok.isEmpty() && s.byToken(tok) == null) {
            return Res.json(401, J.o("offers", J.a(), "errors", J.a(J.o("code", "USR_JWT_00001", "detail", "The user token is expired or unknown", "source", "stub"))));
        }
        Profile p = s.who(r);
        JsonArray list = new JsonArray();
        for (Offer o : List.of(s.vodOffer, s.tvOffer)) {
            if (p != null && p.account.subscriptions.contains(o.key)) continue;
            list.add(offer(o, "/services/payway/workflowstart?offer_id=" + o.offerId + "&object_type=A"));
        }
        return Res.raw(J.o("offers", list, "errors", null));
    }
}
