/*
 * Declares the operations a map fragment offers to its callers: stop and transport markers, route
 * segments, camera centering and zoom, and visibility toggles for each transport type. It also
 * covers gesture and refresh controls, search in range and the map height. It carries a default
 * stop zoom level and a callback type for refresh clicks.
 */
package ru.GallaLix.ETransport.UI;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentNewMap;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;

public interface IFragmentMap {
    /**
     * Interface constant, so every implementer and caller sees the same default stop zoom of 12.5.
     */
    float DEF_STOP_ZOOM_LEVEL = 12.5f;

    /**
     * Varargs, so callers may pass one or several positions to center on.
     */
    void setPointForCenter(LatLng... loc);

    void normalCentred();

    void addStopMarker(Stop stop);

    void drawSegmentOfRoute(List<?> paths);

    void clearMap(boolean withoutNorm);

    GoogleMap getMap();

    void zoomMinus();

    void shiftCentred();

    void setVisibilityTram(boolean tram);

    void setVisibilityShuttle(boolean shuttle);

    void setVisibilityBus(boolean bus);

    void setVisibilityTroll(boolean troll);

    void showRefreshControl(boolean hidden);

    void stopRefreshControl();

    void setCameraUpdate(CameraUpdate cameraUpdate);

    void initSearchInRange();

    void enableSearchInRage(boolean param);

    void disableGestures();

    void enableGestures();

    void addTransportMarker(Route route, boolean setTracking);

    void addTransportMarkers(List<Route> routes);

    void findMe();

    void setHidden(boolean hidden);

    void addTransportMarker(Route route);

    void setOnMarkerClickListener(FragmentNewMap.IOnMarkerClickListener iOnMarkerClickListener);

    void onUpdateCluster();

    void setOnMapRefreshControl(OnMapRefreshControl onMapRefreshControl);

    void removeTransportMarkers();

    void setMapHeight(int height);

    void removeStopsMarkers();

    void removeAllSegmentsOfPath();

    boolean getHidden();

    boolean isTruMap();

    void zoomPlus();

    /**
     * Single-method callback type that setOnMapRefreshControl accepts.
     */
    public interface OnMapRefreshControl {
        void onMapRefreshClick();
    }
}
