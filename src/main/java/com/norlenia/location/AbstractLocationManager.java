/*
 * Keeps one last-known location in private SharedPreferences and refreshes it through subclass
 * hooks that start network and GPS requests. updateLocation does nothing while a request runs or
 * while the stored fix is under DELTA old. Otherwise it raises the in-progress flag, calls both
 * hooks, recomputes the flag from mListeners and, if a request is still active, schedules a
 * TIMEOUT timer. Each listener saves its fix, stops its own request and recomputes the flag. The
 * in-progress and timer flags are static and shared by all instances.
 */
package com.norlenia.location;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.norlenia.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public abstract class AbstractLocationManager {


	protected static final String TAG = "NORLENIA:LocationManager";
	/**
	 * All values are in milliseconds: DELTA is 15 minutes, NETWORK_OFFSET is 900000 - 300000 =
	 * 600000 (10 minutes), and TIMEOUT is 30 seconds.
	 */
	protected static final Long DELTA = 900000l;
	protected static final Long NETWORK_OFFSET = DELTA - 300000l;
	protected static final Long TIMEOUT = 30000l;
	/**
	 * Because this flag is static, a request running in one instance makes updateLocation abort in
	 * every other instance.
	 */
	private static boolean mInProgress = false;

	private static final String SHARED_PREFERENCES_LOCATION = "com.mad.ad.location_update";
	private static final String PERSISTED_LATITUDE = "lat";
	private static final String PERSISTED_LONGITUDE = "lon";
	private static final String PERSISTED_DATE = "date";
	protected boolean mFinePermission;
	protected boolean mCoarsePermission;
	protected LocationManager mLocationManager;
	protected Context mContext;
	protected Date mLastUpdate = new Date(new Date().getTime() - DELTA);
	protected NetworkListener mNetworkListener;
	protected GpsListener mGpsListener;
	static boolean mIsInterruptStarted = false;
	
	/**
	 * Maps each listener to whether its request is active; updateProgress ORs the values to get
	 * the in-progress flag.
	 */
	protected HashMap<MadListener, Boolean> mListeners = new HashMap<MadListener, Boolean>();
	
	protected AbstractLocationManager() {
	}

	protected static Location getLastLocation(Context context) {
		Location location = null;
		SharedPreferences prefs = context.getSharedPreferences(
				SHARED_PREFERENCES_LOCATION, Context.MODE_PRIVATE);
		String latitude = prefs.getString(PERSISTED_LATITUDE, null);
		String longitude = prefs.getString(PERSISTED_LONGITUDE, null);
		Long date = prefs.getLong(PERSISTED_DATE, -1l);
		if (latitude != null && longitude != null && date >= 0) {
			location = new Location("norlenia_provider_dummy");
			location.setTime(date);
			location.setLatitude(Double.valueOf(latitude));
			location.setLongitude(Double.valueOf(longitude));
		}
		return location;
	}
	
	/**
	 * Prefers the persisted fix. If there is none, it asks each enabled provider for its last
	 * known fix and keeps the first non-null one; any exception, such as a missing permission,
	 * yields null.
	 */
	public static Location getLocation(Context context){
		Location location = getLastLocation(context);		
		if(location == null){
			try{
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				List<String> providers = locationManager.getProviders(true);
				for(String provider : providers){
					if(location != null) break;
					location = locationManager.getLastKnownLocation(provider);
				}			
			}catch(Exception ex){
				location = null;
			}
		}
		return location;
	}

	private boolean isActual() {
		// Without a stored fix, the reference time is DELTA + 1 ms ago, so the result is false.
		// With a fix stored 10 minutes ago, 600000 < 900000 and the result is true.
		Date update = new Date(new Date().getTime() - DELTA - 1);
		Location lastLocation = getLastLocation(mContext);
		if (lastLocation != null){
			update = new Date();
			update.setTime(lastLocation.getTime());
		}
		return (new Date().getTime() - update.getTime()) < DELTA;
	}

	final synchronized boolean isInProgress() {
		return mInProgress;
	}

	protected static void saveLastLocation(Context context, Location location) {
		Location lastLocation = getLastLocation(context);
		// Overwrites only when nothing is stored or the new fix is not older, so a backdated
		// network fix never replaces a newer GPS fix.
		if(lastLocation == null || lastLocation.getTime() <= location.getTime()) {
			SharedPreferences prefs = context.getSharedPreferences(
					SHARED_PREFERENCES_LOCATION, Context.MODE_PRIVATE);
			prefs.edit().putLong(PERSISTED_DATE, location.getTime())
					.putString(PERSISTED_LATITUDE, String.valueOf(location.getLatitude()))
					.putString(PERSISTED_LONGITUDE, String.valueOf(location.getLongitude())).commit();
		}
	}

	private synchronized void setInProgress(boolean value) {
		mInProgress = value;
	}

	private synchronized void setTimeout() {
		// Only one timer is pending at a time. When it fires after TIMEOUT, it stops any listener
		// still active and clears mIsInterruptStarted so a later update can schedule another
		// timer.
		if(!mIsInterruptStarted){
			mIsInterruptStarted = true;
			new Timer("Location timer").schedule(new TimerTask() {
				@Override
				public void run() {
					if (isInProgress()) {
						stopAllUpdates();
					}
					mIsInterruptStarted = false;
				}
			}, TIMEOUT);
		}
		
	}

	final void stopAllUpdates() {
		Log.warning_(TAG, "Timeout for location update, stop update");
		for (MadListener locationListener : mListeners.keySet()) {
			// put returns the previous value, so only listeners whose request was still active get
			// stopped; the key set is unchanged, so iteration continues.
			boolean shouldStop = mListeners.put(locationListener, false);
			if (shouldStop) {
				stopUpdate(locationListener);
				updateProgress();
			}
		}
	}

	final void stopUpdate(MadListener madListener) {
		mLocationManager.removeUpdates(madListener);
		mListeners.put(madListener, false);
	}

	final synchronized void updateProgress() {
		boolean flag = false;
		for (Map.Entry<MadListener, Boolean> entry : mListeners.entrySet()) {
			flag |= entry.getValue();
		}
		setInProgress(flag);
	}
	
	protected abstract void updateCurrentNetworkLocation();
	protected abstract void updateCurrentGpsLocation();

	public void updateLocation() {
		Log.info_(TAG, "Trying update location...");
		if (isInProgress()) {
			Log.info_(TAG, "Location currently updating, abort");
			return;
		} else if (isActual()) {
			Log.info_(TAG, "Location is actual, abort");
			return;
		}
		else{
			// The flag is raised before any request starts, so a concurrent caller aborts. After
			// both hooks run, updateProgress lowers it again if neither provider could start, and
			// then no timer is scheduled.
			setInProgress(true);
		}
		updateCurrentNetworkLocation();		
		updateCurrentGpsLocation();
		updateProgress();
		if (isInProgress()) {	
			setTimeout();
		}
	}

	public abstract static class MadListener implements LocationListener{
			
		protected AbstractLocationManager mAdLocationManager;
	
			public MadListener(AbstractLocationManager adLocationManager) {
				mAdLocationManager = adLocationManager;
			}	
				

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}


			@Override
			public void onProviderEnabled(String provider) {
				mAdLocationManager.updateLocation();
			}
		
			@Override
			public void onProviderDisabled(String provider) {
			
			}

			@Override
			public void onLocationChanged(Location location) {
				// Subclasses save the fix before calling this and call updateProgress after it,
				// because stopUpdate has just marked this listener inactive.
				mAdLocationManager.mLastUpdate = new Date();
				mAdLocationManager.stopUpdate(this);
				Log.info_(AbstractLocationManager.TAG, "Location recieved, stop update for this manager");
			}
	
		}

	public static class GpsListener extends MadListener {

		public GpsListener(AbstractLocationManager adLocationManager) {
			super(adLocationManager);
		}

		@Override
		public void onLocationChanged(Location location) {
			AbstractLocationManager.saveLastLocation(mAdLocationManager.mContext, location);
			super.onLocationChanged(location);
			mAdLocationManager.updateProgress();
		}

	}

	public static class NetworkListener extends MadListener {

		public NetworkListener(AbstractLocationManager adLocationManager) {
			super(adLocationManager);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Backdate network fixes so they go stale sooner than GPS fixes
			location.setTime(location.getTime() - AbstractLocationManager.NETWORK_OFFSET);
			// With the 600000 ms backdate, a fresh network fix stays actual for only 900000 -
			// 600000 = 300000 ms in isActual. The passed Location object itself is changed.
			AbstractLocationManager.saveLastLocation(mAdLocationManager.mContext, location);
			super.onLocationChanged(location);
			mAdLocationManager.updateProgress();
		}

	}

}
