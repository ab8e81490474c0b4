/*
 * Finds a location through the platform LocationManager. enableMyLocation first looks for the
 * newest cached fix among all providers. It hands that fix to the last-location runnable whatever
 * its age, and to the regular runnable only if it is at most 30 seconds old. Otherwise startFind
 * requests live updates and runs a FindLocation task that waits on a background thread until the
 * listener stores a fix in mLocation or 100 seconds pass. mLocation is the state shared between
 * the listener callback and that task. disableMyLocation cancels the task and removes the update
 * registration.
 */
package ru.GallaLix.ETransport.util.LocationWork;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.List;

import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;

public class LocationListenerWithBackgroundProcess extends ILocationListener {


    //region Members
    private final LocationManager manager;
    private FindLocation mFindLocation;
    /**
     * One listener object is reused for every provider, so the single removeUpdates call in
     * disableMyLocation drops all registrations made in initLoacationILstener.
     */
    private LocationListener mLocationListener = new LocationListenerImpl();
    /**
     * Written by the listener callback and polled by endFind from the task thread.
     * enableMyLocation resets it to null.
     */
    Location mLocation;

    private static LocationListenerWithBackgroundProcess listenerWithBackgrounProcess;
    //endregion


    public static LocationListenerWithBackgroundProcess getInstance(Context context) {
        if (listenerWithBackgrounProcess == null)
            listenerWithBackgrounProcess = new LocationListenerWithBackgroundProcess(context);
        return listenerWithBackgrounProcess;
    }

    //region Constructors
    public LocationListenerWithBackgroundProcess(Context context) {
        log("constructor");
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    //endregion


    private void startFind() {
        log("startFind");
        initLoacationILstener();
        // A cancelled AsyncTask skips onPostExecute, so only the newest task can deliver a result.
        if (mFindLocation != null && !mFindLocation.isCancelled()) {
            mFindLocation.cancel(true);
        }
        mFindLocation = new FindLocation();
        AsyncTaskUtils.executeAsyncTask(mFindLocation);
    }

    private boolean hasLastKnownLocation() {
        log("check hasLastKnownLocation");
        List<String> lProviders = null;
        boolean result = false;
        lProviders = manager.getAllProviders();
        Location bestLatKnownLocation = null;

        // The first pass only finds a baseline: the first provider in getAllProviders, enabled or
        // not, that has any cached fix.
        for (int i = 0; i < lProviders.size(); ++i) {
            bestLatKnownLocation = manager.getLastKnownLocation(lProviders.get(i));
            if (bestLatKnownLocation != null) break;
        }

        if (bestLatKnownLocation != null) {
            log(String.format("bestLatKnownLocation || latitude: %f  longitude: %f  timeDelta: %d  time %d",
                    bestLatKnownLocation.getLatitude(),
                    bestLatKnownLocation.getLongitude(),
                    System.currentTimeMillis() - bestLatKnownLocation.getTime(),
                    bestLatKnownLocation.getTime()));
            Location temp;
            // The second pass keeps the newest fix by getTime. For example, a baseline of time
            // 5000 and another provider at 20000 gives 20000. On equal times the earlier provider
            // stays.
            for (int i = 0; i < lProviders.size(); ++i) {

                temp = manager.getLastKnownLocation(lProviders.get(i));

                if ((temp != null) && (temp.getTime() > bestLatKnownLocation.getTime())) {
                    bestLatKnownLocation = temp;
                    log(String.format("temp || latitude: %f  longitude: %f  timeDelta: %d  time %d",
                            temp.getLatitude(),
                            temp.getLongitude(),
                            System.currentTimeMillis() - temp.getTime(),
                            temp.getTime()));
                }
            }

            // The last-location runnable gets the fix regardless of age and updates stop, so no
            // live search starts.
            if (mLastLoactionRunnable != null) {
                mLastLoactionRunnable.locationUpdate(bestLatKnownLocation);
                this.disableMyLocation();
                result = true;
            } else {
                log("LastKnownLocation || time:" + String.valueOf(System.currentTimeMillis() - bestLatKnownLocation.getTime()));
                // Example: an age of 45000 ms exceeds 30000, so result stays false and
                // enableMyLocation falls through to startFind.
                if (System.currentTimeMillis() - bestLatKnownLocation.getTime() <= 1000 * 30 /*30s*/) {
                    if (mLocationRunnable != null)
                        mLocationRunnable.locationUpdate(bestLatKnownLocation);
                    result = true;

                }
            }
        }
        return result;
    }

    final Location endFind() {
        long startTime = System.currentTimeMillis();
        // Spins without sleeping. If no fix arrives within 100000 ms it returns null, and
        // onPostExecute passes that null on.
        while ((mLocation == null) && (System.currentTimeMillis() - startTime < 1000 * 100/*100s*/)) {
        }
        log("endFind");
        return mLocation;
    }

    @Override
    public void enableMyLocation() {
        // Cleared so endFind cannot return a fix left over from an earlier search.
        mLocation = null;
        log("enableMyLocation");
        if (!hasLastKnownLocation())
            startFind();
    }

    @Override
    public void disableMyLocation() {
        log("disableMyLocation");
        if (mFindLocation != null && !mFindLocation.isCancelled()) {
            mFindLocation.cancel(true);
        }
        manager.removeUpdates(mLocationListener);
    }

    private void initLoacationILstener() {
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                // Asks for updates at most every 400 ms and after at least 1 metre of movement.
                manager.requestLocationUpdates(provider, 400, 1, mLocationListener);
                log("init providers || " + provider);
            }
        }
    }

    private class LocationListenerImpl implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            log("onLocationChanged");
            // Storing the fix ends the endFind loop. The disable call below cancels the task,
            // though, so its onPostExecute is skipped and the runnable is called once, from here.
            mLocation = location;
            // Stopped before the callback, so a runnable that calls enableMyLocation again keeps
            // its new request.
            disableMyLocation();
            if (mLocationRunnable != null)
                mLocationRunnable.locationUpdate(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private class FindLocation extends AsyncTask<Void, Void, Location> {

        @Override
        protected Location doInBackground(Void... params) {
            return endFind();
        }

        @Override
        protected void onPostExecute(Location location) {
            // Reached only when the task was not cancelled, which means endFind timed out or
            // returned before the listener's disable call. location may therefore be null.
            disableMyLocation();
            if (mLocationRunnable != null)
                mLocationRunnable.locationUpdate(location);
        }
    }

}
