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
 * /norlenia. /norlenia/ad answers a request for a space (p) with one plain banner of the
 * requested size, as JSON {"banners": [{"html", "duration"}]}. The banner shows
 * /norlenia/image.png?w=&h= (a PNG of that size, also what ImageActivity opens) and links to
 * /norlenia/click, which the SDK opens in a browser. Set failing to answer every ad request with 500.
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
                Map<String, String> query = StubServer.query(exchange);
                if (path.equals(PREFIX + "/ad") && failing) {
                    StubServer.send(exchange, 500, "text/plain", "failing");
                } else if (path.equals(PREFIX + "/ad")) {
                    String spaceId = query.get("p");
                    String[] size = query.get("size").split("x");
                    String image = base + "/image.png?w=" + size[0] + "&h=" + size[1];
                    Map<String, Object> banner = new HashMap<String, Object>();
                    banner.put("html", "<html><body style=\"margin:0\"><a href=\"" + base + "/click?p=" + spaceId
                            + "\"><img src=\"" + image + "\" width=\"" + size[0] + "\" height=\"" + size[1]
                            + "\"/></a></body></html>");
                    banner.put("duration", DURATION_MS);
                    Map<String, Object> answer = new HashMap<String, Object>();
                    answer.put("banners", Arrays.asList(banner));
                    StubServer.json(exchange, new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
                } else if (path.equals(PREFIX + "/image.png")) {
                    StubServer.send(exchange, 200, "image/png",
                            Images.png(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")), COLOUR));
                } else {
                    StubServer.send(exchange, 404, null, (byte[]) null);
                }
            }
        });
    }

}
