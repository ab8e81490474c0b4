/*
 * Loads one interstitial through NorleniaShower from the stub server and shows it. setUp grants
 * every permission the manifest requests and gives the WifiManager empty DHCP info. The test
 * checks the ad request's query, waits for the ready callback, and then follows the started
 * activity to the ad's view.
 */
package com.norlenia.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.GallaLix.FunnyLib.model.AdEvents;
import ru.GallaLix.FunnyLib.ui.adsCampaign.NorleniaShower;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's NORLENIA interstitial: NorleniaShower loads one ad from the stand-in and shows it. */
@RunWith(RobolectricTestRunner.class)
public class NorleniaShowerTest {

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        // targetSdkVersion 19: the manifest's permissions are granted at install
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are read from the installed package info, so the grant follows whatever the
        // manifest lists.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a device on WiFi has its DHCP facts; Robolectric's WifiManager has none until given
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
    }

    @Test
    public void loadsAndShowsTheInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as AdCampaignBuilder hands it
        NorleniaShower shower = new NorleniaShower(activity.getApplicationContext());
        AdEvents events = new AdEvents();
        shower.setAdViewLoadListener(events);
        // The stub server keeps requests across tests, so the count taken before startLoad is the
        // index of this test's request.
        int before = stub.requests("/norlenia/ad").size();
        shower.startLoad();
        long end = System.currentTimeMillis() + 20000;
        // AdEvents counts callbacks; the loop polls, advancing the main looper 20 ms per step,
        // until ready is non-zero or 20 s pass, and exactly one ready is then required.
        while (events.ready == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, events.ready);
        String uri = stub.requests("/norlenia/ad").get(before).uri;
        assertTrue(uri, uri.contains("p=YOUR_NORLENIA_SPACE_ID") && uri.contains("format=interstitial"));

        shower.show();
        assertEquals(1, events.shown);
        // The shower was built on the application context, so the interstitial activity is
        // recorded on the application's shadow, not on the activity's.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity from the recorded intent renders the ad: its view holds the
        // WebView first and an ImageButton with a loaded bitmap second.
        Activity shown = Robolectric.buildActivity(AdInterstitialActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) shown.findViewById(android.R.id.content);
        AdInterstitialView view = (AdInterstitialView) content.getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageButton) view.getChildAt(1)).getDrawable()).getBitmap());
        WebView banner = (WebView) view.getChildAt(0);
        String html = shadowOf(banner).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("/norlenia/image.png?w=320&h=480"));
    }
}
