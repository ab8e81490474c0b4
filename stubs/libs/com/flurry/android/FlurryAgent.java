// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): the real SDK is not served and
// sends to Flurry's servers; this one writes sessions, the user id and events to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end: " + context.getClass().getSimpleName());
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "user id: " + userId);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.d(TAG, "event: " + eventName + " " + parameters);
    }
}
