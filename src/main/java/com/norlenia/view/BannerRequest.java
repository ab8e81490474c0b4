/*
 * Contract for building the ad HTTP request. Options.getHttpRequestString asks isLocationEnabled,
 * passes a location to setGps, then calls createHTTPrequest.
 */
package com.norlenia.view;

import android.content.Context;
import android.location.Location;

import com.norlenia.ads.Dimension;

public abstract class BannerRequest {
	
	public abstract String createHTTPrequest(Context context, Dimension size, String spaceId, int number, String format, boolean testmode);
	public abstract boolean isLocationEnabled();
	public abstract void setGps(Location loc);
}
