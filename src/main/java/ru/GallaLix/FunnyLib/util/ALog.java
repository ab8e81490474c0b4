/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package ru.GallaLix.FunnyLib.util;

import android.util.Log;

public final class ALog {
    public static void log(String log) {
        Log.d("TAG_ADLIB", log);
    }
}
