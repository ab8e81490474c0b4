/*
 * Base activity that connects each screen to several analytics services and prepares the map
 * library before subclasses build their UI. onCreate fetches the shared Google Analytics tracker,
 * a Mixpanel instance and an OpenSettings store, then tries to initialize Google Maps and records
 * the outcome in OpenSettings. The lifecycle overrides do four things: open a Flurry session in
 * onStart, close it in onStop, send a screen view on every onResume and flush Mixpanel on destroy.
 * The track helpers forward events to the ETransportApp singleton.
 */
package ru.GallaLix.ETransport.UI;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.maps.MapsInitializer;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;

public class AnalyticsActivity extends ActionBarActivity  {
    protected Tracker mGaTracker;
    public MixpanelAPI mixpanel;
    public OpenSettings openSettings;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGaTracker = ETransportApp.getTracker();
        mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
        // openSettings must exist before initMap runs, because initMap stores its result here.
        openSettings = new OpenSettings(this);
        initMap();
    }

    public Tracker getTracker() {
        return mGaTracker;
    }

    protected void trackOpenPageMix(String page, String label) {
        // The action is always OpenPage and the page name goes in as the category.
        trackMixEvent("OpenPage", page, label);
    }

    public void trackOpenPageMixPanel(String viewId) {
        trackOpenPageMix(viewId, "");
    }

    public void trackMixEvent(String action, String category, String label) {
        ETransportApp.getInstance().trackMixEvent(action, category, label);
    }

    public void trackOpenPageFlurry(String action, String label) {
        ETransportApp.trackFlurryEvent("OpenPage", action, label);
    }

    public void trackOpenPageFlurry(String action) {
        trackOpenPageFlurry(action, "");
    }

    public void trackFlurryEvent(String action, String category, String label) {
        ETransportApp.getInstance().trackFlurryEvent(action, category, label);
    }

    public void trackGAEvent(String category, String action, String label) {
        // The event value is fixed at 10 for every event sent from here.
        ETransportApp.getInstance().getTracker().send(MapBuilder
                .createEvent(category, action, label, 10L)
                .build()
        );
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker mTracker = getTracker();
        // &cd is the Google Analytics screen-name field, so every resume logs a screen view named
        // after the class name relative to its package.
        mTracker.send(MapBuilder.createAppView().set("&cd", getLocalClassName()).build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // Sends any queued Mixpanel events before the activity is torn down.
        mixpanel.flush();
        super.onDestroy();
    }

    /**
     * Any exception from MapsInitializer is caught, so the activity still starts without working
     * Maps. The stored false flag then makes CreateViews.isTrueMap report no map.
     */
    private void initMap() {
        try {
            MapsInitializer.initialize(getApplicationContext());
            openSettings.setGoogleMapInitialize(true);
        } catch (Exception e) {
            e.printStackTrace();
            openSettings.setGoogleMapInitialize(false);
        }
    }
}
