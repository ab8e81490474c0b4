package com.norlenia.location;

import android.location.Location;

/**
 * Subtracts NETWORK_OFFSET from the fix time before saving, so network fixes expire after 5
 * minutes instead of 15.
 */
public class AbstractLocationManager$NetworkListener extends AbstractLocationManager$MadListener {

	public AbstractLocationManager$NetworkListener(AbstractLocationManager adLocationManager) {
		super(adLocationManager);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Backdate network fixes so they go stale sooner than GPS fixes
		location.setTime(location.getTime() - AbstractLocationManager.NETWORK_OFFSET);
		AbstractLocationManager.saveLastLocation(mAdLocationManager.mContext, location);
		super.onLocationChanged(location);
		mAdLocationManager.updateProgress();
	}

}
