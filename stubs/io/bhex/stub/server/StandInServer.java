/*
 * Stand-in of the exchange's server (the real server can't be had): a small program on okhttp's
 * MockWebServer. HTTP paths are routed through the table in Routes; /ws/quote upgrades to the quote
 * WebSocket (QuoteSocket). State lives in memory (Exchange), seeded from seed.json.
 */
package io.bhex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import io.bhex.sdk.account.bean.enums.ERROR_CODE;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer {
    static final String QUOTE_SOCKET_PATH = "/ws/quote";
    static final Gson GSON = new Gson();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-pushes");
        t.setDaemon(true);
        return t;
    });

    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static MockWebServer server;
    private static Exchange exchange;

    private StandInServer() {
    }

    /** args[0]: the port (default 8880). Prints the base URL. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8880);
        System.out.println(url());
    }

    /** Port 0 picks a free port. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        QUIET.setLevel(Level.WARNING);
        exchange = new Exchange(Exchange.loadSeed());
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    while (s.takeRequest(0, TimeUnit.MILLISECONDS) != null) ; // keep no request log
                } catch (InterruptedException ignored) {
                }
                return StandInServer.dispatch(request);
            }
        });
        s.start(port);
        server = s;
    }

    /** The base URL, without a trailing slash, e.g. http://localhost:8880 */
    public static synchronized String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    static synchronized Exchange exchange() {
        return exchange;
    }

    /** Forgets the session of an au_token, as a server does when a session expires. */
    public static synchronized void endSession(String token) {
        exchange.endSession(token);
    }

    public static synchronized void shutdown() throws IOException {
        if (server == null) return;
        server.shutdown();
        server = null;
        exchange = null;
    }

    private static MockResponse dispatch(RecordedRequest raw) {
        Exchange ex = exchange;
        String path = raw.getRequestUrl().encodedPath();
        if (QUOTE_SOCKET_PATH.equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new QuoteSocket(ex));
        }
        Routes.Route route = Routes.find(path);
        if (route == null) return json(HttpURLConnection.HTTP_NOT_FOUND, error("404", "Unknown path " + path));
        if (route.method != null && !route.method.equalsIgnoreCase(raw.getMethod())) {
            return json(HttpURLConnection.HTTP_BAD_METHOD, error("405", route.method + " only"));
        }
        Req req = new Req(raw, ex);
        try {
            if (route.login && req.userId == null) {
                throw new Refused(ERROR_CODE.NO_LOGIN.getCode(), "Please sign in first");
            }
            Object body = route.handler.handle(req);
            MockResponse response = body instanceof MockResponse ? (MockResponse) body : json(HttpURLConnection.HTTP_OK, body);
            for (String cookie : req.setCookies) response.addHeader("Set-Cookie", cookie);
            return response;
        } catch (Refused e) {
            return json(HttpURLConnection.HTTP_OK, error(e.code, e.getMessage()));
        } catch (Exception e) {
            return json(HttpURLConnection.HTTP_INTERNAL_ERROR, error("500", String.valueOf(e)));
        }
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static MockResponse json(int status, Object body) {
        if (body instanceof MockResponse) return (MockResponse) body;
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    /** "/x/y" of a full URL, or of a bare path; query dropped. */
    static String pathOf(String url) {
        int scheme = url.indexOf("://");
        int start = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        String p = start < 0 ? "/" : url.substring(start);
        int q = p.indexOf('?');
        return q < 0 ? p : p.substring(0, q);
    }

    /** A refused request: answered as {"code":code,"msg":msg}. */
    static final class Refused extends RuntimeException {
        static final String BAD_PARAM = "40001";
        static final String UNKNOWN_SYMBOL = "40002";
        static final String UNKNOWN_TOPIC = "40004";
        static final String BAD_CREDENTIALS = "30001";
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One HTTP request: its query and form fields, the signed-in user (from au_token) and cookies to set. */
    static final class Req {
        final RecordedRequest raw;
        final Exchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new LinkedHashMap<>();
        final List<String> setCookies = new ArrayList<>();
        final String userId;

        Req(RecordedRequest raw, Exchange ex) {
            this.raw = raw;
            this.ex = ex;
            HttpUrl url = raw.getRequestUrl();
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
            String type = raw.getHeader("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parsePairs(raw.getBody().readUtf8(), "&", params, true);
            }
            String cookieHeader = raw.getHeader("Cookie");
            if (cookieHeader != null) parsePairs(cookieHeader, ";", cookies, false);
            userId = ex.sessionUser(cookies.get("au_token"));
        }

        private static void parsePairs(String text, String sep, Map<String, String> into, boolean decode) {
            for (String pair : text.split(sep)) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String k = pair.substring(0, eq).trim(), v = pair.substring(eq + 1).trim();
                into.put(decode ? decode(k) : k, decode ? decode(v) : v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                throw new Refused(Refused.BAD_PARAM, "Bad encoding: " + s);
            }
        }

        /** The parameter, trimmed; "" when absent. */
        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String need(String name) {
            String v = get(name);
            if (v.isEmpty()) throw new Refused(Refused.BAD_PARAM, name + " is required");
            return v;
        }

        /** The host the client called (Host header, without port). */
        String host() {
            String h = raw.getHeader("Host");
            if (h == null || h.isEmpty()) return raw.getRequestUrl().host();
            int colon = h.lastIndexOf(':');
            return colon > h.lastIndexOf(']') ? h.substring(0, colon) : h;
        }

        void setCookie(String name, String value, long maxAgeSeconds) {
            setCookies.add(name + "=" + value + "; Path=/; Domain=" + host() + "; Max-Age=" + maxAgeSeconds);
        }
    }
}
