/*
 * Wraps android.util.Log behind a compile-time ENABLED switch. Each level has a twin ending in an
 * underscore whose body is empty, so renaming a call to that twin silences it without deleting it.
 */
package com.norlenia.utils;

public class Log {
	
	private static final boolean ENABLED = true;
	
	private Log() {}
	
	public static void debug(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.d(tag, msg);
		}
	}
	
	public static void debug_(String tag, String msg) {
	}
	
	public static void error(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.e(tag, msg);
		}
	}
	
	public static void error_(String tag, String msg) {
	}
	
	/**
	 * Renders the throwable's full stack trace as one string that can be passed to these methods.
	 */
	public static String getStack(Throwable t) {
		return android.util.Log.getStackTraceString(t);
	}
	
	public static void info(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void info_(String tag, String msg) {
	}
	
	public static void verbose(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void verbose_(String tag, String msg) {
	}
	
	public static void warning(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void warning_(String tag, String msg) {
	}

}
