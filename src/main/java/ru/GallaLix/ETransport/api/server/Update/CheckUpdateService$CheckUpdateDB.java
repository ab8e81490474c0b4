package ru.GallaLix.ETransport.api.server.Update;

import android.os.AsyncTask;

import ru.GallaLix.ETransport.util.OpenSettings;

class CheckUpdateService$CheckUpdateDB extends AsyncTask<Void, Void, Boolean> {
	final CheckUpdateService service;

	CheckUpdateService$CheckUpdateDB(CheckUpdateService checkUpdateService) {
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
	protected void onPostExecute(Boolean aBoolean) {
		service.log("finish check update");
		OpenSettings openSettings = new OpenSettings(
				service.getApplicationContext());
		openSettings.setNeedUpdate(aBoolean);
		service.stopSelf();
	}
}
