/*
 * Checks the interstitial path from the app's ad campaign layer into the SDK. Ad networks are
 * stored with network 3 first and priced higher, and AdCampaignBuilder must then hand back a
 * PrinoTixShower. The test starts loading, reaches into the shower's private request to wait for
 * the bid, and plays the cached banner's page load; only then may the ready callback fire. show
 * then starts InterstitialBannerActivity, whose own banner is played loaded too, and the
 * impression and click are matched to the last bid request by its tag. pageLoaded is also used by
 * the other ad tests.
 */
package ru.prinotix.ads;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.ui.adsCampaign.AdCampaignBuilder;
import ru.GallaLix.FunnyLib.ui.adsCampaign.PrinoTixShower;
import ru.prinotix.PrinotixHost;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotix.PrinotixHost.bidRequests;
import static ru.prinotix.PrinotixHost.eventSent;
import static ru.prinotix.PrinotixHost.tag;
import static ru.prinotix.PrinotixHost.until;

/** The app's PrinoTix interstitial: AdCampaignBuilder's network 3 loads a banner and shows it full screen. */
@RunWith(RobolectricTestRunner.class)
public class PrinoTixShowerTest extends PrinotixHost {

    private FragmentActivity activity;
    /**
     * Listener callbacks in the order they fired, compared as one string such as "[ready, show]".
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Network 3 is priced 2.0 and network 0 is priced 1.0.
        SharedPreferenceManager.setAdNetworks(activity, "[{\"id\":3,\"price\":2.0},{\"id\":0,\"price\":1.0}]");
    }

    private BaseAdShower shower() {
        BaseAdShower shower = AdCampaignBuilder.getShower(activity);
        assertTrue(shower instanceof PrinoTixShower);
        // Each callback only records its name, so a stray error or a double show shows up in the
        // string comparisons.
        shower.setAdViewLoadListener(new BaseAdShower.AdViewLoadListener() {
            @Override
            public void adViewReady() {
                events.add("ready");
            }

            @Override
            public void adShow() {
                events.add("show");
            }

            @Override
            public void adLoadError() {
                events.add("error");
            }
        });
        return shower;
    }

    /** Plays the web engine: the page a WebView was given has loaded. */
    static void pageLoaded(WebView webView) {
        // Calls the view's own WebViewClient with the base URL from its last loadDataWithBaseURL,
        // so it fits views whose content arrived that way.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void interstitialShowsAndItsClickIsTracked() throws Exception {
        BaseAdShower shower = shower();
        shower.startLoad();
        // the shower keeps its request to itself; the test needs the ad it caches to play the web engine
        Field field = PrinoTixShower.class.getDeclaredField("request");
        field.setAccessible(true);
        final AdRequest request = (AdRequest) field.get(shower);
        // until polls the condition, and the assertion fails if it never holds.
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return request.isFinished();
            }
        }));
        BannerAd ad = (BannerAd) request.getAd();
        // A caching banner has its web view loading off screen; ready is expected only after its
        // page load is played below.
        assertTrue(ad.isCaching());
        pageLoaded(ad.webView);
        assertEquals("[ready]", events.toString());

        shower.show();
        assertEquals("[ready, show]", events.toString());
        // The shower starts the activity through the application context, so the intent is read
        // from the application's shadow and must carry FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialBannerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        InterstitialBannerActivity shown = Robolectric.buildActivity(InterstitialBannerActivity.class, intent).setup().get();
        // The interstitial shows its own copy of the banner, whose page load is played separately.
        pageLoaded(((HtmlBannerAdView) shown.bannerView.bannerSecondary).webView);
        assertEquals(View.VISIBLE, shown.bannerView.getVisibility());
        assertEquals(View.VISIBLE, shown.closeButton.getVisibility());
        assertEquals(32, shown.closeButton.getDrawable().getIntrinsicWidth());
        // The tag comes from the most recent bid request for this placement and must appear in
        // both the impression and the click URLs.
        List<StubServer.Request> sent = bidRequests("YOUR_PRINOTIX_PLACEMENT_ID");
        String tag = tag(sent.get(sent.size() - 1), 1);
        assertTrue(eventSent(stub.url() + "/prinotix/track/impression?imp=" + tag));

        HtmlBannerAdView banner = (HtmlBannerAdView) shown.bannerView.bannerPrimary;
        // Clicking the banner's second child must open the click URL in a browser and finish the
        // interstitial.
        banner.getChildAt(1).performClick();
        Intent browser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(stub.url() + "/prinotix/click?imp=" + tag, browser.getDataString());
        final String tracking = "/prinotix/track/click?imp=" + tag;
        // The click tracking request is sent asynchronously, so the test polls until exactly one
        // has arrived.
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return stub.requests(tracking).size() == 1;
            }
        }));
        assertTrue(shown.isFinishing());
    }
}
