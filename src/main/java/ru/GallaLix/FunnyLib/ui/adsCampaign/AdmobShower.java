/*
 * Shows a Google Mobile Ads interstitial and maps its loaded, failed and opened callbacks onto
 * adViewLoadListener. The listener is set once in the constructor. startLoad requests an ad only
 * when none is loaded yet, and show displays whatever the InterstitialAd holds.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ru.GallaLix.FunnyLib.model.BaseAdShower;

public class AdmobShower extends BaseAdShower {
    private static final String AD_ID = "YOUR_ADMOB_AD_UNIT_ID";

    InterstitialAd interstitialAd;

    public AdmobShower(Context context) {
        super(context);


        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_ID);

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (null != adViewLoadListener) {
                    adViewLoadListener.adViewReady();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (null != adViewLoadListener) {
                    adViewLoadListener.adLoadError();
                }
            }

            @Override
            public void onAdOpened() {
                // Opening counts as shown, so adShow follows the SDK's callback rather than the
                // show call.
                super.onAdOpened();
                if (null != adViewLoadListener) {
                    adViewLoadListener.adShow();
                }
            }
        });
    }


    @Override
    public String getCampaignName() {
        return "AdMob";
    }

    @Override
    public void startLoad() {
        // A loaded but unshown ad is reported ready again instead of being replaced by a new
        // request.
        if (!interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } else {
            if (null != adViewLoadListener) {
                adViewLoadListener.adViewReady();
            }
        }
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void show() {
        interstitialAd.show();
    }


    @Override
    public boolean canPreload() {
        return false;
    }
}
