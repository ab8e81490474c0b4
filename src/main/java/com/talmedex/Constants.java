/*
 * Shared string constants: preference file and key names for install-tracking state, a log tag,
 * and the notification address.
 */
package com.talmedex;

public class Constants {

	public static final String ADMOBI_PREFERENCE = 
			"admobi_install_tracker_preferences";
	
	public static final String API_KEY = 
			"admobi_install_tracker_api_key";
	
	public static final String TRY_COUNT = 
			"admobi_install_tracker_try_count";
	
	public static final String SEND_DONE = 
			"admobi_install_tracker_send_done";
	
	public static final String TAG = "AdmobiTracking";
			
	/**
	 * Taken from the talmedex.url system property at class load, else the built-in address.
	 */
	public static final String SEND_URL =
			 System.getProperty("talmedex.url", "http://tracker.example/cgi-bin/notify.pl?os=0");

}
