package com.norlenia.location;

import android.location.Location;

/**
 * Stores the GPS fix unchanged, then marks this listener done and recomputes progress.
 */
public class AbstractLocationManager$GpsListener extends AbstractLocationManager$MadListener {

	public AbstractLocationManager$GpsListener(AbstractLocationManager adLocationManager) {
		super(adLocationManager);
	}

	@Override
	public void onLocationChanged(Location location) {
		AbstractLocationManager.saveLastLocation(mAdLocationManager.mContext, location);
		super.onLocationChanged(location);
		mAdLocationManager.updateProgress();
	}

}
