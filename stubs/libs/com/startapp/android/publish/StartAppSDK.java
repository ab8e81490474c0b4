// Stand-in for StartApp's SDK entry point (com.startapp.android.publish.StartAppSDK): the real SDK
// is not served and fetches ads from StartApp's servers; this one only remembers the app id so
// StartAppAd knows it was initialised.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
