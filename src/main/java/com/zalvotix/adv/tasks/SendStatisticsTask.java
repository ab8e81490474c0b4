package com.zalvotix.adv.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.zalvotix.adv.entities.network.StatisticParameters;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a shown banner to the statistics url of its configuration: how long it was shown, in
 * seconds, and the end code the page gave (-1 if none).
 */
public class SendStatisticsTask extends AsyncTask<StatisticParameters, Void, Void> {

    @Override
    protected Void doInBackground(StatisticParameters... params) {
        for (StatisticParameters parameters : params) {
            String url = parameters.statUrl + (parameters.statUrl.contains("?") ? "&" : "?")
                    + "time=" + parameters.time + "&end_code=" + parameters.endCode;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                Log.d("SendStatisticsTask", url + " -> " + connection.getResponseCode());
            } catch (IOException e) {
                Log.e("SendStatisticsTask", "Statistics not sent: " + url, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
