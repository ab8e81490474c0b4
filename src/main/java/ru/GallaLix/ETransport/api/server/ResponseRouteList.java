/*
 * Result of a route query: vehicles as Route objects, polyline paths for the map, and the server's
 * offline flag. It also inherits the status code and error message handling of
 * ResponseWithJsonContent.
 */
package ru.GallaLix.ETransport.api.server;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.Route;

/**
 * Колекция маршрутов
 */
public class ResponseRouteList extends ResponseWithJsonContent {

    /**
     * Set by RouteResponseParser when the server sends no vehicles and the follow-up hour request
     * succeeds. It is distinct from the inherited SC_BAD_JSON_FORMAT, which is 10.
     */
    public static final int SC_NO_TRANSPORT = 20;

    private boolean isOffline = false;
    private List<Route> routeList = new ArrayList<Route>();

    /** Путь движения транспорта по списку точек */
    private List<List<LatLng>> routePathForDraw = new ArrayList<>();


    public ResponseRouteList() {}

    public List<Route> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<Route> routeList) {
        this.routeList = routeList;
    }

    public List<List<LatLng>> getRoutePathForDraw() {
        return routePathForDraw;
    }

    public void setRoutePathForDraw(List<List<LatLng>> routePathForDraw) {
        this.routePathForDraw = routePathForDraw;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }
}
