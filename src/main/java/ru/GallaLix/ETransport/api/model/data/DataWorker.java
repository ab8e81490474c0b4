/*
 * Builds the in-memory EData collections of routes and stops from the current city's SQLite
 * database and from the user's stored favourites and history. Routes must be read first, because
 * readStopFromDataBase resolves each stop's route guids against the route collection.
 * readRouteFromDataBase disconnects the adapter after reading, so the stop read gets a fresh
 * adapter that reopens the file for the current city. Stored guid lists are filtered against the
 * loaded objects before use, and checkOpenedCity picks a city to open or sends the user back to
 * the welcome screen.
 */
package ru.GallaLix.ETransport.api.model.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.EData;
import ru.GallaLix.ETransport.api.model.EObject;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.database.cursors.LocaleCursor;
import ru.GallaLix.ETransport.api.model.database.cursors.RouteCursor;
import ru.GallaLix.ETransport.api.model.database.cursors.StopCursor;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;
import ru.GallaLix.ETransport.api.server.Update.FileManager;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.WelcomeActivity;

/**
 * Этот классов отвечает за связь контейнера данных EData
 * и SQLite данными
 */
public final class DataWorker {

    private DataWorker() {
    }

    private static void log(String msg) {
        ELog.log("DataWorker: " + msg);
    }

    //=====ROUTE operation================================================================================

    public static EData<Route> readRouteFromDataBase(Context context, String locale) {
        // The cursor is closed and the adapter disconnected before settings are read, so the
        // database is no longer open when this returns.
        log("readRouteFromDataBase");
        EData<Route> data = new EData<Route>();

        DataBaseAdapter adapter = DataBaseAdapter.getInstance(context);
        adapter.open();

        RouteCursor routeCursor = new RouteCursor(adapter.getAllRoute(locale));
        while (routeCursor.canGetObject()) {
            Route route = getRouteFromCursor(context, routeCursor);
            data.addObject(route);
            routeCursor.moveToNext();
        }
        routeCursor.closeConnection();
        DataBaseAdapter.disconnect();

        OpenSettings openSettings = new OpenSettings(context);

        List<String> history = openSettings.getHistoryRoute();
        // Stored history and favourites are filtered so only guids present in this database
        // remain.
        data.setHistoryList(clearGuidList(data,history));

        List<String> favoriti = openSettings.getFavoriteRoute();
        data.setFavouriteList(clearGuidList(data, favoriti));

        return data;
    }

    private static Route getRouteFromCursor(Context context, RouteCursor cursor) {
        // The route's type name, lower-cased, is appended to the tags read from JSON, so the tag
        // list always has at least one entry.
        int type = cursor.getRouteType();
        List<String> tags = getListFromJsonArray(cursor.getObjectTag());
        String typeName = Route.getRouteName(context, type);
        tags.add(typeName.toLowerCase());
        Route route = new Route(cursor.getObjectGuid());
        route.setName(cursor.getObjectName());
        route.setType(type);
        route.setStart(cursor.getNameOfStartStation());
        route.setEnd(cursor.getNameOfEndStation());
        route.setTags(tags);
        route.setTypeName(typeName);
        return route;
    }


    /**
     * Чистит список от потерянных (вследствие апдейта
     * базы, изменения) объектов. Например, клиент
     * ищет в избранном (Stop) лежит guid остановки,
     * если в базе такой нет, то не будет проинициализировано
     * избранное.
     */
    private static List<String> clearGuidList(EData<? extends EObject> data, List<String> guids) {
        // Keeps the stored order and any repeated guids; only guids unknown to data are dropped,
        // e.g. [a, x, b] with x missing becomes [a, b].
        List<String> clear = new ArrayList<String>();
        for (String guid : guids) {
            if (data.existObject(guid)) {
                clear.add(guid);
            }
        }
        return clear;
    }

