// Stand-in for StartApp's AdEventListener: told whether StartAppAd.loadAd got an ad.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
