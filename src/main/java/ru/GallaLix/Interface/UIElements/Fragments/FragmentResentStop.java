/*
 * Shows the stops nearest to the device as a list and as map markers. firstStartFragment clears
 * the screen and creates a location helper whose callback passes each fix to startFindResentStops.
 * That method runs FindResentStops in the background, which sorts every stop index by haversine
 * distance from the fix. onPostExecute then hands the sorted indexes to updateListOfStop, which
 * keeps the first N (N comes from settings), fills the list and the markers, and stores the points
 * used to frame the map. The fields currntCity, isBadLocationSettings, mCurrentIndexes and
 * pointForCenter persist between calls, and onResume reads them to decide whether to restart or
 * only redraw.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Arrays;
import java.util.Comparator;

import ru.GallaLix.ETransport.UI.Fragments.FragmentPTRBase;
import ru.GallaLix.ETransport.UI.VIew.ErrorView;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.EData;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.exceptions.BadSettingsLocationException;
import ru.GallaLix.ETransport.api.model.exceptions.NoLocationException;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.LocationWork.ILocationListener;
import ru.GallaLix.ETransport.util.LocationWork.LocationHelper;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

public class FragmentResentStop extends FragmentPTRBase {
    private static final String  BUNDLE_KEY_INDEXES = "BUNDLE_KEY_INDEXES";

    /**
     * Stop collection whose indexes the search returns; set in initContent and re-read in
     * updateListOfStop.
     */
    private EData<Stop> stopEData ;


    /**
     * City recorded on each firstStartFragment; isChangeCIty compares it with the current setting.
     */
    private  CityInfo currntCity;
    private StopItemsLayout stopItemsLayout;
    private OpenSettings openSettings;



    /**
     * Indexes into the stop data of the stops now shown, nearest first; onResume redraws from
     * them.
     */
    private Integer[] mCurrentIndexes;
    private LocationHelper locationHelper;

    /**
     * Set by badSettingsLocation and cleared by firstStartFragment; while true, onResume restarts
     * the search.
     */
    private boolean isBadLocationSettings = false;
    
    /**
     * Positions of the shown stops, parallel to mCurrentIndexes; null until the first list is
     * built.
     */
    private LatLng [] pointForCenter =null;

    @Override
    protected void preloadAction() {
        // The map may not exist yet this early, hence the null check.
        if (getFragmentMap()!=null) {
            getFragmentMap().showRefreshControl(false);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        ETransportApp appInstance = ETransportApp.getInstance();
        if (appInstance != null) {
            // If the app instance is null, stopEData stays null until updateListOfStop reads it
            // again.
            stopEData = appInstance.getAppData().getmStopData();
        }
        stopItemsLayout = new StopItemsLayout(getActivity());
        stopItemsLayout.setOnStopSelectedListener(mOnStopSelectedListener);
        setOnRefreshListener(onRefreshListener);
        setProgressText(getString(R.string.updating_location));
        openSettings = new OpenSettings(getActivity());

        // Starting here means locationHelper is set before onResume dereferences it.
        firstStartFragment();
         }


    private PullToRefreshBase.OnRefreshListener onRefreshListener  = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            
            // A pull only asks for a new fix; the helper callback then runs the stop search.
            startSearchLocation();
        }

        @Override
        public void onPullSizeChanged(int pullSize) {

        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragmentMap().showRefreshControl(false);
    }

    @Override
    public void onResume() {
        updateMapHeight();
        getFragmentMap().setStopsZoomLevel(12.5f);
        getFragmentMap().showRefreshControl(false);
        getFragmentMap().onResume();
        log("FragmentResentStop:: onResume");
        // проверка на консистентность
        if ((stopItemsLayout.size() == 0  || isBadLocationSettings) && !locationHelper.isStarted() || isChangeCIty() ){
            firstStartFragment();
            super.onResume();
            return;
        }
        // Otherwise the saved nearest stops are redrawn when isReplaсed is set, without a new
        // location search.
        if (mCurrentIndexes != null && isReplaсed){
            updateListOfStop(mCurrentIndexes);
        }
        super.onResume();

    }

        @Override
        public void onPause() {
        log("FragmentResentStop:: onPause");
        super.onPause();


        // The helper is null only if firstStartFragment never ran.
        if (locationHelper != null){
            locationHelper.disableMyLocation();
        }

        // Passes the current search to stopAsyncTask, as startFindResentStops does before
        // launching a new one.
        AsyncTaskUtils.stopAsyncTask(mFindResentStops);
    }

    final void firstStartFragment(){
        // The city is captured before the search so a later settings change can be detected.
        currntCity = openSettings.getCurrentCity();
        hideMapActivated();
        removeContent();
          isBadLocationSettings = false;
        showProgress();

        // A fresh helper each time; its callback feeds every fix into startFindResentStops.
        locationHelper = LocationHelper.getLocationListener(getActivity());
        locationHelper.setLocationRunnable(new ILocationListener.LocationRunnable() {
            @Override
            public void locationUpdate(Location location) {
                startFindResentStops(location);
            }
        });
        startSearchLocation();
    }
    final void  startSearchLocation (){
        // If the helper is already started nothing happens; if it is stopped, location either
        // starts or, when it cannot be found, the error view is shown.
        if (LocationHelper.canFindLocation(getActivity()) && !locationHelper.isStarted()) {
            locationHelper.enableMyLocation();
        }else if (!locationHelper.isStarted()){
            badSettingsLocation();
        }
    }



    private void badSettingsLocation() {
        isBadLocationSettings= true;
                pullToRefreshComplete();
                hideProgress();
                ErrorView errorView = new ErrorView(getActivity(), new BadSettingsLocationException());
                errorView.setOnRetryClickListener(new ErrorView.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // Opens the system location settings; on return onResume sees
                        // isBadLocationSettings and restarts.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                setContent(errorView, false);
                showBackground();

    }

    private FindResentStops mFindResentStops;
    final  void startFindResentStops (Location location){
        // A fix can arrive after the fragment is detached, when there is no activity to build
        // views with.
        if (getActivity()==null){
            return;
        }
                FunnyView.setLocation(getActivity(), location);
                FunnyView.startDownLoad(getActivity());
       // находим список ближайших остановок
        if (location != null){
                // Only one search is tracked; a new fix replaces any earlier task.
                AsyncTaskUtils.stopAsyncTask(mFindResentStops);
                mFindResentStops = new  FindResentStops(location);
                AsyncTaskUtils.executeAsyncTask(mFindResentStops,  ETransportApp.getInstance().getAppData().getmStopData());
            }else{
            // показ экрана ошибки и завершение
            hideProgress();
            // A null fix shows an error whose retry restarts the whole flow.
            ErrorView errorView = new ErrorView(getActivity(), new NoLocationException());
            errorView.setOnRetryClickListener(new ErrorView.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    firstStartFragment();
                }
            });
            setContent(errorView, false);
            showBackground();
       }
     }



    /**
     * Takes the stop data and returns all its indexes sorted nearest-first from the fix given at
     * construction.
     */
    final class FindResentStops extends AsyncTask<EData<Stop>, Void, Integer[]>{
        private double mLat, mLon;
        private Integer[] indexStops;
        public FindResentStops(Location location) {
            mLat = location.getLatitude();
            mLon = location.getLongitude();
        }
        @Override
        protected final Integer[] doInBackground(EData<Stop>... params) {
            log("StartTask ||  FindResentStops || doInBackground ");
            final EData<Stop> data  = params[0];
            // With zero stops the array is empty and updateListOfStop shows no stops.
            int countObject = data.count();
            indexStops = new Integer[countObject];
            for (int i =0; i<countObject; i++){
                indexStops[i] = i;
            }

            // Orders two indexes by their stops' distance from the fix; equal distances return 0,
            // and Arrays.sort on objects is stable, so ties keep index order.
            Comparator <Integer> compar = new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    final  Stop stop1 = data.getObject(lhs);
                    final  Stop stop2 = data.getObject(rhs);

                    if (distanceKm(stop1.getLatitude(), stop1.getLongitude())< distanceKm(stop2.getLatitude(), stop2.getLongitude())){
                        return -1;
                    }else if (distanceKm(stop1.getLatitude(), stop1.getLongitude())> distanceKm(stop2.getLatitude(), stop2.getLongitude())) {
                        return 1;
                    }else {
                        return 0;
                    }
                }
            };

            // For example, stops 0, 1, 2 at 2.0, 0.5 and 1.1 km sort to [1, 2, 0].
            Arrays.sort(indexStops, compar);
                return indexStops;
        }

        @Override
        protected void onPostExecute(final Integer[] integers) {
            log("resent stops was found");
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshComplete();
                        updateListOfStop(integers);
                    }
                });
            }
        }

        /**
         * The haversine distance in kilometres from (mLat, mLon) on a sphere of radius 6371 km.
         * For example, one degree of latitude gives about 6371 · π / 180 ≈ 111.2 km.
         */
        final double distanceKm( double lat2, double lon2) {

            // The sign of the differences does not matter because their half-angle sines are
            // squared below.
            double dLat = Math.toRadians(mLat - lat2);
            double dLon = Math.toRadians(mLon - lon2);
            double lat1Rand = Math.toRadians(mLat);
            double lat2Rand = Math.toRadians(lat2);

            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(lat1Rand) * Math.cos(lat2Rand) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            // c is the central angle in radians between the two points.
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            double d = 6371 * c;

            return d;
        }
    }

    @Override
    protected void onMapVisibleStart() {
        // Framing needs the points from updateListOfStop, so nothing happens before the first
        // list.
        if (pointForCenter!=null){
            getFragmentMap().setPointForCenter(pointForCenter);
            // The map is re-centred straight away only when the list is not visible.
            if (!isVisibleList()){
            getFragmentMap().normalCentred();   }
            log("onMapVisibleStart stopForCenter");

        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    final void updateListOfStop(final Integer[] indexes) {
        stopEData  = ETransportApp.getInstance().getAppData().getmStopData();
        // Old stop views are removed before refilling so repeated updates do not pile up.
        stopItemsLayout.removeAllViews();      // удаляем все старые контекторы
        setContent(stopItemsLayout);  // добавляем наш

        log ("update list of recent stops");
        // Paths, stop and transport markers are cleared so only the new nearest stops are marked.
        getFragmentMap().removeAllSegmentsOfPath();
        getFragmentMap().removeStopsMarkers();
        getFragmentMap().removeTransportMarkers();
        int needCountOfStops  = openSettings.getCountResentStop();
        int foundIndexes = indexes.length;
        // Guards against fewer stops than requested: a setting of 5 with 3 stops found gives 3.
        int min = Math.min(needCountOfStops, foundIndexes);
        mCurrentIndexes = new Integer[min];
        pointForCenter = new LatLng[min];

        // The input is nearest-first, so the first min entries are the closest stops, and slot i
        // of both arrays refers to the same stop.
        for (int i=0; i<min; i++) {
            Stop stop = stopEData.getObject(indexes[i]);
                mCurrentIndexes[i] = indexes[i];
                getFragmentMap().addStopMarker(stop);
                stopItemsLayout.setStop(stop);
                pointForCenter[i] =  stop.getPosition();

       }
        // If the map is hidden it is shown; if it is already visible it is framed on these stops
        // at once.
        if (!isVisibleActivatedMap()){
                   showMapActivated();
        }else{// если уже виден, кадрируем сразу.
            onMapVisibleStart();
        }
        if (getView() == null){
            startFindResentStops(null);
        }
    }

    private boolean isChangeCIty() {
        // A null currntCity means no city has been recorded yet, which counts as no change.
        if ((currntCity != null) &&
                !currntCity.equals(openSettings.getCurrentCity())){
            return true;
        }
        return false;
    }
}
