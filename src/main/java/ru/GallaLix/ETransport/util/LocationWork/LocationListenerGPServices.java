package ru.GallaLix.ETransport.util.LocationWork;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * Location through Google Play Services' fused provider. enableMyLocation connects the client; once
 * connected a cached fix goes to the last-location callback, otherwise live updates are requested
 * and the first fix goes to the location callback. disableMyLocation stops updates and disconnects.
 */
public class LocationListenerGPServices extends ILocationListener implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Process-wide instance for getInstance; LastKnownLocation makes its own.
     */
    private static LocationListenerGPServices locationListenerGPServices;

    private final LocationClient mLocationClient;

    public static LocationListenerGPServices getInstance(Context context) {
        if (locationListenerGPServices == null)
            locationListenerGPServices = new LocationListenerGPServices(context);
        return locationListenerGPServices;
    }

    public LocationListenerGPServices(Context context) {
        log("constructor");
        mLocationClient = new LocationClient(context, this, this);
    }

    /**
     * Проверка доступности Google Play Services
     */
    public static boolean servicesConnected(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    @Override
    public void enableMyLocation() {
        log("enableMyLocation");
        if (mLocationClient.isConnected()) {
            onConnected(null);
        } else {
            mLocationClient.connect();
        }
    }

    @Override
    public void disableMyLocation() {
        log("disableMyLocation");
        if (mLocationClient.isConnected()) {
            mLocationClient.removeLocationUpdates(this);
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        log("onConnected");
        Location lastLocation = mLocationClient.getLastLocation();
        if (lastLocation != null && mLastLoactionRunnable != null) {
            mLastLoactionRunnable.locationUpdate(lastLocation);
            disableMyLocation();
        } else {
            // как в LocationListenerWithBackgroundProcess: раз в 400 мс
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(400);
            mLocationClient.requestLocationUpdates(request, this);
        }
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected");
    }

    /**
     * Без соединения местоположение не придёт: вызывающий получает null, как после таймаута поиска.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("onConnectionFailed");
        if (mLocationRunnable != null)
            mLocationRunnable.locationUpdate(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        log("onLocationChanged");
        disableMyLocation();
        if (mLocationRunnable != null)
            mLocationRunnable.locationUpdate(location);
    }
}
