/*
 * Sends SDK messages to the Android log under one tag, only while logEnabled is set and the
 * message's level is at least lowestLevel; both can change at any time through the setters or the
 * public fields.
 */
package com.fensatia.log;

import android.util.Log;

import com.fensatia.sdk.FensaTia;

/**
 * The FensaTia SDK's log. FensaTia sets the switch and the lowest level from its settings, so both
 * are public.
 */
public class AdsLog {
    static String tag = "FensaTia-SDK-" + FensaTia.VERSION;
    public static boolean logEnabled = true;
    public static int lowestLevel = Log.INFO;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        lowestLevel = level;
    }

    public static void d(String text) {
        // Android's level constants grow with severity, so a message passes when lowestLevel is at
        // or below its level: with lowestLevel Log.WARN, d and i print nothing while w and e
        // print.
        if (logEnabled && lowestLevel <= Log.DEBUG) {
            Log.d(tag, text);
        }
    }

    public static void i(String text) {
        if (logEnabled && lowestLevel <= Log.INFO) {
            Log.i(tag, text);
        }
    }

    public static void w(String text) {
        if (logEnabled && lowestLevel <= Log.WARN) {
            Log.w(tag, text);
        }
    }

    public static void e(String text, Throwable exc) {
        if (logEnabled && lowestLevel <= Log.ERROR) {
            Log.e(tag, text, exc);
        }
    }
}
