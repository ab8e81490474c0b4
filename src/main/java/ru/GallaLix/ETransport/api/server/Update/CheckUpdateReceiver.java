/*
 * Runs the daily update check. startTimerCheckUpdate registers a repeating wake-up alarm that
 * fires right away and then once a day. Each alarm broadcast reaches onReceive, which starts both
 * CheckUpdateService and FavouriteService.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.app.AlarmManager;
import android.app.PendingIntent;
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

	// будильник проверки обновлений: сразу и затем раз в сутки
	public static void startTimerCheckUpdate(Context context) {
		Intent intent = new Intent(context, CheckUpdateReceiver.class);
		intent.setAction(ACTION_CHECK_UPDATE_ALARM);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call resolve to the same
		// PendingIntent. setRepeating then replaces the earlier alarm instead of adding a second
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pi);
	}
}
