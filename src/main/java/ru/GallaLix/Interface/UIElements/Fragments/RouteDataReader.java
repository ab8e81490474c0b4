/*
 * Reads a route's stops and path points for each direction from the local database on a background
 * thread, then passes them to FragmentRoute's child pages on the UI thread. Results are listed
 * forward first, then backward only when the backward page exists, so list position i matches
 * fragmentList position i. Before delivery the shared map is cleared through the forward page, so
 * the children draw onto an empty map.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.database.Cursor;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.data.DataBaseAdapter;
import ru.GallaLix.ETransport.api.model.database.cursors.RoutePathCursor;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;

class RouteDataReader extends AsyncTask<Void, Void, List<RouteDataHolder>> {
    final FragmentRoute fragment;

    RouteDataReader(FragmentRoute fragmentRoute) {
        this.fragment = fragmentRoute;
    }

    @Override
    protected List<RouteDataHolder> doInBackground(Void... voids) {
        List<RouteDataHolder> result = new ArrayList<>();
        // Forward is read first to match the first page in fragmentList.
        result.add(readRouteData(FragmentRouteStops.FORWARD_PATH));
        if (fragment.backwardFragment != null) {
            result.add(readRouteData(FragmentRouteStops.BACKWARD_PATH));
        }
        return result;
    }

    @Override
    protected void onPostExecute(final List<RouteDataHolder> routeDataList) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The map is cleared once before either direction draws, so old paths and
                    // markers do not remain.
                    fragment.forwardFragment.clearMap();
                    // Loops over fragmentList size, which equals the result count because both add
                    // the backward entry only when backwardFragment exists.
                    for (int i = 0; i < fragment.fragmentList.size(); i++) {
                        RouteDataHolder dataHolder = routeDataList.get(i);
                        ((FragmentRouteStops) fragment.fragmentList.get(i)).setRouteData(dataHolder.stopList, dataHolder
                                .pointList);
                    }
                }
            });
        }
    }

    private RouteDataHolder readRouteData(int direction) {
        List<Stop> stopList = new ArrayList<Stop>();
        List<LatLng> pointList = new ArrayList<LatLng>();
        DataBaseAdapter dbAdapter = DataBaseAdapter.getInstance(fragment.getActivity());
        dbAdapter.open();
        Cursor routePathCursor;
        // The cursor yields the route's path points for the given direction in stored order.
        routePathCursor = dbAdapter.getPathByRoute(fragment.mRoute.getGuid(), direction);
        RoutePathCursor mRoutePathCursor = new RoutePathCursor(routePathCursor);
        while (mRoutePathCursor.canGetObject()) {
            String stopGuid = mRoutePathCursor.getObjectGuid();
            double pontLatitude = mRoutePathCursor.getPontLatitude();
            double pointLongitude = mRoutePathCursor.getPointLongitude();
            // Every row adds a path point, so pointList can be longer than stopList.
            pointList.add(new LatLng(pontLatitude, pointLongitude));
            // Path points that are not stops carry an all-zero GUID
            if (!stopGuid.equals("00000000-0000-0000-0000-000000000000")) {
                try {
                    // A stop GUID that is not in the stop data is logged and left out, so that
                    // stop gets no list item or marker.
                    stopList.add(fragment.stopEData.getObject(stopGuid));
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }
            }
            mRoutePathCursor.moveToNext();
        }
        // The cursor is closed before the database, and both are closed once reading ends.
        mRoutePathCursor.closeConnection();
        dbAdapter.close();
        RouteDataHolder routeDataHolder = new RouteDataHolder();
        routeDataHolder.stopList = stopList;
        routeDataHolder.pointList = pointList;
        return routeDataHolder;
    }
}
