package stubs;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NORLENIA ad server (com.norlenia.ads.AdRequest, property norlenia.url), under
 * /norlenia. /norlenia/ad answers a request with a space id (p) with one plain banner of the
 * requested size, as JSON {"banners": [{"html", "duration"}]}, and one without a space id with 204.
 * The banner shows /norlenia/image.png?w=&h= (a PNG of that size, also what ImageActivity opens)
 * and links to /norlenia/click. Set failing to answer every ad request with 500.
 */
public class NorleniaAds {

    static final String PREFIX = "/norlenia";
    static final long DURATION_MS = 10000;
    static final int COLOUR = 0xFF00897B;

    /** While true every ad request is answered 500. */
    public static volatile boolean failing = false;

    public static void register(StubServer stub) {
        final String base = stub.url() + PREFIX;
        stub.handle(PREFIX + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = StubServer.query(exchange.getRequestURI().getRawQuery());
                if (path.equals(PREFIX + "/ad") && failing) {
                    StubServer.send(exchange, 500, "text/plain", "failing");
                } else if (path.equals(PREFIX + "/ad")) {
                    String spaceId = query.get("p");
                    if (spaceId == null || spaceId.length() == 0) {
                        StubServer.send(exchange, 204, null, (byte[]) null);
                        return;
                    }
                    int[] size = size(query.get("size"));
                    String image = base + "/image.png?w=" + size[0] + "&h=" + size[1];
                    Map<String, Object> banner = new HashMap<String, Object>();
                    banner.put("html", "<html><body style=\"margin:0\"><a href=\"" + base + "/click?p=" + spaceId
                            + "\"><img src=\"" + image + "\" width=\"" + size[0] + "\" height=\"" + size[1]
                            + "\"/></a></body></html>");
                    banner.put("duration", DURATION_MS);
                    Map<String, Object> answer = new HashMap<String, Object>();
                    answer.put("banners", Arrays.asList(banner));
                    StubServer.send(exchange, 200, "application/json; charset=UTF-8", new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
                } else if (path.equals(PREFIX + "/image.png")) {
                    int[] size = size(query.get("w") + "x" + query.get("h"));
                    StubServer.send(exchange, 200, "image/png", Images.png(size[0], size[1], COLOUR));
                } else if (path.equals(PREFIX + "/click")) {
                    StubServer.send(exchange, 200, "text/html; charset=UTF-8", "<html><body>NORLENIA ad</body></html>");
                } else {
                    StubServer.send(exchange, 404, null, (byte[]) null);
                }
            }
        });
    }

    /** "WxH" as {W, H}; 320x50 when missing, malformed or 0 (a custom size). */
    private static int[] size(String text) {
        try {
            String[] parts = text.split("x");
            int width = Integer.parseInt(parts[0]);
            int height = Integer.parseInt(parts[1]);
            if (width > 0 && height > 0) {
                return new int[]{width, height};
            }
        } catch (RuntimeException e) {
            // default below
        }
        return new int[]{320, 50};
    }

}
