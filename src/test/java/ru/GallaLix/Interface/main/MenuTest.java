/*
 * Opens the sample city's main screen and drives its action bar: search, settings, FAQ, feedback
 * and exit. choose reaches an item through the visible ActionMenuView's Menu, and up clicks the
 * Toolbar's image button. Both find their views with find, which matches only visible views. Each
 * helper then runs the device for 300 ms, so the fragment change has happened before the caller
 * checks SampleCity.screen.
 */
package ru.GallaLix.Interface.main;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.FAQDialog;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentFeedBack;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import stubs.Device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The action bar's menu on the main screen: each command opens its screen; exit ends the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class MenuTest {

    private final Device device = new Device(false);
    private MainFragmentActivity main;

    @Test
    public void eachMenuCommandOpensItsScreen() throws Exception {
        main = SampleCity.open(device);
        // Search is clicked as the view on screen; the other commands go through the Menu.
        main.getWindow().getDecorView().findViewById(R.id.search).performClick();
        device.run(300);
        assertTrue(SampleCity.screen(main) instanceof FragmentSearch);
        up();
        assertTrue(SampleCity.screen(main) instanceof FragmentMain);

        choose(R.id.menu_item_settings);
        assertTrue(SampleCity.screen(main) instanceof FragmentSettings);
        up();
        assertTrue(SampleCity.screen(main) instanceof FragmentMain);

        choose(R.id.main_menu_btn_faq);
        // FAQ opens as a dialog fragment tagged dgf over the home screen, so no up follows.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dgf") instanceof FAQDialog);

        // the feedback item that the fragments hide stays hidden; the menu's own one opens the screen
        assertFalse(menu().findItem(R.id.menu_item_feedback).isVisible());
        choose(R.id.main_menu_btn_feedback);
        assertTrue(SampleCity.screen(main) instanceof FragmentFeedBack);
    }

    @Test
    public void exitEndsTheAppAndDropsTheCitysData() throws Exception {
        main = SampleCity.open(device);
        choose(R.id.main_menu_btn_exit);
        // Exit finishes the activity and leaves the application's data null.
        assertTrue(main.isFinishing());
        assertNull(ETransportApp.getInstance().getAppData());
    }

    /** The item chosen in the action bar's menu (the overflow's items included). */
    private void choose(int id) {
        // Fails early if the menu has no such item, since performIdentifierAction only reports
        // that case by returning false.
        assertTrue(menu().findItem(id) != null);
        menu().performIdentifierAction(id, 0);
        device.run(300);
    }

    private Menu menu() {
        // The Menu is read anew from the first visible ActionMenuView on each call.
        return find(main.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    /** The action bar's up button. */
    private void up() {
        Toolbar bar = find(main.getWindow().getDecorView(), Toolbar.class);
        // The up button is the first visible ImageButton inside the Toolbar.
        find(bar, ImageButton.class).performClick();
        device.run(300);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Only visible views match, so hidden ones are passed over; a hidden group's children are
        // still searched.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
