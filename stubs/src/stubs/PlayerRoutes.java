// Stand-in for the app's backend, for tests and local runs: player media (live, VOD in both
// families, recordings), tracking URLs (which record viewing progress), campaigns, and the
// placeholder images; a title's stream is a generated PCM WAV as long as the title (a plain tone),
// other stream URLs and the DRM URL point here too but serve nothing.
package stubs;

import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

final class PlayerRoutes {
    private static final String[] TRACKING = {"tick", "stop", "view", "credits", "error", "timecode", "completion",
        "interval", "dubsubchange", "qualitychange", "episodechange", "seek", "pause", "resume"};
    private final Store s;
    private final Views v;
    private final Map<String, byte[]> images = new HashMap<>();

    PlayerRoutes(Store s, Views v) {
        this.s = s;
        this.v = v;
    }

    void register(BackendStub.Routes r) {
        r.on(q -> media(q, false), "/services/player/getmedia");
        r.on(q -> media(q, true), "/services/player/v1/getmedia");
        r.on(this::recordingMedia, "/services/recordings/play");
        r.prefix("/services/tracking/", this::tracking);
        r.prefix("/services/campaign/v1/", this::campaign);
        // Every licence request gets a 403, so DRM-protected playback cannot start against this
        // stub, whereas a real licence server answers with a licence.
        r.on(q -> Res.listErr(403, "DRM_NOT_AVAILABLE", "The stub issues no DRM licences"), "/services/drm/license");
        r.prefix("/media/", this::stream);
        r.prefix("/img/", this::image);
    }

    private Res media(Req r, boolean v1) {
        String tok = r.p("user_token");
        Profile p;
        if (!tok.isEmpty()) {
            p = s.byToken(tok);
            if (p == null) return Res.jwt(false);
        } else {
            p = s.who(r);
        }
        String id = r.p("group_id");
        Channel c = s.channel(id);
        Title t = s.title(id);
        if (c == null && t == null) return Res.listErr(404, "PLY_CONTENT_NOT_FOUND", "No content " + id);
        if (t != null && t.kind.equals("series")) t = t.episodes.get(0);
        boolean preview = "1".equals(r.p("preview"));
        boolean ok = c != null ? s.entitled(p, c) : preview || s.entitled(p, t);
        if (!ok) return Res.listErr(403, "PLY_NOT_ENTITLED", "This content needs a subscription");
        if (p != null && r.has("preferred_audio")) p.audio = r.p("preferred_audio");
        if (p != null && r.has("preferred_subtitle")) p.subtitle = r.p("preferred_subtitle");
        return Res.re(c != null ? live(c, p) : vod(t, p, r.p("content_id")));
    }

    private Res recordingMedia(Req r) {
        Profile p = s.who(r);
        if (p == null) return Res.listErr(401, "usuario_no_logueado", "The user is not logged in");
        for (Recording rec : p.recordings) {
            if (String.valueOf(rec.id).equals(r.p("record_id"))) {
                if (!rec.status().equals("INGESTED")) return Res.listErr(409, "REC_NOT_READY", "The recording is not ready");
                JsonObject m = live(rec.event.channel, p);
                // This manifest URL is not served: stream() answers 404 for every path except a
                // title's stream.wav, unlike the real service, which streams the recording.
                m.getAsJsonObject("media").addProperty("video_url", s.baseUrl + "media/rec-" + rec.id + "/manifest.mpd");
                return Res.re(m);
            }
        }
        return Res.listErr(404, "REC_NOT_FOUND", "No recording " + r.p("record_id"));
    }

    private JsonObject tracking(String id, Profile p) {
        JsonObject urls = new JsonObject();
        String who = p == null ? "" : "&user_hash=" + p.userHash;
        for (String e : TRACKING) urls.addProperty(e, s.baseUrl + "services/tracking/" + e + "?group_id=" + id + who);
        return J.o("policies", J.o("tick_interval", 60, "retries", 3), "urls", urls);
    }

