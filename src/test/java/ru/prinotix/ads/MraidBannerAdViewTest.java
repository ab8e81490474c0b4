/*
 * Drives an MRAID banner end to end under Robolectric: each test builds a VAST companion whose
 * HTML loads mraid.js, shows it in a BannerAdView, and then feeds command URLs straight into the
 * ANDROIDMRAID JavaScript interface. Each reply is read back from the web view's last loaded URL.
 * Every test calls showMraidBanner first, because it fires the page-finished callback after which
 * the new banner is primary and in DEFAULT state. Results are checked through the intents started
 * from the activity, the banner's MRAID state and parent views, and the tracking URLs the stub
 * server received.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

import ru.prinotix.PrinotixHost;
import ru.prinotix.ads.mraid.ContainerState;
import ru.prinotix.ads.vast.VASTDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotix.PrinotixHost.eventSent;

/**
 * An MRAID banner in a BannerAdView: the ad's calls arrive through the bridge's ANDROIDMRAID
 * interface as command URLs, and their results go back to the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MraidBannerAdViewTest extends PrinotixHost {

    private Activity activity;
    /**
     * Kept as a field so a test can check isShowingAd after the ad itself asked to close.
     */
    private BannerAdView container;

    /**
     * A fully set-up activity is needed because the banner container becomes its content view and
     * started activities are read from its shadow.
     */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the MRAID ad and plays the web engine finishing its page; returns the banner. */
    private MraidBannerAdView showMraidBanner() throws Exception {
        // Tracking URLs point at the stub server so the first test can check later that the expand
        // and close events were sent.
        String track = stub.url() + "/prinotix/track/";
        // The HTML loads mraid.js, which is what makes the companion an MRAID creative; its
        // onclick calls mraid.expand, and it declares expand and close tracking events.
        String vast = "<VAST version=\"2.0\"><Ad id=\"mraid\"><InLine><AdSystem>test</AdSystem><AdTitle>MRAID</AdTitle>"
                + "<Creatives><Creative><CompanionAds><Companion width=\"320\" height=\"50\">"
                + "<HTMLResource><![CDATA[<script src=\"mraid.js\"></script><div onclick=\"mraid.expand()\">ad</div>]]></HTMLResource>"
                + "<TrackingEvents><Tracking event=\"expand\"><![CDATA[" + track + "expand?imp=mraid]]></Tracking>"
                + "<Tracking event=\"close\"><![CDATA[" + track + "close?imp=mraid]]></Tracking></TrackingEvents>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
        BannerAd ad = (BannerAd) Ad.createAd(VASTDocument.fromString(vast));
        container = new BannerAdView(activity);
        activity.setContentView(container);
        // showAd first places the new banner in the secondary slot, so it is read from
        // bannerSecondary before its page load is played.
        container.showAd(ad);
        MraidBannerAdView banner = (MraidBannerAdView) container.bannerSecondary;
        // Only after the page-finished callback does the banner become primary, as the next
        // assertion checks.
        PrinoTixShowerTest.pageLoaded(banner.webView);
        assertSame(banner, container.bannerPrimary);
        assertEquals(ContainerState.DEFAULT, banner.getMraidState());
        return banner;
    }

    /** The bridge script hands a command to ANDROIDMRAID; returns what the native side answered. */
    private static String command(MraidBannerAdView banner, String url) {
        ((MraidBannerAdView.MraidInterface) shadowOf(banner.webView).getJavascriptInterface("ANDROIDMRAID")).execute(url);
        // Drains the main looper so any work the command posts there has run before the reply is
        // read.
        ShadowLooper.idleMainLooper();
        // The native side answers by loading a javascript: URL into the web view, so the last
        // loaded URL is the reply to this command.
        return shadowOf(banner.webView).getLastLoadedUrl();
    }

    @Test
    public void commandsAreRunAndAnswered() throws Exception {
        MraidBannerAdView banner = showMraidBanner();

        // Expand replies nativeCallComplete('expand') and starts ExpandedBannerActivity from the
        // hosting activity.
        assertEquals("javascript:window.mraidbridge.nativeCallComplete('expand');", command(banner, "mraid://expand"));
        Intent expanded = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpandedBannerActivity.class.getName(), expanded.getComponent().getClassName());

        // An unknown command replies fireErrorEvent with the command name as its last argument;
        // only the start and end are checked, so the message text may change.
        String error = command(banner, "mraid://fly?speed=1");
        assertTrue(error, error.startsWith("javascript:window.mraidbridge.fireErrorEvent('")
                && error.endsWith("', 'fly');"));

        // Close after an expand removes the ad from the container entirely.
        assertEquals("javascript:window.mraidbridge.nativeCallComplete('close');", command(banner, "mraid://close"));
        assertFalse(container.isShowingAd());

        // Flushes queued tracking events so the stub server has the expand and close URLs given in
        // the VAST.
        EventsTracker.getInstance().forceSend();
        assertTrue(eventSent(stub.url() + "/prinotix/track/expand?imp=mraid"));
        assertTrue(eventSent(stub.url() + "/prinotix/track/close?imp=mraid"));
    }

    /** The web engine never reports a new picture under Robolectric, so the move into the resized box is not animated. */
    @Test
    public void resizedAdCollapsesOnClose() throws Exception {
        MraidBannerAdView banner = showMraidBanner();
        // Resize target of 320x250 at offset 0,0 with the custom close area top-right.
        String properties = "{\"width\":320,\"height\":250,\"offsetX\":0,\"offsetY\":0,"
                + "\"customClosePosition\":\"top-right\",\"allowOffscreen\":true}";
        // The properties travel URL-encoded in a query parameter and are set before resize is
        // called.
        command(banner, "mraid://setresizeproperties?resizeProperties=" + URLEncoder.encode(properties, "UTF-8"));
        assertEquals("javascript:window.mraidbridge.nativeCallComplete('resize');", command(banner, "mraid://resize"));
        assertEquals(ContainerState.RESIZED, banner.getMraidState());
        // In RESIZED state the web view is reparented into the banner's detachedSubcontainer.
        assertSame(banner.detachedSubcontainer, banner.webView.getParent());

        assertEquals("javascript:window.mraidbridge.nativeCallComplete('close');", command(banner, "mraid://close"));
        // Unlike close after expand, close on a resized ad only collapses it back to DEFAULT.
        assertEquals(ContainerState.DEFAULT, banner.getMraidState());
        // the collapse animation has run: the web view is back in the banner, which stays shown
        assertSame(banner, banner.webView.getParent());
        assertTrue(container.isShowingAd());
    }

    @Test
    public void expandedAdShowsFullScreenAndCloses() throws Exception {
        // Expanding starts the full-screen activity whose intent the test then replays.
        command(showMraidBanner(), "mraid://expand");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The expanded screen is built from the very intent the banner started.
        ActivityController<ExpandedBannerActivity> controller = Robolectric.buildActivity(ExpandedBannerActivity.class, intent).setup();

        // The content view's first child is the activity's root layout, and its first child is the
        // expanded banner.
        ViewGroup root = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        MraidBannerAdView expanded = (MraidBannerAdView) root.getChildAt(0);
        // The expanded banner has its own web view, so its page load is played before its state is
        // checked.
        PrinoTixShowerTest.pageLoaded(expanded.webView);
        assertEquals(ContainerState.EXPANDED, expanded.getMraidState());
        View close = null;
        // The close control is located as the banner's child with a click listener; if several had
        // one, the last would be taken.
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if (expanded.getChildAt(i).hasOnClickListeners()) {
                close = expanded.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close must finish the expanded activity.
        close.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void playVideoOpensTheFullscreenPlayer() throws Exception {
        String video = stub.url() + "/prinotix/video.mp4";
        // The video URL is URL-encoded into the uri parameter of playvideo.
        command(showMraidBanner(), "mraid://playvideo?uri=" + URLEncoder.encode(video, "UTF-8"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());

        FullscreenVideoActivity player = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoViewPlus videoView = (VideoViewPlus) root.getChildAt(0);
        // The player must receive the decoded URL exactly as given.
        assertEquals(video, shadowOf(videoView).getVideoURIString());
        // No decoder runs, so completion is played by hand; the player activity must then finish.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
