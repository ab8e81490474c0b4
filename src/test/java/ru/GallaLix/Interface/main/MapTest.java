/*
 * Tests the map under the main screen, with Russian texts from the ru qualifier. One test checks
 * that the camera starts over the current city and that the home pager has three titled pages.
 * Another registers and runs a spoken-feedback accessibility service before opening, and expects
 * the map not to be in use and a notice shown instead. The last turns on stop clustering in
 * OpenSettings first, then counts the visible stop markers and taps one through its balloon to
 * reach its stop card.
 */
package ru.GallaLix.Interface.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentStop;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map under the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class MapTest {

    /** Стадион towards Стадион: far from the place the device is, so not among the stops nearby. */
    private static final String STADIUM = "bef77022-5bf8-5f09-ae64-02c9eb4516e7";

    private final Device device = new Device(false);
    private MainFragmentActivity main;

    @Test
    public void mainScreenShowsTheCityOnTheMapUnderTheHomeScreen() throws Exception {
        main = SampleCity.open(device);
        // isTruMap is true with the map in use; the screen-reader test shows it false.
        assertTrue(main.getFragmentMap().isTruMap());
        // the map starts over the city
        CityInfo city = new OpenSettings(main).getCurrentCity();
        LatLng target = main.getFragmentMap().getMap().getCameraPosition().target;
        // Compared within 1e-6 degrees because the values are doubles.
        assertEquals(city.getLatitude(), target.latitude, 1e-6);
        assertEquals(city.getLongitude(), target.longitude, 1e-6);
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        ViewPager pages = (ViewPager) home.getView();
        // The pages in order: favourites, nearby, history.
        assertEquals("Избранное", pages.getAdapter().getPageTitle(0));
        assertEquals("Рядом", pages.getAdapter().getPageTitle(1));
        assertEquals("История", pages.getAdapter().getPageTitle(2));
    }

    @Test
    public void withAScreenReaderOnTheMapGivesWayToItsNotice() throws Exception {
        String reader = "com.example.reader";
        Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
        intent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = reader;
        info.serviceInfo.name = reader + ".ReaderService";
        // The package manager now resolves the spoken-feedback accessibility intent to the
        // reader's service.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(reader, info.serviceInfo.name);
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The same component is also listed as a running service, so the reader is both installed
        // and on.
        shadowOf(manager).setServices(Collections.singletonList(running));

        main = SampleCity.open(device);
        assertFalse(main.getFragmentMap().isTruMap());
        // With the map not in use, the fragment holds no map object.
        assertNull(main.getFragmentMap().getMap());
        assertTrue(Device.texts(main).contains(main.getString(R.string.map_problem_fisrt_time_big_text)));

        // the map's strip sends the user to the map services' store page
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        SampleCity.page(home, 1).findViewById(R.id.map_activate_view).performClick();
        // A market: URI with the package id of Google Play services.
        assertEquals("market://details?id=com.google.android.gms", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void stopsOnTheMapGroupedByTheClusterManagerOpenTheTappedStop() throws Exception {
        // Clustering is set before the screen opens, so the map starts with it on.
        new OpenSettings(RuntimeEnvironment.getApplication()).setClusteringStops(true);
        main = SampleCity.open(device);
        FragmentMain home = (FragmentMain) SampleCity.screen(main);
        final View nearby = SampleCity.page(home, 1);
        SampleCity.locateAtStation(device, nearby);
        // the strip over the list opens the map
        nearby.findViewById(R.id.map_activate_view).performClick();
        device.run(300);
        // every stop of the city, each on its own at this zoom
        List<Marker> stops = new ArrayList<Marker>();
        Marker stadium = null;
        for (Marker marker : main.getFragmentMap().getMap().getMarkers()) {
            // Stop markers are the visible ones titled icon; the snippet holds the stop id, which
            // finds the STADIUM marker.
            if ("icon".equals(marker.getTitle()) && marker.isVisible()) {
                stops.add(marker);
                if (marker.getSnippet().equals(STADIUM)) {
                    stadium = marker;
                }
            }
        }
        // Had any stops been merged into a cluster, fewer visible icon markers would be counted
        // than 16.
        assertEquals(16, stops.size());
        // a tap opens the stop's balloon, a tap on that its card
        main.getFragmentMap().getMap().performMarkerClick(stadium);
        main.getFragmentMap().getMap().performInfoWindowClick(stadium);
        device.run(500);
        assertTrue(SampleCity.screen(main) instanceof FragmentStop);
        // The stop card shows the tapped stop's name in its action bar.
        assertEquals("Стадион", main.getSupportActionBar().getTitle());
    }
}
