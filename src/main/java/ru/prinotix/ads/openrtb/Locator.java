package ru.prinotix.ads.openrtb;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.AdsManager;

/**
 * Следит за местоположением устройства через LocationManager (сеть и GPS), чтобы запрос рекламы
 * мог передать последние координаты. Без разрешений на местоположение координат нет.
 */
public class Locator {

	private static Locator instance;

	private LocationManager locationManager;
	private Location currentLocation;
	private boolean updatesRequested;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			currentLocation = location;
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
	};

	/**
	 * Needs AdsManager's application context, so it is first called from AdsManager.initialize.
	 */
	public static synchronized Locator getInstance() {
		if (instance == null) {
			instance = new Locator();
		}
		return instance;
	}

	private Locator() {
		Context context = AdsManager.getInstance().getApplicationContext();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Subscribes once to the network and GPS providers, at most every minute or 100 m.
	 */
	synchronized void requestLocationUpdates() {
		if (updatesRequested || locationManager == null) {
			return;
		}
		updatesRequested = true;
		String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};
		for (String provider : providers) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 60000L, 100f, listener, Looper.getMainLooper());
				}
			} catch (Exception e) {
				// No permission or no such provider
				AdsLog.w("Cannot request location updates from " + provider + ": " + e.getMessage());
			}
		}
	}

	/**
	 * The last location received, or else the newest last known one of the providers; null when
	 * none is known.
	 */
	synchronized Location getCurrentLocation() {
		if (currentLocation == null && locationManager != null) {
			String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
			for (String provider : providers) {
				try {
					Location location = locationManager.getLastKnownLocation(provider);
					if (location != null && (currentLocation == null || location.getTime() > currentLocation.getTime())) {
						currentLocation = location;
					}
				} catch (Exception e) {
					AdsLog.w("Cannot get last known location from " + provider + ": " + e.getMessage());
				}
			}
		}
		return currentLocation;
	}
}
