/*
 * Tests FunnyServices' sync as the daily alarm starts it. syncOnAlarm arms the alarm through
 * FunnyView.startTimerDownloadAds, fires it, runs the service that the broadcast queued, and waits
 * until the service stops itself. The outcome is read back through SharedPreferenceManager: the
 * stored ads with their image files, and the ad networks with prices equal to
 * FunnyAds.networkPrices. The second test checks that a pending user-id change is posted to the
 * server and then applied locally. setUp stores a current city and a location through FunnyView
 * before any sync runs.
 */
package ru.GallaLix.FunnyLib.server;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import ru.GallaLix.FunnyLib.model.AdNetwork;
import ru.GallaLix.FunnyLib.model.FunnyObject;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import stubs.FunnyAds;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily sync: the alarm's broadcast starts FunnyServices, which talks to the own-ads server. */
@RunWith(RobolectricTestRunner.class)
public class FunnyServicesTest {

    private Application app;
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // The StubServer is kept so the tests can read its request log.
        stub = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        FunnyView.setCurrentCity(app, "Kazan");
        Location centre = new Location("test");
        centre.setLatitude(55.7963);
        centre.setLongitude(49.1088);
        FunnyView.setLocation(app, centre);
    }

    @Test
    public void alarmSyncStoresAdsImagesAndNetworks() throws Exception {
        syncOnAlarm();

        List<FunnyObject> ads = SharedPreferenceManager.getAdObjects(app);
        // Two ads are expected, with the "inrange" one stored first.
        assertEquals(2, ads.size());
        assertEquals("inrange", ads.get(0).getType());
        for (FunnyObject ad : ads) {
            assertTrue(ad.beforeDeadLine());
            // Each ad's image is saved under the app's files directory by the name getImage
            // returns, and it must not be empty.
            assertTrue(new File(app.getFilesDir(), ad.getImage()).length() > 0);
        }
        List<AdNetwork> networks = SharedPreferenceManager.getAdNetworks(app);
        // One stored network per priced id. Prices are looked up by id and must match exactly,
        // with a delta of 0.
        assertEquals(FunnyAds.networkPrices.size(), networks.size());
        for (AdNetwork network : networks) {
            assertEquals(FunnyAds.networkPrices.get(network.getId()), network.getPrice(), 0);
        }
    }

    @Test
    public void syncReplacesUserIdOnServer() throws Exception {
        // An old id is stored and a new one is pending, which is what makes the sync post the
        // replacement.
        SharedPreferenceManager.setAdUserId(app, "old-id");
        SharedPreferenceManager.setNewUserIdToSetOnServer(app, "new-id");
        int before = stub.requests("/funny/Home/replaceUserId").size();

        syncOnAlarm();

        List<StubServer.Request> replaces = stub.requests("/funny/Home/replaceUserId");
        assertEquals(before + 1, replaces.size());
        // The request must be a POST with both ids in its query, in this order.
        assertEquals("POST /funny/Home/replaceUserId?oldUserId=old-id&newUserId=new-id", replaces.get(before).toString());
        // After the replacement, the new id becomes the user id and the pending value is cleared
        // to "".
        assertEquals("new-id", SharedPreferenceManager.getAdUserId(app));
        assertEquals("", SharedPreferenceManager.getNewUserIdToSetOnServer(app));
    }

    /** Arms the daily alarm as BannerActivity does, fires it, and runs the service it starts to its end. */
    private void syncOnAlarm() throws Exception {
        FunnyView.startTimerDownloadAds(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires whichever alarm is next; this assumes the sync alarm just armed is the next one
        // scheduled.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        FunnyServices service = Robolectric.buildService(FunnyServices.class, start).create().startCommand(0, 1).get();
        // Waits up to 500 rounds of 20 ms, 10 s in all, for the service to stop itself, draining
        // the main looper each round.
        for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
