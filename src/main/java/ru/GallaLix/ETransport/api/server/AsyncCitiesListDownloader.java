/*
 * Background task that fetches the city list with a parameterless GET, parses it, and orders it by
 * great-circle distance from the device location read at construction. An HTTP failure or an empty
 * parsed list sets an error on the result. When the location has a non-positive coordinate, the
 * server order is kept.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.FunnyLib.ui.FunnyView;

public class AsyncCitiesListDownloader extends AsyncTask<Void, Void, ResponseCityList> {

    private Context context;
    /**
     * -1 is the starting value; getSortedList treats any zero or negative coordinate as no
     * location.
     */
    private double mLat = -1;
    private double mLon = -1;

    public AsyncCitiesListDownloader(Context aContext) {
        context = aContext;
        // The location is read once, when the task is created, and is not refreshed in the
        // background.
        Pair<Float, Float> location = FunnyView.getLocation(context);
        mLat = location.first;
        mLon = location.second;
    }

    @Override
    public ResponseCityList doInBackground(Void... params) {
        String url = QueryManager.getUrlForCityList();
        BaseResponse response = Communicator.executeGetWithotParams(context, url);
        ResponseCityList result = new ResponseCityList();
        result.setStatusCode(response.getStatusCode());
        if(response.getStatusCode() == BaseResponse.SC_OK) {
            List<CityInfo> cityInfos = JsonMaster.parseListOfCity(response.getResponseBody());
            if(cityInfos.size() > 0) {
                result.setCityInfoList(getSortedList(cityInfos));
            } else {
                // Status 10 marks an empty list; it is neither SC_OK nor SC_NO_INTERNET, so
                // updateErrorLoadMessage sets a TransportLoadException.
                result.setStatusCode(10);
                result.updateErrorLoadMessage(context);
            }
        } else {
            result.updateErrorLoadMessage(context);
        }
        return result;
    }

    private List<CityInfo> getSortedList(List<CityInfo> cityInfos) {
        // If either coordinate is zero or negative, the parsed list is returned unsorted.
        if(mLat <= 0 || mLon <= 0) {
            return cityInfos;
        }
        // Sorts a copy, so the parsed list keeps its order.
        List<CityInfo> cityLlist = new ArrayList<>(cityInfos);
        Collections.sort(cityLlist, new Comparator<CityInfo>() {
            @Override
            public int compare(CityInfo cityInfo, CityInfo cityInfo2) {
                // Ascending by distance; each comparison computes the haversine distance up to
                // four times.
                return getPointRadius(cityInfo.getLatitude(), cityInfo.getLongitude()) < getPointRadius(cityInfo2.getLatitude(), cityInfo2.getLongitude()) ? -1 :
                        getPointRadius(cityInfo.getLatitude(), cityInfo.getLongitude()) > getPointRadius(cityInfo2.getLatitude(), cityInfo2.getLongitude()) ? 1 : 0;
            }
        });
        return cityLlist;
    }

    /**
     * Haversine distance in kilometres from the stored location to the given point. For example,
     * from (55, 37) to (56, 37), latDistance is 0.01745 rad, a is about 0.0000761 and c is about
     * 0.01745, giving roughly 111 km.
     */
    final double getPointRadius(double latitude, double longitude) {
        final int R = 6371; // Radius of the earth

        Double latDistance = Math.toRadians(mLat - latitude);
        Double lonDistance = Math.toRadians(mLon - longitude);
        Double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(mLat)) * Math.cos(Math.toRadians(latitude))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * c;
    }
}
