/*
 * The fragment's work runs in one cycle. initContent reads the stop's filter from the settings,
 * builds the list layout and the server URL, then firstStartFragment shows progress and starts a
 * LoadRoutes task. Its onPostExecute either fills the list and the map through setRouteList or
 * shows an ErrorView whose retry repeats that cycle. Pull-to-refresh and the map's refresh button
 * both call startLoadRoutes. onPause stops a running task and remembers it, so onResume starts it
 * again. The list, the map and the four visible flags share the same routeList and pointForCenter.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.FragmentPTRBase;
import ru.GallaLix.ETransport.UI.IFragmentMap;
import ru.GallaLix.ETransport.UI.VIew.ErrorView;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.DataLoader;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.api.server.ResponseRouteList;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.Interface.ETransportApp;

/**
 * First page of the stop card: the transport coming to the stop, with the time and distance of
 * each, loaded from the server, in the list and on the map. The four switches of the card's filter
 * show or hide each transport type in both.
 */
public class FragmentResentRoutes extends FragmentPTRBase {

    /**
     * The stop whose transport is shown; getInstance sets it, or initContent restores it from the
     * saved state before its guid and position are used.
     */
    private Stop mStop;
    private RouteItemsLayout routeItemsLayout;
    /**
     * Built once in initContent from the stop; every reload, whether from a pull, the map button
     * or a retry, sends this same URL.
     */
    private String queryToServer;
    /**
     * The running or the last task; it is stopped before a new one starts and on every pause.
     */
    private LoadRoutes loadRoutes;
    /**
     * The last list from the server, kept so drawMap can put the markers back when the fragment
     * resumes.
     */
    private List<Route> routeList = new ArrayList<Route>();
    /**
     * Null until the first successful load, so onResume and onMapVisibleStart leave the map alone
     * until then.
     */
    private LatLng[] pointForCenter = null;
    /**
     * True from startLoadRoutes until onPostExecute.
     */
    private boolean loading = false;
    /**
     * Set in onPause when a load was cut off, and cleared in onResume when that load is started
     * again.
     */
    private boolean loadStoppedOnPause = false;

