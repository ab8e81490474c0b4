// Stand-in for StartApp's interstitial (com.startapp.android.publish.StartAppAd): the real SDK is
// not served; this one always has an ad: it reports it received on load and displayed on show,
// answering on the main thread as the SDK does. Nothing is drawn.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd extends Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onReceiveAd(StartAppAd.this);
            }
        });
    }

    /**
     * Shows the loaded ad once; false when none is loaded.
     */
    public boolean showAd(final AdDisplayListener listener) {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
            }
        });
        return true;
    }
}
