package ru.GallaLix.ETransport.util.LocationWork;

import android.location.Location;
import android.util.Log;

import ru.GallaLix.ETransport.util.Constants;

/**
 * Base of the location sources: holds the callbacks and the started flag. mLocationRunnable gets
 * live fixes; mLastLoactionRunnable gets a cached fix of any age (LastKnownLocation).
 */
public abstract class ILocationListener {

    public interface LocationRunnable {
        /**
         * The location may be null when a search timed out.
         */
        void locationUpdate(Location location);
    }

    protected LocationRunnable mLocationRunnable;
    protected LocationRunnable mLastLoactionRunnable;
    // выставляет LocationHelper между enableMyLocation и disableMyLocation
    protected boolean isStarted = false;

    public void setLocationRunnable(LocationRunnable mLocationRunnable) {
        this.mLocationRunnable = mLocationRunnable;
    }

    public void setLastLocationRunnable(LocationRunnable mLastLoactionRunnable) {
        this.mLastLoactionRunnable = mLastLoactionRunnable;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public abstract void enableMyLocation();

    public abstract void disableMyLocation();

    protected void log(String text) {
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", "from: " + getClass().getSimpleName() + " || " + text);
        }
    }
}
