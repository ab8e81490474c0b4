package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's own backend (QueryManager's host and FragmentFeedBack's feedback host).
 * It serves the sample cities in stubs/data/stubs/cities: each city's SQL text becomes the city's
 * SQLite file, zipped, with its size and MD5 in the city info. Vehicles are placed along each
 * route's path from the clock. The cities to vote for (cities/vote.json) carry the votes that
 * /Home/Vote has received for them; a city's taxi (and its logo colour) is its "taxi" entry in
 * cities.json, and a city without one is answered 404. Everything else the app sends
 * (registration, favourites, feedback) is answered 200 and kept by StubServer.
 */
public class TransportServer {

    /** One full run along a route's path takes this long. */
    static final long PERIOD_MS = 20 * 60 * 1000L;
    /** Vehicles on each direction of a route. */
    static final int VEHICLES = 2;
    static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    /** The app version GetAppVersion answers; a test may raise it. */
    public static volatile int appVersion = 1;

    /** The sample cities by name, in the order of cities.json. */
    private final Map<String, City> cities = new LinkedHashMap<String, City>();
    private final List<Map<String, Object>> toVote;
    /** The votes received for each city to vote for. */
    private final Map<String, Integer> votes = new HashMap<String, Integer>();

    static class City {
        Map<String, Object> info;
        File db;
        byte[] zip;
    }

    TransportServer() throws IOException {
        for (Map<String, Object> city : StubServer.list("cities/cities.json")) {
            cities.put((String) city.get("eng"), build(city));
        }
        toVote = StubServer.list("cities/vote.json");
        for (Map<String, Object> city : toVote) {
            votes.put((String) city.get("eng"), 0);
        }
    }

