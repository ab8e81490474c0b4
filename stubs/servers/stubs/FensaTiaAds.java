package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the FensaTia ad server (com.fensatia.sdk.AdRequest): answers an ad request
 * with one plain ad as a VAST document, of the size asked for, and accepts the impressions and clicks its urls lead to.
 *   /fensatia/ad?size=WxH&width=..&height=..  the ad (size -1x-1 is fullscreen: the display's size)
 *   /fensatia/impression?ad=..                 impression, answered 200
 *   /fensatia/click?ad=..                      click, redirected to the advertised app's market:// page
 */
public class FensaTiaAds {
    static final String PREFIX = "/fensatia/";
    static final String ADVERTISED_PACKAGE = "com.fensatia.example";

    public static void register(final StubServer stub) {
        final String base = stub.url() + PREFIX;
        stub.handle(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
                Map<String, String> query = StubServer.query(exchange);
                if (path.equals("ad")) {
                    String[] size = query.get("size").split("x");
                    int width = Integer.parseInt(size[0]);
                    int height = Integer.parseInt(size[1]);
                    if (width < 0) {
                        width = Integer.parseInt(query.get("width"));
                        height = Integer.parseInt(query.get("height"));
                    }
                    StubServer.send(exchange, 200, "application/xml; charset=utf-8", vast(base, width, height));
                } else if (path.equals("impression")) {
                    StubServer.send(exchange, 200, "text/plain", "OK");
                } else if (path.equals("click")) {
                    exchange.getResponseHeaders().set("Location", "market://details?id=" + ADVERTISED_PACKAGE);
                    StubServer.send(exchange, 302, null, (byte[]) null);
                } else {
                    StubServer.send(exchange, 404, "text/plain", "Not found");
                }
            }
        });
    }

    static String vast(String base, int width, int height) {
        String id = width + "x" + height;
        String click = base + "click?ad=" + id;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<VAST version=\"2.0\"><Ad id=\"" + id + "\"><InLine>\n"
                + "<AdTitle>FensaTia test ad</AdTitle>\n"
                + "<Description>A plain " + id + " ad from the stand-in server</Description>\n"
                + "<Impression><![CDATA[" + base + "impression?ad=" + id + "]]></Impression>\n"
                + "<Creatives><Creative><CompanionAds><Companion width=\"" + width + "\" height=\"" + height + "\">\n"
                + "<HTMLResource><![CDATA[<html><body style=\"margin:0\"><a href=\"" + click + "\">"
                + "<div style=\"width:100%;height:100%;background:#3366cc;color:#fff\">FensaTia test ad " + id
                + "</div></a></body></html>]]></HTMLResource>\n"
                + "<CompanionClickThrough><![CDATA[" + click + "]]></CompanionClickThrough>\n"
                + "</Companion></CompanionAds></Creative></Creatives>\n"
                + "</InLine></Ad></VAST>\n";
    }

}
