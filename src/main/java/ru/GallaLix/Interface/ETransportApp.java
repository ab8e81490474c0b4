/*
 * Sets up crash reporting and three analytics back ends, keeps a process-wide singleton, and loads
 * route and stop data for the chosen city on a background thread. onCreate stores the instance and
 * creates the Google Analytics tracker and the Mixpanel client, which the static tracking methods
 * use. readApplicationData runs an ApplicationDataReader, stores its result as mAppData and
 * notifies the registered OnDataReadListener. dropData releases that data. needLoadData lets an
 * activity detect a lost instance or missing data and restart from BannerActivity.
 */
package ru.GallaLix.Interface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.EData;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.data.DataWorker;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.OpenSettings;

public class ETransportApp extends Application {

	/**
	 * Set in onCreate and read through getInstance; volatile so every thread sees the assigned
	 * instance.
	 */
	private static volatile ETransportApp instance;
	
	/**
	 * Created by initTracker, either in onCreate or on the first getTracker call if it is still
	 * null.
	 */
	private static Tracker tracker;

	private static MixpanelAPI mixpanel;

	final private static String SCREEN_READER_INTENT_ACTION = "android.accessibilityservice.AccessibilityService";
	final private static String SCREEN_READER_INTENT_CATEGORY = "android.accessibilityservice.category.FEEDBACK_SPOKEN";

	OnDataReadListener onDataReadListener;

	AppData mAppData;

	/**
	 * Sends the single param/value pair as a JSON property object; if put throws JSONException,
	 * the trace is printed and no event is sent.
	 */
	public static void trackMixEvent(final String eventName, final String param, final String value) {
		try {
			JSONObject props = new JSONObject();
			props.put(param, value);
			mixpanel.track(eventName, props);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void trackFlurryEvent(final String eventName, final String param, final String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(param, value);
		FlurryAgent.logEvent(eventName, params);
	}

	public static void trackGAEvent(final String category, final String action, final String label) {
		// Every call passes a fixed event value of 10.
		getTracker().send(MapBuilder.createEvent(category, action, label, 10L).build());
	}

	public static void trackOpenPageFlurry(final String activityName, final String paramValue) {
		trackFlurryEvent("OpenPage", activityName, paramValue);
	}

	/**
	 * Sends the page name as the parameter key with an empty value, so trackOpenPageFlurry("Map")
	 * logs OpenPage with {"Map": ""}.
	 */
	public static void trackOpenPageFlurry(final String activityName) {
		trackOpenPageFlurry(activityName, "");
	}

	protected static void trackOpenPageMix(final String activityName, final String paramValue) {
		trackMixEvent("OpenPage", activityName, paramValue);
	}

	public static void trackOpenPageMixPanel(final String activityName) {
		trackOpenPageMix(activityName, "");
	}

	private static void initTracker() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(getInstance());
		tracker = analytics.getTracker("YOUR_GA_TRACKING_ID");
		// When Constants.isDebugMode is true, the tracker runs in dry-run mode, so hits are built
		// but not dispatched.
		analytics.setDryRun(Constants.isDebugMode);
	}

	public synchronized static ETransportApp getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		if (tracker == null) {
			initTracker();
		}
		return tracker;
	}

	/**
	 * Returns true only when the instance and AppData exist but route or stop data is null. If the
	 * instance or AppData is null, it restarts the app and returns false, while the calling
	 * activity is already finishing.
	 */
	public static boolean needLoadData(final Activity activity) {
		boolean res = false;
		ETransportApp eTransportApp = ETransportApp.getInstance();
		if (eTransportApp == null || eTransportApp.getAppData() == null) {
			ETransportApp.restartApplication(activity);
		} else {
			res = (eTransportApp.getAppData() == null || eTransportApp.getAppData().getmRouteData() == null ||

					eTransportApp.getAppData().getmStopData() == null);
		}
		return res;
	}

	public static void restartApplication(final Activity activity) {
		Intent i = new Intent(activity, BannerActivity.class);
		// NEW_TASK together with CLEAR_TOP brings BannerActivity forward and clears activities
		// above it if it is already in the task. finish then closes the caller.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i);
		activity.finish();
	}

