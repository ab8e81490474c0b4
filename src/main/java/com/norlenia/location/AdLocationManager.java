package com.norlenia.location;

import android.content.Context;
import android.os.Build;

/**
 * Picks the location manager for the running system: requestSingleUpdate from Gingerbread on,
 * continuous updates before it.
 */
public final class AdLocationManager {

	private AdLocationManager() {}

	public static AbstractLocationManager getInstance(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return AdLocationManagerGingerbread.getInstance(context);
		}
		return AdLocationManagerBase.getInstance(context);
	}

}
