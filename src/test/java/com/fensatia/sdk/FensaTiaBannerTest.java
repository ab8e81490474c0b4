/*
 * Exercises the FensaTia banner under Robolectric, with the local stub server started before each
 * test. Both tests poll the same way until a condition holds or 10 s pass: a real 20 ms sleep lets
 * the SDK's background work run, then the main looper is advanced 20 ms so that posted callbacks
 * fire. The first test follows one banner from showAd to the user's close. The second checks that
 * two preloads of one size both deliver. tearDown waits up to 10 s for the SDK's pending requests
 * and event sends to drain, so the singleton starts the next test idle.
 */
package com.fensatia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.GallaLix.FunnyLib.ui.adsCampaign.AdToApShower;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The banner view a host puts on its screen: it shows a FensaTia banner and tells its listener what happens. */
@RunWith(RobolectricTestRunner.class)
public class FensaTiaBannerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        SdkRequests.finish();
    }

    @Test
    public void showsABannerAndReportsItsListenerCalls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FensaTia as the app initialises it
        AdToApShower.init(activity);
        // Each listener callback appends a tag, so the final assertion checks both which callbacks
        // ran and their order; a failure would add a "failed: " entry with its message and break
        // the equality.
        final List<String> events = new ArrayList<String>();
        FensaTiaBanner banner = new FensaTiaBanner(activity);
        banner.setCanClose(true);
        banner.setFensaTiaBannerListener(new FensaTiaBannerListener() {
            public void onLoadingStarted(FensaTiaBanner fensaTiaBanner) {
                events.add("started");
            }

            public void onLoadingFailed(FensaTiaBanner fensaTiaBanner, String message) {
                events.add("failed: " + message);
            }

            public void onBannerDisplayed(FensaTiaBanner fensaTiaBanner) {
                events.add("displayed");
            }

            public void onBannerClicked(FensaTiaBanner fensaTiaBanner) {
                events.add("clicked");
            }

            public void onBannerClosed(FensaTiaBanner fensaTiaBanner, String reason) {
                events.add("closed: " + reason);
            }
        });
        activity.setContentView(banner);
        banner.showAd();
        // isShowingAd is checked before each wait, so if the 10 s run out the loop just ends and
        // the visibility assertion below reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!banner.isShowingAd() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first child is the ad's WebView; its last loadDataWithBaseURL call carries the
        // markup that is searched for the ad text and its link.
        WebView webView = (WebView) banner.getChildAt(0);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("FensaTia test ad"));

        // a tap on the ad's link opens it outside the app
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Calling the WebView client directly plays the tap; the next activity the shadow recorded
        // must be a view intent for exactly that href.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link.group(1), intent.getDataString());

        // Clicking the second child closes the banner: it must end hidden, and the event list must
        // show started, displayed and the link's click before the close, with no failure.
        banner.getChildAt(1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Arrays.asList("started", "displayed", "clicked", "closed: Closed by user"), events);
    }

    @Test
    public void twoCallersWaitingForOneSizeBothGetABanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdToApShower.init(activity);
        final List<Banner> received = new ArrayList<Banner>();
        AdRequestCallback callback = new AdRequestCallback() {
            public void AdRequestFinished() {
            }

            public void BannerReceived(Banner banner) {
                received.add(banner);
            }

            public void AdRequestFailed(Exception exception) {
            }
        };
        // two slots of one size ask before an ad of that size is cached: one request serves the
        // first, and the refill it starts serves the second
        FensaTia.getInstance().preloadAd(FensaTiaAdSize.SIZE_300x250, callback);
        FensaTia.getInstance().preloadAd(FensaTiaAdSize.SIZE_300x250, callback);
        long end = System.currentTimeMillis() + 10000;
        while (received.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, received.size());
    }
}
