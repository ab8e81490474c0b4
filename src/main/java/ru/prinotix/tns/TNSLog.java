/*
 * Thin logging wrappers under one tag. All of them stay silent until logEnabled is set, as
 * TNSCounter.setLoggingEnabled does, and the one-argument forms pass a null throwable.
 */
package ru.prinotix.tns;

import android.util.Log;

class TNSLog {
	static String tag = "TNS Events";
	static boolean logEnabled = false;
	
	static void logLongText(String longText) {
		if (logEnabled) {
			v("=========");
			// Splits text into 1000-character pieces, so 2500 characters are logged as 1000, 1000
			// and 500 between two separator lines.
			while (longText.length() > 0) {
				if (longText.length() > 1000) {
					String textPart = longText.substring(0, 1000);
					longText = longText.substring(1000, longText.length());
					v(textPart);
				} else {
					v(longText);
					longText = "";
				}
			}
			v("=========");
		}
	}

	static void d(String message) {
		d(message, null);
	}

	static void e(String message) {
		e(message, null);
	}

	static void i(String message) {
		i(message, null);
	}

	static void w(String message) {
		w(message, null);
	}

	static void v(String message) {
		v(message, null);
	}

	static void d(String message, Throwable t) {
		if (logEnabled) {
			Log.d(tag, message, t);
		}
	}

	static void e(String message, Throwable t) {
		if (logEnabled) {
			Log.e(tag, message, t);
		}
	}

	static void i(String message, Throwable t) {
		if (logEnabled) {
			Log.i(tag, message, t);
		}
	}

	static void w(String message, Throwable t) {
		if (logEnabled) {
			Log.w(tag, message, t);
		}
	}

	static void v(String message, Throwable t) {
		if (logEnabled) {
			Log.v(tag, message, t);
		}
	}
}
