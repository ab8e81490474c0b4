package ru.GallaLix.Interface.settings;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.Cities;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared setup: cities installed from the stand-in the way the app installs them (its own downloader,
 * which records each city and makes a lone one current), the app started from the launcher up to the
 * main screen, and the settings opened as the menu opens them.
 */
final class AppWithCities {

    final Device device = new Device(false);
    final StubServer server;

    /** Installs the cities one by one, so the last one is the current city. */
    AppWithCities(String... cities) throws Exception {
        server = StubServer.start();
        Cities.install(cities);
    }

    /**
     * Starts the app from the launcher and runs it until the main screen shows. The app has been used
     * before: its one-time DurakDay page was seen.
     */
    MainFragmentActivity start() {
        new OpenSettings(RuntimeEnvironment.getApplication()).setDurakDayShow(true);
        device.launch();
        MainFragmentActivity main = device.runUntil(MainFragmentActivity.class, 10000);
        assertNotNull(main);
        return main;
    }

    /** The main screen in front (after a restart the device brings up a new one). */
    MainFragmentActivity main() {
        MainFragmentActivity main = device.runUntil(MainFragmentActivity.class, 10000);
        assertNotNull(main);
        return main;
    }

    FragmentSettings openSettings() {
        MainFragmentActivity main = main();
        main.onMenuClick(R.id.main_menu_btn_settings);
        device.step();
        return (FragmentSettings) main.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    /** Clicks the settings item with this id (FragmentSettings tags its rows with their ids). */
    static void click(FragmentSettings settings, int itemId) {
        View item = settings.getView().findViewWithTag(itemId);
        assertNotNull("settings item " + itemId, item);
        item.performClick();
    }

    /** The dialog of this class shown last, once it is there. */
    <T extends Dialog> T dialog(final Class<T> type) {
        waitFor(new Condition() {
            public boolean holds() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * The row of the dialog's city list that shows the city's name (English or Russian, as the locale
     * has it), once the list is there.
     */
    View row(final Dialog dialog, final String eng, final String rus) {
        final View[] row = new View[1];
        waitFor(new Condition() {
            public boolean holds() {
                View root = dialog.getWindow().getDecorView();
                row[0] = find(root, eng) != null ? find(root, eng) : find(root, rus);
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The child of a list (or the group) holding a text view with this text. */
    static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                    return group instanceof ListView ? child : group;
                }
                View found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the device (background work, main looper, started activities) until the condition holds. */
    void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            device.step();
        }
        assertTrue("condition not met in time", condition.holds());
    }
}
