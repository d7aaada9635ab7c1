// Stand-in for the app's backend, for tests and local runs: live TV (channel packages, lineup, EPG
// grid around the current time, device attach), reminders and network recordings.
package stubs;

import com.google.gson.JsonArray;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TvRoutes {
    static final int MAX_RECORDINGS = 20;
    private final Store s;
    private final Views v;

    TvRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(this::linealChannels, "/services/payway/linealchannels");
        r.on(this::lineup, "/services/epg/lineup");
        r.on(this::epgChannel, "/services/epg/channel");
        r.on(this::attach, "/services/device/attach");
        r.on(this::reminderList, "/services/user/reminder/list");
        r.on(this::reminderCreate, "/services/user/reminder/create");
        r.on(this::reminderDelete, "/services/user/reminder/delete");
        r.on(this::recordingList, "/services/recordings/list");
        r.on(q -> recordingAdd(q, false), "/services/recordings/add");
        r.on(q -> recordingAdd(q, true), "/services/recordings/series/add");
        r.on(this::recordingDelete, "/services/recordings/delete");
        r.on(this::episodes, "/services/recordings/episodes");
        r.on(this::serieDelete, "/services/recordings/series/delete");
    }

    /** The guide's categories (epg/menu) besides all channels: the free and the premium ones. */
    static final String FREE_NODE = "101";
    static final String PREMIUM_NODE = "102";

    /** The lineup of the category node_id names (all channels for any other node). */
    private Res lineup(Req r) {
        String node = r.p("node_id");
        JsonArray a = new JsonArray();
        s.channels.stream().filter(c -> !node.equals(FREE_NODE) || c.free).filter(c -> !node.equals(PREMIUM_NODE) || !c.free)
                .forEach(c -> a.add(v.lineupChannel(c)));
        return Res.r2(J.o("channels", a));
    }

    static String paywayToken(Offer o, Profile p) {
        return "pw." + (o == null ? "free" : o.key) + "." + (p == null ? "anonymous" : p.userId);
    }

    private static Res notLogged() {
        return Res.r2Err(401, "usuario_no_logueado", "The user is not logged in", null);
    }

    private Res linealChannels(Req r) {
        Profile p = s.who(r);
        boolean premium = p != null && p.account.subscriptions.contains(s.tvOffer.key);
        JsonArray paq = new JsonArray();
        paq.add(J.o("name", "Free channels", "offerid", "", "purchaseid", "", "play", "1", "npvrstorage", p == null ? "0" : "100",
                "timeshift", "1", "payway_token", paywayToken(null, p), "groups", "3001,3004", "key", "free",
                "paymentmethod", J.o("gateway", "free", "gateway_text", "Free")));
        paq.add(J.o("name", s.tvOffer.name, "offerid", s.tvOffer.offerId, "purchaseid", premium ? "pu-" + p.account.id : "",
                "play", premium ? "1" : "0", "npvrstorage", premium ? "100" : "0", "timeshift", premium ? "1" : "0",
                "payway_token", premium ? paywayToken(s.tvOffer, p) : "", "groups", "3002,3003", "key", s.tvOffer.key,
                "paymentmethod", J.o("gateway", premium ? "stubgate" : "", "gateway_text", "")));
        return Res.r2(J.o("paqs", J.o("paq", paq)));
    }

    private static long parseDate(String v, long def) {
        try {
            return v.isEmpty() ? def : new SimpleDateFormat("yyyyMMddHHmmss").parse(v).getTime() / 1000;
        } catch (ParseException e) {
            return def;
        }
    }

    private Res epgChannel(Req r) {
        long now = System.currentTimeMillis() / 1000;
        long from = parseDate(r.p("date_from"), now - 3 * 3600);
        long to = parseDate(r.p("date_to"), now + 6 * 3600);
        if (to <= from) to = from + 3600;
        to = Math.min(to, from + 48 * 3600);
        List<String> only = r.has("group_id") ? Arrays.asList(r.p("group_id").split(",")) : null;
        JsonArray chans = new JsonArray();
        for (Channel c : s.channels) if (only == null || only.contains(c.id)) chans.add(v.channelData(c, s.events(c, from, to)));
        return Res.r2(J.o("channels", chans));
    }

    private Res attach(Req r) {
        Channel c = s.channel(r.p("group_id"));
        if (c == null) return Res.r2Err(404, "channel_not_found", "No channel " + r.p("group_id"), null);
        Profile p = s.who(r);
        if (!s.entitled(p, c)) return Res.r2Err(403, "PLY_NOT_ENTITLED", "This channel needs a subscription", null);
        int id = Math.abs((r.p("device_id") + c.id).hashCode() % 1_000_000);
        return Res.r2(J.o("maxaccount", 5, "maxpurchase", 5, "attach", J.o("id", id, "stream_id", Integer.parseInt(c.id)),
                "purchase", J.o("inserted", true, "quantity", 1, "expirationupdated", false, "expirationdate", "",
                        "begindate", EpgEvent.fmt(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss"), "durationhours", 24)));
    }

    // ---- reminders ----

    private Res reminderList(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        long now = System.currentTimeMillis() / 1000;
        p.reminders.removeIf(x -> x.event.end() < now);
        JsonArray a = new JsonArray();
        p.reminders.forEach(x -> a.add(v.reminder(x)));
        return Res.r2(a, v.lasttouch(p));
    }

    private Res reminderCreate(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        EpgEvent e = s.event(r.p("event_alf_id"), r.p("event_id"));
        if (e == null) return Res.r2Err(404, "event_not_found", "No such EPG event", null);
        if (e.begin() <= System.currentTimeMillis() / 1000) return Res.r2Err(400, "event_started", "The event has already started", null);
        for (Reminder x : p.reminders) if (x.event.alfId().equals(e.alfId())) return Res.r2(v.reminder(x), v.lasttouch(p));
        Reminder rem = new Reminder(s.nextId(), e, r.p("exp_date"));
        p.reminders.add(rem);
        p.touchReminder = s.touch();
        return Res.r2(v.reminder(rem), v.lasttouch(p));
    }

    private Res reminderDelete(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        if (!p.reminders.removeIf(x -> x.id.equals(r.p("reminder_id")))) {
            return Res.r2Err(404, "reminder_not_found", "No reminder " + r.p("reminder_id"), null);
        }
        p.touchReminder = s.touch();
        return Res.r2(J.o("reminder_id", r.p("reminder_id")), v.lasttouch(p));
    }

    // ---- recordings ----

    private Res recordingList(Req r) {
        Profile p = s.who(r);
        return p == null ? notLogged() : Res.r2(v.recordings(p, null));
    }

    private Res episodes(Req r) {
        Profile p = s.who(r);
        return p == null ? notLogged() : Res.r2(v.recordings(p, r.p("serie_id")));
    }

    private Res recordingAdd(Req r, boolean series) {
        Profile p = s.who(r);
        if (p == null) return Res.listErr(401, "usuario_no_logueado", "The user is not logged in");
        EpgEvent e = s.event(r.p("event_alf_id"), r.p("event_id"));
        if (e == null) return Res.listErr(404, "REC_EVENT_NOT_FOUND", "No such EPG event");
        if (!s.entitled(p, e.channel)) return Res.listErr(403, "PLY_NOT_ENTITLED", "This channel needs a subscription");
        long now = System.currentTimeMillis() / 1000;
        if (e.end() < now - 24 * 3600) return Res.listErr(400, "REC_EVENT_EXPIRED", "The event is too old to record");
        List<EpgEvent> wanted = new ArrayList<>();
        String serieId = "";
        if (series) {
            int n = e.channel.programmes.length;
            serieId = e.serieId();
            for (long slot = e.slot; slot < e.slot + 48; slot += n) wanted.add(new EpgEvent(e.channel, slot));
        } else {
            wanted.add(e);
        }
        List<Long> added = new ArrayList<>();
        for (EpgEvent w : wanted) {
            boolean dup = p.recordings.stream().anyMatch(x -> x.event.alfId().equals(w.alfId()));
            if (dup) continue;
            if (p.recordings.size() >= MAX_RECORDINGS) return Res.listErr(400, "REC_QUOTA_EXCEEDED", "The recording space is full");
            Recording rec = new Recording(Long.parseLong(s.nextId()), w, serieId);
            p.recordings.add(rec);
            added.add(rec.id);
        }
        if (added.isEmpty()) return Res.listErr(409, "REC_ALREADY_EXISTS", "This event is already recorded");
        return Res.r2(J.o("record_ids", added, "serie_id", serieId));
    }

    private Res recordingDelete(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        if (!p.recordings.removeIf(x -> String.valueOf(x.id).equals(r.p("record_id")))) {
            return Res.listErr(404, "REC_NOT_FOUND", "No recording " + r.p("record_id"));
        }
        return Res.r2(J.o("record_id", r.p("record_id")));
    }

    private Res serieDelete(Req r) {
        Profile p = s.who(r);
        if (p == null) return notLogged();
        String serie = r.p("serie_id");
        boolean removed = p.recordings.removeIf(x -> !serie.isEmpty() && x.serieId.equals(serie)
                || String.valueOf(x.id).equals(r.p("record_id")) && !x.serieId.isEmpty());
        return removed ? Res.r2(J.o("serie_id", serie)) : Res.listErr(404, "REC_NOT_FOUND", "No series recording " + serie);
    }
}