	/**
	 * Looks for spoken-feedback accessibility services and asks each one's StatusProvider content
	 * provider, where a first-column value of 1 means active. If the provider returns no row, it
	 * falls back to whether that service's package is among the running services.
	 */
	public static boolean isScreenReaderActive(Context ctx) {
		final Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
		screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);

		List<ResolveInfo> screenReaders = null;

		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = null;
		try {
			screenReaders = ctx.getPackageManager().queryIntentServices(screenReaderIntent, 0);

			List<String> runningPackagesList = new ArrayList<String>();
			ActivityManager am = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service rather than a limited count.
			List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);
			for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
				runningPackagesList.add(runningServiceInfo.service.getPackageName());
			}

			boolean isActive;
			for (ResolveInfo screenReader : screenReaders) {
				cursor = cr.query(Uri.parse("content://" + screenReader.serviceInfo.packageName + ".providers.StatusProvider"), null, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					if (runningPackagesList.contains(screenReader.serviceInfo.packageName)) {
						return true;
					}
					continue;
				}

				isActive = cursor.getInt(0) == 1;
				cursor.close();
				if (isActive) {
					return true;
				}
			}
		} catch (SecurityException e) {
			// After a SecurityException from any of these queries, the method falls through and
			// returns false.
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onCreate() {
		Fabric.with(this, new Crashlytics());
		// Must be set before initTracker, because initTracker passes getInstance() to
		// GoogleAnalytics.getInstance.
		instance = this;
		if (tracker == null) {
			initTracker();
		}
		mixpanel = MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN");
	}

	public void readApplicationData() {
		// If no city has been opened, no read starts and mAppData keeps its current value.
		boolean isCitySelected = DataWorker.checkOpenedCity(this);
		if (isCitySelected) {
			AsyncTaskUtils.executeAsyncTask(new ApplicationDataReader(this) {
				@Override
				protected void onPostExecute(AppData result) {
					// onPostExecute runs on the main thread, so mAppData is replaced and the
					// listener is called there.
					mAppData = result;
					if (onDataReadListener != null)
						onDataReadListener.onDataRead();
				}
			});
		}
	}

	public void setOnDataReadListener(OnDataReadListener listener) {
		onDataReadListener = listener;
	}

	public AppData getAppData() {
		return mAppData;
	}

	/**
	 * Calls dropData on each EData before clearing its reference, then requests garbage
	 * collection.
	 */
	public void dropData() {
		if (mAppData != null) {
			if (mAppData.mRouteData != null) {
				mAppData.mRouteData.dropData();
				mAppData.mRouteData = null;
			}
			if (mAppData.mStopData != null) {
				mAppData.mStopData.dropData();
				mAppData.mStopData = null;
			}
			mAppData = null;
		}
		System.gc();
	}

	/**
	 * Static nested class, so it holds only the given Context. Stops are read after routes because
	 * readStopFromDataBase takes the route data. The connection is closed only after both reads.
	 */
	public static class ApplicationDataReader extends AsyncTask<Void, Void, AppData> {

		private Context context;

		public ApplicationDataReader(Context context) {
			this.context = context;
		}

		@Override
		protected AppData doInBackground(Void... params) {
			AppData data = new AppData();
			data.mCurrentCity = new OpenSettings(context).getCurrentCity();
			String locale = DataWorker.getLocale(context);
			data.mRouteData = DataWorker.readRouteFromDataBase(context, locale);
			data.mStopData = DataWorker.readStopFromDataBase(context, data.mRouteData, locale);
			DataWorker.closeConnection();
			return data;
		}
	}

	/**
	 * The fields are written on the background thread and read on the main thread, hence volatile.
	 * They are package-private so ETransportApp.dropData can null them.
	 */
	public static final class AppData {
		volatile EData<Route> mRouteData;
		volatile EData<Stop> mStopData;
		volatile CityInfo mCurrentCity;

		public EData<Route> getmRouteData() {
			return mRouteData;
		}

		public EData<Stop> getmStopData() {
			return mStopData;
		}

		public CityInfo getCurrentCity() {
			return mCurrentCity;
		}
	}

	/**
	 * Only one listener is held; setOnDataReadListener replaces any previous one.
	 */
	public interface OnDataReadListener {
		void onDataRead();
	}
}
