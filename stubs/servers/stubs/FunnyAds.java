package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for FunnyLib's own-ads server (DownloadManager's prefix, property funnylib.server),
 * under /funny. Each sample city (stubs/data/stubs/cities) has three ads: "inrange" around the
 * city centre, "intime" in the weekday rush hours, and "common", each with its deadline from the
 * city's "deadlines" entry in cities.json. GetAds lists the ads the
 * request's position and the server's clock pick, range first, then time, then the common one,
 * at most two; GetAdsImage serves each ad's PNG; AdWasShown confirms known ads; GetAdNetworks
 * lists networkPrices; replaceUserId accepts a change with both ids.
 */
public class FunnyAds {

    static final String PREFIX = "/funny";
    /** Radius of the city-centre ads, in metres. */
    static final int CENTRE_RADIUS = 3000;
    static final int IMAGE_WIDTH = 320;
    static final int IMAGE_HEIGHT = 480;

    /** Network id to price, as GetAdNetworks answers them (AdNetwork's ids); a test may change them. */
    public static final Map<Integer, Double> networkPrices = new LinkedHashMap<Integer, Double>();

    static {
        networkPrices.put(-1, 3.0);
        networkPrices.put(0, 2.0);
        networkPrices.put(4, 1.5);
        networkPrices.put(3, 1.0);
        networkPrices.put(2, 0.8);
        networkPrices.put(1, 0.6);
        networkPrices.put(5, 0.4);
    }

    private final Map<String, List<Map<String, Object>>> adsByCity = new HashMap<String, List<Map<String, Object>>>();
    /** Image name to its colour. */
    private final Map<String, Integer> images = new HashMap<String, Integer>();
    private final String url;

    @SuppressWarnings("unchecked")
    FunnyAds(String url) throws IOException {
        this.url = url;
        for (Map<String, Object> city : StubServer.list("cities/cities.json")) {
            String eng = (String) city.get("eng");
            Map<String, Object> deadlines = (Map<String, Object>) city.get("deadlines");
            Map<String, Object> centre = new HashMap<String, Object>();
            centre.put("lat", city.get("latitude"));
            centre.put("lng", city.get("longitude"));
            centre.put("radius", CENTRE_RADIUS);
            Map<String, Object> inRange = ad(eng, "inrange", 0xFF2E7D32, deadlines);
            inRange.put("range", Arrays.asList(centre));
            Map<String, Object> inTime = ad(eng, "intime", 0xFF1565C0, deadlines);
            inTime.put("timerange", Arrays.asList(rush("07:00", "10:00"), rush("17:00", "20:00")));
            adsByCity.put(eng, Arrays.asList(inRange, inTime, ad(eng, "common", 0xFFEF6C00, deadlines)));
        }
    }

    public static void register(StubServer stub) throws IOException {
        final FunnyAds ads = new FunnyAds(stub.url() + PREFIX);
        stub.handle(PREFIX + "/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ads.answer(exchange);
            }
        });
    }

    private Map<String, Object> ad(String city, String type, int colour, Map<String, Object> deadlines) {
        String guid = UUID.nameUUIDFromBytes((city + "/" + type).getBytes()).toString();
        Map<String, Object> ad = new HashMap<String, Object>();
        ad.put("guid", guid);
        ad.put("image", guid + ".png");
        ad.put("type", type);
        ad.put("url", url + "/Ad/" + guid);
        ad.put("deadline", ((Number) deadlines.get(type)).longValue());
        images.put(guid + ".png", colour);
        return ad;
    }

    /** Monday to Friday (0 to 4) between start and end. */
    private static Map<String, Object> rush(String start, String end) {
        Map<String, Object> range = new HashMap<String, Object>();
        range.put("daysOfWeek", Arrays.asList(0, 1, 2, 3, 4));
        range.put("start", start);
        range.put("end", end);
        return range;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> query = StubServer.query(exchange);
        String[] parts = path.split("/");
        String action = parts[parts.length - 1];
        if (path.startsWith("/Transport/") && parts.length == 4) {
            List<Map<String, Object>> cityAds = adsByCity.get(parts[2]);
            if (action.equals("GetAds")) {
                StubServer.json(exchange, new Gson().toJson(pick(cityAds, query)));
            } else if (action.equals("GetAdsImage") && images.containsKey(query.get("guid"))) {
                StubServer.send(exchange, 200, "image/png", Images.png(IMAGE_WIDTH, IMAGE_HEIGHT, images.get(query.get("guid"))));
            } else if (action.equals("AdWasShown")) {
                StubServer.send(exchange, 200, "text/plain", String.valueOf(known(cityAds, query.get("guid"))));
            } else if (action.equals("GetAdNetworks")) {
                List<Map<String, Object>> networks = new ArrayList<Map<String, Object>>();
                for (Map.Entry<Integer, Double> price : networkPrices.entrySet()) {
                    Map<String, Object> network = new HashMap<String, Object>();
                    network.put("id", price.getKey());
                    network.put("price", price.getValue());
                    networks.add(network);
                }
                StubServer.json(exchange, new Gson().toJson(networks));
            } else {
                StubServer.send(exchange, 404, null, (byte[]) null);
            }
        } else if (path.equals("/Home/replaceUserId")) {
            boolean bothIds = !empty(query.get("oldUserId")) && !empty(query.get("newUserId"));
            StubServer.send(exchange, bothIds ? 200 : 400, null, (byte[]) null);
        } else {
            StubServer.send(exchange, 404, null, (byte[]) null);
        }
    }

    /**
     * The city's ads that the position (lat, lng) or the clock pick, then the common one; at most
     * two, each with its own deadline.
     */
    private List<Map<String, Object>> pick(List<Map<String, Object>> cityAds, Map<String, String> query) {
        List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
        if (cityAds == null) {
            return picked;
        }
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("lng"));
        for (Map<String, Object> ad : cityAds) {
            String type = (String) ad.get("type");
            boolean match = type.equals("common")
                    || type.equals("inrange") && inRange(ad, lat, lng)
                    || type.equals("intime") && inTime(ad, Calendar.getInstance());
            if (match && picked.size() < 2) {
                picked.add(ad);
            }
        }
        return picked;
    }

    @SuppressWarnings("unchecked")
    private static boolean inRange(Map<String, Object> ad, double lat, double lng) {
        for (Map<String, Object> range : (List<Map<String, Object>>) ad.get("range")) {
            double[] centre = {(Double) range.get("lat"), (Double) range.get("lng")};
            if (TransportServer.meters(new double[]{lat, lng}, centre) <= (Integer) range.get("radius")) {
                return true;
            }
        }
        return false;
    }

    /** Same rule as FunnyView: a listed day (Monday is 0) and start <= now <= end. */
    @SuppressWarnings("unchecked")
    private static boolean inTime(Map<String, Object> ad, Calendar now) {
        int day = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (Map<String, Object> range : (List<Map<String, Object>>) ad.get("timerange")) {
            if (((List<Integer>) range.get("daysOfWeek")).contains(day)
                    && time.compareTo((String) range.get("start")) >= 0 && time.compareTo((String) range.get("end")) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean known(List<Map<String, Object>> cityAds, String guid) {
        if (cityAds != null) {
            for (Map<String, Object> ad : cityAds) {
                if (ad.get("guid").equals(guid)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static boolean empty(String text) {
        return text == null || text.length() == 0;
    }
}
