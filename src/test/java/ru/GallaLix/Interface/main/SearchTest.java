/*
 * Drives the search screen on the installed sample city: SampleCity.open installs Kazan and runs
 * the app up to the main screen, the menu's search item puts FragmentSearch under the action bar,
 * and the two SearchBaseFragment pages are taken straight from its pager's adapter. Each query is
 * typed without submitting, then the device runs so the filtering and the tab switch finish before
 * counts and the current page are checked.
 */
package ru.GallaLix.Interface.main;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Search: the query filters routes and stops on two titled tabs and shows the tab with results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class SearchTest {

    @Test
    public void queryFiltersRoutesAndStopsAndSwitchesToTheTabWithResults() throws Exception {
        Device device = new Device(false);
        MainFragmentActivity main = SampleCity.open(device);
        shadowOf(main).clickMenuItem(R.id.search);
        // Running the device lets the fragment transaction started by the menu click take effect
        // before the screen is looked up.
        device.run(300);
        FragmentSearch search = (FragmentSearch) SampleCity.screen(main);
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.pager);
        assertEquals("Маршруты", pager.getAdapter().getPageTitle(0));
        assertEquals("Остановки", pager.getAdapter().getPageTitle(1));
        SearchBaseFragment routes = (SearchBaseFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        SearchBaseFragment stops = (SearchBaseFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);

        // Passing false sets the text without submitting, so the results come from the text change
        // alone.
        search.mSearchView.setQuery("Кремль", false);
        device.run(500);
        assertEquals(0, routes.getSearchSize());
        assertEquals(2, stops.adapter.getCount());
        assertEquals("Кремль", ((Stop) stops.adapter.getItem(0)).getName());
        // Only the stops matched "Кремль", so the pager moved to page 1; with "45" below only
        // routes match and it moves back to 0.
        assertEquals(1, pager.getCurrentItem());

        search.mSearchView.setQuery("45", false);
        device.run(500);
        assertEquals(1, routes.adapter.getCount());
        assertEquals("45", ((Route) routes.adapter.getItem(0)).getName());
        assertEquals(0, pager.getCurrentItem());
    }
}
