/*
 * Drives the app's settings screen under Robolectric and checks what three of its dialogs change:
 * the recent-routes count, the language, and the about page after the current city is deleted.
 * Each test starts an AppWithCities with the given cities, opens settings, clicks a row by index
 * to bring up a dialog, acts on that dialog, then reads the saved value back through OpenSettings.
 * Where the effect lies past the save, in a server request or a restarted activity, the test polls
 * with waitFor until the stub server or the device shows it.
 */
package ru.GallaLix.Interface.settings;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.AboutProgrammDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityDeleteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.LanguageSelectionDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.SeekBarDialog;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The other settings groups: counts set in their dialogs, the language and the about page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theRecentRoutesCountSetInItsDialogIsSavedAndAskedOfTheServer() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        MainFragmentActivity main = app.start();
        AppWithCities.click(app.openSettings(), 23);
        // The row clicked just above is the one that opens the seek bar dialog, so this lookup
        // finds it already showing.
        SeekBarDialog dialog = app.dialog(SeekBarDialog.class);
        // the bar runs from 3: progress 2 is 5 routes
        ((SeekBar) dialog.findViewById(R.id.custom_dialog_seekbar)).setProgress(2);
        dialog.findViewById(R.id.buttons_positive).performClick();
        // OpenSettings reads the saved settings through the activity, so this passes only if the
        // positive button has stored the count by the time performClick returns.
        assertEquals(5, new OpenSettings(main).getCountResentRout());

        // Takes the first stop of the loaded stop data. Selecting it makes the app ask for the
        // transport coming to that stop, on a path built from the city name and the stop's guid.
        final Stop stop = ETransportApp.getInstance().getAppData().getmStopData().getObject(0);
        main.onStopSelected(stop);
        final String query = "/Transport/Kazan/GetTransportByNextStation/" + stop.getGuid();
        // The request goes out off the main thread, so the test polls the stub server's log of
        // requests until one on that path shows up.
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                return !app.server.requests(query).isEmpty();
            }
        });
        // The count saved in the dialog is what the server is asked for, sent as the count query
        // parameter.
        assertTrue(app.server.requests(query).get(0).uri.contains("count=5"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void choosingEnglishRestartsTheAppInIt() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        final MainFragmentActivity main = app.start();
        AppWithCities.click(app.openSettings(), 26);
        LanguageSelectionDialog dialog = app.dialog(LanguageSelectionDialog.class);
        app.row(dialog, "English", "English").performClick();
        dialog.findViewById(R.id.buttons_positive).performClick();
        // The language is already saved before the restart happens.
        assertEquals("en", new OpenSettings(main).getCurrentLanguage());
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                // The restart counts as done once the device's current activity is a
                // MainFragmentActivity but not the instance the test started with.
                return app.device.current() != main && app.device.current() instanceof MainFragmentActivity;
            }
        });
        assertNotSame(main, app.main());
        // the home screen, here its empty history tab, is in English now
        assertTrue(Device.texts(app.main()).toString(), Device.texts(app.main()).contains("History is empty so far"));
    }

    @Test
    public void theAboutPageShowsTheVersionAlsoWhenTheCurrentCityWasDeleted() throws Exception {
        // Two cities are loaded. The null check after the delete shows that removing Kazan clears
        // the current city.
        AppWithCities app = new AppWithCities("Samara", "Kazan");
        MainFragmentActivity main = app.start();
        AppWithCities.click(app.openSettings(), 4);
        CityDeleteDialog delete = app.dialog(CityDeleteDialog.class);
        app.row(delete, "Kazan", "Казань").performClick();
        delete.findViewById(R.id.buttons_positive).performClick();
        assertNull(new OpenSettings(main).getCurrentCity());

        // Clicks the settings row that opens the about dialog, on the settings fragment still
        // shown in the root layout.
        AppWithCities.click((FragmentSettings) main.getSupportFragmentManager().findFragmentById(R.id.root_layout), 42);
        AboutProgrammDialog dialog = app.dialog(AboutProgrammDialog.class);
        String version = ((TextView) dialog.findViewById(R.id.tv_about_version)).getText().toString();
        // Only the start of the text is checked: the app name, a comma and a space, then the
        // version string from resources.
        assertTrue(version, version.startsWith(main.getString(R.string.app_name) + ", " + main.getString(R.string.version)));
        // With no current city, the data-transporter line stays empty and the dialog still opens.
        assertEquals("", ((TextView) dialog.findViewById(R.id.about_data_transporter)).getText().toString());
    }
}
