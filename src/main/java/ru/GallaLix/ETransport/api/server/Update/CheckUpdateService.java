package ru.GallaLix.ETransport.api.server.Update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ru.GallaLix.ETransport.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.Constants;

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
		return START_STICKY;
	}

	private void startCheckUpdate() {
		AsyncTaskUtils.executeAsyncTask(new CheckUpdateService$CheckUpdateDB(this));
		AsyncTaskUtils.executeAsyncTask(new CheckUpdateService$CheckUpdateApp(this));
	}
	
	public void log(String string) {
		if (Constants.isDebugMode)
			Log.d("TAG_ET", "from: " + CheckUpdateService.this.getClass().getSimpleName() + " || " + string);
	}
}
