package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for every server the app talks to, in one program on this machine (plain JDK HTTP server, data in
 * memory from {@code stubs/server/seed.json}):
 * <ul>
 * <li>{@code /api/...} the app server (configuration, sign-in, staff, organization, groups, favorites,
 * conversations, friends, public services, ...), the company gateway ({@code /api/openapi/...},
 * {@code /api/oss/file/upload}), the meeting and meeting-control servers ({@code /api/meeting/...},
 * {@code /api/meetingControl/...}, {@code /api/user/...});</li>
 * <li>{@code /bff/view/...} and the OA web pages; {@code /moments/api/...} the moments server;
 * {@code /epass/api/...} the account-auth servers; {@code /files/...} the media (upload / download) server;
 * {@code /navi/...} the IM server's side that the servers send through; {@code /web/...} plain pages the app opens.</li>
 * </ul>
 * Start: {@code java -cp <stubs classes>:<gson> stubs.server.StandInServer [port]} or the system property
 * {@value #PORT_SETTING} (default {@value #DEFAULT_PORT}); in-process: {@link #start(int)} / {@link #stop()}.
 */
public final class StandInServer {
    /** System property with the port of {@link #main}. */
    public static final String PORT_SETTING = "standin.port";
    public static final int DEFAULT_PORT = 8099;

    private static HttpServer server;
    private static ExecutorService executor;
    /** The data and the routes of its servers, replaced together by {@link #reset()}. */
    private static volatile State state;

    private record State(Store store, Http.Router router) {
    }

    private StandInServer() {
    }

    /** Starts the servers on the port (0 = any free one) with fresh seed data; returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", StandInServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** Drops every change: the servers start again from the seed data. */
    public static synchronized void reset() {
        Store store = new Store();
        Http.Router router = new Http.Router();
        WorkServer work = new WorkServer(store);
        MeetingServer meeting = new MeetingServer(store);
        work.app = new AppServer(store, work, meeting);
        work.app.register(router);
        work.register(router);
        meeting.register(router);
        new MomentServer(store).register(router);
        new AuthServer(store).register(router);
        new ImServer(store).register(router);
        state = new State(store, router);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The port the servers listen on, or -1 when stopped. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The last verification code "sent" to a mobile (the stand-in SMS gateway), or null. */
    public static String sentCode(String mobile) {
        State s = state;
        if (s == null) return null;
        Store db = s.store;
        synchronized (db) {
            return db.sentCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty(PORT_SETTING, String.valueOf(DEFAULT_PORT)));
        int bound = start(port);
        System.out.println("Stand-in servers on http://127.0.0.1:" + bound + " (app server base http://127.0.0.1:"
                + bound + "/api)");
    }

    // ---------------------------------------------------------------- dispatch

    private static void serve(HttpExchange ex) throws IOException {
        Http.Resp resp;
        try {
            Http.Req req = new Http.Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.headers = ex.getRequestHeaders();
            req.raw = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.origin = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v,
                            StandardCharsets.UTF_8));
                }
            }
            State s = state;
            Store db = s.store;
            Http.Handler handler = s.router.find(req);
            synchronized (db) {
                req.user = user(db, req);
                resp = handler == null ? Http.Resp.status(404, "no such path: " + req.method + " " + req.path)
                        : handler.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Http.Resp.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, List<String>> h : resp.headers.entrySet()) {
            for (String v : h.getValue()) ex.getResponseHeaders().add(h.getKey(), v);
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(resp.body);
        }
    }

    /** The user a request is signed in as: session cookie, token headers, else the userId header. */
    private static String user(Store db, Http.Req req) {
        String cookie = req.cookie(AppServer.SESSION_COOKIE);
        if (cookie != null && db.sessions.containsKey(cookie)) return db.sessions.get(cookie);
        for (String name : new String[]{"data-access-token", "Authorization", "RCMT-Token", "jwt"}) {
            String v = req.header(name);
            if (v == null) continue;
            if (v.startsWith("Bearer ")) v = v.substring(7);
            String u = db.sessions.get(v.trim());
            if (u != null) return u;
        }
        String id = req.header("userId");
        return id != null && db.staff.containsKey(id) ? id : null;
    }
}
