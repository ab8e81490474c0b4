/*
 * Tests the zalvotix full-screen banner as the app drives it through ZalvoTixShower. show() loads
 * the banner, plays its page with BannerPage, checks the ready and shown callbacks, and builds the
 * FullScreenActivity from the intent the shower started. It fills webView, page and shown for the
 * test that follows. Menu tests tap the page's click link, pick an item from the dialog that
 * opens, and read the intent the full-screen activity started. Network results are read from the
 * stub server's request list, counted from before the action.
 */
package com.zalvotix.adv;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import ru.GallaLix.FunnyLib.model.AdEvents;
import ru.GallaLix.FunnyLib.ui.adsCampaign.ZalvoTixShower;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's zalvotix banner: ZalvoTixShower loads it and shows it full screen, with its menu, form and statistics. */
@RunWith(RobolectricTestRunner.class)
public class ZalvoTixShowerTest {

    private StubServer stub;
    private FragmentActivity activity;
    /**
     * Set by show(); its clickUrl is the link that menuAction taps.
     */
    private BannerPage page;
    private ActivityController<FullScreenActivity> shown;
    /**
     * The banner's WebView, read through reflection from the shower; FullScreenActivity is
     * expected to display this same instance.
     */
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void loadsAndShowsFullScreen() throws Exception {
        show();
        assertSame(webView, ((ViewGroup) shown.get().findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("javascript:iv_initStat()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachMenuActionStartsItsIntent() throws Exception {
        show();
        Intent link = menuAction(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/zalvotix/landing.html"));

        // Item 1 starts no intent; it loads the info page into the banner's own WebView.
        assertNull(menuAction(1));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/zalvotix/info.html"));

        Intent call = menuAction(2);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getDataString(), call.getDataString().startsWith("tel:"));

        Intent chooser = menuAction(3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser's EXTRA_INTENT extra, so its checks read that
        // extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        Intent map = menuAction(4);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo uri needs signed decimal coordinates and a zoom level, for example
        // geo:-1.5,2.25?z=10.
        assertTrue(map.getDataString(), map.getDataString().matches("geo:-?\\d+\\.\\d+,-?\\d+\\.\\d+\\?z=\\d+.*"));
    }

    @Test
    public void formSendsItsFields() throws Exception {
        show();
        int before = stub.requests("/zalvotix/form").size();
        // Item 5 opens the form dialog instead of starting an intent; the dialog has a name field
        // and a phone field, in that order.
        assertNull(menuAction(5));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(form).getView();
        assertEquals(2, fields.getChildCount());
        ((EditText) fields.getChildAt(0)).setText("Иван");
        ((EditText) fields.getChildAt(1)).setText("89990000000");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        long end = System.currentTimeMillis() + 10000;
        // The form is posted off the main thread; the loop waits until a new /zalvotix/form
        // request appears or 10 s pass.
        while (stub.requests("/zalvotix/form").size() == before && System.currentTimeMillis() < end) {
            step();
        }
        StubServer.Request request = stub.requests("/zalvotix/form").get(before);
        assertEquals("POST", request.method);
        // The body is form-encoded in UTF-8, and the app id is appended after the two fields.
        assertEquals("name=" + URLEncoder.encode("Иван", "UTF-8") + "&phone=89990000000&app_id=YOUR_ZALVOTIX_APP_ID", request.body);
    }

    @Test
    public void bannerShownBeforeItsConfigClosesOnStop() throws Exception {
        AdvBanner banner = new AdvBanner(activity);
        // showBanner follows startLoadingBanner with no page played, so the activity opens before
        // any config has arrived.
        banner.startLoadingBanner(activity, null, "YOUR_ZALVOTIX_APP_ID");
        banner.showBanner(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        shown = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        // Stopping the activity in that state must finish it and clear the static WebView it
        // holds.
        shown.pause().stop();
        assertTrue(shown.get().isFinishing());
        assertNull(FullScreenActivity.webView);
    }

    @Test
    public void statisticsArriveOnClose() throws Exception {
        show();
        int before = stub.requests("/zalvotix/stat").size();
        // the page's close link
        BannerPage.api(webView).showEnd(1);
        ShadowLooper.idleMainLooper();
        assertTrue(shown.get().isFinishing());
        // The activity is paused and stopped, as the system would do after it finishes, before the
        // test waits for the statistics request.
        shown.pause().stop();

        long end = System.currentTimeMillis() + 10000;
        while (stub.requests("/zalvotix/stat").size() == before && System.currentTimeMillis() < end) {
            step();
        }
        String uri = stub.requests("/zalvotix/stat").get(before).uri;
        // The uri must match in full: the app id, a numeric time and end code 1, in that order,
        // with no other parameters.
        assertTrue(uri, uri.matches("/zalvotix/stat\\?app_id=YOUR_ZALVOTIX_APP_ID&time=\\d+&end_code=1"));
    }

    /** Loads the banner through ZalvoTixShower, as the app does, and starts the full-screen activity it asks for. */
    private void show() throws Exception {
        ZalvoTixShower shower = new ZalvoTixShower(activity);
        AdEvents events = new AdEvents();
        shower.setAdViewLoadListener(events);
        shower.startLoad();
        // The shower keeps its AdvBanner in a private field named banner; reflection reaches its
        // WebView.
        java.lang.reflect.Field banner = ZalvoTixShower.class.getDeclaredField("banner");
        banner.setAccessible(true);
        webView = ((AdvBanner) banner.get(shower)).webView;
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("app_id=YOUR_ZALVOTIX_APP_ID"));
        page = BannerPage.play(webView);
        // Runs what setConfig posted, so the ready callback has fired before it is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.ready);

        shower.show();
        assertEquals(1, events.shown);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(FullScreenActivity.class, intent).setup();
        assertSame(webView, FullScreenActivity.webView);
    }

    /** Taps the banner's link and picks the menu's item; returns the intent it started, if any. */
    private Intent menuAction(int item) {
        // Each call taps the link afresh, so the latest alert dialog is the menu it just opened.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.clickUrl());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        return shadowOf(shown.get()).getNextStartedActivity();
    }

    private static void step() throws InterruptedException {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}
