package stubs;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the prinotix ad server (ru.prinotix: AdRequest, EventsTracker, ErrorReporter, TNSEvent;
 * properties prinotix.bid, prinotix.events, prinotix.errors, prinotix.tns), under /prinotix.
 * <ul>
 * <li>/prinotix/bid takes an OpenRTB bid request and answers one plain ad for each banner or video
 * impression: a bid whose adm is a percent-encoded VAST InLine with a companion banner of the slot's
 * size (an image from /prinotix/image.png) and, for a video impression, a Linear of 10 s, skippable after
 * 5 s, whose media file is /prinotix/video.mp4. A request with neither gets 204. The first answer to a
 * client sets the cookie prinotix_uid; every answer carries the same id as a DSP cookie in ext.cookies.</li>
 * <li>/prinotix/vast?imp=&w=&h=&video=1 serves the same VAST on its own, for a wrapper to point at.</li>
 * <li>Tracking URLs are /prinotix/track/EVENT?imp=ID, ID being the bid request's id, '-' and the
 * impression's id (impressions and video events batched through the
 * events endpoint, click tracking direct); the click-through, which the SDK opens in a browser, is
 * /prinotix/click.</li>
 * <li>/prinotix/events, /prinotix/log and /prinotix/tns/ accept what arrives; StubServer keeps it.</li>
 * <li>While {@link #down} is set, every request gets 503, as from a server that is out of service.</li>
 * </ul>
 */
public class PrinotixAds {

    static final String PREFIX = "/prinotix";
    static final int COLOUR = 0xFF3949AB;
    static final int VIDEO_DURATION_MS = 10000;
    static final String COOKIE = "prinotix_uid";

    /** While set, every request gets 503 (the server is out of service); a test may set it. */
    public static volatile boolean down;

    public static void register(StubServer stub) {
        final String base = stub.url() + PREFIX;
        stub.handle(PREFIX + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = StubServer.query(exchange);
                if (down) {
                    StubServer.send(exchange, 503, null, (byte[]) null);
                } else if (path.equals(PREFIX + "/bid")) {
                    bid(exchange, base);
                } else if (path.equals(PREFIX + "/vast")) {
                    String vast = vast(base, query.get("imp"), number(query.get("w"), 320), number(query.get("h"), 50),
                            "1".equals(query.get("video")));
                    StubServer.send(exchange, 200, "application/xml; charset=UTF-8", vast);
                } else if (path.equals(PREFIX + "/image.png")) {
                    StubServer.send(exchange, 200, "image/png",
                            Images.png(number(query.get("w"), 320), number(query.get("h"), 50), COLOUR));
                } else if (path.equals(PREFIX + "/video.mp4")) {
                    StubServer.send(exchange, 200, "video/mp4", mp4(VIDEO_DURATION_MS));
                } else if (path.startsWith(PREFIX + "/track/") || path.equals(PREFIX + "/events")
                        || path.equals(PREFIX + "/log") || path.startsWith(PREFIX + "/tns/")) {
                    StubServer.send(exchange, 200, null, (byte[]) null);
                } else {
                    StubServer.send(exchange, 404, null, (byte[]) null);
                }
            }
        });
    }

    private static void bid(HttpExchange exchange, String base) throws IOException {
        JsonObject request = JsonParser.parseString(new String(StubServer.body(exchange), "UTF-8")).getAsJsonObject();
        String requestId = request.has("id") ? request.get("id").getAsString() : "";
        JsonArray bids = new JsonArray();
        if (request.has("imp")) {
            for (JsonElement element : request.getAsJsonArray("imp")) {
                JsonObject imp = element.getAsJsonObject();
                boolean video = imp.has("video");
                JsonObject slot = video ? imp.getAsJsonObject("video") : imp.getAsJsonObject("banner");
                if (slot == null) {
                    continue;
                }
                String impId = imp.get("id").getAsString();
                // Tracking URLs name the request and the impression, so each ad's events can be told apart.
                String vast = vast(base, requestId + "-" + impId, size(slot, "w", 320), size(slot, "h", 50), video);
                JsonObject bid = new JsonObject();
                bid.addProperty("id", "bid-" + impId);
                bid.addProperty("impid", impId);
                bid.addProperty("price", 1.0);
                bid.addProperty("adm", URLEncoder.encode(vast, "UTF-8"));
                bids.add(bid);
            }
        }
        if (bids.size() == 0) {
            StubServer.send(exchange, 204, null, (byte[]) null);
            return;
        }
        JsonObject seatBid = new JsonObject();
        seatBid.add("bid", bids);
        JsonArray seatBids = new JsonArray();
        seatBids.add(seatBid);
        JsonObject response = new JsonObject();
        response.addProperty("id", requestId);
        response.add("seatbid", seatBids);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String uid = cookie == null ? null : cookieValue(cookie, COOKIE);
        if (uid == null) {
            uid = requestId;
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + uid + "; path=/; HttpOnly");
        }
        // The DSP's own cookie for the SDK to keep: {domain: {path: {name: [version, value, port, ?, secure, expiry]}}}
        JsonArray dspCookie = new JsonArray();
        dspCookie.add(0);
        dspCookie.add(uid);
        dspCookie.add((String) null);
        dspCookie.add((String) null);
        dspCookie.add(false);
        dspCookie.add((String) null);
        JsonObject names = new JsonObject();
        names.add(COOKIE, dspCookie);
        JsonObject paths = new JsonObject();
        paths.add("/", names);
        JsonObject domains = new JsonObject();
        domains.add(exchange.getLocalAddress().getAddress().getHostAddress(), paths);
        JsonObject ext = new JsonObject();
        ext.add("cookies", domains);
        response.add("ext", ext);
        StubServer.json(exchange, new GsonBuilder().disableHtmlEscaping().create().toJson(response));
    }

    /** A VAST 2.0 InLine ad with one creative: a companion banner, and a Linear before it for video. */
    static String vast(String base, String impId, int width, int height, boolean video) {
        String imp = "?imp=" + impId;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"><Ad id=\"").append(impId).append("\"><InLine>");
        xml.append("<AdSystem>prinotix stand-in</AdSystem><AdTitle>Plain ad</AdTitle>");
        xml.append("<Impression><![CDATA[").append(base).append("/track/impression").append(imp).append("]]></Impression>");
        xml.append("<Creatives><Creative>");
        if (video) {
            xml.append("<Linear skipoffset=\"00:00:05\"><Duration>00:00:10</Duration><TrackingEvents>");
            for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip"}) {
                xml.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(base).append("/track/")
                        .append(event).append(imp).append("]]></Tracking>");
            }
            xml.append("</TrackingEvents><VideoClicks><ClickThrough><![CDATA[").append(base).append("/click").append(imp)
                    .append("]]></ClickThrough><ClickTracking direct=\"1\"><![CDATA[").append(base).append("/track/click")
                    .append(imp).append("]]></ClickTracking></VideoClicks>");
            xml.append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"").append(width)
                    .append("\" height=\"").append(height).append("\"><![CDATA[").append(base).append("/video.mp4")
                    .append("]]></MediaFile></MediaFiles></Linear>");
        }
        String image = base + "/image.png?w=" + width + "&h=" + height;
        xml.append("<CompanionAds><Companion width=\"").append(width).append("\" height=\"").append(height).append("\">");
        xml.append("<HTMLResource><![CDATA[<img src=\"").append(image).append("\" width=\"").append(width)
                .append("\" height=\"").append(height).append("\"/>]]></HTMLResource>");
        xml.append("<TrackingEvents><Tracking event=\"creativeView\"><![CDATA[").append(base).append("/track/creativeView")
                .append(imp).append("]]></Tracking></TrackingEvents>");
        xml.append("<CompanionClickThrough><![CDATA[").append(base).append("/click").append(imp).append("]]></CompanionClickThrough>");
        xml.append("<CompanionClickTracking direct=\"1\"><![CDATA[").append(base).append("/track/click").append(imp)
                .append("]]></CompanionClickTracking>");
        xml.append("</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>");
        return xml.toString();
    }

    /**
     * A well-formed MP4 of the given length that holds only its movie header, no tracks: nothing
     * on the test host decodes video, so the SDK's download, cache and events are what is exercised.
     */
    static byte[] mp4(int durationMs) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(8 + 108);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version, flags
            out.writeInt(0); // creation time
            out.writeInt(0); // modification time
            out.writeInt(1000); // time scale: milliseconds
            out.writeInt(durationMs);
            out.writeInt(0x00010000); // rate 1.0
            out.writeShort(0x0100); // volume 1.0
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int value : matrix) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1); // next track id
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of the named cookie in a Cookie header, or null. */
    static String cookieValue(String header, String name) {
        for (String pair : header.split(";")) {
            pair = pair.trim();
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static int size(JsonObject slot, String name, int fallback) {
        return slot.has(name) && slot.get(name).getAsInt() > 0 ? slot.get(name).getAsInt() : fallback;
    }

    private static int number(String text, int fallback) {
        try {
            int value = Integer.parseInt(text);
            return value > 0 ? value : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

}
