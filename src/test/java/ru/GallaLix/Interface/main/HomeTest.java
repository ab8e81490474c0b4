/*
 * Tests the home screen, FragmentMain's ViewPager, with the ru qualifier so the texts are in
 * Russian. Each test opens the sample city with SampleCity.open and reads the pager's pages by
 * index: 0 for favourites, 1 for nearby, 2 for history. Device positions are set through
 * SampleCity, and progress comes from device.run or from SampleCity.waitFor polling a condition.
 * openNearestStop and goHome move between the home screen and a stop card, and each checks which
 * fragment is shown, so a test can chain them.
 */
package ru.GallaLix.Interface.main;

import android.support.v4.view.ViewPager;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentRoute;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentStop;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen: favourites, the stops near the device, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class HomeTest {

    /**
     * JUnit 4 creates a new instance of the class for each test method, so every test gets its own
     * Device.
     */
    private final Device device = new Device(false);
    /**
     * Set by each test from SampleCity.open before the helpers use it.
     */
    private MainFragmentActivity main;

    @Test
    public void stopsNearTheDeviceAreListedAndOnTheMapAndAPullFindsThemAgain() throws Exception {
        main = SampleCity.open(device);
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        ViewPager pages = (ViewPager) home.getView();
        // The pager opens on the nearby page, index 1.
        assertEquals("Рядом", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        final View nearby = SampleCity.page(home, 1);
        SampleCity.locateAtStation(device, nearby);
        // The first text in the nearby list is the nearest stop's name.
        assertEquals("Вокзал", Device.texts(nearby).get(0));
        // the nearest 10 (the setting's default) on the map
        assertEquals(10, SampleCity.markers(main, null).size());
        // Filtered by one stop's id there is exactly one marker, so that stop is drawn once.
        assertEquals(1, SampleCity.markers(main, "47eff472-898e-558a-9de4-22aae7892b06").size());

        // pulled down, the list looks for the device again: now near the Стадион stops
        SampleCity.pull(nearby.findViewById(R.id.fragment_with_map_ptr));
        // The new position is set after the pull, which makes the list look for the device again.
        SampleCity.locate(55.8142, 49.1502);
        // The empty check keeps get(0) off a list that is still being filled.
        SampleCity.waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> texts = Device.texts(nearby);
                return !texts.isEmpty() && texts.get(0).equals("Стадион");
            }
        });
    }

    @Test
    public void locationTurnedOffAsksForItsSettingsAndFindsTheStopsOnReturn() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off the device cannot be located, so the nearby page shows its
        // location error.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main = SampleCity.open(device);
        final View nearby = SampleCity.page((FragmentMain) SampleCity.screen(main), 1);
        List<String> texts = Device.texts(nearby);
        assertTrue(texts.contains(main.getString(R.string.error_text_location)));
        Button retry = (Button) SampleCity.find(nearby, main.getString(R.string.button_retry_location));
        retry.performClick();
        // The retry button opens the system location settings instead of retrying in place.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // turned on in the settings, and back
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pause then resume, as when the user comes back from the settings, now with GPS on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        device.run(300);
        SampleCity.locateAtStation(device, nearby);
    }

    @Test
    public void stopAddedToFavouritesShowsOnTheFavouritesTabUntilRemoved() throws Exception {
        main = SampleCity.open(device);
        View favourites = SampleCity.page((FragmentMain) SampleCity.screen(main), 0);
        // With no favourites the page shows the no-favourites text.
        assertTrue(Device.texts(favourites).contains(main.getString(R.string.no_favorites)));
        openNearestStop();
        // On the stop card the star is the first child of the action bar's custom view.
        ImageView star = (ImageView) ((ViewGroup) main.getSupportActionBar().getCustomView()).getChildAt(0);
        star.performClick();
        assertEquals(main.getString(R.string.add_to_favorite_stop), ShadowToast.getTextOfLatestToast());
        goHome();
        favourites = SampleCity.page((FragmentMain) SampleCity.screen(main), 0);
        // The first two texts are the stop's name and its direction.
        assertEquals(Arrays.asList("Вокзал", "в сторону Стадион"), Device.texts(favourites).subList(0, 2));

        // The stop is now opened from the favourites page; the star is read again after the screen
        // change.
        SampleCity.click(SampleCity.find(favourites, "Вокзал"));
        device.run(500);
        star = (ImageView) ((ViewGroup) main.getSupportActionBar().getCustomView()).getChildAt(0);
        star.performClick();
        assertEquals(main.getString(R.string.remove_from_favorite_stop), ShadowToast.getTextOfLatestToast());
        goHome();
        favourites = SampleCity.page((FragmentMain) SampleCity.screen(main), 0);
        // After removal only the empty text is left.
        assertEquals(Arrays.asList(main.getString(R.string.no_favorites)), Device.texts(favourites));
    }

    @Test
    public void openedStopsAndRoutesAreInTheHistory() throws Exception {
        main = SampleCity.open(device);
        // History starts empty, showing only the no-history text.
        assertEquals(Arrays.asList(main.getString(R.string.no_history)), Device.texts(SampleCity.page((FragmentMain) SampleCity.screen(main), 2)));
        openNearestStop();
        goHome();
        shadowOf(main).clickMenuItem(R.id.search);
        device.run(300);
        ((FragmentSearch) SampleCity.screen(main)).mSearchView.setQuery("45", false);
        device.run(500);
        // The route is picked by its path name, as the search lists it.
        SampleCity.click(SampleCity.find(SampleCity.screen(main).getView(), "Университет - Проспект Победы"));
        device.run(500);
        assertTrue(SampleCity.screen(main) instanceof FragmentRoute);
        goHome();
        // stops first, then routes
        assertEquals(Arrays.asList("Вокзал", "в сторону Стадион", "3", "1", "45 Маршрутка", "Университет - Проспект Победы"),
                Device.texts(SampleCity.page((FragmentMain) SampleCity.screen(main), 2)));
    }

    /** The stop nearest to the device, chosen in the nearby list. */
    private void openNearestStop() throws Exception {
        // Nearby is page 1 of the pager.
        final View nearby = SampleCity.page((FragmentMain) SampleCity.screen(main), 1);
        SampleCity.locateAtStation(device, nearby);
        SampleCity.click(SampleCity.find(nearby, "Вокзал"));
        // Half a second of device run lets the fragment change before the check.
        device.run(500);
        assertTrue(SampleCity.screen(main) instanceof FragmentStop);
    }

    /** The action bar's up button. */
    private void goHome() {
        // Goes through the activity's menu handling with the home id, as a tap on the up button
        // does.
        shadowOf(main).clickMenuItem(android.R.id.home);
        device.run(500);
        // Ends on the home fragment, so a caller can read its pages next.
        assertTrue(SampleCity.screen(main) instanceof FragmentMain);
    }
}
