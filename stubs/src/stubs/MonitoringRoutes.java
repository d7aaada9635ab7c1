// Stand-in for the player monitoring backend: it accepts the plugin's log and offline-event posts
// and keeps what it received so tests can read it back.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MonitoringRoutes {
    /** One received call: its path, URL query and body fields. */
    static final class Received {
        final String path;
        final Map<String, String> query;
        final Map<String, String> body;

        Received(String path, Map<String, String> query, Map<String, String> body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final List<Received> received = new ArrayList<>();

    void register(BackendStub.Routes r) {
        r.on(this::accept, "/infinity/video/pluginLogs", "/infinity/session/pluginLogs", "/offlineEvents");
    }

    private Res accept(Req q) {
        if (!"POST".equals(q.method)) return new Res(405, "text/plain", new byte[0]);
        synchronized (received) {
            received.add(new Received(q.path, new LinkedHashMap<>(q.query), new LinkedHashMap<>(q.form)));
        }
        return new Res(200, "text/plain", new byte[0]);
    }

    List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
