/*
 * One direction of a route as a pull-to-refresh stop list plus markers and a path on the shared
 * map. Stops and path points arrive from the parent's RouteDataReader through setRouteData and are
 * kept so onResume can redraw them after the page is replaced. Live vehicle positions come from
 * LoadTransport, which only the forward page starts on first show; pull-to-refresh and the map
 * refresh button also start it. At most one loader runs at a time, and one stopped by onPause is
 * restarted on resume.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentPTRBase;
import ru.GallaLix.ETransport.UI.IFragmentMap;
import ru.GallaLix.ETransport.UI.VIew.CustomStopItemsLayout;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;

public class FragmentRouteStops extends FragmentPTRBase {


    /**
     * Direction codes passed to newInstance and to the database path query; RouteDataReader reads
     * them in this order.
     */
    public static final int FORWARD_PATH = 0;
    public static final int BACKWARD_PATH = 1;
    private CustomStopItemsLayout customStopItemsLayout;
    private Route mRoute;
    private int mDirection;
    private String queryToServer;
    private LoadTransport loadTransport;
    /**
     * Set in onPause when a load was still running, so onResume knows to start a new one.
     */
    private boolean loadStoppedOnPause = false;
    /**
     * Cached array of path points for map centring; null means the centre must be set again from
     * pointList.
     */
    private LatLng[] pointArray=null;
    private List<LatLng> pointList = new ArrayList<>();
    private List<Stop> stopList = new ArrayList<>();

    public FragmentRouteStops() {
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRoute = savedInstanceState.getParcelable("SAVED_ROUTE_KEY");
            // Missing direction falls back to the forward page.
            mDirection = savedInstanceState.getInt("SAVED_DIRECTION_KEY", FORWARD_PATH);
        }
        setOnRefreshListener(onRefreshListener);
        customStopItemsLayout = new CustomStopItemsLayout(getActivity());
        customStopItemsLayout.setOnStopSelectedListener(mOnStopSelectedListener);
        // Built once per view from the route, which must already be restored above; every load
        // reuses this URL.
        queryToServer = QueryManager.getUrlForRouteQuery(getActivity(), mRoute);
        firstStartFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragmentMap().setOnMapRefreshControl(refreshControl);
    }

    private void firstStartFragment() {
        removeContent();
        hideMapActivated();
        showProgress();
        // Only the forward page starts loading vehicles at first show, so two pages do not both
        // request the same data.
        if (mDirection == FORWARD_PATH) {
            startLoadRoute();
        }
    }

    @Override
    public void onResume() {
        getFragmentMap().showRefreshControl(true);
        if (mDirection == FORWARD_PATH) {
            // The map refresh button is wired to the forward page while that page is resuming.
            getFragmentMap().setOnMapRefreshControl(refreshControl);
        }
        if (loadStoppedOnPause) {
            loadStoppedOnPause = false;
            startLoadRoute();
        }
        // A replaced page with stops already loaded redraws them, as the map was cleared when the
        // parent resumed.
        if (stopList.size() > 0 && isReplaсed) {
            if (mDirection == FORWARD_PATH) {
                getFragmentMap().onResume();
                updateMapHeight();
                // Clearing the cache makes the centring below set the map centre again from the
                // stored points.
                pointArray = null;
                if (isVisibleList()){
                    shiftedMapCenter();
                } else{
                    normalMapCenter();
                    getFragmentMap().normalCentred();
                }
                // The forward page also reloads vehicle markers, as the cleared map lost them.
                startLoadRoute();
            }
            getFragmentMap().drawSegmentOfRoute(pointList);
            for (Stop stop : stopList) {
                getFragmentMap().addStopMarker(stop);
            }
        }
        super.onResume();
    }

    public void clearMap() {
        getFragmentMap().clearMap(true);
    }

    @Override
    public void onPause() {
        // LoadTransport cancels itself when done, so one not cancelled is still running
        loadStoppedOnPause = loadTransport != null && !loadTransport.isCancelled();
        AsyncTaskUtils.stopAsyncTask(loadTransport);
        super.onPause();
    }

    public void startLoadRoute() {
        // If the current loader is not cancelled it is still running, so the request only ends the
        // pull-to-refresh animation instead of starting a second load.
        if (loadTransport == null) {
            initAnsStartLoadRoute();
        } else {
            synchronized (LoadTransport.class) {
                if (loadTransport.isCancelled()) {
                    initAnsStartLoadRoute();
                } else {
                    pullToRefreshComplete();
                }
            }
        }
    }

    private void initAnsStartLoadRoute() {
        // A new instance is needed for each load, because an AsyncTask instance can run only once.
        loadTransport = new LoadTransport(this, getActivity());
        AsyncTaskUtils.executeAsyncTask(loadTransport, queryToServer);
    }

    public void setRouteData(List<Stop> stopList, List<LatLng> pointList) {
        // Kept so that onResume can redraw the map after the page has been replaced.
        this.pointList = pointList;
        this.stopList = stopList;

        getFragmentMap().drawSegmentOfRoute(pointList);
        customStopItemsLayout.setStopList(stopList);
        setContent(customStopItemsLayout);
        for (Stop mStop : stopList) {
            getFragmentMap().addStopMarker(mStop);
        }

        if (mDirection == FORWARD_PATH) {
            // Only the forward page sets the map height and centre, so the shared map is set up
            // once.
            getFragmentMap().setMapHeight(getMapHeight());
            normalMapCenter();
        }
        // Activates the map view only if it is not already visible.
        if (!isVisibleActivatedMap()) {
            showMapActivated();
        }
    }

    public void normalMapCenter() {
        initCenter();
    }

    public void shiftedMapCenter() {
        initCenter();
    }

    private void initCenter(){
        if (pointArray==null){
            // The centre is computed at most once per cached array; later calls do nothing until
            // pointArray is reset to null.
            pointArray = pointList.toArray(new LatLng[pointList.size()]);
            getFragmentMap().setPointForCenter(pointArray);
        }
    }

    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase
            .OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Pull-to-refresh reloads vehicle positions through the same single-loader path.
            startLoadRoute();
        }

        @Override
        public void onPullSizeChanged(int currentState) {
        }
    };

    private IFragmentMap.OnMapRefreshControl refreshControl = new IFragmentMap.OnMapRefreshControl() {
        @Override
        public void onMapRefreshClick() {
            // The refresh indicator is shown before the load starts; LoadTransport ends it when
            // the load finishes.
            setRefreshing();
            startLoadRoute();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("SAVED_ROUTE_KEY", mRoute);
        outState.putInt("SAVED_DIRECTION_KEY", mDirection);
        super.onSaveInstanceState(outState);
    }

    public static FragmentRouteStops newInstance(Route mRoute, int mDirection) {
        FragmentRouteStops fragment = new FragmentRouteStops();
        // Set through fields, so after recreation both values come back only from the bundle
        // written in onSaveInstanceState.
        fragment.mRoute = mRoute;
        fragment.mDirection = mDirection;
        return fragment;
    }
}
