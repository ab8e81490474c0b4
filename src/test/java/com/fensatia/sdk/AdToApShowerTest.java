/*
 * Robolectric tests that run a full-screen ad shower against the StubServer started in setUp. The
 * first test loads an ad and checks the request and its Authorization header. It then shows the ad
 * in a dialog, checks the HTML in the banner's WebView, and waits for an impression request. The
 * second test closes one shower and then checks that its listener hears nothing of a later
 * shower's load. Both tests wait in polling loops through step, with a limit of 10 s.
 */
package com.fensatia.sdk;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.GallaLix.FunnyLib.model.AdEvents;
import ru.GallaLix.FunnyLib.ui.adsCampaign.AdToApShower;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's AdToAp full-screen ad: AdToApShower caches a FensaTia ad from the stand-in, shows it and reports the impression. */
@RunWith(RobolectricTestRunner.class)
public class AdToApShowerTest {

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // A server is started before each test, and the tests read the requests it received.
        stub = StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        SdkRequests.finish();
    }

    @Test
    public void cachesShowsTheAdAndReportsTheImpression() throws Exception {
        // as AdCampaignBuilder hands it: the activity itself
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdToApShower shower = new AdToApShower(activity);
        AdEvents events = new AdEvents();
        shower.setAdViewLoadListener(events);
        // Impression requests are counted before loading, so the wait below looks only for one
        // that this show causes.
        int impressions = stub.requests("/fensatia/impression").size();
        shower.startLoad();
        long end = System.currentTimeMillis() + 10000;
        // Polls until the listener reports ready or 10 s pass. The assertions after the loop then
        // report a timeout as a failed check.
        while (events.ready == 0 && System.currentTimeMillis() < end) {
            step();
        }
        assertEquals(1, events.ready);
        assertEquals(0, events.errors);
        List<StubServer.Request> requests = stub.requests("/fensatia/ad?size=-1x-1");
        assertFalse(requests.isEmpty());
        // NO_WRAP keeps a line break off the end of the encoding, so the result can match the
        // header exactly.
        String credentials = Base64.encodeToString("YOUR_FENSATIA_APP_KEY:YOUR_FENSATIA_APP_SECRET".getBytes(), Base64.NO_WRAP);
        // Checks the newest ad request, in case the load sent more than one.
        assertEquals("Basic " + credentials, requests.get(requests.size() - 1).headers.getFirst("Authorization"));

        shower.show();
        // Runs the tasks that show posted to the main thread, so the dialog is up before it is
        // inspected.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.shown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Depends on the layout: the banner is the first child of the dialog's content view, and
        // the WebView is the banner's first child.
        FensaTiaBanner banner = (FensaTiaBanner) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        String html = shadowOf((WebView) banner.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the message, so a failure prints what was loaded.
        assertTrue(html, html.contains("FensaTia test ad"));

        end = System.currentTimeMillis() + 10000;
        while (stub.requests("/fensatia/impression").size() == impressions && System.currentTimeMillis() < end) {
            step();
        }
        // Index impressions is the first impression request sent after the count was taken.
        String impression = stub.requests("/fensatia/impression").get(impressions).uri;
        assertTrue(impression, impression.startsWith("/fensatia/impression?ad="));
        // Dismissed so the dialog does not stay open after the test.
        dialog.dismiss();
    }

    @Test
    public void aClosedShowerHearsNothingOfALaterLoad() throws Exception {
        // the first screen shows its ad, then is destroyed, which closes its shower
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdToApShower old = new AdToApShower(first);
        AdEvents oldEvents = new AdEvents();
        old.setAdViewLoadListener(oldEvents);
        old.startLoad();
        long end = System.currentTimeMillis() + 10000;
        while (oldEvents.ready == 0 && System.currentTimeMillis() < end) {
            step();
        }
        old.show();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().dismiss();
        // Closed only after its dialog is dismissed, in the order a destroyed screen goes through.
        old.closeAd();

        // the next screen loads its own ad: only its shower hears of it
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdToApShower shower = new AdToApShower(second);
        AdEvents events = new AdEvents();
        shower.setAdViewLoadListener(events);
        shower.startLoad();
        end = System.currentTimeMillis() + 10000;
        while (events.ready == 0 && System.currentTimeMillis() < end) {
            step();
        }
        assertEquals(1, events.ready);
        // Still 1: the closed shower's listener was not called for the second load.
        assertEquals(1, oldEvents.ready);
    }

    private static void step() throws InterruptedException {
        // Sleeps in real time so that work on other threads can go on, then advances the main
        // looper by the same 20 ms so that posted callbacks run.
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}
