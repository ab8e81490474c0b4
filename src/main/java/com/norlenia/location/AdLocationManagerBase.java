/*
 * A concrete location manager that asks each permitted, enabled provider for continuous updates
 * with zero interval and distance, delivered on the main looper. getInstance builds the manager
 * and then registers both listeners in mListeners. The listener subclasses drop their request
 * after the first fix.
 */
package com.norlenia.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norlenia.utils.DeviceUtils;
import com.norlenia.utils.Log;

public class AdLocationManagerBase extends AbstractLocationManager {

	/**
	 * Permissions are checked once here, so this instance does not see a permission granted later.
	 */
	protected AdLocationManagerBase(Context context) {
		this.mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mCoarsePermission = DeviceUtils.checkAccess(mContext,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		mFinePermission = DeviceUtils.checkAccess(mContext,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static AbstractLocationManager getInstance(Context context) {
		AdLocationManagerBase adLocationManager = new AdLocationManagerBase(
				context);
		// Must run after the constructor and before updateLocation is used, because the hooks and
		// stopAllUpdates rely on both listeners being in mListeners.
		adLocationManager.initListeners();
		return adLocationManager;
	}

	protected void initListeners() {
		mNetworkListener = new NetworkListenerBase(this);
		mGpsListener = new GpsListenerBase(this);

		mListeners.put(mGpsListener, false);
		mListeners.put(mNetworkListener, false);
	}
	
	@Override
	protected void updateCurrentGpsLocation() {
		Log.info_(TAG, "GPS listener started");
		// When the permission or the provider is missing, the GPS entry stays false, so
		// updateProgress can lower the flag without waiting for the timer.
		if (mFinePermission
				&& mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0l, 0.0f, mGpsListener,
					Looper.getMainLooper());
			mListeners.put(mGpsListener, true);
		}else{
			Log.warning_(TAG, "GPS listener can't be run...");
		}		
	}
	
	@Override
	protected void updateCurrentNetworkLocation() {
		Log.info_(TAG, "Network listener started");
		if (mCoarsePermission
				&& mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager
					.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							0l, 0.0f, mNetworkListener,
							Looper.getMainLooper());
			mListeners.put(mNetworkListener, true);
		}else{
			Log.warning_(TAG, "Network listener can't be run...");
		}		
	}

	static final class GpsListenerBase extends GpsListener {

			public GpsListenerBase(AbstractLocationManager adLocationManager) {
				super(adLocationManager);
			}
			@Override
			public void onLocationChanged(Location location) {
				super.onLocationChanged(location);
				// Removes this listener through the manager's LocationManager after super has
				// saved the fix and updated progress.
				mAdLocationManager.mLocationManager.removeUpdates(this);
			}
		}

	static final class NetworkListenerBase extends NetworkListener {

			public NetworkListenerBase(AbstractLocationManager adLocationManager) {
				super(adLocationManager);
			}
			@Override
			public void onLocationChanged(Location location) {
				super.onLocationChanged(location);
				mAdLocationManager.mLocationManager.removeUpdates(this);
			}
		}

}
