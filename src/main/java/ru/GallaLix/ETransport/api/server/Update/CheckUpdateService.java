/*
 * Each start of this service launches two independent background tasks. CheckUpdateDB compares the
 * stored offline cities with the server's versions and saves a need-update flag. CheckUpdateApp
 * fetches the published app version number and saves it. Both tasks keep a reference to the
 * service and write their results through OpenSettings in onPostExecute, on the main thread. Only
 * CheckUpdateDB stops the service, and it does so without waiting for CheckUpdateApp.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;

public class CheckUpdateService extends Service {

	public CheckUpdateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startCheckUpdate();
		// START_STICKY lets the system recreate the service after killing it. The recreated
		// service calls onStartCommand again, so both checks run once more.
		return START_STICKY;
	}

	private void startCheckUpdate() {
		AsyncTaskUtils.executeAsyncTask(new CheckUpdateDB(this));
		AsyncTaskUtils.executeAsyncTask(new CheckUpdateApp(this));
	}
	
	public void log(String string) {
		if (Constants.isDebugMode)
			Log.d("TAG_ET", "from: " + CheckUpdateService.this.getClass().getSimpleName() + " || " + string);
	}

	/**
	 * Calls DownloadManager.checkToUpdateAllCites off the main thread. That call yields false when
	 * the device is offline, when no city is newer, or when JSON parsing fails.
	 */
	static class CheckUpdateDB extends AsyncTask<Void, Void, Boolean> {
		final CheckUpdateService service;

		CheckUpdateDB(CheckUpdateService checkUpdateService) {
			super();
			this.service = checkUpdateService;
		}

		@Override
		protected Boolean doInBackground(Void[] params) {
			service.log("start check update");
			return DownloadManager
					.checkToUpdateAllCites(service.getApplicationContext());
		}

		@Override
		protected void onPostExecute(Boolean needUpdate) {
			service.log("finish check update");
			OpenSettings openSettings = new OpenSettings(
					service.getApplicationContext());
			openSettings.setNeedUpdate(needUpdate);
			// The service stops here even if CheckUpdateApp is still running. That task only needs
			// the application context to store its result.
			service.stopSelf();
		}
	}

	static class CheckUpdateApp extends AsyncTask<Void, Void, Integer> {
		final CheckUpdateService service;

		CheckUpdateApp(CheckUpdateService checkUpdateService) {
			super();
			this.service = checkUpdateService;
		}

		@Override
		protected Integer doInBackground(Void[] params) {
			try {
				BaseResponse response = Communicator.executeGetWithotParams(
						this.service, QueryManager.getQueryToVersionApp());
				if (response.getStatusCode() == BaseResponse.SC_OK) {
					// The body is expected to be a bare integer, and newlines are stripped first,
					// so "42\n" parses to 42. A non-numeric body throws, the exception is caught,
					// and the method ends with -1.
					return Integer.parseInt(response.getResponseBody().replaceAll("\n", ""));
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// -1 covers a non-OK status, a network error and an unparsable body alike.
			// onPostExecute stores it as the market version all the same.
			return -1;
		}

		@Override
		protected void onPostExecute(Integer version) {
			OpenSettings openSettings = new OpenSettings(this.service
					.getApplicationContext());
			openSettings.setMarketVersionApp(version);
		}
	}
}
