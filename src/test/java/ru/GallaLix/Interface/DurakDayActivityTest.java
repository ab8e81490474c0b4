/*
 * Installs one city, launches a fresh Device and expects DurakDayActivity before the main screen.
 * The test then follows the page's popup to MainFragmentActivity and checks that OpenSettings now
 * reports the page as shown. A second fresh Device, launched after that, must reach
 * MainFragmentActivity within the same 10-second limit.
 */
package ru.GallaLix.Interface;

import android.app.Application;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ru.GallaLix.ETransport.util.OpenSettings;
import stubs.Device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Durak Day page: once, at a start with a city installed, before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DurakDayActivityTest {

    @Test
    public void showsOnceThenLeadsToTheMainScreen() throws Exception {
        Cities.install("Samara");
        Application app = RuntimeEnvironment.getApplication();

        Device device = new Device(false);
        device.launch();
        DurakDayActivity durakDay = device.runUntil(DurakDayActivity.class, 10000);
        assertNotNull(durakDay);
        durakDay.findViewById(R.id.btnTramDay).performClick();
        // The popup is read from the application's shadow, so it is the latest popup shown
        // anywhere in the app, not one tied to this activity.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.txtReferenceDurak).performClick();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
        assertTrue(new OpenSettings(app).getDurakDayShow());

        // the next start goes straight to the main screen
        device = new Device(false);
        device.launch();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
    }
}
