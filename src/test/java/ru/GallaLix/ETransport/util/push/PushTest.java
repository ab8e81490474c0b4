/*
 * Tests push handling. NotificationRegisterService registers the device with StubServer and arms a
 * 15-minute retry alarm when registration cannot be made. GcmIntentService turns a received
 * message into a notification that opens NotificationActivity, which loads the message into a
 * WebView and uses it up once the page finishes. The tests drive the Android side by hand:
 * runService takes the service start the app queued and runs it with Robolectric. waitFor polls a
 * condition while draining the main looper, because the work ends on other threads. Requests are
 * counted before and after each action, so earlier requests on the same path don't change the
 * result.
 */
package ru.GallaLix.ETransport.util.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.api.model.PushMsg;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.NotificationActivity;
import ru.GallaLix.Interface.R;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the device's registration (with its retry alarm) and a message shown to the user. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private OpenSettings settings;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        settings = new OpenSettings(app);
    }

    @Test
    public void registrationReachesTheServerAndStoresTheId() throws Exception {
        // DownloadManager is used here only to get Samara's CityInfo. With a current city set, the
        // register request has a city path to go to.
        settings.setCurrentCity(new DownloadManager(app, null, null).getCityInfo("Samara"));
        int before = StubServer.start().requests("/Transport/Samara/RegisterDevice").size();
        // registration only queues the service start; runService then performs it, as the system
        // would.
        NotificationRegisterService.registration(app);
        runService(NotificationRegisterService.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.getPropertyRegId().length() > 0;
            }
        });
        List<StubServer.Request> requests = StubServer.start().requests("/Transport/Samara/RegisterDevice");
        // Exactly one new request arrived, at index before, and it carries the stored id as its
        // deviceToken.
        assertEquals(before + 1, requests.size());
        assertTrue(requests.get(before).uri.contains("deviceToken=" + settings.getPropertyRegId()));
        // A registration that succeeds leaves no retry alarm behind.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void failedRegistrationArmsTheRetryWhichRegistersLater() throws Exception {
        // no city chosen yet: the server call cannot be made
        NotificationRegisterService.registration(app);
        runService(NotificationRegisterService.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alarms().peekNextScheduledAlarm() != null;
            }
        });
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // 900000 ms is the retry alarm's repeat interval of 15 minutes.
        assertEquals(900000L, alarm.getIntervalMs());
        // The failed attempt leaves the id as an empty string, not null.
        assertEquals("", settings.getPropertyRegId());

        // A city is chosen before the alarm fires, so the retry can now reach the Kazan path.
        settings.setCurrentCity(new DownloadManager(app, null, null).getCityInfo("Kazan"));
        int before = StubServer.start().requests("/Transport/Kazan/RegisterDevice").size();
        // Sends the alarm's PendingIntent. Idling the looper delivers the broadcast, whose
        // receiver queues the service that runService starts.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        runService(NotificationRegisterService.class);
        // registered, and the retry alarm taken down
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return alarms().peekNextScheduledAlarm() == null;
            }
        });
        assertTrue(settings.getPropertyRegId().length() > 0);
        assertEquals(before + 1, StubServer.start().requests("/Transport/Kazan/RegisterDevice").size());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensTheMessage() throws Exception {
        // Built as GCM delivers it: the RECEIVE action, the app's package as category, and a JSON
        // "data" extra whose shotmsg becomes the notification text and whose message is the page
        // body.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.addCategory(app.getPackageName());
        gcm.putExtra("data", "{\"key\":\"HTML\",\"appv\":\"all\",\"shotmsg\":\"New routes\",\"message\":\"<p>Route 5 runs again</p>\"}");
        // Idling delivers the ordered broadcast; its receiver queues GcmIntentService, which
        // runService checks by class name.
        app.sendOrderedBroadcast(gcm, null);
        ShadowLooper.idleMainLooper();
        runService(GcmIntentService.class);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() > 0;
            }
        });
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The icon, the app name as title and the shotmsg as text are what the notification must
        // carry.
        assertEquals(R.drawable.ic_stat_notify, notification.icon);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New routes", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The activity is started with the notification's own saved intent, just as tapping the
        // notification would do.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        // The WebView is the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("<p>Route 5 runs again</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // once the page has loaded, the message is used up and the notification goes
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // A page-finished callback with a null address uses up the message and cancels its
        // notification.
        assertNull(settings.getPushNotification());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void linkMessageOpensItsPage() {
        settings.addPushNotifications(new PushMsg(PushMsg.LINK_KEY, PushMsg.APP_V_ALL, "example.org/news", "News"));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.org/news", shadowOf(webView).getLastLoadedUrl());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Starts the service the app asked for, as the system does. */
    private void runService(Class<? extends android.app.Service> type) {
        // Takes the next queued service start; checking its class catches a start of some other
        // service. startCommand(0, 1) passes flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Polls every 20 ms for up to 10 s. Each round drains the main looper so posted work runs, and
     * the final assert fails if the deadline passed first.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    @Test
    public void aLinkPageThatRedirectsUsesUpOnlyItsOwnMessage() {
        // The link message is stored first and the HTML one second, so the link is the message the
        // activity shows.
        settings.addPushNotifications(new PushMsg(PushMsg.LINK_KEY, PushMsg.APP_V_ALL, "example.org/news", "News"));
        settings.addPushNotifications(new PushMsg(PushMsg.HTML_KEY, PushMsg.APP_V_ALL, "<p>Route 7 is back</p>", "Route 7"));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // the link's address redirects, so two pages finish loading
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.org/news");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.org/news/");
        PushMsg next = settings.getPushNotification();
        assertNotNull(next);
        assertEquals("<p>Route 7 is back</p>", next.getMessage());
    }
}
