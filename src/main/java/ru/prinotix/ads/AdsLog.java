/*
 * Static logging front end that writes through android.util.Log under one tag, filtered by an
 * on/off switch and a minimum level that AdsManager sets during initialization.
 */
package ru.prinotix.ads;

import android.util.Log;

public class AdsLog {
    /**
     * Built once at class load by asking the AdsManager singleton for its version, giving
     * PrinoTix-SDK-1.09.
     */
    static String tag = "PrinoTix-SDK-" + AdsManager.getInstance().getVersion();
    static boolean logEnabled = true;
    static int lowestLevel = Log.INFO;

    /**
     * Splits text into 1000-character chunks framed by separator lines: 2500 characters become
     * 1000, 1000 and 500. Each chunk still goes through v, which drops it unless the minimum level
     * is VERBOSE.
     */
    public static void logLongText(String text) {
        if (logEnabled && lowestLevel >= Log.VERBOSE) {
            v("=========");
            while (text.length() > 0) {
                if (text.length() > 1000) {
                    String logString = text.substring(0, 1000);
                    text = text.substring(1000, text.length());
                    v(logString);
                } else {
                    v(text);
                    text = "";
                }
            }
            v("=========");
        }
    }

    public static void d(String text) { d(text, null); }

    public static void e(String text) { e(text, null); }

    public static void i(String text) { i(text, null); }

    public static void w(String text) { w(text, null); }

    public static void v(String text) { v(text, null); }

    /**
     * Public methods
     */
    public static void d(String text, Throwable exc) {
        // A message passes only when its level is at or above lowestLevel. With the default INFO,
        // d and v calls are dropped while i, w and e are written.
        if (logEnabled && lowestLevel <= Log.DEBUG) {
            Log.d(tag, text, exc);
        }
    }

    public static void e(String text, Throwable exc) {
        if (logEnabled && lowestLevel <= Log.ERROR) {
            Log.e(tag, text, exc);
        }
    }

    public static void i(String text, Throwable exc) {
        if (logEnabled && lowestLevel <= Log.INFO) {
            Log.i(tag, text, exc);
        }
    }

    public static void w(String text, Throwable exc) {
        if (logEnabled && lowestLevel <= Log.WARN) {
            Log.w(tag, text, exc);
        }
    }

    public static void v(String text, Throwable exc) {
        if (logEnabled && lowestLevel <= Log.VERBOSE) {
            Log.v(tag, text, exc);
        }
    }
}
