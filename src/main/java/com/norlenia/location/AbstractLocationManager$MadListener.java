package com.norlenia.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.norlenia.utils.Log;

import java.util.Date;

/**
 * Listener for one update: the first fix stamps mLastUpdate and deregisters it. Subclasses save
 * the fix before calling this.
 */
public abstract class AbstractLocationManager$MadListener implements LocationListener{
			
	protected AbstractLocationManager mAdLocationManager;
	
		public AbstractLocationManager$MadListener(AbstractLocationManager adLocationManager) {
			mAdLocationManager = adLocationManager;
		}	
				

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}


		@Override
		public void onProviderEnabled(String provider) {
			// Enabling a provider triggers a new attempt. updateLocation returns early if one is
			// already running or the fix is fresh.
			mAdLocationManager.updateLocation();
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onLocationChanged(Location location) {
			mAdLocationManager.mLastUpdate = new Date();
			mAdLocationManager.stopUpdate(this);
			Log.info_(AbstractLocationManager.TAG, "Location recieved, stop update for this manager");
		}
	
	}
