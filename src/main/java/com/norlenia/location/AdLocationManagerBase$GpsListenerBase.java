package com.norlenia.location;

import android.location.Location;

/**
 * removeUpdates repeats the deregistration done in the parent chain, and stays harmless if it
 * already happened.
 */
final class AdLocationManagerBase$GpsListenerBase extends AbstractLocationManager$GpsListener {

		public AdLocationManagerBase$GpsListenerBase(AbstractLocationManager adLocationManager) {
			super(adLocationManager);
		}
		@Override
		public void onLocationChanged(Location location) {
			super.onLocationChanged(location);
			mAdLocationManager.mLocationManager.removeUpdates(this);
		}
	}
