/*
 * Wraps one of two location sources per instance and forwards registration, enable and disable to
 * it. The Play services listener is used when LocationListenerGPServices.servicesConnected is
 * true; otherwise the LocationManager-based background listener is used. Each source reports back
 * to this object's locationUpdate, which stops updates before handing the fix to the caller's
 * runnable. getLocationListener keeps one lazily created shared helper. canFindLocation is an
 * independent static check of the platform providers.
 */
package ru.GallaLix.ETransport.util.LocationWork;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

public class LocationHelper extends ILocationListener implements ILocationListener.LocationRunnable {
    /**
     * Created on the first getLocationListener call. Later calls return it and ignore their
     * activity argument.
     */
    private static LocationHelper mLocationHelper;
    //region Members
    protected LocationListenerGPServices locationListenerGPServices;
    protected LocationListenerWithBackgroundProcess listenerWithBackgroundProcess;

    //endregion

    //region Gen

    public static LocationHelper getLocationListener(FragmentActivity activity) {
        if (mLocationHelper == null)
            mLocationHelper = new LocationHelper(activity);
        return mLocationHelper;
    }

    public LocationHelper(FragmentActivity activity) {
        // Only one field is set here, and every forwarding method relies on exactly one being
        // non-null. The background source comes from its own singleton, so helpers built on that
        // path share one underlying listener, and the last setLocationRunnable call replaces the
        // earlier callback.
        if (!LocationListenerGPServices.servicesConnected(activity)) {
            listenerWithBackgroundProcess = LocationListenerWithBackgroundProcess.getInstance(activity);
        } else {
            locationListenerGPServices = LocationListenerGPServices.getInstance(activity);
        }
    }
    //endregion

    @Override
    public void setLocationRunnable(ILocationListener.LocationRunnable mLocationRunnable) {
        // The caller's runnable is kept here, and the helper registers itself on the source. Fixes
        // therefore pass through locationUpdate, which stops updates before the caller sees them.
        this.mLocationRunnable = mLocationRunnable;
        if (listenerWithBackgroundProcess != null) {
            listenerWithBackgroundProcess.setLocationRunnable(this);
        } else {
            locationListenerGPServices.setLocationRunnable(this);
        }
    }

    //region Listeners

    @Override
    public void enableMyLocation() {
        isStarted = true;
        // Branching on the services field being null is equivalent to the null test in
        // setLocationRunnable, since the constructor sets exactly one field.
        if (locationListenerGPServices == null)
            listenerWithBackgroundProcess.enableMyLocation();
        else
            locationListenerGPServices.enableMyLocation();
    }

    @Override
    public void disableMyLocation() {
        isStarted = false;
        if (locationListenerGPServices == null)
            listenerWithBackgroundProcess.disableMyLocation();
        else
            locationListenerGPServices.disableMyLocation();
    }
    //endregion

    @Override
    public void locationUpdate(Location location) {
        // Stopping first means a runnable that calls enableMyLocation again starts a new request
        // that is not cancelled afterwards.
        disableMyLocation();
        if (mLocationRunnable != null)
            mLocationRunnable.locationUpdate(location);
    }


    public static boolean canFindLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true if either the GPS or the network provider is enabled, and false only when
        // both are off. Other providers are not consulted.
        return (((manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) || (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))));
    }
}
