/*
 * Keeps a saved queue of impression urls and requests each one over HTTP in the background.
 * initialize must run first, since it sets the preferences every save writes to and restores the
 * queue saved earlier. addEvent appends a url and saves at once; forceSend passes a copy of the
 * queue to a SendTask, whose result comes back through onSent, where the sent urls leave the queue
 * and the rest stay. The sending and sendAgain flags keep one send running at a time and merge
 * calls made during it into one follow-up send.
 */
package com.fensatia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fensatia.log.AdsLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the impression urls of shown banners. The urls wait in the preferences until a send has
 * reached them, so those not sent are tried again on the next forceSend, also after a restart.
 */
class EventsTracker {
    private static final EventsTracker instance = new EventsTracker();
    private static final String PREFERENCES_NAME = "fensatia_events";
    private static final String KEY_EVENTS = "events";

    private SharedPreferences preferences;
    private final List<String> events = new ArrayList<String>();
    private boolean sending;
    private boolean sendAgain;

    static EventsTracker getInstance() {
        return instance;
    }

    synchronized void initialize(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        try {
            // A missing entry reads as an empty array, so the first run starts with no urls.
            JSONArray saved = new JSONArray(preferences.getString(KEY_EVENTS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                events.add(saved.getString(i));
            }
        } catch (JSONException e) {
            AdsLog.e("Cannot restore impression urls", e);
        }
    }

    synchronized void addEvent(String url) {
        events.add(url);
        save();
    }

    /**
     * Sends every waiting url now. While a send runs, another one follows it.
     */
    synchronized void forceSend() {
        if (sending) {
            sendAgain = true;
        } else if (!events.isEmpty()) {
            sending = true;
            // The task works on a copy, so urls added while it runs stay queued for the follow-up
            // send.
            new SendTask().execute(events.toArray(new String[events.size()]));
        }
    }

    private synchronized void onSent(List<String> sent) {
        for (String url : sent) {
            // Each reported url removes one matching entry, so a url queued twice and sent twice
            // leaves the queue entirely, while urls added meanwhile are kept.
            events.remove(url);
        }
        save();
        sending = false;
        if (sendAgain) {
            sendAgain = false;
            forceSend();
        }
    }

    private void save() {
        preferences.edit().putString(KEY_EVENTS, new JSONArray(events).toString()).commit();
    }

    private class SendTask extends AsyncTask<String, Void, List<String>> {

        @Override
        protected List<String> doInBackground(String... urls) {
            List<String> sent = new ArrayList<String>();
            for (String url : urls) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int status = connection.getResponseCode();
                    AdsLog.d("Impression " + url + ": " + status);
                    // Statuses below 400, such as 200 or 302, count as delivered; 4xx, 5xx and
                    // thrown errors leave the url queued.
                    if (status < 400) {
                        sent.add(url);
                    }
                } catch (Exception e) {
                    AdsLog.e("Impression not sent: " + url, e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            return sent;
        }

        @Override
        protected void onPostExecute(List<String> sent) {
            onSent(sent);
        }
    }
}
