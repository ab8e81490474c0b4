/*
 * Puts a BannerAdView into a bare Activity, starts it showing with a 30000 refresh value, and
 * drives the main looper through a first load and one refresh. The listener counts displays.
 * showLoadedBanner waits until the view has built its pending banner, then delivers the
 * page-finished callback to that banner's web view. The refresh is checked only after the first
 * impression is delivered and no events are pending for the placement.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.prinotix.PrinotixHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static ru.prinotix.PrinotixHost.bidRequests;
import static ru.prinotix.PrinotixHost.eventSent;
import static ru.prinotix.PrinotixHost.tag;
import static ru.prinotix.PrinotixHost.until;

/** An inline BannerAdView in a host's layout: it loads a banner once it has a size and refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest extends PrinotixHost {

    @Test
    public void showsAndRefreshes() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        final BannerAdView view = new BannerAdView(controller.get());
        view.setPlacementId("inline");
        // An array lets the anonymous listener increment a counter captured from the method.
        final int[] displayed = new int[1];
        view.setBannerAdViewListener(new BannerAdView.BannerAdViewListener() {
            @Override
            public void onLoadingStarted(BannerAdView v) {
            }

            @Override
            public void onLoadingFailed(BannerAdView v, AdRequest.ErrorType errorType, String description) {
            }

            @Override
            public void onBannerDisplayed(BannerAdView v) {
                displayed[0]++;
            }

            @Override
            public void onBannerClicked(BannerAdView v, String clickThroughUrl) {
            }
        });
        // Gives the view a layout, full width and wrapping height, before showAd and before the
        // activity is shown.
        controller.get().setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 30000 matches the 30 seconds the looper is advanced by below to bring the second
        // load.
        view.showAd(30000);
        // The activity is started, resumed and made visible only after showAd has been called.
        controller.start().resume().visible();

        showLoadedBanner(view);
        assertEquals(1, displayed[0]);
        Ad first = view.getAd();
        // The impression URL carries the first bid request's id and impression 1.
        assertTrue(eventSent(stub.url() + "/prinotix/track/impression?imp=" + tag(bidRequests("inline").get(0), 1)));
        // the impression is delivered, so the placement may ask for the next ad
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return !EventsTracker.getInstance().hasPendingEvents("inline");
            }
        }));

        // Advances the main looper's clock by 30 seconds so the refresh comes due.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        showLoadedBanner(view);
        assertEquals(2, displayed[0]);
        // A second bid request and a different Ad object show that the banner was loaded anew, not
        // shown again.
        assertEquals(2, bidRequests("inline").size());
        assertNotSame(first, view.getAd());
        // After the remaining main looper work runs, only one banner child is left in the view.
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.getChildCount());
    }

    /** Waits for the banner the view is loading and plays the web engine finishing its page. */
    private static void showLoadedBanner(final BannerAdView view) throws Exception {
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                // A non-null bannerSecondary means the next banner's view exists. The field is
                // read directly because the test shares the view's package.
                return view.bannerSecondary != null;
            }
        }));
        // Robolectric's WebView loads no pages itself, so the finish is delivered to the banner's
        // webView through the helper.
        PrinoTixShowerTest.pageLoaded(((HtmlBannerAdView) view.bannerSecondary).webView);
    }
}