    /**
     * Возвращает список строк хранащихся
     * в jsonArray представлении или пустую
     * коллекцию, в случае ошибки.
     */
    private static List<String> getListFromJsonArray(String jsonArray) {
        List<String> tags = new ArrayList<String>();
        // An empty string gives an empty list without parsing; on a JSONException, entries added
        // before it are kept.
        if (!jsonArray.equals("")) {
            try {
                JSONArray tagsJSON = new JSONArray(jsonArray);
                for (int i = 0; i < tagsJSON.length(); i++) {
                    String tag = tagsJSON.getString(i);
                    tags.add(tag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tags;
    }

    public static String getLocale(Context context) {
        String locale;
        LocaleCursor cursor;
        try {
            // The default code comes from a string resource looked up by numeric id.
            String defaultCode = context.getResources().getString(2131099760);
            DataBaseAdapter adapter = DataBaseAdapter.getInstance(context);
            adapter.open();
            Cursor localeCursor = adapter.getLocales();
            cursor = new LocaleCursor(localeCursor);
            locale = "";
            // Rows are compared case-insensitively, but the spelling stored in the database is
            // returned; with no match the result stays an empty string.
            while (cursor.canGetObject()) {
                if (cursor.getLocaleName().equalsIgnoreCase(defaultCode)) {
                    locale = cursor.getLocaleName();
                    break;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        //ошибка закрытия не отменяет найденную локаль
        try {
            cursor.closeConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locale;
    }

    //=====STATION=====ROUTE operations===================================

    public static EData<Stop> readStopFromDataBase(Context context,
                                                   EData<Route> data,
                                                   String locale) {
        log("readStopFromDataBase");

        EData<Stop> stops = new EData<Stop>();

        DataBaseAdapter adapter = DataBaseAdapter.getInstance(context);
        adapter.open();

        // getStopFromCursor looks up route guids in data; guids missing from it are skipped, not
        // reported to the caller.
        StopCursor stopCursor = new StopCursor(adapter.getAllStop(locale));
        while (stopCursor.canGetObject()) {
            Stop stop = getStopFromCursor(data, stopCursor);
            stops.addObject(stop);
            stopCursor.moveToNext();
        }
        // Only the cursor is closed; the adapter stays open until closeConnection or the next
        // disconnect.
        stopCursor.closeConnection();

        OpenSettings openSettings = new OpenSettings(context);

        List<String> favs = openSettings.getFavoriteStop();
        List<String> clearFavs = clearGuidList(stops, favs);
        stops.setFavouriteList(clearFavs);

        List<String> hist = openSettings.getHistoryStop();
        List<String> clearHist = clearGuidList(stops, hist);
        stops.setHistoryList(clearHist);

        // Applied after the history list is set, so a configured size below the default 10 trims
        // the cleaned history to its newest entries, e.g. 3 keeps the first 3 guids.
        int histLength = openSettings.getHistorySize();
        stops.setHistorySize(histLength);

        return stops;
    }

    private static Stop getStopFromCursor(EData<Route> data, StopCursor cursor) {
        String guid = cursor.getObjectGuid();
        String name = cursor.getObjectName();
        double lat = cursor.getStopLatitude();
        double lng = cursor.getStopLongitude();
        String tags = cursor.getObjectTag();
        String routes = cursor.getJsonRoutes();
        Stop stop = new Stop(guid, name, lat, lng);
        stop.setNext(cursor.getDirectionName());
        stop.setTags(getListFromJsonArray(tags));
        addRoutesOnStop(routes, stop, data);
        return stop;
    }

    private static void addRoutesOnStop(String routes, Stop stop, EData<Route> data) {
        List<Route> avtb = new ArrayList<Route>();
        List<Route> troll = new ArrayList<Route>();
        List<Route> tram = new ArrayList<Route>();
        List<Route> shuttle = new ArrayList<Route>();
        Route route;
        // An empty string gives four empty arrays, so the stop's setters never receive null.
        if (!routes.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(routes);
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    // The inner try lets one unknown guid be skipped while the rest of the array
                    // is still read.
                    try {
                        String routeGuid = jsonArray.getString(i);
                        route = data.getObject(routeGuid);
                        // Routes are sorted into four buckets by type code, keeping JSON order,
                        // and a code outside 0 to 3 is dropped; e.g. [g1, g2] with g1 of type 2
                        // and g2 of type 0 puts g1 under avtb and g2 under tram.
                        switch (route.getType()) {
                            case 0:
                                tram.add(route);
                                break;
                            case 1:
                                troll.add(route);
                                break;
                            case 2:
                                avtb.add(route);
                                break;
                            case 3:
                                shuttle.add(route);
                                break;
                        }
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stop.setAvtb(avtb.toArray(new Route[avtb.size()]));
        stop.setTram(tram.toArray(new Route[tram.size()]));
        stop.setTroll(troll.toArray(new Route[troll.size()]));
        stop.setShuttle(shuttle.toArray(new Route[shuttle.size()]));
    }

    /**
     * Проверяет, есть ли открытый город.
     * Если нет, открывает первый город из очереди
     * офлайн-городов. Если открыть нечего, вернет false,
     * а вне WelcomeActivity покажет сообщение и
     * переключит на WelcomeActivity.
     */
    public static boolean checkOpenedCity(Context context) {
        boolean existCurrentCity = FileManager.existCurrentCity(context);//открыт ли текущий город
        boolean existOfflineCites = FileManager.existOfflineCites(context);//есть ли файлы в очереди на открытие
        boolean allAvailable = existCurrentCity;

        // A missing current city is replaced by the first entry of the stored offline queue, e.g.
        // a queue of two cities makes the first one current and the result true.
        if (!existCurrentCity) {
            if (existOfflineCites) {
                OpenSettings openSettings = new OpenSettings(context);
                List<CityInfo> queue = JsonMaster.parseListOfCity(openSettings.getOfflineCites());
                // If the stored queue parses to an empty list, the result stays false even though
                // offline files were reported.
                if (queue.size() > 0) {
                    CityInfo city = queue.get(0);
                    openSettings.setCurrentCity(city);
                    allAvailable = true;
                }
            }
        }

        if (!allAvailable) {
            // Inside WelcomeActivity a failure is returned silently, with no toast or navigation.
            if (context instanceof WelcomeActivity) {
                return allAvailable;
            }
            // The message text comes from a string resource looked up by numeric id.
            Toast.makeText(context, context.getString(2131099666), Toast.LENGTH_SHORT).show();
            //возвращаемся в WelcomeActivity
            Intent intent = new Intent(context, WelcomeActivity.class);
            // NEW_TASK is needed to start an activity from a non-Activity context, and CLEAR_TOP
            // removes activities above an existing WelcomeActivity; the extra is passed to it as
            // true.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NO_READ_DATA_CITY", true);
            // The application's onTerminate is called directly before the welcome screen is
            // started.
            ETransportApp.getInstance().onTerminate();
            context.startActivity(intent);
        }

        return allAvailable;
    }

    /**
     * Close connection with SQLite
     */
    public static void closeConnection(){
        // Disconnecting also clears the recorded database name, so the next open reads the current
        // city again.
        DataBaseAdapter.disconnect();
    }
}
