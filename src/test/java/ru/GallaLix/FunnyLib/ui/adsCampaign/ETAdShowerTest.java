/*
 * Tests ETAdShower, which shows the app's own ads. An ad synced by FunnyServices is picked and
 * shown in FunnyDialog, a click opens the ad's URL, and the shown dialog queues a sync that
 * reports the ad to StubServer. The second test stores four ads and moves the location and local
 * time to check the pick order: inrange, then intime, then common, with the expired ad never
 * picked. The third checks that a show() with nothing to show starts no "Timer-" thread. setUp and
 * tearDown reset the static isShowing flag, any open dialog and the default time zone, which would
 * otherwise carry over to the next test.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.model.FunnyObject;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.server.FunnyServices;
import ru.GallaLix.FunnyLib.ui.FunnyDialog;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.FunnyLib.util.AdParser;
import stubs.Images;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own ads: ETAdShower shows the stored ad that fits the user through FunnyDialog. */
@RunWith(RobolectricTestRunner.class)
public class ETAdShowerTest {

    private Application app;
    private FragmentActivity activity;
    private StubServer stub;
    /**
     * Saved so tearDown can undo the time zone changes localTime makes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FunnyView.setCurrentCity(app, "Kazan");
        // This location lies at the centre of Kazan.
        FunnyView.setLocation(app, location(55.7963, 49.1088));
        // An own-ad dialog that an earlier test left showing closes on its 5 s timer through the
        // main looper, which Robolectric clears between tests: its shared "showing" flag stays.
        Field showing = FunnyDialog.class.getDeclaredField("isShowing");
        showing.setAccessible(true);
        // The field is static, hence the null receiver.
        showing.set(null, false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Dismisses any dialog left open and idles the looper so its dismiss callbacks run before
        // the next test.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void showsSyncedAdClickOpensItsUrlAndNextSyncReportsIt() throws Exception {
        // startDownLoad only queues the sync; runStartedSync runs it to its end.
        FunnyView.startDownLoad(app);
        runStartedSync();
        // The first stored ad is the one expected to be shown at this location, and its guid is in
        // the campaign name.
        FunnyObject nearby = SharedPreferenceManager.getAdObjects(app).get(0);
        BaseAdShower shower = AdCampaignBuilder.getShower(activity);
        List<String> events = AdCampaignBuilderTest.loadAndShow(shower);

        assertTrue(shower instanceof ETAdShower);
        assertEquals("ETransport: " + nearby.getGuid(), shower.getCampaignName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The FunnyView is the content view's first child, and the test clicks that view's own
        // first child.
        ViewGroup funnyView = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        funnyView.getChildAt(0).performClick();
        // "click" reaches the list after loadAndShow has returned, because the listener stays
        // attached.
        assertEquals(Arrays.asList("ready", "show", "click"), events);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(nearby.getUrl()), opened.getData());

        // The shown dialog started the next sync itself.
        int before = stub.requests("/funny/Transport/Kazan/AdWasShown").size();
        runStartedSync();
        List<StubServer.Request> reports = stub.requests("/funny/Transport/Kazan/AdWasShown");
        assertEquals(before + 1, reports.size());
        assertTrue(reports.get(before).uri.endsWith("&guid=" + nearby.getGuid()));
        assertTrue(SharedPreferenceManager.getAdWasShow(app).isEmpty());
    }

    @Test
    public void picksAdInRangeThenInTimeThenCommon() throws Exception {
        // Three ads expire one day (86400000 ms) from now. "gone" has deadline 1, long past, so it
        // is ruled out even though its range covers the set location.
        long deadline = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        // Uses relaxed JSON, with unquoted keys and single quotes, passed as is to
        // AdParser.jsonToAd. "intime" covers 11:00 to 13:00 on days 0 to 6; "inrange" is a 3000 m
        // circle far from Kazan.
        String json = "[{guid:'common',type:'common',image:'common.png',url:'http://a/1',deadline:" + deadline + "},"
                + "{guid:'intime',type:'intime',image:'intime.png',url:'http://a/2',deadline:" + deadline + ","
                + "timerange:[{daysOfWeek:[0,1,2,3,4,5,6],start:'11:00',end:'13:00'}]},"
                + "{guid:'inrange',type:'inrange',image:'inrange.png',url:'http://a/3',deadline:" + deadline + ","
                + "range:[{lat:53.1959,lng:50.1002,radius:3000}]},"
                + "{guid:'gone',type:'inrange',image:'gone.png',url:'http://a/4',deadline:1,"
                + "range:[{lat:55.7963,lng:49.1088,radius:3000}]}]";
        SharedPreferenceManager.setAdObjects(app, AdParser.jsonToAd(json));
        // Each ad has an image file under the files directory, a 32×48 opaque grey PNG.
        for (String image : new String[] {"common.png", "intime.png", "inrange.png", "gone.png"}) {
            FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/" + image);
            out.write(Images.png(32, 48, 0xFF808080));
            out.close();
        }

        // At 12:00 local time, the location is about 17 m from the inrange centre. The inrange ad
        // wins even though the intime window matches too.
        localTime(12);
        FunnyView.setLocation(app, location(53.1960, 50.1000));
        assertEquals("ETransport: inrange", new ETAdShower(activity).getCampaignName());
        // Back at the Kazan centre, the inrange circle is out of reach and "gone" has expired, so
        // the intime window at 12:00 decides.
        FunnyView.setLocation(app, location(55.7963, 49.1088));
        assertEquals("ETransport: intime", new ETAdShower(activity).getCampaignName());
        // Midnight is outside 11:00–13:00, so only the common ad is left.
        localTime(0);
        assertEquals("ETransport: common", new ETAdShower(activity).getCampaignName());
    }

    @Test
    public void anOwnAdThatCannotShowLeavesNoTimerRunning() {
        // java.util.Timer threads are named "Timer-N", so an equal count before and after means
        // show() left none running.
        int timers = timerThreads();
        new ETAdShower(activity).show();
        assertEquals(timers, timerThreads());
    }

    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    /** Makes the default time zone one where the local time now is about hour:00. */
    private static void localTime(int hour) {
        // The offset is (hour·60 − UTC minutes)·60000 ms. At 09:30 UTC, 570 minutes, hour 12 gives
        // (720 − 570)·60000 = 9000000 ms, +2:30, so local time is 12:00. Seconds are ignored,
        // hence "about".
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone((hour * 60 - minutes) * 60000, "test"));
    }

    private static Location location(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** Runs the FunnyServices start that the code asked for to its end. */
    private void runStartedSync() throws Exception {
        Intent start = shadowOf(app).getNextStartedService();
        // The queued start must be FunnyServices, so any other service being queued fails here.
        assertEquals(FunnyServices.class.getName(), start.getComponent().getClassName());
        FunnyServices service = Robolectric.buildService(FunnyServices.class, start).create().startCommand(0, 1).get();
        // Waits up to 500 rounds of 20 ms for the service to stop itself, draining the main looper
        // each round.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
