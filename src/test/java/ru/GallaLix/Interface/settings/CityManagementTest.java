/*
 * Works through the settings' city group using AppWithCities, which installs cities from the stub
 * server with the app's own downloader and starts the app. Each test opens the settings, clicks a
 * row by its tag id (1 opens the choice dialog, 2 the download chooser, 3 the update dialog, 4 the
 * delete dialog), taps a city row found by its English or Russian name and presses the positive
 * button. Results are waited for on ETransportApp's AppData, checking the current city's English
 * name and that its route or stop data is loaded, because reloading runs over several device steps
 * and brings up a new main activity.
 */
package ru.GallaLix.Interface.settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.CityCaseDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityChooserForDownloadDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityDeleteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.CityUpdateDialog;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The city group of the settings: choose, download, update and delete cities. */
@RunWith(RobolectricTestRunner.class)
public class CityManagementTest {

    @Test
    public void choosingAnotherInstalledCityReloadsItsData() throws Exception {
        // Kazan is installed last, so it is current at start and choosing Samara is a real switch.
        final AppWithCities app = new AppWithCities("Samara", "Kazan");
        MainFragmentActivity first = app.start();
        FragmentSettings settings = app.openSettings();
        AppWithCities.click(settings, 1);
        CityCaseDialog dialog = app.dialog(CityCaseDialog.class);
        app.row(dialog, "Samara", "Самара").performClick();
        dialog.findViewById(R.id.buttons_positive).performClick();
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                ETransportApp.AppData data = ETransportApp.getInstance().getAppData();
                // The null checks cover the time while the data is being reloaded and not yet
                // there.
                return data != null && data.getmRouteData() != null && "Samara".equals(data.getCurrentCity().getEng());
            }
        });
        MainFragmentActivity main = app.main();
        // Choosing the city brought up a new main activity instead of reusing the first one.
        assertNotSame(first, main);
        assertEquals("Samara", new OpenSettings(main).getCurrentCity().getEng());
        // A positive count shows that Samara's routes were actually read.
        assertTrue(ETransportApp.getInstance().getAppData().getmRouteData().count() > 0);
    }

    @Test
    public void downloadingASecondCityAndThenDeletingOne() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        app.start();
        AppWithCities.click(app.openSettings(), 2);
        CityChooserForDownloadDialog chooser = app.dialog(CityChooserForDownloadDialog.class);
        app.row(chooser, "Samara", "Самара").performClick();
        chooser.findViewById(R.id.buttons_positive).performClick();
        // one city downloaded: it becomes the current city and the main screen reloads on it
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                ETransportApp.AppData data = ETransportApp.getInstance().getAppData();
                return data != null && data.getmRouteData() != null && "Samara".equals(data.getCurrentCity().getEng());
            }
        });
        OpenSettings settings = new OpenSettings(app.main());
        // The stored list of offline cities now holds Kazan and the downloaded Samara.
        assertEquals(2, JsonMaster.parseListOfCity(settings.getOfflineCites()).size());

        AppWithCities.click(app.openSettings(), 4);
        CityDeleteDialog delete = app.dialog(CityDeleteDialog.class);
        app.row(delete, "Kazan", "Казань").performClick();
        delete.findViewById(R.id.buttons_positive).performClick();
        // Checked right after the click without running the device, so the list entry and the
        // database file must be gone by then.
        List<CityInfo> left = JsonMaster.parseListOfCity(settings.getOfflineCites());
        assertEquals(1, left.size());
        assertEquals("Samara", left.get(0).getEng());
        // Each city's database is a file named by its English name plus ".db".
        assertFalse(app.main().getDatabasePath("Kazan.db").exists());
        assertTrue(app.main().getDatabasePath("Samara.db").exists());
        // Deleting Kazan, which was not current, leaves Samara current.
        assertEquals("Samara", settings.getCurrentCity().getEng());
        // back on the main screen, with the current city's data
        app.main().onBackPressed();
        // After back, the main screen reloads; stop data for Samara marks that load as done.
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                ETransportApp.AppData data = ETransportApp.getInstance().getAppData();
                return data != null && data.getmStopData() != null && "Samara".equals(data.getCurrentCity().getEng());
            }
        });
        assertTrue(app.main().getSupportFragmentManager().findFragmentById(R.id.root_layout) instanceof FragmentMain);
    }

    @Test
    public void anUpdateIsOfferedAndInstalledWhenTheServerHasANewerVersion() throws Exception {
        final AppWithCities app = new AppWithCities("Kazan");
        // as an older install has it: Kazan at version 2, while the server has 3
        final OpenSettings settings = new OpenSettings(RuntimeEnvironment.getApplication());
        // The stored list has one entry, Kazan, whose version is set to "2" and written back
        // before the app starts.
        List<CityInfo> cities = JsonMaster.parseListOfCity(settings.getOfflineCites());
        cities.get(0).setVersion("2");
        settings.setOfflineCites(JsonMaster.cityInfoListToJSON(cities));
        final MainFragmentActivity first = app.start();
        // Baseline count of update downloads, so the final check demands exactly one new download.
        int downloads = app.server.requests("/Transport/Kazan/GetZipUpdateFile").size();
        AppWithCities.click(app.openSettings(), 3);
        CityUpdateDialog update = app.dialog(CityUpdateDialog.class);
        app.row(update, "Kazan", "Казань").performClick();
        // With 2 stored and 3 on the server, the app reports an update is needed before it is
        // confirmed.
        assertTrue(settings.needUpdate());
        update.findViewById(R.id.buttons_positive).performClick();
        app.waitFor(new AppWithCities.Condition() {
            public boolean holds() {
                ETransportApp.AppData data = ETransportApp.getInstance().getAppData();
                // the main screen comes back on the updated data
                return JsonMaster.parseListOfCity(settings.getOfflineCites()).get(0).getIntVersion() == 3
                        && app.device.current() != first && data != null && data.getmRouteData() != null;
            }
        });
        assertEquals(downloads + 1, app.server.requests("/Transport/Kazan/GetZipUpdateFile").size());
    }
}
