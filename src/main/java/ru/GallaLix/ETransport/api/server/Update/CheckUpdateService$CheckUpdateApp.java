package ru.GallaLix.ETransport.api.server.Update;

import android.os.AsyncTask;

import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.util.OpenSettings;

class CheckUpdateService$CheckUpdateApp extends AsyncTask<Void, Void, Integer> {
	final CheckUpdateService service;

	CheckUpdateService$CheckUpdateApp(CheckUpdateService checkUpdateService) {
		super();
		this.service = checkUpdateService;
	}

	@Override
	protected Integer doInBackground(Void[] params) {
		try {
			BaseResponse response = Communicator.executeGetWithotParams(
					this.service, QueryManager.getQueryToVersionApp());
			if (response.getStatusCode() == 200) {
				return Integer.parseInt(response.getResponseBody().replaceAll("\n", ""));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Integer version) {
		OpenSettings openSettings = new OpenSettings(this.service
				.getApplicationContext());
		openSettings.setMarketVersionApp(version);
	}
}
