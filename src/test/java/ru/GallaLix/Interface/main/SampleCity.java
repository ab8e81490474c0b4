package ru.GallaLix.Interface.main;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.util.LocationWork.LocationHelper;
import ru.GallaLix.ETransport.util.LocationWork.LocationListenerGPServices;
import ru.GallaLix.ETransport.util.LocationWork.LocationListenerWithBackgroundProcess;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.Cities;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import stubs.Device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sample city Kazan installed the way the app installs a city (DownloadManager through
 * CitesFileDataBaseDownloader, from the backend stand-in), then the app started from the launcher
 * until the main screen shows with the city's data read; and what the tests look at on it.
 */
final class SampleCity {

    private SampleCity() {
    }

    /** Installs Kazan, launches the app on the device and returns the main screen. */
    static MainFragmentActivity open(Device device) throws Exception {
        newProcess();
        install();
        device.launch();
        // the launcher's screen reads the city's data, then the main screen opens
        MainFragmentActivity main = device.runUntil(MainFragmentActivity.class, 10000);
        assertNotNull(main);
        device.run(300);
        return main;
    }

    /**
     * Each test starts the app as a device does, in a new process; the app's process-wide location
     * sources (kept in static fields, made for the first activity that asks) start empty there.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{LocationHelper.class, LocationListenerGPServices.class,
                LocationListenerWithBackgroundProcess.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private static void install() throws Exception {
        Cities.install("Kazan");
        // the April joke page was seen on an earlier start
        new OpenSettings(RuntimeEnvironment.getApplication()).setDurakDayShow(true);
    }

    /** A fix of the device's GPS at the place. */
    static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** A fix near the Вокзал stops; runs the device until the stops nearby show them. */
    static void locateAtStation(Device device, final View nearby) throws Exception {
        locate(55.7901, 49.1201);
        waitFor(device, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Device.texts(nearby).contains("Вокзал");
            }
        });
    }

    /** Runs the device until the condition holds (10 s at most) and asserts it. */
    static void waitFor(Device device, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            device.step();
        }
        assertTrue(condition.call());
    }

    /** The screen shown under the action bar. */
    static Fragment screen(MainFragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    /** The view of the screen's page (the screen's view is its pager). */
    static View page(Fragment screen, int index) {
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) screen.getView()).getAdapter();
        return ((FragmentWithTracker) pages.getItem(index)).getView();
    }

    /** The map's markers whose snippet (a stop's or a route's guid) is the given one, or all if null. */
    static List<Marker> markers(MainFragmentActivity main, String snippet) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker marker : main.getFragmentMap().getMap().getMarkers()) {
            if (snippet == null || snippet.equals(marker.getSnippet())) {
                found.add(marker);
            }
        }
        return found;
    }

    /** The shown view under the view whose text is the given one, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view: the nearest of it and its parents that takes clicks gets it. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger pulling the view down by 400 px and letting go. */
    static void pull(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 410; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 10, 410, 0));
    }
}