    /**
     * Filter of the stop: bus, tram, trolleybus, shuttle, read from the settings in initContent.
     */
    private boolean visibleBus = true;
    private boolean visibleTram = true;
    private boolean visibleTroll = true;
    private boolean visibleShuttle = true;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mStop = savedInstanceState.getParcelable(SAVED_STOP_KEY);
        }
        // The filter is kept per stop by its guid, and the array order is bus, tram, trolleybus,
        // shuttle.
        Boolean[] stopFilter = new OpenSettings(getActivity()).getStopFilter(mStop.getGuid());
        visibleBus = stopFilter[0];
        visibleTram = stopFilter[1];
        visibleTroll = stopFilter[2];
        visibleShuttle = stopFilter[3];

        setOnRefreshListener(onRefreshListener);
        routeItemsLayout = new RouteItemsLayout(getActivity());
        routeItemsLayout.setOnRouteSelectedListener(mOnRouteSelectedListener);
        queryToServer = QueryManager.getUrlForStopQuery(getActivity(), mStop);
        firstStartFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh control is set here and again in every onResume, so the map's button always
        // reloads this stop.
        getFragmentMap().setOnMapRefreshControl(refreshControl);
    }

    /**
     * Used for the first load and by the error view's retry; old content and the map area are
     * cleared before the progress shows.
     */
    final void firstStartFragment() {
        removeContent();
        hideMapActivated();
        showProgress();
        startLoadRoutes();
    }

    @Override
    public void onResume() {
        getFragmentMap().showRefreshControl(true);
        getFragmentMap().setOnMapRefreshControl(refreshControl);
        // Back from a screen that used the map: the stop and the transport are drawn again
        if (isReplaсed && pointForCenter != null) {
            getFragmentMap().onResume();
            updateMapHeight();
            drawMap();
            onMapVisibleStart();
        }
        // Only a load that the pause stopped is repeated; one that had already finished is not
        // sent again.
        if (loadStoppedOnPause) {
            loadStoppedOnPause = false;
            startLoadRoutes();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Recorded before the task is stopped, so the resume knows whether a load was still
        // running.
        loadStoppedOnPause = loading;
        AsyncTaskUtils.stopAsyncTask(loadRoutes);
        super.onPause();
    }

    /**
     * A load that is still running is stopped; the new one starts from the beginning.
     */
    final void startLoadRoutes() {
        AsyncTaskUtils.stopAsyncTask(loadRoutes);
        // An AsyncTask instance can run only once, so each load needs a new LoadRoutes.
        loadRoutes = new LoadRoutes(getActivity());
        loading = true;
        AsyncTaskUtils.executeAsyncTask(loadRoutes, queryToServer);
    }

    final void setRouteList(List<Route> routes) {
        // The list items are the same objects merged below, so drawMap's markers get the names and
        // ends taken from the city's data.
        routeList = routes;
        // Items from the previous load are removed, so a reload replaces the list instead of
        // adding to it.
        routeItemsLayout.removeAllViews();
        for (Route route : routes) {
            // The server's answer has no route ends: they come from the city's data, as the
            // map's balloon takes them; a route the data does not hold keeps what it has.
            try {
                Route known = ETransportApp.getInstance().getAppData().getmRouteData().getObject(route.getGuid());
                route.setStart(known.getStart());
                route.setEnd(known.getEnd());
                route.setName(known.getName());
                route.setTypeName(known.getTypeName());
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
            // Each item is added with the current filter's visibility, so types already switched
            // off arrive hidden.
            routeItemsLayout.setRoute(route, isVisibleType(route.getType()));
        }
        setContent(routeItemsLayout);

        // The stop first, then the transport
        pointForCenter = new LatLng[routes.size() + 1];
        // With 3 routes the array holds 4 points: the stop at index 0 and the three vehicles at
        // indexes 1 to 3.
        pointForCenter[0] = mStop.getPosition();
        for (int i = 0; i < routes.size(); i++) {
            pointForCenter[i + 1] = new LatLng(routes.get(i).getLatitude(), routes.get(i).getLongitude());
        }
        drawMap();

        // The first load opens the map area; later loads only frame the new points in the map
        // already shown.
        if (!isVisibleActivatedMap()) {
            showMapActivated();
        } else {
            onMapVisibleStart();
        }
    }

    private void drawMap() {
        // All paths and markers are removed first, so each redraw replaces the old drawing; the
        // filter is applied after the markers are added, so hidden types are added and then
        // hidden.
        getFragmentMap().removeAllSegmentsOfPath();
        getFragmentMap().removeStopsMarkers();
        getFragmentMap().removeTransportMarkers();
        getFragmentMap().addStopMarker(mStop);
        getFragmentMap().addTransportMarkers(routeList);
        getFragmentMap().setVisibilityBus(visibleBus);
        getFragmentMap().setVisibilityTram(visibleTram);
        getFragmentMap().setVisibilityTroll(visibleTroll);
        getFragmentMap().setVisibilityShuttle(visibleShuttle);
    }

    /**
     * Type codes: 0 tram, 1 trolleybus, 2 bus, 3 shuttle.
     */
    private boolean isVisibleType(int type) {
        // Any other type code is always shown, in the list as on the map.
        switch (type) {
            case 0:
                return visibleTram;
            case 1:
                return visibleTroll;
            case 2:
                return visibleBus;
            case 3:
                return visibleShuttle;
            default:
                return true;
        }
    }

    private void showError(ResponseRouteList response) {
        ErrorView errorView = new ErrorView(getActivity(), response.getErrorLoad());
        errorView.setOnRetryClickListener(new ErrorView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // The retry goes through firstStartFragment, so it shows the full progress screen
                // rather than the pull indicator.
                firstStartFragment();
            }
        });
        hideProgress();
        setContent(errorView, false);
        showBackground();
    }

    /**
     * The whole stop and its transport are framed; with the list shown the map keeps the strip.
     */
    @Override
    protected void onMapVisibleStart() {
        if (pointForCenter != null) {
            getFragmentMap().setPointForCenter(pointForCenter);
            if (!isVisibleList()) {
                getFragmentMap().normalCentred();
            }
        }
    }

    /**
     * Called by the card's filter switch. The field is kept, so later loads and redraws obey it,
     * and the list and the map change at once; the settings are not written here.
     */
    public void setVisibleBus(boolean visible) {
        visibleBus = visible;
        if (visible) {
            routeItemsLayout.showBus();
        } else {
            routeItemsLayout.hideBus();
        }
        getFragmentMap().setVisibilityBus(visible);
    }

    public void setVisibleTram(boolean visible) {
        visibleTram = visible;
        if (visible) {
            routeItemsLayout.showTram();
        } else {
            routeItemsLayout.hideTram();
        }
        getFragmentMap().setVisibilityTram(visible);
    }

    public void setVisibleTroll(boolean visible) {
        visibleTroll = visible;
        if (visible) {
            routeItemsLayout.showTroll();
        } else {
            routeItemsLayout.hideTroll();
        }
        getFragmentMap().setVisibilityTroll(visible);
    }

    public void setVisibleShuttle(boolean visible) {
        visibleShuttle = visible;
        if (visible) {
            routeItemsLayout.showShuttle();
        } else {
            routeItemsLayout.hideShuttle();
        }
        getFragmentMap().setVisibilityShuttle(visible);
    }

    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // A pull keeps the current list on screen until the new answer arrives.
            startLoadRoutes();
        }

        @Override
        public void onPullSizeChanged(int size) {
        }
    };

    private IFragmentMap.OnMapRefreshControl refreshControl = new IFragmentMap.OnMapRefreshControl() {
        @Override
        public void onMapRefreshClick() {
            // The pull indicator is shown for a load started from the map button as well, so
            // onPostExecute ends it in both cases.
            setRefreshing();
            startLoadRoutes();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The stop is saved, since getInstance passes it as a field and not through arguments.
        outState.putParcelable(SAVED_STOP_KEY, mStop);
        super.onSaveInstanceState(outState);
    }

    /**
     * The stop is set as a field; after recreation it comes back through SAVED_STOP_KEY.
     */
    public static FragmentResentRoutes getInstance(Stop stop) {
        FragmentResentRoutes fragment = new FragmentResentRoutes();
        fragment.mStop = stop;
        return fragment;
    }

    /**
     * Loads the transport coming to the stop; the answer is shown only while the fragment is
     * attached.
     */
    final class LoadRoutes extends DataLoader {

        LoadRoutes(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(ResponseRouteList responseRouteList) {
            // Cleared before the attach check, so an answer that arrives after the fragment is
            // detached does not start a new load on resume.
            loading = false;
            if (getActivity() == null) {
                return;
            }
            // Both refresh indicators end before either the list or the error view is shown.
            pullToRefreshComplete();
            getFragmentMap().stopRefreshControl();
            // Any status other than SC_OK shows the error view with a retry.
            if (responseRouteList.getStatusCode() == BaseResponse.SC_OK) {
                setRouteList(responseRouteList.getRouteList());
            } else {
                showError(responseRouteList);
            }
        }
    }
}