    public static void register(StubServer stub) throws IOException {
        final TransportServer server = new TransportServer();
        stub.handle("/Home/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.home(exchange);
            }
        });
        stub.handle("/Transport/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.transport(exchange);
            }
        });
    }

    private City build(Map<String, Object> city) throws IOException {
        String eng = (String) city.get("eng");
        String sql = new String(StubServer.read(TransportServer.class.getResourceAsStream("cities/" + eng + ".sql")), "UTF-8");
        File dir = Files.createTempDirectory("stub-city").toFile();
        File db = new File(dir, eng + ".db");
        try {
            Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
            Statement statement = connection.createStatement();
            for (String line : sql.split("\n")) {
                if (line.trim().length() > 0 && !line.startsWith("--")) {
                    statement.executeUpdate(line);
                }
            }
            statement.close();
            connection.close();
        } catch (SQLException e) {
            throw new IOException(e);
        }
        byte[] data = Files.readAllBytes(db.toPath());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry(eng + ".db");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
        zip.close();
        City result = new City();
        result.db = db;
        result.zip = bytes.toByteArray();
        result.info = new HashMap<String, Object>(city);
        result.info.put("size", data.length);
        result.info.put("zipSize", result.zip.length);
        result.info.put("MD5", md5(data));
        return result;
    }

    private void home(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/Home/GetUpdateInfo")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (City city : cities.values()) {
                list.add(city.info);
            }
            StubServer.json(exchange, new Gson().toJson(list));
        } else if (path.equals("/Home/GetCityToVote")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> city : toVote) {
                Map<String, Object> listed = new HashMap<String, Object>(city);
                listed.put("votes", votes.get(city.get("eng")));
                list.add(listed);
            }
            StubServer.json(exchange, new Gson().toJson(list));
        } else if (path.equals("/Home/GetAppVersion")) {
            StubServer.send(exchange, 200, "text/plain", String.valueOf(appVersion));
        } else if (path.startsWith("/Home/Vote")) {
            String city = StubServer.query(exchange).get("city");
            if (votes.containsKey(city)) {
                votes.put(city, votes.get(city) + 1);
            }
            StubServer.send(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/Home/Message")) {
            StubServer.send(exchange, 200, "text/plain", "OK");
        } else {
            StubServer.send(exchange, 404, null, (byte[]) null);
        }
    }

    /** /Transport/{eng}/{call}[/{guid}] */
    private void transport(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        City city = parts.length > 3 ? cities.get(parts[2]) : null;
        if (city == null) {
            StubServer.send(exchange, 404, null, (byte[]) null);
            return;
        }
        String call = parts[3];
        Map<?, ?> taxi = (Map<?, ?>) city.info.get("taxi");
        try {
            if (call.equals("GetUpdateInfo")) {
                StubServer.json(exchange, new Gson().toJson(city.info));
            } else if (call.equals("GetZipUpdateFile")) {
                StubServer.send(exchange, 200, "application/zip", city.zip);
            } else if (call.equals("Time")) {
                StubServer.send(exchange, 200, "text/plain", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
            } else if (call.equals("GetTransportByRoute") && parts.length > 4) {
                StubServer.json(exchange, byRoute(city, parts[4]));
            } else if (call.equals("GetTransportByNextStation") && parts.length > 4) {
                StubServer.json(exchange, byStation(city, parts[4]));
            } else if (call.equals("GetTaxi") && taxi != null) {
                StubServer.json(exchange, new Gson().toJson(taxi));
            } else if (call.equals("GetTaxiLogo") && taxi != null) {
                StubServer.send(exchange, 200, "image/png", Images.png(48, 48, (int) Long.parseLong((String) taxi.get("logo"), 16)));
            } else if (call.equals("RegisterDevice") || call.endsWith("Favourite")) {
                StubServer.send(exchange, 200, "text/plain", "OK");
            } else {
                StubServer.send(exchange, 404, null, (byte[]) null);
            }
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /** The vehicles on both directions of a route, and the route's paths. */
    private String byRoute(City city, String routeGuid) throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + city.db.getAbsolutePath());
        JsonArray transport = new JsonArray();
        JsonArray paths = new JsonArray();
        String[] route = route(connection, routeGuid);
        if (route != null) {
            for (int direction = 0; direction < 2; direction++) {
                List<String> guids = new ArrayList<String>();
                List<double[]> path = path(connection, routeGuid, direction, guids);
                JsonArray points = new JsonArray();
                for (double[] point : path) {
                    JsonObject p = new JsonObject();
                    p.addProperty("Latitude", point[0]);
                    p.addProperty("Longitude", point[1]);
                    points.add(p);
                }
                paths.add(points);
                double length = length(path);
                for (int k = 0; k < VEHICLES && length > 0; k++) {
                    double at = position(k) * length;
                    double next = length;
                    for (int index = 0; index < path.size(); index++) {
                        double stopAt = length(path.subList(0, index + 1));
                        if (!ZERO_GUID.equals(guids.get(index)) && stopAt >= at) {
                            next = stopAt;
                            break;
                        }
                    }
                    transport.add(vehicle(route, routeGuid, path, at, next - at));
                }
            }
        }
        connection.close();
        JsonObject data = new JsonObject();
        data.add("transport", transport);
        data.add("path", paths);
        JsonObject root = new JsonObject();
        root.add("data", data);
        root.addProperty("offline", false);
        return root.toString();
    }

    /** For each route through the stop, its nearest vehicle coming to the stop. */
    private String byStation(City city, String stopGuid) throws SQLException {
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + city.db.getAbsolutePath());
        JsonArray transport = new JsonArray();
        PreparedStatement select = connection.prepareStatement("SELECT DISTINCT route, direction FROM Path WHERE guid = ?");
        select.setString(1, stopGuid);
        ResultSet rows = select.executeQuery();
        List<Object[]> found = new ArrayList<Object[]>();
        while (rows.next()) {
            found.add(new Object[]{rows.getString(1), rows.getInt(2)});
        }
        select.close();
        for (Object[] row : found) {
            String routeGuid = (String) row[0];
            String[] route = route(connection, routeGuid);
            List<String> guids = new ArrayList<String>();
            List<double[]> path = path(connection, routeGuid, (Integer) row[1], guids);
            double length = length(path);
            double stopAt = length(path.subList(0, guids.indexOf(stopGuid) + 1));
            double bestAt = 0;
            double bestDistance = -1;
            for (int k = 0; k < VEHICLES && length > 0; k++) {
                double at = position(k) * length;
                // a vehicle past the stop comes to it on its next run
                double distance = at <= stopAt ? stopAt - at : length - at + stopAt;
                if (bestDistance < 0 || distance < bestDistance) {
                    bestAt = at;
                    bestDistance = distance;
                }
            }
            if (route != null && bestDistance >= 0) {
                transport.add(vehicle(route, routeGuid, path, bestAt, bestDistance));
            }
        }
        connection.close();
        JsonObject data = new JsonObject();
        data.add("transport", transport);
        JsonObject root = new JsonObject();
        root.add("data", data);
        return root.toString();
    }

    /** name and type of a route, from the first locale's table. */
    private static String[] route(Connection connection, String guid) throws SQLException {
        PreparedStatement select = connection.prepareStatement("SELECT name, type FROM RoutesRu WHERE guid = ?");
        select.setString(1, guid);
        ResultSet rows = select.executeQuery();
        String[] route = rows.next() ? new String[]{rows.getString(1), String.valueOf(rows.getInt(2))} : null;
        select.close();
        return route;
    }

    /** The path points in order; guids gets each point's guid (ZERO_GUID where the point is no stop). */
    private static List<double[]> path(Connection connection, String route, int direction, List<String> guids)
            throws SQLException {
        PreparedStatement select = connection.prepareStatement(
                "SELECT latitude, longitude, guid FROM Path WHERE route = ? AND direction = ? ORDER BY rowid");
        select.setString(1, route);
        select.setInt(2, direction);
        ResultSet rows = select.executeQuery();
        List<double[]> path = new ArrayList<double[]>();
        while (rows.next()) {
            guids.add(rows.getString(3));
            path.add(new double[]{rows.getDouble(1), rows.getDouble(2)});
        }
        select.close();
        return path;
    }

    /** Where vehicle k is now, as a share of the path, from the clock. */
    static double position(int k) {
        double share = (double) (System.currentTimeMillis() % PERIOD_MS) / PERIOD_MS + (double) k / VEHICLES;
        return share - Math.floor(share);
    }

    private static JsonObject vehicle(String[] route, String guid, List<double[]> path, double at, double toGo) {
        double walked = 0;
        double[] from = path.get(0);
        double[] to = path.get(path.size() - 1);
        double[] place = from;
        for (int i = 1; i < path.size(); i++) {
            double segment = meters(path.get(i - 1), path.get(i));
            if (walked + segment >= at) {
                from = path.get(i - 1);
                to = path.get(i);
                double share = segment > 0 ? (at - walked) / segment : 0;
                place = new double[]{from[0] + (to[0] - from[0]) * share, from[1] + (to[1] - from[1]) * share};
                break;
            }
            walked += segment;
        }
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("Type", Integer.parseInt(route[1]));
        vehicle.addProperty("Latitude", place[0]);
        vehicle.addProperty("Longitude", place[1]);
        vehicle.addProperty("Name", route[0]);
        vehicle.addProperty("Distination", toGo);
        // 300 m a minute, about 18 km/h
        vehicle.addProperty("Time", (int) Math.ceil(toGo / 300));
        vehicle.addProperty("Azimuth", (int) Math.round((Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0])) + 360) % 360));
        vehicle.addProperty("EtransportId", guid);
        return vehicle;
    }

    static double length(List<double[]> path) {
        double length = 0;
        for (int i = 1; i < path.size(); i++) {
            length += meters(path.get(i - 1), path.get(i));
        }
        return length;
    }

    static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
