// Stand-in for the app's backend, for tests and local runs: the entry point. Serves the calls
// listed in the app's API notes from in-memory state over the JDK's HttpServer on 127.0.0.1.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStub {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** One endpoint. */
    interface Route {
        Res handle(Req r) throws Exception;
    }

    /** Path table: exact paths, then prefixes (for path templates such as /campaign/v1/{id}). */
    static final class Routes {
        final Map<String, Route> exact = new HashMap<>();
        final List<Map.Entry<String, Route>> prefixes = new ArrayList<>();

        void on(Route h, String... paths) {
            for (String p : paths) exact.put(p, h);
        }

        void prefix(String p, Route h) {
            prefixes.add(Map.entry(p, h));
        }

        Route find(String path) {
            Route h = exact.get(path);
            if (h != null) return h;
            for (Map.Entry<String, Route> e : prefixes) if (path.startsWith(e.getKey())) return e.getValue();
            return null;
        }
    }

    private final Store store = new Store();
    private final Routes routes = new Routes();
    private final MonitoringRoutes monitoring = new MonitoringRoutes();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private volatile boolean verbose;

    private BackendStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Views v = new Views(store);
        new StartRoutes(store, v).register(routes);
        new UserRoutes(store, v).register(routes);
        new ProfileRoutes(store, v).register(routes);
        new NavRoutes(store, v).register(routes);
        new ContentRoutes(store, v).register(routes);
        new SearchRoutes(store, v).register(routes);
        new TvRoutes(store, v).register(routes);
        new PlayerRoutes(store, v).register(routes);
        new PaymentRoutes(store, v).register(routes);
        new PinRoutes(store).register(routes);
        monitoring.register(routes);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stub on a free port of 127.0.0.1. */
    public static BackendStub start() {
        return start(0);
    }

    /** Starts the stub on the given port of 127.0.0.1 (0 picks a free one). */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stub on port " + port, e);
        }
    }

    /** The base URL to give the app's Retrofit client, e.g. "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** The monitoring posts received so far, oldest first: each is {path, query, body} as maps of strings. */
    public List<Map<String, Object>> monitoringPosts() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (MonitoringRoutes.Received r : monitoring.received()) {
            out.add(Map.of("path", r.path, "query", r.query, "body", r.body));
        }
        return out;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Turns on the metadata's cvAdvertisingConfig "enable", which moves the app to the ott/v1/v2 calls. */
    public BackendStub ottMode(boolean enabled) {
        synchronized (store) {
            store.ottMode = enabled;
        }
        return this;
    }

    /** Makes anonymous isloggedin answers carry a userDetectWS.url (on this stub) that starts IP registration. */
    public BackendStub ipAutoRegister(boolean enabled) {
        synchronized (store) {
            store.ipAutoRegister = enabled;
        }
        return this;
    }

    /** Lifetime of tokens issued from now on (default one hour); a short one lets tests reach USR_JWT_00001. */
    public BackendStub tokenTtlMillis(long ttl) {
        synchronized (store) {
            store.tokenTtlMs = ttl;
        }
        return this;
    }

    /** Marks the account of {@code email} suspended (or not): usersuspended answers it from now on. */
    public BackendStub suspendAccount(String email, boolean suspended) {
        synchronized (store) {
            store.account(email).suspended = suspended;
        }
        return this;
    }

    /**
     * Revokes every token issued to the account of {@code email}, as the server does when the
     * account's sessions are ended elsewhere: calls with them and their refresh are refused.
     */
    public BackendStub revokeTokens(String email) {
        synchronized (store) {
            Account a = store.account(email);
            store.tokens.values().forEach(t -> { if (t.profile.account == a) t.revoked = true; });
        }
        return this;
    }

    /**
     * Ends every session of the account of {@code email}, as a logout on another device or by the
     * operator does: the device's session and its token no longer count as logged in.
     */
    public BackendStub endSessions(String email) {
        synchronized (store) {
            Account a = store.account(email);
            new ArrayList<>(store.sessions.values()).stream()
                    .filter(x -> x.profile != null && x.profile.account == a).forEach(store::endSession);
        }
        return this;
    }

    /** The metadata's session_validation_timer (default off): minutes between the app's session checks. */
    public BackendStub sessionValidationMinutes(int minutes) {
        synchronized (store) {
            store.sessionValidationMinutes = minutes;
        }
        return this;
    }

    /** The metadata's experience_hour_refresh (default one hour): the interval of the app's experience and menu refresh. */
    public BackendStub experienceRefreshHours(float hours) {
        synchronized (store) {
            store.experienceHours = hours;
        }
        return this;
    }

    /**
     * The operator publishes a new main menu, as the CMS does for all clients: the nav calls answer
     * with {@code navType} and the menu with {@code item} added from now on.
     */
    public BackendStub publishMenu(String navType, String item) {
        synchronized (store) {
            store.navType = navType;
            store.addedMenu.add(item);
        }
        return this;
    }

    public BackendStub verbose(boolean on) {
        verbose = on;
        return this;
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex);
            path = r.path;
            Route h = routes.find(r.path);
            if (h == null) {
                res = Res.r2Err(404, "not_found", "No such endpoint: " + r.path, null);
            } else {
                synchronized (store) {
                    res = h.handle(r);
                }
            }
        } catch (Exception e) {
            res = Res.r2Err(500, "internal_error", String.valueOf(e), null);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + res.status);
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    /** Runs the stub alone: {@code java stubs.BackendStub PORT [--ott] [--ip-register] [--quiet]}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 && args[0].matches("\\d+") ? Integer.parseInt(args[0]) : 8080;
        BackendStub stub = start(port);
        List<String> flags = List.of(args);
        stub.ottMode(flags.contains("--ott")).ipAutoRegister(flags.contains("--ip-register")).verbose(!flags.contains("--quiet"));
        System.out.println("Backend stub listening on " + stub.baseUrl() + " (seeded user " + Store.SEED_EMAIL + " / " + Store.SEED_PASSWORD + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        Thread.currentThread().join();
    }
}
