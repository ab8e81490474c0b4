package ru.GallaLix.Interface.main;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentRoute;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route card: its directions' stops and path on the map, and the vehicles the server places. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class RouteCardTest {

    private static final String QUERY = "/Transport/Kazan/GetTransportByRoute/shut45";

    @Test
    public void routeOpenedFromTheSearchShowsItsStopsPathAndVehicles() throws Exception {
        Device device = new Device(false);
        final MainFragmentActivity main = SampleCity.open(device);
        shadowOf(main).clickMenuItem(R.id.search);
        device.run(300);
        FragmentSearch search = (FragmentSearch) SampleCity.screen(main);
        search.mSearchView.setQuery("45", false);
        device.run(500);
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.pager);
        ListView routes = ((SearchBaseFragment) ((FragmentWithTracker) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(0))).resultList;
        routes.getChildAt(0).performClick();
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return SampleCity.markers(main, "shut45").size() > 0;
            }
        });
        FragmentRoute route = (FragmentRoute) SampleCity.screen(main);
        ViewPager tabs = (ViewPager) route.getView();
        assertEquals("Прямое", tabs.getAdapter().getPageTitle(0));
        assertEquals("Обратное", tabs.getAdapter().getPageTitle(1));
        FragmentWithTracker forward = (FragmentWithTracker) ((android.support.v4.app.FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0);
        assertTrue(SampleCity.texts(forward.getView()).containsAll(Arrays.asList("Университет", "Рынок", "Проспект Победы")));
        assertEquals(2, main.getFragmentMap().getMap().getPolylines().size());
        assertEquals(1, StubServer.start().requests(QUERY).size());

        // pulled down, the list asks the server again
        SampleCity.pull(forward.getView().findViewById(R.id.fragment_with_map_ptr));
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return StubServer.start().requests(QUERY).size() == 2;
            }
        });
        device.run(500);
        assertTrue(SampleCity.markers(main, "shut45").size() > 0);
    }
}
