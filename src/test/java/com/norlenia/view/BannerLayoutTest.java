/*
 * Runs a BannerLayout against the stub server through its load, display, rotation and retry cycle.
 * Each test builds the banner with show(), then steps real time and the main looper 20 ms at a
 * time until a visibility or response condition holds or a deadline passes. Every onGetResponse
 * status is kept in responses, so tests can assert how many server answers came and in which
 * order. tearDown clears the stub's failure switch and dismisses the banner, so neither outlives
 * the test.
 */
package com.norlenia.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;

import com.norlenia.ads.AdResponseStatus;
import com.norlenia.ads.AdStaticView;
import com.norlenia.ads.Dimension;
import com.norlenia.ormma.OrmmaView;
import com.norlenia.view.animation.AnimationProperties.AnimType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.NorleniaAds;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banner view a host puts on its screen: it loads banners, shows and rotates them, and retries after a failure. */
@RunWith(RobolectricTestRunner.class)
public class BannerLayoutTest {

    /**
     * Filled by the listener in show(), one entry per server response, in arrival order.
     */
    private final List<AdResponseStatus> responses = new ArrayList<AdResponseStatus>();
    private BannerLayout banner;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // targetSdkVersion 19: the manifest's permissions are granted at install
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        NorleniaAds.failing = false;
        // banner is null only if show() never ran in the test.
        if (banner != null) {
            banner.dismiss();
        }
    }

    @Test
    public void loadsShowsAndRotatesBanners() throws Exception {
        show();
        runUntil(View.VISIBLE, 20000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first view is kept by identity, so the loop below can tell when rotation puts
        // another OrmmaView in front.
        OrmmaView first = banner.getActiveOrmmaView();
        assertTrue(html(first), html(first).contains("/norlenia/image.png?w=320&h=50"));

        // the banner stands its duration (10 s), then the next one is loaded and drawn (5 s)
        long end = System.currentTimeMillis() + 40000;
        while (banner.getActiveOrmmaView() == first && System.currentTimeMillis() < end) {
            step();
        }
        assertNotSame(first, banner.getActiveOrmmaView());
        assertTrue(html(banner.getActiveOrmmaView()).contains("/norlenia/image.png"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly two responses are allowed: the first banner's and the rotation's, with no extra
        // request between them.
        assertEquals(2, responses.size());
    }

    @Test
    public void retriesAfterAServerError() throws Exception {
        // Set before show(), so the very first request fails and the listener's first status is an
        // error.
        NorleniaAds.failing = true;
        show();
        long end = System.currentTimeMillis() + 20000;
        while (responses.isEmpty() && System.currentTimeMillis() < end) {
            step();
        }
        assertEquals(AdResponseStatus.RESPONSE_ERROR, responses.get(0));
        // After the error the banner stays hidden rather than showing an empty view.
        assertEquals(View.GONE, banner.getVisibility());

        // the next try comes 15 s after the failure
        NorleniaAds.failing = false;
        runUntil(View.VISIBLE, 30000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AdResponseStatus.RESPONSE_OK, responses.get(1));
        assertTrue(html(banner.getActiveOrmmaView()).contains("/norlenia/image.png"));
    }

    /** A 320x50 banner with autoload, on a visible activity's screen. */
    private void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a device on WiFi has its DHCP facts; Robolectric's WifiManager has none until given
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        banner = new BannerLayout(activity, Dimension.MAD_SIZE_320x50, "space-1", false, true, AnimType.FADE);
        banner.setListener(new AdStaticView.AdListener() {
            public void onClick() {}
            public void onExpand() {}
            public void onExpandClose() {}
            public void onGetResponse(AdResponseStatus status) {
                responses.add(status);
            }
            public void onReady() {}
            public void onResize() {}
            public void onResizeClose() {}
        });
        activity.setContentView(banner);
    }

    /**
     * Steps until the banner's visibility equals the given value or ms of real time pass; it does
     * not fail on a timeout, the caller's assertion does.
     */
    private void runUntil(int visibility, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (banner.getVisibility() != visibility && System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static String html(WebView view) {
        // A data value of null becomes the text "null", so the contains checks simply fail instead
        // of throwing.
        return String.valueOf(shadowOf(view).getLastLoadDataWithBaseURL().data);
    }
}
