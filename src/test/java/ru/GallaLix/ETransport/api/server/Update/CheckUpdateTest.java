/*
 * Tests the app-update check end to end under Robolectric. A first launch must arm a daily
 * CheckUpdateReceiver alarm and, through a background check against StubServer, store the server's
 * app version and the need-update flag. The next launch must show UpdateAlertDialog with its app
 * and events sections; their buttons open a view intent and FragmentSettings. The second test has
 * no update but a stored push message, so the same dialog shows only its notification section,
 * whose OK button starts NotificationActivity. setUp writes app-wide settings and the static
 * TransportServer.appVersion, and tearDown puts the static back.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;


import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.PushMsg;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.NotificationActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.UpdateAlertDialog;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import ru.GallaLix.Interface.Cities;
import stubs.Device;
import stubs.StubServer;
import stubs.TransportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background update check, armed at the app's start, and the alert that then offers the updates. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    private Application app;
    private OpenSettings settings;

    @Before
    public void setUp() throws Exception {
        // Started before the app is touched, so the server calls the launches make can be
        // answered.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Reads and writes the same app-wide settings the code under test uses, so what setUp
        // stores is what the launches see, and what the background check stores is what the
        // asserts read.
        settings = new OpenSettings(app);
        // Kazan installed from its server database, but recorded as an older version (the server has 3)
        Cities.install("Kazan");
        CityInfo kazan = settings.getCurrentCity();
        kazan.setVersion("2");
        // Saves the lowered-version Kazan record back, so the version change counts for more than
        // the in-memory object.
        settings.addOfflineCity(kazan);
        settings.setDurakDayShow(true);
        // Static and shared by every test in the process, which is why tearDown resets it.
        TransportServer.appVersion = 2;
    }

    @After
    public void tearDown() {
        // Without this reset, the version 2 set in setUp would stay in force for later test
        // classes.
        TransportServer.appVersion = 1;
    }

    @Test
    public void updateCheckStoresTheServerVersionsAndTheAlertOffersTheUpdates() throws Exception {
        // the start arms the daily alarm; its first run checks at once, in the background
        Device first = new Device(false);
        first.launch();
        // The check runs in the background, so the loop steps the device until both values are in
        // place or 10 s pass; the asserts after it then show which value was missing.
        long end = System.currentTimeMillis() + 10000;
        while ((settings.getMarketVersionApp() != 2 || !settings.needUpdate()) && System.currentTimeMillis() < end) {
            first.step();
        }
        assertEquals(2, settings.getMarketVersionApp());
        assertTrue(settings.needUpdate());
        // Any one alarm that repeats daily and whose PendingIntent targets CheckUpdateReceiver is
        // enough; other alarms the launch arms are skipped.
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed |= alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY
                    && CheckUpdateReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(armed);

        // the next start: the main screen shows the alert with both updates (no push is stored)
        Device device = new Device(false);
        device.launch();
        MainFragmentActivity main = device.runUntil(MainFragmentActivity.class, 10000);
        assertNotNull(main);
        // Picked by type, since other dialogs may be showing at the same time.
        Dialog dialog = updateAlert();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With no push stored, the notification part is hidden and both update parts are visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_apps_notification).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_apps_content).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_events_content).getVisibility());

        dialog.findViewById(R.id.dialog_update_apps_btn).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.GallaLix.Interface", store.getDataString());

        dialog.findViewById(R.id.dialog_update_events_btn).performClick();
        // Fragment transactions are committed later; without this, findFragmentById would still
        // return the previous fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof FragmentSettings);
    }

    @Test
    public void alertOffersAStoredPushMessage() throws Exception {
        // With version 1 and no need-update flag, neither update part applies, so only the stored
        // push message is left to show.
        TransportServer.appVersion = 1;
        settings.setNeedUpdate(false);
        // The last argument, "New routes", is the short text that the notification part displays.
        settings.addPushNotifications(new PushMsg(PushMsg.HTML_KEY, PushMsg.APP_V_ALL, "<p>Route 5</p>", "New routes"));
        Device device = new Device(false);
        device.launch();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
        Dialog dialog = updateAlert();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_update_apps_notification).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_apps_content).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_update_events_content).getVisibility());
        assertEquals("New routes", ((android.widget.TextView) dialog.findViewById(R.id.dialog_update_apps_notification_txt_notification)).getText().toString());

        // The OK button opens the full message in NotificationActivity.
        dialog.findViewById(R.id.dialog_update_apps_notification_bntOk).performClick();
        assertEquals(NotificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The update alert among the dialogs shown (an ad may show one too). */
    private static Dialog updateAlert() {
        // Keeps the last UpdateAlertDialog found. It stays null if none is shown, which the
        // callers' assertNotNull reports.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateAlertDialog) {
                found = dialog;
            }
        }
        return found;
    }
}
