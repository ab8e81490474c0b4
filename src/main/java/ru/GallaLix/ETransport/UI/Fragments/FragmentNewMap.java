/*
 * Map fragment that draws stop markers, vehicle markers and route polylines, and lets the hosting
 * screen steer the camera. Vehicle markers are kept in parallel with routeList: each marker's
 * title is its index there, which is how CustomInfoWindowAdapter finds the route behind a clicked
 * marker. Info-window clicks read the shared balloon and pass its stop or route to the activity's
 * selection listeners. Clustering of stops depends on isShiftedCenter: setPointForCenter and
 * shiftCentred switch clustering off, and normalCentred switches it back on. Each of these records
 * or replays the last camera update. Gestures and the zoom, locate and refresh buttons start off
 * and are switched on together by enableGestures.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.IFragmentMap;
import ru.GallaLix.ETransport.UI.IconMaker;
import ru.GallaLix.ETransport.UI.MapUtils.ETClusterManager;
import ru.GallaLix.ETransport.UI.VIew.CustomBaloon;
import ru.GallaLix.ETransport.UI.VIew.RefreshButton;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;

public class FragmentNewMap extends SupportMapFragment implements
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener, IFragmentMap {

    private static final int MAP_ANIMATION_DURATION = 400;

    /**
     * Threshold for stop visibility when hidden is set: stops show only when the zoom is strictly
     * greater than 13.
     */
    private static final int MIN_VISIBLE_ZOM = 13;
    private static final int ZOOM_CONTROL_DURATION = MAP_ANIMATION_DURATION;
    /**
     * Step added or subtracted by the zoom buttons; for example 14 becomes 15.5 or 12.5.
     */
    private static final float ZOOM_CONTROL_DELTA = 1.5f;
    private static final float STARTED_ZOOM_LEVEL = 10f;
    ETClusterManager etClusterManager;

    ETransportApp.AppData appData;


    /**
     * Zoom used by setPointForCenter when it is given a single point.
     */
    private float stopZoomLevel = DEF_STOP_ZOOM_LEVEL;
    private float zoomDelta = 1.2f;

    // границы карты.
    private int mapHeight = 0;
    /**
     * Extra bottom margin, read from resources in onAttach, that is subtracted when the map
     * padding is computed.
     */
    private int mapPadding = 0;

    private IconMaker iconMaker;
    /**
     * Last camera target set by setPointForCenter; updateCameraPosition and paralaxScroll replay
     * it, and both do nothing while it is null.
     */
    private CameraUpdate mCameraUpdate;
    private OpenSettings mOpenSettings;
    GoogleMap googleMap;
    OnMapRefreshControl onMapRefreshControl;
    private StopItemsLayout.OnStopSelectedListener mStopSelecter;
    private RouteItemsLayout.OnRouteSelectedListener mRouteSelecter;
    private IOnMarkerClickListener onMarkerClickListener;
    private UiSettings uiSettings;
    private View mapView;
    RefreshButton reloadControll;


    /**
     * Stop markers in the order they were added; onMarkerClick uses it to tell stops from
     * vehicles.
     */
    final List<Marker> stopMarkers = new ArrayList<Marker>();
    /**
     * Every vehicle marker, including those whose type falls outside the four per-type lists.
     */
    private final List<Marker> allTransportMarkers = new ArrayList<Marker>();

    /**
     * Per-type subsets of allTransportMarkers, used only by the visibility toggles.
     */
    private final List<Marker> busMarker = new ArrayList<Marker>();
    private final List<Marker> tramMarker = new ArrayList<Marker>();
    private final List<Marker> trollMarker = new ArrayList<Marker>();
    private final List<Marker> shuttleMarker = new ArrayList<Marker>();
    private final List<Polyline> pathPolyline = new ArrayList<Polyline>();


    /**
     * Recorded by showRefreshControl and applied only when showMapControl next runs.
     */
    private boolean isShowRefreshControl = false;

    /**
     * When true, stop markers are shown only above MIN_VISIBLE_ZOM.
     */
    boolean hidden = false;
    /**
     * Next marker title, which equals routeList.size() as long as routes are added and cleared
     * only through this class.
     */
    private int routeIndex = 0;

    View mapControll;
    /**
     * Indexed by vehicle-marker title; read by CustomInfoWindowAdapter.
     */
    final List<Route> routeList = new ArrayList<Route>();
    private final List<Stop> stopList = new ArrayList<Stop>();

    /**
     * Set by CustomInfoWindowAdapter's constructor; holds the stop or route rendered last.
     */
    CustomBaloon currentBaloon;
    /**
     * Root layout kept across view re-creation so the map view and its controls are not inflated
     * twice.
     */
    RelativeLayout content;
    /**
     * True while the camera is aimed by setPointForCenter or shiftCentred; clustering stays off in
     * that state.
     */
    boolean isShiftedCenter = true;

    public interface IOnMarkerClickListener {
        void onMarkerClick(String snippet);
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity must implement both selection listeners, or these casts throw
        // ClassCastException.
        super.onAttach(activity);
        mStopSelecter = (StopItemsLayout.OnStopSelectedListener) activity;
        mRouteSelecter = (RouteItemsLayout.OnRouteSelectedListener) activity;
        iconMaker = new IconMaker(activity);
        mapPadding = getResources().getDimensionPixelOffset(R.dimen.dimen_map_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view is detached from any earlier parent so it can be added to content again
        // without an "already has a parent" error.
        mapView = super.onCreateView(inflater, container, savedInstanceState);
        ViewParent parent = mapView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mapView);
        }

        mOpenSettings = new OpenSettings(getActivity());

        // On re-creation the saved content, which already holds the map and controls, is detached
        // from its old parent and returned as it is.
        if (content != null) {
            ViewGroup contentParent = (ViewGroup) content.getParent();
            if (contentParent != null) {
                contentParent.removeView(content);
            }
            return content;
        }
        content = (RelativeLayout) inflater.inflate(R.layout.fragment_base_map, container, false);
        content.addView(mapView);
        initMapControl(inflater);
        return content;
    }

    final Tracker getTracker() {
        return ETransportApp.getInstance().getTracker();
    }

    private void initMapControl(LayoutInflater inflater){
        // Runs once per fragment instance; the same click listener serves all four buttons and
        // tells them apart by view id.
        if (mapControll == null) {
            mapControll = inflater.inflate(R.layout.content_map_control, content, false);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_map_find_me:
                            findMe();
                            break;
                        case R.id.btn_map_zoom_plus:
                            zoomPlus();
                            break;
                        case R.id.btn_map_zoom_minus:
                            zoomMinus();
                            break;
                        case R.id.btn_map_refresh:
                            getTracker().send(MapBuilder
                                    .createEvent("ui_action",   // Event category (required)
                                            "click",            // Event action (required)
                                            "refresh",     // Event label
                                            10L)                // Event value
                                    .build());
                            // The spinner starts before the listener is called; stopRefreshControl
                            // ends it.
                            reloadControll.startRefreshing();
                            if(onMapRefreshControl !=null) {
                                onMapRefreshControl.onMapRefreshClick();
                            }
                            break;
                    }
                }

            };
            reloadControll = (RefreshButton) mapControll.findViewById(R.id.btn_map_refresh);
            reloadControll.setOnClickListener(onClickListener);
            mapControll.findViewById(R.id.btn_map_find_me).setOnClickListener(onClickListener);
            mapControll.findViewById(R.id.btn_map_zoom_plus).setOnClickListener(onClickListener);
            mapControll.findViewById(R.id.btn_map_zoom_minus).setOnClickListener(onClickListener);
            // The controls stay hidden until enableGestures shows them.
            mapControll.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public boolean isTruMap(){return true;}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        googleMap = getMap();
        setUpMap();
        View view = getView();
        // The controls are added after the view is attached. The parent check stops a second add
        // when onActivityCreated runs again for a kept content.
        view.post(new Runnable() {

            @Override
            public void run() {
                if (mapControll.getParent() == null) {
                    content.addView(mapControll);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The location layer is turned back on here because onPause turns it off.
        if (googleMap != null) {
            //noinspection MissingPermission
            googleMap.setMyLocationEnabled(true);
        }
        appData = ETransportApp.getInstance().getAppData();
        // appData is fetched again on each resume, and clustering is set up only once it exists.
        if(appData!=null)onUpdateCluster();
    }

    @Override
    public void onUpdateCluster(){
        // Clustering needs API 14 or higher and the user's setting; otherwise any existing manager
        // is cleared.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)&&(mOpenSettings.getClusteringStops())){
            enableClustering();
        } else {
            disableClustering();
        }
    }

    @Override
    public void enableSearchInRage(boolean b) {

    }


    /**
     * Stop data is read fresh each time.
     */
    private void enableClustering() {
        appData = ETransportApp.getInstance().getAppData();
        List<Stop> stopData = appData.getmStopData().getAllObjects();
        if (etClusterManager == null) {
            etClusterManager = new ETClusterManager(getActivity(), googleMap, stopData);
            etClusterManager.setMarkerClickListener(this);
        } else {
            // A replacement manager is built only when needUpdateData returns false; otherwise the
            // existing manager is kept.
            if (!etClusterManager.needUpdateData(stopData)) {
                etClusterManager.clear();
                etClusterManager = new ETClusterManager(getActivity(), googleMap, stopData);
                etClusterManager.setMarkerClickListener(this);
            }

        }

        // A manager built while the camera is shifted starts unclustered, matching the state
        // normalCentred and shiftCentred maintain.
        if (isShiftedCenter) {
            etClusterManager.discardClustering();
        } else {
            etClusterManager.cluster();
        }
    }

    @Override
    public void initSearchInRange(){

    }

    /**
     * Clearing before dropping the reference removes the manager's items from the map.
     */
    private void disableClustering() {
        if (etClusterManager != null) {
            etClusterManager.clear();
            etClusterManager = null;
        }
    }

    private void setUpMap() {
        View view = getView();
        view.post(null);

        CityInfo cityInfo = mOpenSettings.getCurrentCity();

        // The camera starts over the current city at zoom 10, before any stop or route is placed.
        googleMap
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cityInfo.getLatitude(), cityInfo.getLongitude()), STARTED_ZOOM_LEVEL));

        initSearchInRange();
        //noinspection MissingPermission
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnInfoWindowClickListener(this);

        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, getActivity()));
        uiSettings = googleMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // All gestures start disabled; enableGestures turns them on, except rotate and tilt.
        uiSettings.setAllGesturesEnabled(false);
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Camera moves are passed to the cluster manager only while clustering is active.
                if (etClusterManager != null && !isShiftedCenter) {
                    etClusterManager.setGoogleMap(googleMap);
                    etClusterManager.onCameraChange(cameraPosition);
                }
                // Recomputed on every camera move; for example a zoom of 13.0 hides stops and 13.1
                // shows them.
                if (hidden) {
                    boolean isVisible = cameraPosition.zoom > MIN_VISIBLE_ZOM;
                    for (Marker marker : stopMarkers) {
                        marker.setVisible(isVisible);
                    }
                }
            }
        });
    }


    @Override
    public void addTransportMarkers(List<Route> transports) {
        for (Route route : transports) {
            addTransportMarker(route);
        }


    }


    @Override
    public void addTransportMarker(Route route) {
        addTransportMarker(route, true);

    }

    /**
     * Markers are dropped silently when the map is not ready, and routeList is then left unchanged
     * too.
     */
    @Override
    public void addTransportMarker(Route route, boolean isVisible) {
        if (googleMap == null)
            return;

        // The title is the route's index in routeList. For example, the third route after a clear
        // gets title "2" and sits at routeList index 2.
        Marker transportMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(route.getLatitude(), route.getLongitude()))
                .snippet(route.getGuid())
                .visible(isVisible)
                .title(String.valueOf(routeIndex))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(iconMaker
                                .getRouteIcon(route)
                ))
        );
        // The route must be appended in the same call that assigns the title, or the adapter's
        // lookup by index breaks.
        routeList.add(route);
        routeIndex++;
        allTransportMarkers.add(transportMarker);

        distributeMarkersByType(transportMarker, route.getType());

    }

    /**
     * Type 0 is tram, 1 trolleybus, 2 bus and 3 shuttle. Any other value stays only in
     * allTransportMarkers, so no visibility toggle affects it.
     */
    private void distributeMarkersByType(Marker transportMarker, int type) {
        switch (type) {
            case 0:
                tramMarker.add(transportMarker);
                break;
            case 1:
                trollMarker.add(transportMarker);
                break;
            case 2:
                busMarker.add(transportMarker);
                break;
            case 3:
                shuttleMarker.add(transportMarker);
                break;
        }
    }


    private void setVisibility(List<Marker> markers, boolean visible) {
        for (Marker m : markers) {
            m.setVisible(visible);
        }
    }


    /*
              *  Отображение маркеров автобусов на карте.
              */
    @Override
    public void setVisibilityBus(boolean visible) {
        setVisibility(busMarker, visible);
        log("setVisibilityBusMarker || visible = " + String.valueOf(visible));
    }

    /*
                 * Отображение маркеров трамваев на карте.
                 */
    @Override
    public void setVisibilityTram(boolean visible) {
        setVisibility(tramMarker, visible);
        log("setVisibilityTramMarker || visible = " + String.valueOf(visible));
    }

    /*
           * Отображение маркеров троллейбусов на карте.
           */
    @Override
    public void setVisibilityTroll(boolean visible) {
        setVisibility(trollMarker, visible);
        log("setVisibilityTrollMarker || visible = " + String.valueOf(visible));
    }

    @Override
    public void setVisibilityShuttle(boolean visible){
        setVisibility(shuttleMarker,visible);
    }

    /**
     * Stops are skipped silently when the map is not ready.
     */
    @Override
    public void addStopMarker(Stop stop) {
        if (googleMap == null)
            return;

        // The snippet is the stop GUID, which the adapter uses both to find the stop and to tell
        // stops from vehicles.
        stopMarkers.add(googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(stop.getLatitude(), stop.getLongitude()))
                .snippet(stop.getGuid())
                .anchor(0.0f, 0.5f)
                .visible((hidden) ? (googleMap.getCameraPosition().zoom > MIN_VISIBLE_ZOM) : true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_marker))));
        stopList.add(stop);
        log("addStopMarker");
    }

    @Override
    public void drawSegmentOfRoute(List<?> latLngList) {
        // Segments are drawn only when the path setting is on, and each is kept so
        // removeAllSegmentsOfPath can delete it.
        if (mOpenSettings.showPathInMap()) {
            pathPolyline.add(googleMap.addPolyline(new PolylineOptions()
                    .addAll((Iterable<LatLng>) latLngList)
                    .color(getResources().getColor(R.color.gredient_color_start)).width(4f)));
        }
    }

    @Override
    public void zoomPlus() {
        getTracker().send(MapBuilder
                .createEvent("ui_action",   // Event category (required)
                        "click",            // Event action (required)
                        "zoom_up",     // Event label
                        10L)                // Event value
                .build());
        if (googleMap != null) {
            // For example, at zoom 16 with a maximum of 21 the target is 17.5. At 20 it would be
            // 21.5, which is not below 21, so the camera goes to 21.
            float zoomLevel = googleMap.getCameraPosition().zoom + ZOOM_CONTROL_DELTA;
            if (zoomLevel < googleMap.getMaxZoomLevel()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, zoomLevel), ZOOM_CONTROL_DURATION, null);
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, googleMap.getMaxZoomLevel()), ZOOM_CONTROL_DURATION, null);

            }
        }
    }

    @Override
    public void zoomMinus() {
        getTracker().send(MapBuilder
                .createEvent("ui_action",   // Event category (required)
                        "click",            // Event action (required)
                        "zoom_down",     // Event label
                        10L)                // Event value
                .build());
        if (googleMap != null) {
            // For example, at zoom 3 with a minimum of 2 the target is 1.5, which is not above 2,
            // so the camera goes to 2.
            float minZoom = googleMap.getCameraPosition().zoom - ZOOM_CONTROL_DELTA;
            if (minZoom > googleMap.getMinZoomLevel()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, minZoom), ZOOM_CONTROL_DURATION, null);
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMap.getCameraPosition().target, googleMap.getMinZoomLevel()), ZOOM_CONTROL_DURATION, null);
            }
        }

    }

    @Override
    public void findMe() {
        getTracker().send(MapBuilder
                .createEvent("ui_action",   // Event category (required)
                        "click",            // Event action (required)
                        "find_me",     // Event label
                        10L)                // Event value
                .build());
        // Does nothing until the map has a location fix.
        if (googleMap != null && googleMap.getMyLocation() != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude())));
    }




    /**
     * установка центра смешанной карты из стоп и роута
     *
     * @param latLngs точка или множество точек для задания gps границ
     */
    @Override
    public void setPointForCenter(LatLng... latLngs) {
        // Marking the camera as shifted keeps enableClustering from re-clustering while a chosen
        // point is framed.
        isShiftedCenter = true;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Two or more points are framed by their bounds with a 30-pixel margin; this form needs
        // the map already laid out. One point is centred at stopZoomLevel. An empty call throws at
        // latLngs[0].
        if (latLngs.length > 1) {
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
            int padding = 30; // offset from edges of the map in pixels
            mCameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);


        } else {
            mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngs[0], stopZoomLevel);
        }
        // The update is kept in mCameraUpdate, so later calls to normalCentred, shiftCentred or
        // paralaxScroll return to this same view.
        googleMap.moveCamera(mCameraUpdate);

        if (etClusterManager != null && etClusterManager.isClustering())
            etClusterManager.discardClustering();
    }

    @Override
    public void normalCentred() {

        // Clustering resumes and the camera animates back to the last point set by
        // setPointForCenter.
        if (etClusterManager != null && !etClusterManager.isClustering()) {
            etClusterManager.cluster();
        }
        isShiftedCenter = false;

        updateCameraPosition();
    }

    @Override
    public void shiftCentred() {
        // Clustering is dropped before the flag is set, so camera changes in between do not
        // re-cluster.
        if (etClusterManager != null && etClusterManager.isClustering()) {
            etClusterManager.discardClustering();
        }
        isShiftedCenter = true;

        updateCameraPosition();
    }

    /**
     * Animates over 400 ms, whereas paralaxScroll jumps with no animation.
     */
    private void updateCameraPosition(){
        if (mCameraUpdate != null)
            googleMap.animateCamera(mCameraUpdate, MAP_ANIMATION_DURATION, null);
    }
    public void paralaxScroll(){
        if (mCameraUpdate != null)
            googleMap.moveCamera(mCameraUpdate);
    }

    @Override
    public void disableGestures() {
        // The controls are hidden with GONE, which takes them out of the layout.
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(false);
            showMapControl(false);
        }
    }

    @Override
    public void enableGestures() {
        // Rotation and tilt stay off even when the other gestures are on.
        if (uiSettings != null) {
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            showMapControl(true);
        }
    }

    /**
     * The refresh button is visible only when the controls are shown and showRefreshControl(true)
     * was called; in every other case it is INVISIBLE.
     */
    private void showMapControl(boolean isShow) {
        if (mapControll != null) {
            mapControll.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow && isShowRefreshControl)
                reloadControll.setVisibility(View.VISIBLE);
            else
                reloadControll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Метод для очистки карты, все отрисованные маркера удаляются с карты.
     */
    @Override
    public void clearMap(boolean saveSegment) {
        // Route segments are removed only when saveSegment is true. Stop and vehicle markers are
        // removed in either case.
        if (saveSegment)
            removeAllSegmentsOfPath();
        removeStopsMarkers();
        removeTransportMarkers();
    }

    /**
     * Обновление нужно для корректологго отображения маршрута на карте.
     *
     * @param mapHeight - высота handle комментариев
     */
    @Override
    public void setMapHeight(int mapHeight) {
        // The value is kept so it can be applied again.
        this.mapHeight = mapHeight;
        updateMapHeight();
    }

    private void updateMapHeight() {   // обновление высоты карты
        if (googleMap != null) {
            // Bottom padding is the content height minus mapHeight minus mapPadding. For example,
            // 1000 − 600 − 20 gives 380 pixels, which moves the visible centre up above the panel.
            googleMap.setPadding(0, 0, 0, content.getMeasuredHeight() - mapHeight - mapPadding);
        }
    }

    /**
     * Удаляет маркеры остановоки с карты.
     */
    @Override
    public void removeStopsMarkers() {
            // Each marker is removed from the map first; the lists are emptied afterwards.
            for (Marker m : stopMarkers) {
                m.remove();
            }
        stopMarkers.removeAll(stopMarkers);
        stopList.removeAll(stopList);
        log("removeStopsMarkers");
    }

    /**
     * Удаляет все маркера транспорта с карты.
     */
    @Override
    public void removeTransportMarkers() {
            for (Marker m : allTransportMarkers) {
                m.remove();
            }
        // The index is reset together with routeList so new titles start again at 0 and still
        // match list positions.
        routeIndex = 0;
        routeList.removeAll(routeList);
        allTransportMarkers.removeAll(allTransportMarkers);
        busMarker.removeAll(busMarker);
        tramMarker.removeAll(tramMarker);
        trollMarker.removeAll(trollMarker);
        shuttleMarker.removeAll(shuttleMarker);
    }

    /**
     * Удаляет все сегменты маршрута транспорта с карты.
     */
    @Override
    public void removeAllSegmentsOfPath() {

            for (Polyline p : pathPolyline) {
                p.remove();
            }
        pathPolyline.removeAll(pathPolyline);
    }


    @Override
    public void onPause() {
        // Turned off before super.onPause, and turned on again in onResume.
        if (googleMap != null) {
            //noinspection MissingPermission
            googleMap.setMyLocationEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        getTracker().send(MapBuilder
                .createEvent("ui_action",   // Event category (required)
                        "click",            // Event action (required)
                        "LABEL_MAP_INFO_WINDOW_CLICK",     // Event label
                        10L)                // Event value
                .build());
        // Nothing happens until the adapter has created the balloon.
        if (currentBaloon == null)
            return;

        Stop stop = currentBaloon.getStop();
        Route route = currentBaloon.getRoute();

        // If the balloon holds both, the stop is chosen over the route.
        if (stop != null) {
            if (mStopSelecter != null)
                mStopSelecter.onStopSelected(stop);
        } else {
            if (route != null) {
                if (mRouteSelecter != null)
                    mRouteSelecter.onRouteSelected(route);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only stop markers are forwarded, with their GUID snippet. Returning false keeps the
        // map's default handling: it centres the marker and opens the info window.
        if (stopMarkers.contains(marker) && onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker.getSnippet());
        }
        return false;
    }

    @Override
    public void setOnMarkerClickListener(IOnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    @Override
    public void setOnMapRefreshControl(OnMapRefreshControl onMapRefreshControl) {
        this.onMapRefreshControl = onMapRefreshControl;
    }

    @Override
    public void stopRefreshControl() {
        if (reloadControll != null) {
            reloadControll.stopRefreshing();
        }
    }

    @Override
    public void showRefreshControl(boolean isShow) {
        // The flag takes effect only at the next enableGestures or disableGestures call.
        isShowRefreshControl = isShow;
    }

    @Override
    public void setCameraUpdate(CameraUpdate cameraUpdate) {
        googleMap.animateCamera(cameraUpdate);
    }

    public float getStopsZoomLevel() {
        return stopZoomLevel;
    }

    public void setStopsZoomLevel(float stopZoomLevel) {
        this.stopZoomLevel = stopZoomLevel;
    }

    public float getZoomDelta() {
        return zoomDelta;
    }

    public void setZoomDelta(float zoomDelta) {
        this.zoomDelta = zoomDelta;
    }

    public void log(String msg) {
        // Output appears only when Constants.isDebugMode is set.
        if (Constants.isDebugMode) Log.d("TAG_ET", "from: MAP || " + msg);
    }


    @Override
    public void setHidden(boolean hidden) {
        // Existing stop markers change only on the next camera move; new stops use the flag at
        // once.
        this.hidden = hidden;

    }

    @Override
    public boolean getHidden() {
        return hidden;
    }

}
