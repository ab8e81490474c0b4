/*
 * Runs the ad refresh off the main thread: it downloads ads and banners, stores the ad network
 * list fetched from the server and pushes any pending user id replacement, in that order, then
 * stops the service that started it.
 */
package ru.GallaLix.FunnyLib.server;

import android.content.Context;
import android.os.AsyncTask;

import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;

class DownloadAd extends AsyncTask<Void, Void, Void> {

	final FunnyServices funnyServices;
	private Context context;
	
	DownloadAd(final FunnyServices funnyServices, final Context context) {
		super();
		this.funnyServices = funnyServices;
		this.context = context;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		funnyServices.log("DownloadAd doInBackground");
		DownloadManager.startToLoad(funnyServices.getApplicationContext());
		// When the request fails, getAdNetworks returns an empty string, and that empty string is
		// what gets passed here.
		SharedPreferenceManager.setAdNetworks(context, FunnyServices.getAdNetworks(context));
		FunnyServices.replaceUserIdOnServer(context);
		return null;
	}
	
	@Override
	public void onPostExecute(final Void result) {
		// Runs on the main thread after doInBackground returns, so the service stops only once all
		// three steps are done.
		funnyServices.stopSelf();
	}

}
