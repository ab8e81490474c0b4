/*
 * A Gingerbread-and-later variant that asks each permitted, enabled provider for a single fix with
 * requestSingleUpdate on the main looper. Because of that, it uses the plain listeners with no
 * extra removal step.
 */
package com.norlenia.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.norlenia.utils.Log;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AdLocationManagerGingerbread extends AdLocationManagerBase {

	protected AdLocationManagerGingerbread(Context context) {
		super(context);		
	}
	
	/**
	 * This static method hides the base getInstance, so the caller picks the variant by the class
	 * it names.
	 */
	public static AbstractLocationManager getInstance(Context context) {
		AdLocationManagerGingerbread adLocationManager = new AdLocationManagerGingerbread(
				context);
		adLocationManager.initListeners();
		return adLocationManager;
	}
	
	@Override
	protected void initListeners() {
		// Both listeners start as inactive entries in mListeners.
		mNetworkListener = new NetworkListener(this);
		mGpsListener = new GpsListener(this);
		
		mListeners.put(mGpsListener, false);
		mListeners.put(mNetworkListener, false);
	}
	
	@Override
	protected void updateCurrentGpsLocation() {
		Log.info_(TAG, "GPS listener started");
		// Unlike the network hook, this logs no warning when GPS can't run, and its entry stays
		// false.
		if (mFinePermission
				&& mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
					mGpsListener, Looper.getMainLooper());
			mListeners.put(mGpsListener, true);
		}		
	}
	
	@Override
	protected void updateCurrentNetworkLocation() {
		Log.info_(TAG, "Network listener started");
		if (mCoarsePermission
				&& mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
					mNetworkListener, Looper.getMainLooper());
			mListeners.put(mNetworkListener, true);
		}else{
			Log.warning_(TAG, "Network listener can't be run...");
		}		
	}

}
