/*
 * Exercises the SDK's video ads against the stub server. It covers a skippable VideoAdView, an
 * AdView that plays a video and then a banner, a content VideoView with and without a pre-roll,
 * and LinearVideoAd's file caching. The playback tests wait until the SDK hands a URL to the
 * player, then call the shadow player's prepared, info and completion listeners and advance the
 * main looper to move the position. Tracking events are checked by URL, keyed by a tag from the
 * placement's bid request. The caching tests build ads directly from VAST and poll isCached, one
 * with a stalled download and one with an ad passed through a Parcel.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ru.prinotix.PrinotixHost;
import ru.prinotix.ads.openrtb.VideoSlot;
import ru.prinotix.ads.vast.VASTDocument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.prinotix.PrinotixHost.bidRequests;
import static ru.prinotix.PrinotixHost.eventSent;
import static ru.prinotix.PrinotixHost.eventUrls;
import static ru.prinotix.PrinotixHost.tag;
import static ru.prinotix.PrinotixHost.until;

/**
 * The SDK's video ads. No decoder runs under Robolectric, so the test plays the platform's player
 * (prepared, first frame, position, completion) and sees the SDK's own events.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest extends PrinotixHost {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits until the SDK hands the ad's video to the player; returns the player. */
    private static ShadowVideoView playerGets(final VideoViewPlus player, String url) throws Exception {
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(player).getVideoURIString() != null;
            }
        }));
        assertEquals(url, shadowOf(player).getVideoURIString());
        return shadowOf(player);
    }

    /** The player's position moves on; the view's progress loop (every 250 ms) sees it. */
    private static void tick(VideoAdView view, int position) {
        // seekTo changes the position the shadow reports; advancing the looper by one loop period
        // lets the view read it once.
        view.videoView.seekTo(position);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
    }

    @Test
    public void videoAdCountsDownToSkipAndReportsQuartiles() throws Exception {
        // The view is attached as content before showAd so its layout and looper work run as on
        // screen.
        VideoAdView view = new VideoAdView(activity);
        activity.setContentView(view);
        view.setPlacementId("video");
        final List<String> seen = new ArrayList<String>();
        // Only outcome callbacks record anything, so "[started, skipped]" also proves that no
        // failure, finish or interruption fired.
        view.setVideoAdViewListener(new VideoAdView.VideoAdViewListener() {
            @Override
            public void onLoadingStarted(VideoAdView v) {
            }

            @Override
            public void onLoadingFailed(VideoAdView v, String message) {
                seen.add("failed");
            }

            @Override
            public void onVideoReady(VideoAdView v) {
            }

            @Override
            public void onVideoStarted(VideoAdView v) {
                seen.add("started");
            }

            @Override
            public void onVideoSkipped(VideoAdView v) {
                seen.add("skipped");
            }

            @Override
            public void onVideoFailed(VideoAdView v, String message) {
                seen.add("failed");
            }

            @Override
            public void onVideoFinished(VideoAdView v) {
                seen.add("finished");
            }

            @Override
            public void onVideoClicked(VideoAdView v, String url) {
            }

            @Override
            public void onVideoInterrupted(VideoAdView v) {
                seen.add("interrupted");
            }
        });
        // Asks for a 640x360 ad, matching the media file size the stub serves.
        view.showAd(640, 360);

        ShadowVideoView player = playerGets(view.videoView, stub.url() + "/prinotix/video.mp4");
        // Prepared and then the rendering-start info together make up the start of playback; the
        // info listener is taken from VideoView's private mOnInfoListener field by reflection.
        player.getOnPreparedListener().onPrepared(null);
        ((MediaPlayer.OnInfoListener) ReflectionHelpers.getField(view.videoView, "mOnInfoListener"))
                .onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        tick(view, 0);
        // At position 0 the countdown reads 0:05, so the skip opens at 5 s.
        assertEquals("Skip in 0:05", view.skipAfter.getText().toString());
        assertEquals(View.INVISIBLE, view.skipButton.getVisibility());
        tick(view, 2500);
        // At 2500 ms the remaining 2.5 s is shown as 0:03, so the countdown rounds up.
        assertEquals("Skip in 0:03", view.skipAfter.getText().toString());
        tick(view, 5000);
        // At 5000 ms the countdown has run out and the skip button appears.
        assertEquals(View.VISIBLE, view.skipButton.getVisibility());
        view.skipButton.performClick();

        assertEquals("[started, skipped]", seen.toString());
        String track = stub.url() + "/prinotix/track/";
        // Tracking URLs carry the tag from the first bid request for placement "video".
        String tag = "?imp=" + tag(bidRequests("video").get(0), 1);
        // Positions up to 5000 ms fire firstQuartile and midpoint, and skip is sent on the click.
        for (String event : new String[]{"impression", "start", "firstQuartile", "midpoint", "skip"}) {
            assertTrue(event, eventSent(track + event + tag));
        }
        // The skip came before thirdQuartile, so that event must not have been sent.
        assertFalse(eventUrls().contains(track + "thirdQuartile" + tag));
    }

    @Test
    public void adViewPlaysTheVideoThenShowsTheBanner() throws Exception {
        final AdView view = new AdView(activity);
        activity.setContentView(view);
        view.setPlacementId("adview");
        view.showAd(640, 360);
        // The AdView creates its videoAdView only after its ad arrives, so the test polls for it.
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return view.videoAdView != null;
            }
        }));

        ShadowVideoView player = playerGets(view.videoAdView.videoView, stub.url() + "/prinotix/video.mp4");
        player.getOnPreparedListener().onPrepared(null);
        assertTrue(view.isShowingVideoAd());
        // Completion must report complete, matched with tag(..., 2) of the adview bid, and then
        // hand over to the banner.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(eventSent(stub.url() + "/prinotix/track/complete?imp=" + tag(bidRequests("adview").get(0), 2)));

        // After the video the banner shows in bannerAdView once its page load is played.
        PrinoTixShowerTest.pageLoaded(((HtmlBannerAdView) view.bannerAdView.bannerSecondary).webView);
        assertTrue(view.isShowingBannerAd());
        assertEquals(View.VISIBLE, view.bannerAdView.getVisibility());
    }

    @Test
    public void videoViewPlaysThePreRollBeforeTheContent() throws Exception {
        // The activity is only created so the view can be set as content before start, resume and
        // visible bring it on screen.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        VideoView view = new VideoView(controller.get());
        controller.get().setContentView(view);
        controller.start().resume().visible();
        view.setVideoPath("file:///sdcard/film.mp4");
        // The pre-roll is added before start, so start must play the ad first.
        view.addVideoAd(VideoSlot.PRE_ROLL, "preroll");
        view.start();

        // The ad view is found inside the VideoView by id 1.
        VideoAdView adView = (VideoAdView) view.findViewById(1);
        ShadowVideoView adPlayer = playerGets(adView.videoView, stub.url() + "/prinotix/video.mp4");
        // While the pre-roll loads, the content player has not been given its URI.
        assertNull(shadowOf(view.videoView).getVideoURIString());
        adPlayer.getOnPreparedListener().onPrepared(null);
        adPlayer.getOnCompletionListener().onCompletion(null);

        // Once the pre-roll completes, the content gets its path and is started.
        assertEquals("file:///sdcard/film.mp4", shadowOf(view.videoView).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view.videoView).getCurrentVideoState());
        assertTrue(eventSent(stub.url() + "/prinotix/track/complete?imp=" + tag(bidRequests("preroll").get(0), 1)));
    }

    @Test
    public void videoViewWithoutAdsShowsTheContent() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        VideoView view = new VideoView(controller.get());
        controller.get().setContentView(view);
        controller.start().resume().visible();
        view.setVideoPath("file:///sdcard/film.mp4");
        view.start();

        assertEquals(ShadowVideoView.START, shadowOf(view.videoView).getCurrentVideoState());
        // With no ads, the content starts at once and screen stays GONE.
        assertEquals(View.GONE, view.screen.getVisibility());
    }

    @Test
    public void cachingStartedAgainAfterACancelGetsTheWholeVideo() throws Exception {
        // begun signals that the first bytes went out, and release lets the stalled response
        // finish.
        final CountDownLatch begun = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final byte[] video = new byte[100000];
        // nanoTime keeps the path unique for each run.
        String path = "/slow/" + System.nanoTime() + ".mp4";
        // the first download stalls after its first bytes until released
        stub.handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Content-Length announces the full 100000 bytes although only 1000 go out before
                // the stall.
                exchange.sendResponseHeaders(200, video.length);
                exchange.getResponseBody().write(video, 0, 1000);
                exchange.getResponseBody().flush();
                // Tells the test that caching has started and the download is now mid-stream.
                begun.countDown();
                try {
                    // Waits at most 10 s, so a test that never releases cannot hang the server
                    // thread forever.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                // Each request reaching this handler, the first or a later one, ends by sending
                // the remaining 99000 bytes.
                exchange.getResponseBody().write(video, 1000, video.length - 1000);
                exchange.close();
            }
        });
        LinearVideoAd ad = linearAd(stub.url() + path);
        ad.cache();
        assertTrue(begun.await(10, TimeUnit.SECONDS));
        // Cancels while the first download is stalled, then starts caching again before releasing
        // it.
        ad.cancelCaching();
        ad.cache();
        release.countDown();

        cached(ad);
        // The cached file must hold exactly 100000 bytes, neither the 1000 of the cancelled
        // download nor extra bytes from two downloads.
        assertEquals(video.length, new File(ad.getUri()).length());
    }

    @Test
    public void anAdRestoredInANewProcessKeepsItsCachedFile() throws Exception {
        // The static nextFileId counter is read by reflection so it can be wound back later.
        Field counter = LinearVideoAd.class.getDeclaredField("nextFileId");
        counter.setAccessible(true);
        int start = counter.getInt(null);
        LinearVideoAd ad = linearAd(stub.url() + "/prinotix/video.mp4");
        ad.cache();
        cached(ad);
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The restored ad must keep pointing at the file the first ad cached.
        LinearVideoAd restored = LinearVideoAd.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // the new process counts its cache files from where the old one began
        counter.setInt(null, start);
        // With the counter wound back, the next ad starts from the same id the restored ad's file
        // was given.
        LinearVideoAd next = linearAd(stub.url() + "/prinotix/video.mp4");
        next.cache();
        cached(next);
        // The new ad must get a different file and leave the restored ad's file in place.
        assertNotEquals(restored.getUri(), next.getUri());
        assertTrue(new File(restored.getUri()).exists());
    }

    private static LinearVideoAd linearAd(String media) throws Exception {
        // A minimal inline linear ad with a 10 s duration and one progressive 640x360 MP4 media
        // file at the given URL.
        return (LinearVideoAd) Ad.createAd(VASTDocument.fromString("<VAST version=\"2.0\"><Ad id=\"c\"><InLine>"
                + "<AdSystem>test</AdSystem><Creatives><Creative><Linear><Duration>00:00:10</Duration><MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                + media + "]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>"));
    }

    /** Runs the ad's caching to its end and asserts that it ends cached. */
    private static void cached(final LinearVideoAd ad) throws Exception {
        // Polls isCached and fails the test if caching never ends cached.
        assertTrue(until(new PrinotixHost.Condition() {
            @Override
            public boolean holds() {
                return ad.isCached();
            }
        }));
    }
}
