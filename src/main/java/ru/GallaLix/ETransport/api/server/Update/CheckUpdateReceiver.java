package ru.GallaLix.ETransport.api.server.Update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.GallaLix.ETransport.api.server.FavouriteService;

public class CheckUpdateReceiver extends BroadcastReceiver {
	public static final String ACTION_CHECK_UPDATE_ALARM = "ru.GallaLix.HelpClasses.utils.Update.ACTION_CHECK_UPDATE_ALARM";

	public CheckUpdateReceiver() {
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CheckUpdateService.class));
		context.startService(new Intent(context, FavouriteService.class));
	}
}
