/*
 * Turns the server's JSON about vehicles into a ResponseRouteList for the map: routes, optional
 * drawing paths and an offline flag. parseRouteForDrawOnMap drives the work and returns a response
 * object instead of throwing, recording failures as a status code plus an attached exception. When
 * the transport array is empty, it waits on a second request for the server hour to tell a missing
 * result from a night pause.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.exceptions.EException;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundFromServerException;
import ru.GallaLix.ETransport.api.model.exceptions.TransportSleepException;
import ru.GallaLix.ETransport.api.model.exceptions.TroubleDataTransferException;
import ru.GallaLix.ETransport.api.model.exceptions.UnknownException;

/**
 * Парсер полученного из сервера JSON для маршрутной точки остановки
 */
public final class RouteResponseParser {
        
    // закрываем конструктор по умолчанию
    private RouteResponseParser(){}

    /**
     * Expects a top-level object with a data member holding a transport array and an optional path
     * array, plus optional troubleTransfer and offline flags. The status starts as SC_OK and is
     * replaced by the first failure met.
     */
    public static ResponseRouteList parseRouteForDrawOnMap(Context context, String json) {
        ResponseRouteList response = new ResponseRouteList();
        response.setStatusCode(BaseResponse.SC_OK);
        List<Route> routeList = null;
        List<List<LatLng>> path = null;
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("troubleTransfer") && root.getBoolean("troubleTransfer")) {
                // Status 2 marks a server transfer problem; data is not read at all in that case.
                response.setStatusCode(2);
                String message = context.getResources().getString(R.string.msg_server_trouble_transfer);
                response.setErrorLoadMessage(new TroubleDataTransferException(message));
                return response;
            }

            JSONObject rootData = root.getJSONObject("data");

            JSONArray transportArray = rootData.getJSONArray("transport");

            if (transportArray.length() == 0) {
                // The response object itself is replaced, so the SC_OK set above is discarded in
                // favour of the hour-based result.
                response = findReasonWhyEmpty(context);
            } else {
                routeList = parseTransportArray(context, transportArray);
                response.setRouteList(routeList);

                if (rootData.has("path")) {
                    JSONArray pathsInJSON = rootData.getJSONArray("path");
                    path = parsePathForDraw(pathsInJSON);
                    response.setRoutePathForDraw(path);
                }

                // checkOffline parses the whole string again. A missing or unreadable offline flag
                // counts as online.
                response.setOffline(checkOffline(json));
            }
        } catch (JSONException | NumberFormatException e) {
            response.setStatusCode(ResponseWithJsonContent.SC_BAD_JSON_FORMAT);
            String message = context.getString(R.string.msg_http_bad_json);
            response.setErrorLoadMessage(new UnknownException(message));
        }

        return response;
    }
    
    /**
     * A missing required key in any element throws, abandoning the whole list rather than skipping
     * that vehicle.
     */
    private static List<Route> parseTransportArray(Context context, JSONArray transportArray) throws JSONException {
        int transportArrayLenght = transportArray.length();
        List<Route> baseRouteList = new ArrayList<Route>();
        for (int i = 0; i < transportArrayLenght; i++) {
            JSONObject transport = (JSONObject) transportArray.get(i);
            // информация о транспорте      
            int type = transport.getInt("Type");
            double latitude = transport.getDouble("Latitude");
            double longitude = transport.getDouble("Longitude");
            String name = transport.getString("Name");
            // Distance is rounded before display: 152.5 becomes 153, then 153, a space and the
            // localized unit.
            long distination = Math.round(transport.getDouble("Distination"));
            int time = transport.getInt("Time");
            int azimuth = transport.getInt("Azimuth");
            String guRoute;
            // When the server sends no EtransportId, the guid is built by Route from type and
            // name.
            if (transport.has("EtransportId")) {
                guRoute = transport.getString("EtransportId");
            } else {
                guRoute = Route.getGuidFromTypeAndName(type, name);
            }

            Route baseRoute = new Route(guRoute);
            baseRoute.setDistance(distination + " " + context.getString(R.string.msg_distance_metrical));
            baseRoute.setTime(time + " " + context.getString(R.string.msg_time_metrical));
            baseRoute.setLatitude(latitude);
            baseRoute.setLongitude(longitude);
            baseRoute.setAzimuth(azimuth);
            baseRoute.setType(type);
            baseRoute.setTypeName(Route.getRouteName(context, type));
            baseRoute.setName(name);
            baseRouteList.add(baseRoute);
        }

        return baseRouteList;
    }

    private static ResponseRouteList findReasonWhyEmpty(Context context) {
        String url = QueryManager.getUrlForTimeQuery(context);
        Communicator.Builder builder = new Communicator.Builder(context);
        builder.setTypeRequest(Communicator.REQUEST_GET).setUrl(url);
        BaseResponse responseTime = builder.build().execute();
        ResponseRouteList errorResponse = new ResponseRouteList();
        // Copying the time request's status first keeps its own code when that request fails. On
        // SC_OK it is overwritten with SC_NO_TRANSPORT below.
        errorResponse.setStatusCode(responseTime.getStatusCode());
        if (responseTime.getStatusCode() == BaseResponse.SC_OK) {
            // The body is expected to be a bare hour. Newlines are stripped, and a non-numeric
            // body throws NumberFormatException, which the caller reports as a bad format.
            String temp = responseTime.getResponseBody().replace("\n", "");
            int hour = Integer.parseInt(temp);
            EException ex;
            // с 6 до 22 часов транспорт работает
            if (hour < 22 && hour >= 6) {
                ex = new NotFoundFromServerException(context.getString(R.string.msg_transport_not_found));
            } else {
                ex = new TransportSleepException(context.getString(R.string.msg_transport_sleep));
            }

            errorResponse.setStatusCode(ResponseRouteList.SC_NO_TRANSPORT);
            errorResponse.setErrorLoadMessage(ex);
        } else {
            // ResponseWithJsonContent gives the message for SC_BAD_JSON_FORMAT and passes other
            // codes to BaseResponse.
            errorResponse.updateErrorLoadMessage(context);
        }
        return errorResponse;
    }

    /** Парсит массив путей для прорисовки на карте */
    private static List<List<LatLng>> parsePathForDraw(JSONArray pathsInJSON) {
        List<List<LatLng>> path = new ArrayList<>();
        // A malformed path stops parsing but keeps the paths already completed. The partly read
        // path is dropped, and the routes are still returned.
        try {
            int countPasts = pathsInJSON.length();
            for (int i =0; i < countPasts; i++ ) {
                JSONArray path_i = pathsInJSON.getJSONArray(i);
                int lenght = path_i.length();
                List<LatLng> path_i_lat_lng = new ArrayList<>();
                for (int j = 0; j < lenght; j++) {
                    JSONObject point = path_i.getJSONObject(j);
                    double latitude = point.getDouble("Latitude");
                    double longitude = point.getDouble("Longitude");
                    LatLng latLng = new LatLng(latitude, longitude);
                    path_i_lat_lng.add(latLng);
                }
                path.add(path_i_lat_lng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    private static boolean checkOffline(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("offline")) {
                return root.getBoolean("offline");
            } else {
                return false;
            }
        } catch (Exception e) {
                return false;
        }
    }
}
