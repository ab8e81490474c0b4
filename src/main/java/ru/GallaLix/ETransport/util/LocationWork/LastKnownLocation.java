/*
 * Delivers a single last-known location through its own listener instance rather than the shared
 * ones. It picks the background-process source when LocationListenerGPServices.servicesConnected
 * is false and the services source otherwise. setLastLocationRunnable registers this object with
 * that source, so each fix passes through locationUpdate to the caller and then stops updates.
 */
package ru.GallaLix.ETransport.util.LocationWork;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

public class LastKnownLocation extends LocationHelper implements ILocationListener.LocationRunnable {

    public static LastKnownLocation getLocationListener(FragmentActivity activity){
        return new LastKnownLocation(activity);
    }

    //region Constructors


    protected LastKnownLocation(FragmentActivity activity) {
        super(activity);
        // The parent constructor has already stored a shared source in the same field. These
        // branches overwrite it with a new instance, so the registration below does not go to the
        // object returned by getInstance.
        if (!LocationListenerGPServices.servicesConnected(activity)) {
            listenerWithBackgroundProcess = new LocationListenerWithBackgroundProcess(activity);
        } else {
            locationListenerGPServices = new LocationListenerGPServices(activity);
        }
    }
    //endregion

    @Override
    public void setLastLocationRunnable(ILocationListener.LocationRunnable mLastLoactionRunnable) {
        this.mLastLoactionRunnable = mLastLoactionRunnable;
        if (listenerWithBackgroundProcess != null) {
            // Registration targets whichever source the constructor chose. Exactly one of the two
            // fields is non-null, so the else branch always has a source.
            listenerWithBackgroundProcess.setLastLocationRunnable(this);
        } else {
            locationListenerGPServices.setLastLocationRunnable(this);
        }
    }


    @Override
    public void locationUpdate(Location location) {
        if(mLastLoactionRunnable!=null)
            mLastLoactionRunnable.locationUpdate(location);
        // Updates are stopped even when no runnable is set, so a single fix ends the request.
        disableMyLocation();
    }
}
