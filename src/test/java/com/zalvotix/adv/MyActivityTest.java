/*
 * Runs the demo MyActivity with ZalvoTixTestRunner against the stub server. BannerPage.play feeds
 * each load its page and config. Idling the main looper then lets the resulting fragment
 * transaction run before the containers are checked.
 */
package com.zalvotix.adv;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.zalvotix.adv.fragments.StaticBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's demo app: a banner loads into the first container, and on the button into the second. */
@RunWith(ZalvoTixTestRunner.class)
public class MyActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void loadsABannerIntoEachContainer() throws Exception {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(shadowOf(activity.banner.webView).getLastLoadedUrl().contains("app_id=test"));
        BannerPage.play(activity.banner.webView);
        ShadowLooper.idleMainLooper();
        assertShown(activity.getSupportFragmentManager().findFragmentById(R$id.fragment));
        // The second container stays empty until the button asks for another banner.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R$id.fragment_2));

        activity.findViewById(R$id.button).performClick();
        // The button reuses the same banner WebView, so playing it again delivers the second page
        // into fragment_2.
        BannerPage.play(activity.banner.webView);
        ShadowLooper.idleMainLooper();
        assertShown(activity.getSupportFragmentManager().findFragmentById(R$id.fragment_2));
    }

    /** A StaticBanner showing the page, whose statistics the page was told to start. */
    private static void assertShown(Fragment fragment) {
        assertTrue(String.valueOf(fragment), fragment instanceof StaticBanner);
        assertTrue(fragment.getView() instanceof WebView);
        // Only the last evaluated script is checked, so any later evaluation on the WebView would
        // fail this.
        assertEquals("iv_initStat()", shadowOf((WebView) fragment.getView()).getLastEvaluatedJavascript());
    }
}
