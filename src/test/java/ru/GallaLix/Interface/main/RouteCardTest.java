/*
 * Tests the route card for route 45, reached through the search with chooseRoute45, or openRoute45
 * when its vehicles must be loaded. Checks cover the direction pages, the polylines and stop
 * markers on the map, and the vehicle markers found by the route id. Requests to QUERY recorded by
 * StubServer are counted relative to a count taken first, since requests logged earlier also
 * count. Pull, pause and resume and the star are each checked against that loaded state.
 */
package ru.GallaLix.Interface.main;

import android.app.Instrumentation;
import android.support.v4.view.ViewPager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentRoute;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route card: its directions' stops and path on the map, the vehicles the server places, the star. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class RouteCardTest {

    /**
     * The vehicles request for route shut45; its count shows when the card asks the server.
     */
    private static final String QUERY = "/Transport/Kazan/GetTransportByRoute/shut45";

    private final Device device = new Device(false);
    private MainFragmentActivity main;

    @Test
    public void routeOpenedFromTheSearchShowsItsStopsPathAndVehicles() throws Exception {
        // Taken before opening, so later checks count only this test's requests.
        final int asked = StubServer.start().requests(QUERY).size();
        FragmentRoute route = openRoute45();
        ViewPager tabs = (ViewPager) route.getView();
        assertEquals("Прямое", tabs.getAdapter().getPageTitle(0));
        assertEquals("Обратное", tabs.getAdapter().getPageTitle(1));
        View forward = SampleCity.page(route, 0);
        // Each stop is listed as its name followed by its direction.
        assertEquals(Arrays.asList("Университет", "в сторону Стадион", "Рынок", "в сторону Стадион", "Проспект Победы", "в сторону Стадион"),
                Device.texts(forward));
        // both directions' paths and stops
        assertEquals(2, main.getFragmentMap().getMap().getPolylines().size());
        assertEquals(1, SampleCity.markers(main, "9a2a51fe-731e-5db0-b8e2-fd0052051126").size());
        assertEquals(1, SampleCity.markers(main, "454f3cab-d6e7-5c20-9208-96e5a6803975").size());
        // Opening the card made exactly one vehicles request.
        assertEquals(asked + 1, StubServer.start().requests(QUERY).size());
        // Vehicle markers are the ones found by the route id.
        int vehicles = SampleCity.markers(main, "shut45").size();

        // pulled down, the list asks the server again; the vehicles are placed anew
        SampleCity.pull(forward.findViewById(R.id.fragment_with_map_ptr));
        // Waits for the second request, the one the pull made.
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return StubServer.start().requests(QUERY).size() == asked + 2;
            }
        });
        device.run(500);
        // The count is unchanged after the refresh, so the old vehicles were replaced, not added
        // to.
        assertEquals(vehicles, SampleCity.markers(main, "shut45").size());

        // the screen goes off and on: the route is not read again, so its vehicles stay
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        device.run(500);
        assertEquals(vehicles, SampleCity.markers(main, "shut45").size());
        assertEquals(2, main.getFragmentMap().getMap().getPolylines().size());

        // back to the search
        main.onBackPressed();
        device.run(500);
        assertTrue(SampleCity.screen(main) instanceof FragmentSearch);
    }

    @Test
    public void routeScreenPausedWhileItsStopsAreReadShowsThemOnResume() throws Exception {
        chooseRoute45();
        // Runs the pending fragment change at once, so the route screen exists, with its stops not
        // yet read, when the pause comes.
        main.getSupportFragmentManager().executePendingTransactions();
        // the screen goes off and on again before the stops are read
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        // One marker for this stop shows the stops were drawn after the resume.
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SampleCity.markers(main, "9a2a51fe-731e-5db0-b8e2-fd0052051126").size() == 1;
            }
        });
        assertEquals(2, main.getFragmentMap().getMap().getPolylines().size());
    }

    @Test
    public void starKeepsTheRouteAmongTheFavouritesOnTheHomeScreen() throws Exception {
        openRoute45();
        // On the route card the custom view as a whole is the star.
        main.getSupportActionBar().getCustomView().performClick();
        assertEquals(main.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(android.R.id.home);
        device.run(500);
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        View favourites = SampleCity.page(home, 0);
        // The favourite route shows its name, then its path.
        assertEquals(Arrays.asList("45 Маршрутка", "Университет - Проспект Победы"), Device.texts(favourites));

        SampleCity.click(SampleCity.find(favourites, "45 Маршрутка"));
        device.run(500);
        main.getSupportActionBar().getCustomView().performClick();
        assertEquals(main.getString(R.string.removed_from_favorites), ShadowToast.getTextOfLatestToast());
        // The route id is gone from the saved favourites too, not only from the screen.
        assertFalse(new OpenSettings(main).getFavoriteRoute().contains("shut45"));
    }

    /** Route 45 found by the search and chosen there. */
    private void chooseRoute45() throws Exception {
        main = SampleCity.open(device);
        shadowOf(main).clickMenuItem(R.id.search);
        device.run(300);
        FragmentSearch search = (FragmentSearch) SampleCity.screen(main);
        search.mSearchView.setQuery("45", false);
        // Half a second for the search to list its matches.
        device.run(500);
        SampleCity.click(SampleCity.find(search.getView(), "Университет - Проспект Победы"));
    }

    /** Route 45 found by the search and chosen there, its vehicles loaded. */
    private FragmentRoute openRoute45() throws Exception {
        chooseRoute45();
        // Waits until at least one vehicle marker exists, so the card and its first vehicle
        // request are done.
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SampleCity.markers(main, "shut45").size() > 0;
            }
        });
        assertTrue(SampleCity.screen(main) instanceof FragmentRoute);
        return (FragmentRoute) SampleCity.screen(main);
    }
}
