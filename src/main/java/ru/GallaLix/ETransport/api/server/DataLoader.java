/*
 * Background task that GETs the URL passed as its first argument and, on a 200 response, turns the
 * body into a route list for the map through RouteResponseParser. Any other status produces a
 * result carrying that status and an error built from it.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.os.AsyncTask;

import ru.GallaLix.ETransport.util.ELog;

public class DataLoader extends AsyncTask<String, Void, ResponseRouteList> {

    private final Context mContext;

    public DataLoader(Context aContext){
       this.mContext = aContext;
    }

    @Override
    protected ResponseRouteList doInBackground(String... params) {
        ELog.log("DataLoader: doInBackground");
        // Stays empty when no argument is passed.
        String url = "";

        if (params != null && params.length > 0) {
            url = params[0];
        }

        Communicator.Builder communicatorBuilder = new Communicator.Builder(mContext);

        Communicator communicator = communicatorBuilder
                .setUrl(url)
                .setTypeRequest(Communicator.REQUEST_GET)
                .build();

        BaseResponse response = communicator.execute();

        ResponseRouteList result = new ResponseRouteList();

        result.setStatusCode(response.getStatusCode());

        if (response.getStatusCode() == BaseResponse.SC_OK) {
            String resultServerResponse = response.getResponseBody();
           // On success the parser's object replaces the result created above, so the status
           // copied earlier is not carried over.
           result = RouteResponseParser.parseRouteForDrawOnMap(mContext, resultServerResponse);
        } else {
            // Any non-200 status, including the local offline and failure codes, gets its error
            // from updateErrorLoadMessage.
            result.updateErrorLoadMessage(mContext);
        }

        return result;
    }
}
