// Stand-in for the app's backend, for tests and local runs: purchase buttons, checkout workflow
// and payment confirmation. Entitlement comes only from the account's subscriptions; every
// payment confirmation is refused, so no request can make a purchase succeed.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PaymentRoutes {
    private final Store s;
    private final Views v;

    PaymentRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> buttons(q, false), "/services/payway/purchasebuttoninfo");
        r.on(q -> buttons(q, true), "/services/payway/v2/purchasebuttoninfo");
        r.on(q -> multi(q, false), "/services/payway/paymentservice/multipurchasebuttoninfo");
        r.on(q -> multi(q, true), "/services/payway/paymentservice/v2/multipurchasebuttoninfo");
        r.on(this::workflow, "/services/payway/workflowstart", "/services/payway/v1/workflowstart");
        r.on(q -> refusedPost(), "/services/payway/buy", "/services/payway/v1/buy");
        r.on(q -> q.method.equals("GET") ? refusedGet() : refusedPost(), "/services/payway/confirm", "/services/payway/v1/confirm");
        r.prefix("/services/payway/paymentservice/v1/purchasednodeid/", this::purchasedNode);
    }

    /** POST confirmations: a 402 with the {errors:[{code, externalServiceInfo}]} body the app reads. */
    private static Res refusedPost() {
        return Res.json(402, J.o("status", 402, "errors", J.a(J.o("code", "PAY_REFUSED",
                "externalServiceInfo", J.o("resultCode", "REFUSED", "resultMessage", "The payment was refused", "service", "stub")))));
    }

    /** GET confirmations: an R2 with no response and {code, typeTransac, error}, read as unpaid. */
    private static Res refusedGet() {
        return Res.json(200, J.o("response", null, "status", 402, "msg", "ERROR", "errors",
                J.o("code", "PAY_REFUSED", "typeTransac", "subscription", "error", "The payment was refused", "type", "error")));
    }

    private Offer offerFor(String groupId) {
        return s.channel(groupId) != null ? s.tvOffer : s.vodOffer;
    }

    JsonObject button(Offer o, String groupId, boolean purchased, Profile p) {
        String link = "/services/payway/workflowstart?offer_id=" + o.offerId + "&group_id=" + groupId + "&object_type=" + (groupId.isEmpty() ? "A" : "G");
        return J.o("waspurchased", purchased ? 1 : 0, "price", o.price, "offerid", o.offerId, "currency", "$",
                "paymentmethod", J.o("gateway", "stubgate", "gateway_text", "Card"), "purchasable", !purchased,
                "oneoffertype", "subscrition", "linkworkflowstart", link, "gateway", "stubgate", "oneofferdesc", o.name,
                "oneofferdesckey", "subscription_" + o.key, "visible", 1, "producttype", "subscription", "key", o.key,
                "family", o.forChannels ? "channels" : "vod", "banner", "", "bonus", "", "includes", "", "buy", purchased ? "0" : "1",
                "style", "", "periodicity", "month", "frequency", "1", "payway_token", purchased ? TvRoutes.paywayToken(o, p) : "",
                "product_id", o.productId);
    }

    JsonObject playButton(String groupId, Profile p, boolean free) {
        Offer o = free ? null : offerFor(groupId);
        return J.o("waspurchased", free ? 0 : 1, "visible", 1, "purchasable", false, "buy", "0", "key", o == null ? "free" : o.key,
                "offerid", o == null ? "" : o.offerId, "payway_token", TvRoutes.paywayToken(o, p), "producttype", free ? "free" : "subscription",
                "linkworkflowstart", "", "product_id", o == null ? "" : o.productId);
    }

    /**
     * PurchaseButtonInfo: a play button when the caller may play, else the offer to subscribe to. With
     * advertising on (ott mode) a free title (not a channel) plays through the freemium button, i.e. with ads.
     */
    private JsonObject info(String groupId, Profile p) {
        JsonArray list = new JsonArray();
        JsonObject play = null;
        JsonObject freemium = null;
        if (groupId.isEmpty()) {
            for (Offer o : new Offer[] {s.vodOffer, s.tvOffer}) list.add(button(o, "", p != null && p.account.subscriptions.contains(o.key), p));
        } else {
            Title t = s.title(groupId);
            Channel c = s.channel(groupId);
            boolean free = t != null ? t.free : c != null && c.free;
            boolean ok = t != null ? s.entitled(p, t) : c != null && s.entitled(p, c);
            if (ok) play = playButton(groupId, p, free);
            if (ok && t != null && t.free && s.ottMode) freemium = play;
            if (!ok) list.add(button(offerFor(groupId), groupId, false, p));
        }
        return J.o("listButtons", J.o("button", list), "playButton", play, "accessCode", J.o("enabled", p != null && p.account.pinLocks.contains("PURCHASE")), "playFreemiumButton", freemium);
    }

    private Res buttons(Req r, boolean v2) {
        Profile p;
        if (v2) {
            p = s.byToken(r.token());
            if (p == null) return Res.jwt(false);
        } else {
            p = s.who(r);
        }
        String id = r.p("group_id");
        if (!id.isEmpty() && s.title(id) == null && s.channel(id) == null) {
            return Res.listErr(404, "content_not_found", "No content " + id);
        }
        return Res.r2(info(id, p));
    }

    private Res multi(Req r, boolean v2) {
        Profile p;
        if (v2) {
            p = s.byToken(r.token());
            if (p == null) return Res.jwt(true);
        } else {
            p = r.has("token") ? s.byToken(r.p("token")) : s.who(r);
        }
        JsonObject buttons = new JsonObject();
        JsonElement ids = r.jsonParam("extra_params").get("group_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                String id = e.getAsString();
                if (s.title(id) == null && s.channel(id) == null) continue;
                JsonObject one = info(id, p);
                JsonElement play = one.get("playButton");
                buttons.add(id, J.o("buttons", one.getAsJsonObject("listButtons").get("button"),
                        "playButton", play.isJsonNull() ? J.o("visible", 0, "waspurchased", 0, "payway_token", "") : play,
                        "playFreemiumButton", null));
            }
        }
        JsonObject payload = J.o("listButtons", buttons);
        return Res.json(200, v2 ? J.o("data", payload, "errors", null) : J.o("response", payload, "status", 200, "msg", "OK"));
    }

    private Res workflow(Req r) {
        Profile p = s.byToken(r.token());
        if (p == null) p = s.who(r);
        if (p == null) return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
        Offer o = s.tvOffer.offerId.equals(r.p("offer_id")) ? s.tvOffer : s.vodOffer;
        if (p.account.subscriptions.contains(o.key)) return Res.r2Err(409, "already_subscribed", "You already have this plan", null);
        String group = r.p("group_id");
        String buyLink = "/services/payway/buy?offer_id=" + o.offerId + "&group_id=" + group;
        JsonObject method = J.o("gateway", "stubgate", "gatewaytext", "Credit card", "buyLink", buyLink, "product_id", o.productId,
                "accessCode", false, "msgAccessCode", "", "producttype", "subscription", "buyToken", s.rand(8),
                "hubCorpEnabled", false, "paymentMethodData", J.o("account", "", "cardsData", J.a()));
        Title t = s.title(group);
        return Res.r2(J.o("selectedPaymentMethod", "stubgate", "hasSavedPayway", "0", "hasUserSusc", p.account.subscriptions.isEmpty() ? "0" : "1",
                "newWorkflow", "1", "list", J.a(method), "workflow", J.o("contentId", group, "gateway", "stubgate",
                        "gatewayText", "Credit card", "renttype", "susc", "rentaDescripcionContent", o.name, "rentaComprobanteMail", p.account.email,
                        "email", p.account.email, "buyLink", buyLink, "listBuyLinks", J.a(method), "promos", J.o("list", J.a(), "count", "0"),
                        "contentInfo", J.o("contentTitle", t == null ? o.name : t.name, "contentDescription", t == null ? "" : t.description,
                                "contentPrice", o.price, "contentPriceDisplay", "$" + o.price))));
    }

    /** Only a subscription the account really holds has a node; nothing is ever bought here. */
    private Res purchasedNode(Req r) {
        Profile p = s.byToken(r.token());
        if (p == null) return Res.jwt(true);
        String product = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (Offer o : new Offer[] {s.vodOffer, s.tvOffer}) {
            if (o.productId.equals(product) && p.account.subscriptions.contains(o.key)) return Res.raw(J.o("node_id", o.forChannels ? 4 : 2));
        }
        return Res.drErr(404, "PAY_NOT_PURCHASED", "This product was not purchased", null);
    }
}
