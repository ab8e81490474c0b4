package ru.GallaLix.ETransport.util;

import android.util.Log;

/**
 * Every message goes to debug level under the fixed tag TAG_ET, like FunnyLib's ALog.
 */
public final class ELog {
    public static void log(String log) {
        Log.d("TAG_ET", log);
    }
}
