package ru.GallaLix.ETransport.util.LocationWork;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The location sources: a caller that asks again from its callback gets the next fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationListenerTest {

    @Test
    public void aCallerThatAsksAgainInItsCallbackGetsTheNextFix() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Location> fromPlayServices = askTwice(new LocationListenerGPServices(activity));
        List<Location> fromListener = askTwice(new LocationListenerWithBackgroundProcess(activity));
        fix(1);
        fix(2);
        assertEquals(2, fromListener.size());
        assertEquals(2, fromPlayServices.size());
    }

    /** Starts the source with a callback that asks once more after the first fix. */
    private static List<Location> askTwice(final ILocationListener source) {
        final List<Location> received = new ArrayList<Location>();
        source.setLocationRunnable(new ILocationListener.LocationRunnable() {
            @Override
            public void locationUpdate(Location location) {
                received.add(location);
                if (received.size() == 1) {
                    source.enableMyLocation();
                }
            }
        });
        source.enableMyLocation();
        return received;
    }

    /** A GPS fix a minute old, too old to be taken as the last known one. */
    private static void fix(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(49.1);
        location.setTime(System.currentTimeMillis() - 60000);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }
}
