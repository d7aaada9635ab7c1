// Stand-in for the app's backend, for tests and local runs: renders the in-memory objects in the
// JSON shapes the app's model classes read (User, Content, ContentItem, Group, ChannelData...).
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Views {
    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    String img(String name) {
        return name.startsWith("http") ? name : s.baseUrl + "img/" + name + ".png";
    }

    // ---- users ----

    JsonObject lasttouch(Profile p) {
        return J.o("seen", p.touchSeen, "favorited", p.touchFavorited, "purchased", p.touchPurchased,
                "profile", p.account.touchProfile, "reminder", p.touchReminder);
    }

    JsonObject paywayProfile(Account a) {
        JsonArray subs = new JsonArray();
        for (String key : a.subscriptions) {
            Offer o = key.equals(s.tvOffer.key) ? s.tvOffer : s.vodOffer;
            subs.add(J.o("name", o.name, "key", o.key, "provider", "stub", "paymentmethod", J.o("gateway", "stubgate",
                    "gateway_text", "Card", "status", "active", "user_category", "", "account", "", "user_category_text", "")));
        }
        return J.o("subscriptions", subs, "paymentMethods", J.a());
    }

    JsonObject detect(boolean exists) {
        boolean offer = s.ipAutoRegister && !exists;
        String url = offer ? s.baseUrl + "services/user/v1/ipregister/" + s.rand(6) : "";
        // The detected line's account: the address the app registers it under.
        return J.o("account", offer ? "line-" + s.rand(4) + "@example.com" : "", "ip", "127.0.0.1", "url", url, "user_status", J.o("user_exists", exists ? "1" : "0", "active_susc", "0"));
    }

    JsonObject user(Profile p, Session sess, Token tok) {
        Account a = p.account;
        return J.o("is_user_logged_in", 1, "user_id", p.userId, "username", a.email, "parent_id", a.id,
                "admin", p.admin, "email", a.email, "firstname", p.admin ? a.firstname : p.name, "lastname", a.lastname,
                "is_kids", p.kids, "country_code", Store.COUNTRY, "region", Store.REGION, "subregion", Store.REGION,
                "session_stringvalue", sess == null ? "" : sess.hks, "session_userhash", p.userHash,
                "lasttouch", lasttouch(p), "gamification_id", p.gamificationId, "accepted_terms", a.acceptedTerms,
                "superhighlight", new ArrayList<>(a.subscriptions), "userDetectWS", detect(true),
                "counterValidEmail", 0, "validEmail", a.validEmail, "password_recovered", false,
                "user_token", tok == null ? "" : tok.value, "user_session", a.userSession,
                "paywayProfile", paywayProfile(a), "hasUserSusc", a.subscriptions.isEmpty() ? 0 : 1);
    }

    /** No session string of its own: the app keeps an anonymous user aside (cachedUser), not as the signed-in one. */
    JsonObject anonymous(Session sess) {
        return J.o("is_user_logged_in", 0, "user_id", "", "username", "", "parent_id", "", "admin", false,
                "email", "", "firstname", "", "lastname", "", "is_kids", false, "country_code", Store.COUNTRY,
                "region", Store.REGION, "subregion", Store.REGION, "session_stringvalue", null,
                "session_userhash", "", "lasttouch", null, "gamification_id", "", "accepted_terms", 0,
                "superhighlight", J.a(), "userDetectWS", detect(false), "counterValidEmail", 0, "validEmail", false,
                "password_recovered", false, "user_token", "", "user_session", "",
                "paywayProfile", J.o("subscriptions", J.a(), "paymentMethods", J.a()), "hasUserSusc", 0);
    }

    JsonObject member(Profile p) {
        return J.o("gamification_id", p.gamificationId, "username", p.name, "user_image", img(p.image),
                "rol", p.admin ? "admin" : "member", "admin", p.admin, "change_name", true, "is_kids", p.kids,
                "partnerUserId", p.userId, "user_hash", p.userHash, "lasttouch", lasttouch(p));
    }

    JsonObject profileRead(Profile caller, Token tok) {
        Account a = caller.account;
        JsonArray members = new JsonArray();
        a.profiles.forEach(p -> members.add(member(p)));
        return J.o("user_id", caller.userId, "parent_id", a.id, "firstname", a.firstname,
                "gamification_id", caller.gamificationId, "user_token", tok == null ? "" : tok.value,
                "lasttouch", lasttouch(caller), "data", J.o("id", a.id, "title", a.firstname, "description", "",
                        "totalMembers", a.profiles.size(), "creationDate", "2024-01-01 00:00:00", "maxMembers", 5,
                        "type", "family", "members", members, "admins", J.a(a.admin().gamificationId),
                        "lasttouch", lasttouch(caller)));
    }

    // ---- catalogue ----

    int progress(Profile p, Title t) {
        return p == null ? 0 : p.progress.getOrDefault(t.id, 0);
    }

    JsonObject content(Title t, Profile p) {
        Title show = s.title(t.seriesId);
        int seen = progress(p, t);
        return J.o("id", t.id, "group_id", t.id, "title", show != null ? show.name : t.name,
                "title_episode", show != null ? t.name : "", "title_original", t.name, "description", t.description,
                "image_highlight", img("hl-" + t.id), "image_still", img("still-" + t.id), "image_large", img("large-" + t.id),
                "image_medium", img("medium-" + t.id), "image_base_vertical", img("vertical-" + t.id),
                "format_types", t.formatTypes(), "duration", t.duration(), "year", String.valueOf(t.year),
                "season_number", t.season > 0 ? String.valueOf(t.season) : "", "episode_number", t.episode > 0 ? String.valueOf(t.episode) : "",
                "live_enabled", 0, "proveedor_code", "stub", "special", "", "section", "", "type", "group",
                "app_behaviour", "", "vistime", J.o("viewed", seen > 0, "last", J.o("progress", t.seconds == 0 ? 0 : seen * 100 / t.seconds)),
                "text_highlight", t.description, "is_series", t.kind.equals("series"));
    }

    JsonObject groups(List<Title> list, Profile p) {
        JsonArray a = new JsonArray();
        list.forEach(t -> a.add(content(t, p)));
        return J.o("groups", a);
    }

    JsonObject actualEvent(EpgEvent e) {
        return e == null ? J.o("name", "", "unix_begin", 0, "unix_end", 0, "duration", "")
                : J.o("name", e.name(), "unix_begin", e.begin(), "unix_end", e.end(), "duration", "01:00:00");
    }

    JsonObject contentItem(Title t) {
        String type = switch (t.kind) { case "series" -> "S"; case "movie" -> "P"; default -> "E"; };
        return J.o("id", t.id, "title", t.name, "title_original", t.name, "image_large", img("large-" + t.id),
                "image_still", img("still-" + t.id), "year", String.valueOf(t.year), "duration", t.duration(),
                "season_number", t.kind.equals("series") ? 1 : t.season, "episode_number", t.episode, "live_enabled", "0", "live_type", "",
                "channel_number", "", "proveedor_code", "stub", "content_type", t.kind.equals("episode") ? "P" : type,
                "format_types", t.formatTypes(), "rating_code", t.kids ? "G" : "PG-13");
    }

    JsonObject channelItem(Channel c) {
        return J.o("id", c.id, "title", c.name, "title_original", c.name, "image_large", img("ch-" + c.id),
                "image_still", img("ch-" + c.id), "year", "", "duration", "", "season_number", 0, "episode_number", 0,
                "live_enabled", "1", "live_type", "channel", "channel_number", c.number, "proveedor_code", "stub",
                "content_type", "L", "format_types", c.free ? "free" : "susc", "rating_code", "", "actual_event", actualEvent(s.current(c)));
    }

    JsonObject group(Title t) {
        Title show = t.kind.equals("episode") ? s.title(t.seriesId) : null;
        JsonArray credits = new JsonArray();
        for (String id : t.talents) {
            Talent tl = s.talents.get(id);
            credits.add(J.o("id", tl.roleLetter, "name", tl.role, "desc", tl.role, "talents", J.o("talent",
                    J.a(J.o("id", tl.id, "name", tl.name, "surname", tl.surname, "fullname", tl.fullname())))));
        }
        JsonArray options = J.a(language(t, "ORIGINAL", "", "Original", true), language(t, "ORIGINAL", "ES", "Subtitled", false));
        JsonObject media = J.o("originaltitle", t.name, "publishyear", String.valueOf(t.year),
                "rating", J.o("id", t.kids ? "1" : "3", "code", t.kids ? "G" : "PG-13", "desc", t.kids ? "All ages" : "Over 13"),
                "duration", t.duration(), "haspreview", false, "islive", 0, "rollingcreditstime", Math.max(0, t.seconds - 120),
                "proveedor", J.o("codigo", "stub", "nombre", "Stub"), "channel_number", "",
                "language", J.o("original", J.o("id", "ORIGINAL", "desc", "Original"), "options", J.o("option", options)));
        if (show != null) {
            media.add("serie", J.o("id", show.id, "title", show.name, "image_large", img("large-" + show.id),
                    "image_still", img("still-" + show.id), "image_base_horizontal", img("large-" + show.id)));
            media.add("serieseason", J.o("id", t.seasonId, "number", String.valueOf(t.season), "image_large", img("large-" + show.id),
                    "image_still", img("still-" + show.id), "image_base_horizontal", img("large-" + show.id)));
            media.add("episode", J.o("season", String.valueOf(t.season), "number", String.valueOf(t.episode)));
        }
        return J.o("common", J.o("id", t.id, "title", show != null ? show.name : t.name, "description", t.description,
                "large_description", t.description, "duration", t.duration(), "image_large", img("large-" + t.id),
                "image_base_horizontal", img("large-" + t.id), "image_base_vertical", img("vertical-" + t.id),
                "image_sprites", "", "image_still", img("still-" + t.id), "proveedor_code", "stub", "timeshift", "0",
                "publicity", false, "extendedcommon", J.o(
                        "genres", J.o("genre", J.a(J.o("id", t.genre.toLowerCase(), "name", t.genre, "desc", t.genre))),
                        "roles", J.o("role", credits), "format", J.o("name", t.free ? "Free" : "Subscription", "types", t.formatTypes()),
                        "media", media)), "external", null);
    }

    /** The content id of a title's language version: the original is the title's own id. */
    static String versionId(Title t, String sub) {
        return sub.isEmpty() ? t.id : t.id + "-" + sub;
    }

    JsonObject language(Title t, String audio, String sub, String label, boolean current) {
        String id = sub.isEmpty() ? "O-" + audio : "S-" + sub;
        return J.o("is_current", current, "group_id", t.id, "content_id", versionId(t, sub), "option_id", id, "audio", audio,
                "subtitle", sub, "option_name", label.toLowerCase(), "id", id, "desc", label, "label_short", label.substring(0, 3).toUpperCase(),
                "label_large", label, "encodes", J.a("dashwv", "hls"), "intro_start_time", 0, "intro_finish_time", 0);
    }

    JsonObject series(Title show, Profile p) {
        JsonArray eps = new JsonArray();
        show.episodes.forEach(e -> eps.add(content(e, p)));
        String n = String.valueOf(show.episodes.size());
        return J.o("id", show.id, "title", show.name, "title_original", show.name, "description", show.description,
                "season_count", "1", "episodes_count", n, "last_season", "1", "image_large", img("large-" + show.id),
                "seasons", J.a(J.o("id", "2100", "title", "Season 1", "title_original", "Season 1", "number", "1",
                        "episodes_count", n, "first_episode", show.episodes.get(0).id, "image_large", img("large-" + show.id), "episodes", eps)));
    }

    // ---- live TV ----

    JsonObject event(EpgEvent e) {
        return J.o("channel_id", e.channel.id, "id", e.id(), "event_alf_id", e.alfId(), "name", e.name(),
                "date_begin", EpgEvent.fmt(e.begin(), "yyyy/MM/dd HH:mm:ss"), "unix_begin", e.begin(),
                "date_end", EpgEvent.fmt(e.end(), "yyyy/MM/dd HH:mm:ss"), "unix_end", e.end(), "duration", "01:00:00",
                "ext_recordable", "1", "description", e.description(), "ext_catchup", "1", "ext_startover", "1",
                "ext_series_id", e.serieId(), "ext_season_id", "", "ext_episode_id", "",
                "ext_eventimage_name", img("ev-" + e.channel.id), "ext_eventimage_name_base", img("ev-" + e.channel.id));
    }

    JsonObject channelData(Channel c, List<EpgEvent> events) {
        JsonArray evs = new JsonArray();
        events.forEach(e -> evs.add(event(e)));
        return J.o("id", c.id, "number", c.number, "name", c.name, "image", img("ch-" + c.id), "group_id", Integer.parseInt(c.id),
                "liveref", "", "group", J.o("common", J.o("id", c.id, "title", c.name, "image_large", img("ch-" + c.id))),
                "events", evs, "event", event(s.current(c)));
    }

    JsonObject lineupChannel(Channel c) {
        return J.o("id", c.id, "number", c.number, "name", c.name, "hd", "1", "image", img("ch-" + c.id),
                "group_id", Integer.parseInt(c.id), "liveref", "", "epg_url", s.baseUrl + "services/epg/channel?group_id=" + c.id,
                "provider_metadata_id", "stub", "provider_metadata_name", "Stub");
    }

    JsonObject eventResult(EpgEvent e) {
        Channel c = e.channel;
        return J.o("content_type", "E", "channel_id", c.id, "channel_number", Integer.parseInt(c.number), "channel_name", c.name,
                "channel_group_id", c.id, "channel_group", J.o("common", channelItem(c)), "id", String.valueOf(e.id()),
                "name", e.name(), "description", e.description(), "unix_begin", e.begin(), "unix_end", e.end(),
                "duration", "01:00:00", "event_alf_id", e.alfId(), "ext_recordable", "1",
                "begintime", EpgEvent.fmt(e.begin(), "HH:mm"), "endtime", EpgEvent.fmt(e.end(), "HH:mm"),
                "ext_catchup", "1", "ext_startover", "1", "ext_series_id", "", "ext_season_id", "", "ext_episode_id", "",
                "ext_eventimage_name", img("ev-" + c.id), "ext_eventimage_name_base", img("ev-" + c.id));
    }

    JsonObject reminder(Reminder r) {
        EpgEvent e = r.event;
        Channel c = e.channel;
        return J.o("id", r.id, "channel_id", c.id, "event_alf_id", e.alfId(), "event_id", String.valueOf(e.id()),
                "data", J.o("channel_number", Integer.parseInt(c.number), "channel_group_id", c.id, "channel_image", img("ch-" + c.id),
                        "name", e.name(), "begintime", EpgEvent.fmt(e.begin(), "yyyy/MM/dd HH:mm:ss"),
                        "endtime", EpgEvent.fmt(e.end(), "yyyy/MM/dd HH:mm:ss"), "unix_begin", e.begin(), "unix_end", e.end(),
                        "channel_group", J.o("common", J.o("id", c.id, "title", c.name, "image_large", img("ch-" + c.id))),
                        "id", String.valueOf(e.id())));
    }

    JsonObject recordAction(String playUrl, String deleteUrl, String episodesUrl, String name, String id) {
        return J.o("play", J.o("dashwv", playUrl, "hls", playUrl, "smooth_streaming", playUrl), "delete", deleteUrl,
                "episodes", episodesUrl, "name", name, "id", id, "channelData", episodesUrl);
    }

    JsonObject recording(Recording r, Profile p) {
        EpgEvent e = r.event;
        String who = "&user_hash=" + p.userHash;
        String play = s.baseUrl + "services/recordings/play?record_id=" + r.id + who;
        String del = s.baseUrl + "services/recordings/delete?record_id=" + r.id + who;
        // The recorded event is the channel's event here, with its start and length in seconds (as
        // the recording cards read them).
        JsonObject recorded = event(e);
        recorded.addProperty("date_begin", String.valueOf(e.begin()));
        recorded.addProperty("duration", String.valueOf(EpgEvent.SLOT));
        JsonObject channel = channelData(e.channel, List.of(e));
        channel.add("event", recorded);
        return J.o("record_id", r.id, "provider_id", "stub", "status", r.status(),
                "actions", recordAction(play, del, "", e.channel.name, String.valueOf(r.id)),
                "channel", channel);
    }

    JsonObject recordings(Profile p, String serieFilter) {
        JsonArray single = new JsonArray();
        JsonArray series = new JsonArray();
        List<String> serieIds = new ArrayList<>();
        long used = 0;
        for (Recording r : p.recordings) {
            used += EpgEvent.SLOT;
            if (serieFilter != null && !serieFilter.equals(r.serieId)) continue;
            if (serieFilter == null && !r.serieId.isEmpty()) {
                if (serieIds.contains(r.serieId)) continue;
                serieIds.add(r.serieId);
                JsonArray ids = new JsonArray();
                p.recordings.stream().filter(x -> x.serieId.equals(r.serieId)).forEach(x -> ids.add(x.id));
                String eps = s.baseUrl + "services/recordings/episodes?serie_id=" + r.serieId + "&user_hash=" + p.userHash;
                String del = s.baseUrl + "services/recordings/series/delete?serie_id=" + r.serieId + "&user_hash=" + p.userHash;
                series.add(J.o("serie_name", r.event.name(), "serie_id", Long.parseLong(r.serieId), "user_serie_id", r.serieId,
                        "season_id", 1, "language", 0, "records", ids, "image", img("ev-" + r.event.channel.id),
                        "actions", recordAction("", del, eps, r.event.name(), r.serieId)));
                continue;
            }
            single.add(recording(r, p));
        }
        return J.o("recordings", single, "series", series, "time_used", J.o("used", used, "total", 100 * 3600));
    }
}
