/*
 * Checks the stop card of Кремль, reached as a user would reach it: openKremlin searches, taps the
 * first stop result and waits for tram markers on the map as the sign that the coming transport
 * loaded. The first test counts the stub server's requests for the stop before and after opening,
 * then uses the action bar's FilterView popup to switch trams off and checks the list, the map
 * markers and the filter stored per stop by OpenSettings. The second test reads the stop's route
 * list on page 1 and follows a row into the route card and back. The main field is set only by
 * openKremlin, so each test calls it first.
 */
package ru.GallaLix.Interface.main;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.ETransport.UI.VIew.FilterView;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentRoute;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentStop;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stop card: the transport coming to the stop from the server, its filter, all its routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class StopCardTest {

    /** Кремль towards Стадион: tram 1, trolleybus 2 and bus 3 stop there. */
    private static final String KREMLIN = "68a1ac8c-f7c4-5b26-8e96-143c39d49614";
    /**
     * A second stop guid, used only to show that the filter stored for KREMLIN stays with that
     * stop.
     */
    private static final String KREMLIN_BACK = "61ec49af-db0f-5975-a303-f93197852189";

    /**
     * JUnit builds a new test instance per test method, so each test gets its own device.
     */
    private Device device = new Device(false);
    private MainFragmentActivity main;

    @Test
    public void stopShowsComingTransportAndHidesATypeFilteredOut() throws Exception {
        String query = "/Transport/Kazan/GetTransportByNextStation/" + KREMLIN;
        // Counting requests already made for this stop lets the check below demand exactly one
        // more from opening the card.
        int asked = StubServer.start().requests(query).size();
        FragmentStop stop = openKremlin();
        assertEquals(asked + 1, StubServer.start().requests(query).size());
        // Page 0 of the stop's pager holds the coming transport; the same view is read again after
        // filtering.
        View coming = SampleCity.page(stop, 0);
        List<String> texts = Device.texts(coming);
        assertTrue(texts.containsAll(Arrays.asList("1 Трамвай", "2 Троллейбус", "3 Автобус")));
        // each route's ends, from the city's data
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Вокзал - Университет", "Площадь Тукая - Парк Горького")));

        // the filter in the action bar: the tram switched off
        FilterView filter = (FilterView) ((ViewGroup) main.getSupportActionBar().getCustomView()).getChildAt(1);
        filter.performClick();
        // The click on the filter opens a PopupWindow, fetched as the latest one the application
        // shadow saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.toggle_tram_schedule).performClick();
        device.run(300);

        texts = Device.texts(coming);
        assertFalse(texts.contains("1 Трамвай"));
        assertTrue(texts.containsAll(Arrays.asList("2 Троллейбус", "3 Автобус")));
        // This loop cannot pass with no markers, because openKremlin already waited for at least
        // one tram1 marker.
        for (Marker marker : SampleCity.markers(main, "tram1")) {
            assertFalse(marker.isVisible());
        }
        // get(0) throws if no trol2 marker exists, so the trolleybus marker must be present and
        // visible.
        assertTrue(SampleCity.markers(main, "trol2").get(0).isVisible());
        // kept for this stop only
        assertEquals(Arrays.asList(true, false, true, true), Arrays.asList(new OpenSettings(main).getStopFilter(KREMLIN)));
        // The other stop still has all four flags on, while KREMLIN has the second one off after
        // the tram toggle.
        assertEquals(Arrays.asList(true, true, true, true), Arrays.asList(new OpenSettings(main).getStopFilter(KREMLIN_BACK)));
    }

    @Test
    public void routeChosenAmongTheStopsRoutesOpensItsCard() throws Exception {
        FragmentStop stop = openKremlin();
        ViewGroup routes = (ViewGroup) ((ViewGroup) SampleCity.page(stop, 1)).getChildAt(0);
        // buses first, then shuttles, trams, trolleybuses; each row is followed by a divider
        assertEquals(6, routes.getChildCount());
        assertEquals(Arrays.asList("3 Автобус", "Вокзал - Стадион"), Device.texts(routes.getChildAt(0)));
        assertEquals("1 Трамвай", Device.texts(routes.getChildAt(2)).get(0));
        assertEquals("2 Троллейбус", Device.texts(routes.getChildAt(4)).get(0));

        // The bus row opens the route card, whose subtitle is the route's ends.
        routes.getChildAt(0).performClick();
        device.run(500);
        assertTrue(SampleCity.screen(main) instanceof FragmentRoute);
        assertEquals("Вокзал - Стадион", main.getSupportActionBar().getSubtitle());
        // back to the stop
        main.onBackPressed();
        device.run(500);
        // Back returns to the stop card with its title restored.
        assertTrue(SampleCity.screen(main) instanceof FragmentStop);
        assertEquals("Кремль", main.getSupportActionBar().getTitle());
    }

    /** Кремль found by the search and chosen there, its coming transport loaded. */
    private FragmentStop openKremlin() throws Exception {
        main = SampleCity.open(device);
        shadowOf(main).clickMenuItem(R.id.search);
        device.run(300);
        FragmentSearch search = (FragmentSearch) SampleCity.screen(main);
        search.mSearchView.setQuery("Кремль", false);
        device.run(500);
        ViewPager pager = (ViewPager) search.getView().findViewById(R.id.pager);
        // getChildAt(0) is the first visible row, so the list must already be laid out after the
        // 500 ms run.
        ListView stops = ((SearchBaseFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1)).resultList;
        stops.getChildAt(0).performClick();
        // Up to 10 s of device steps until a tram1 marker is on the map.
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SampleCity.markers(main, "tram1").size() > 0;
            }
        });
        FragmentStop stop = (FragmentStop) SampleCity.screen(main);
        assertEquals("Кремль", main.getSupportActionBar().getTitle());
        // The subtitle names the direction of this stop.
        assertEquals("в сторону Стадион", main.getSupportActionBar().getSubtitle());
        return stop;
    }
}
