/*
 * Fetches the current city's taxi advert JSON and then its logo, storing both through
 * OpenSettings, off the main thread. The logo request follows only an SC_OK info response, even if
 * the body is empty. The logo file name is saved only after the download call returns without a
 * FileNotFoundException.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileNotFoundException;

import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.util.OpenSettings;

public class GetTaxiAds extends AsyncTask<Void, Void, Void> {

    private final Context mContext;


    public GetTaxiAds (Context context){
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        OpenSettings os = new OpenSettings(mContext);

        // получаем информацию о такси
        String query = QueryManager.getQueryToServerTaxiInfo(mContext);
        BaseResponse response = Communicator.executeGetWithotParams(mContext, query);

        if (response.getStatusCode() == BaseResponse.SC_OK) {
            String json = response.getResponseBody();
            if (json != null && !json.equals("")) {
                os.setTaxiAdInfo(json);

            }

            // если подготовка прошла успешно, то загружаем файл лого
            try {
                query = QueryManager.qetQueryToServerTaxiLogo(mContext);
                String fileName = String.format("%s_%s", os.getCurrentCity().getContentName(), "taxi_logo");
                // MODE_PRIVATE replaces any earlier logo for the same city. For city content name
                // kazan, the file is kazan_taxi_logo.
                DownloadManager.downloadFile(query, mContext.openFileOutput(fileName, Context.MODE_PRIVATE));
                os.setTaxiLogoName(fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
