package com.talmedex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Install ping: sendTracking keeps the app's key and sends the ping once, off the main thread,
 * until the server accepts it. Each attempt is counted and sent along.
 */
public class TalmeDex {

	/**
	 * True while a ping is on its way, so a second call meanwhile sends none.
	 */
	private static boolean mSending = false;

	public static void sendTracking(Context context, final String key) {
		final SharedPreferences prefs = context.getSharedPreferences(Constants.ADMOBI_PREFERENCE, Context.MODE_PRIVATE);
		synchronized (TalmeDex.class) {
			if (mSending || prefs.getBoolean(Constants.SEND_DONE, false)) {
				return;
			}
			mSending = true;
		}
		final int tryCount = prefs.getInt(Constants.TRY_COUNT, 0) + 1;
		prefs.edit().putString(Constants.API_KEY, key).putInt(Constants.TRY_COUNT, tryCount).commit();

		new Thread(new Runnable() {
			public void run() {
				String response = TalmeDexUrlConnection.connectToURL(Constants.SEND_URL,
						"&key=" + key + "&try=" + tryCount);
				if (response != null) {
					prefs.edit().putBoolean(Constants.SEND_DONE, true).commit();
					Log.i(Constants.TAG, "Install tracked");
				} else {
					Log.w(Constants.TAG, "Install tracking failed, try " + tryCount);
				}
				synchronized (TalmeDex.class) {
					mSending = false;
				}
			}
		}, "TalmeDex tracking").start();
	}

}