    private JsonObject base(String id, int seconds, int startAt, Profile p) {
        JsonObject challenge = J.o("token", s.rand(12), "material_id", id);
        return J.o("stream_uuid", s.rand(8),
                "media", J.o("video_url", s.baseUrl + "media/" + id + "/manifest.mpd", "server_url", s.baseUrl + "services/drm/license",
                        "challenge", challenge.toString(), "analytics_url", "", "certificate_url", "",
                        "initial_playback_in_seconds", startAt, "duration", J.o("string", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60), "seconds", seconds),
                        "audio", J.o("options", J.o("ORIGINAL", "Original"), "selected", p == null ? "ORIGINAL" : p.audio),
                        "subtitles", J.o("options", J.o("ES", J.o("internal", "", "external", s.baseUrl + "media/" + id + "/es.vtt")),
                                "selected", p == null ? "" : p.subtitle)),
                "user", J.o("lasttouch", p == null ? "" : p.touchSeen, "parental_rating", J.o("requires_validation", false, "sha1_pincode", "")),
                "first_view", J.o("by_device_account", false, "by_device_purchase", false, "by_purchase", false,
                        "expiration_date", "", "expiration_hours", 0, "begin_date", "", "enabled", false),
                "tracking", tracking(id, p));
    }

    /** A title's media; content_id picks one of its language versions (the original when absent). */
    private JsonObject vod(Title t, Profile p, String contentId) {
        boolean subtitled = contentId.equals(Views.versionId(t, "ES"));
        JsonObject m = base(t.id, t.seconds, v.progress(p, t), p);
        m.getAsJsonObject("media").addProperty("video_url", s.baseUrl + "media/" + (subtitled ? contentId : t.id) + "/stream.wav");
        m.add("language", J.o("option", J.a(v.language(t, "ORIGINAL", "", "Original", !subtitled), v.language(t, "ORIGINAL", "ES", "Subtitled", subtitled))));
        m.add("group", v.group(t));
        // Under parental control (limit G, see PinRoutes) a title rated above it asks for the PIN.
        if (p != null && !t.kids && p.account.pinLocks.contains("CONTROL_PARENTAL"))
            m.getAsJsonObject("user").add("parental_rating", J.o("requires_validation", true, "sha1_pincode", PinRoutes.hash(p.account.pin)));
        Title show = s.title(t.seriesId);
        Title next = null;
        if (show != null) {
            int i = show.episodes.indexOf(t);
            if (i + 1 < show.episodes.size()) next = show.episodes.get(i + 1);
        }
        m.addProperty("next_group_id", next == null ? "" : next.id);
        m.add("next_group", next == null ? null : v.group(next));
        return m;
    }

    private JsonObject live(Channel c, Profile p) {
        JsonObject m = base(c.id, (int) EpgEvent.SLOT, 0, p);
        m.add("language", J.o("options", J.a()));
        m.add("group", J.o("common", J.o("id", c.id, "title", c.name, "image_large", v.img("ch-" + c.id))));
        m.addProperty("next_group_id", "");
        m.add("next_group", null);
        return m;
    }

    /** Any tracking event with a timecode stores the profile's progress on that title. */
    private Res tracking(Req r) {
        String event = r.path.substring(r.path.lastIndexOf('/') + 1);
        Profile p = s.who(r);
        Title t = s.title(r.p("group_id"));
        if (p != null && t != null && (r.has("timecode") || event.equals("completion"))) {
            int at = event.equals("completion") ? t.seconds : Math.max(0, Math.min(t.seconds, r.i("timecode", 0)));
            p.progress.remove(t.id);
            p.progress.put(t.id, at);
            p.touchSeen = s.touch();
            return Res.r2(J.o("event", event, "timecode", at), v.lasttouch(p));
        }
        return Res.r2(J.o("event", event));
    }

    private Res campaign(Req r) {
        Profile p = s.byToken(r.token());
        if (p == null) return Res.jwt(true);
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        // The campaign's manifest URL also gets a 404 from stream(), so no ad is ever played.
        return Res.dr(J.o("campaign", J.o("url", s.baseUrl + "media/ad-" + id + "/manifest.mpd", "group_id", id)));
    }

    /** A sample rate low enough to keep a feature-length stream small (8-bit mono: 8000 bytes a second). */
    private static final int RATE = 8000;

    /**
     * /media/<content id>/stream.wav: a title's version as an 8-bit mono PCM WAV (a quiet 440 Hz
     * tone) as long as the title; any other media path (manifests, ads, recordings) is not served.
     */
    private Res stream(Req r) {
        String[] parts = r.path.split("/");
        // Only media/<title id or version id>/stream.wav resolves; the part before the first "-"
        // must be a title id. The manifest and subtitle URLs built in base() get a 404 here, where
        // a real media server would serve them.
        Title t = parts.length == 4 && parts[3].equals("stream.wav") ? s.title(parts[2].split("-")[0]) : null;
        if (t == null) return Res.listErr(404, "MEDIA_NOT_AVAILABLE", "The stub serves no media at " + r.path);
        // A title's whole length becomes one in-memory buffer of a plain tone, not the title's
        // picture and sound; at 8000 bytes a second, a 7200-second title takes about 57.6 MB.
        int n = t.seconds * RATE;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVE".getBytes());
        // fmt: PCM (1), 1 channel, RATE Hz, RATE bytes a second, 1 byte a frame, 8 bits a sample.
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE)
                .putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(n);
        // 440 Hz at 8000 Hz repeats every 200 samples.
        byte[] period = new byte[200];
        for (int i = 0; i < period.length; i++) period[i] = (byte) (128 + Math.round(16 * Math.sin(2 * Math.PI * 440 * i / RATE)));
        for (int i = 0; i < n; i++) wav.put(period[i % period.length]);
        return new Res(200, "audio/wav", wav.array());
    }

    /** A small plain PNG whose colour comes from the file name. */
    private Res image(Req r) {
        // Artwork is a flat-coloured 160x90 PNG made from the path and cached for the life of this
        // object, not a real picture.
        byte[] png = images.computeIfAbsent(r.path, name -> {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.6f);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, color.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                return new byte[0];
            }
            return out.toByteArray();
        });
        return new Res(200, "image/png", png);
    }
}
