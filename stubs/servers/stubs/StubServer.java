package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for every server the app and its ad SDKs call: one HTTP server on 127.0.0.1, a free port.
 * Each component's handler is registered here under its own path prefix; the JVM system properties
 * that the code reads its server URLs from point at it (pom.xml). Every request is kept, so tests can
 * see what arrived.
 */
public class StubServer {

    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String uri;
        public final String body;
        public final Headers headers;

        Request(String method, String uri, String body, Headers headers) {
            this.method = method;
            this.uri = uri;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + uri + (body.length() > 0 ? " " + body : "");
        }
    }

    private static StubServer instance;

    private final HttpServer server;
    /** While set, every connection is closed unanswered, as by a server that is unreachable. */
    public volatile boolean down;
    private final List<Request> requests = new ArrayList<Request>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 0)), 0);
    }

    /**
     * Starts the server once, on the port the build reserved (stub.port, which the settings in
     * pom.xml point at) or else on a free one.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            instance.server.start();
            TransportServer.register(instance);
            FunnyAds.register(instance);
            NorleniaAds.register(instance);
            TalmeDexPing.register(instance);
            PrinotixAds.register(instance);
            FensaTiaAds.register(instance);
            ZalvoTixAds.register(instance);
        }
        return instance;
    }

    /** Runs the stand-in servers alone, on -Dstub.port or a free port, until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in servers at " + start().url());
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a handler for a path prefix; each request is recorded before it is handled. */
    public void handle(String prefix, final HttpHandler handler) {
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (down) {
                    exchange.close();
                    return;
                }
                byte[] body = read(exchange.getRequestBody());
                synchronized (requests) {
                    requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                            new String(body, "UTF-8"), exchange.getRequestHeaders()));
                }
                exchange.setAttribute("body", body);
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
    }

    /** The requests whose URI starts with the prefix, oldest first. */
    public List<Request> requests(String prefix) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.uri.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The parameters of the request's query string, decoded; a name without "=" has "". */
    public static Map<String, String> query(HttpExchange exchange) throws IOException {
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** The body of the current request, as the recording read it. */
    public static byte[] body(HttpExchange exchange) {
        return (byte[]) exchange.getAttribute("body");
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (data == null || data.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, data.length);
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
        exchange.close();
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text == null ? null : text.getBytes("UTF-8"));
    }

    static void json(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    /** A JSON list of objects from a resource next to this class (stubs/data/stubs). */
    static List<Map<String, Object>> list(String resource) throws IOException {
        return new Gson().fromJson(new InputStreamReader(StubServer.class.getResourceAsStream(resource), "UTF-8"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
