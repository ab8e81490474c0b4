// Stand-in for StartApp's SDK entry point (com.startapp.android.publish.StartAppSDK): the real SDK
// is not served and fetches ads from StartApp's servers; StartAppAd needs no set-up here, so init
// does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
