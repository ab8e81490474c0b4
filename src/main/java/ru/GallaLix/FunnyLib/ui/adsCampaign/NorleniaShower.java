/*
 * Loads and shows a NORLENIA interstitial view. The view is built once with the space id and test
 * mode off. startLoad sends a fresh request on each call, and the view's onReady becomes
 * adViewReady. show displays the banner and raises adShow right away.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;

import com.norlenia.ads.AdInterstitialView;
import com.norlenia.ads.AdRequest;
import com.norlenia.ads.AdResponseStatus;

import ru.GallaLix.FunnyLib.model.BaseAdShower;

/**
 * NORLENIA interstitial; readiness comes from onReady, and load failures raise no error event.
 */
public class NorleniaShower extends BaseAdShower {
    private static final String SPACE_ID = "YOUR_NORLENIA_SPACE_ID";

    private AdInterstitialView adInterstitialView;

    public NorleniaShower(Context context) {
        super(context);
        adInterstitialView = new AdInterstitialView(context, SPACE_ID);
        adInterstitialView.setTestmode(false);
        adInterstitialView.setListener(new AdInterstitialView.AdInterstitialListener() {
            @Override
            public void onReady() {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adViewReady();
                }
            }

            @Override
            public void onGetResponse(AdResponseStatus adResponseStatus) {

            }
        });
    }

    @Override
    public void startLoad() {
        // A new request object is built for each load.
        AdRequest request = new AdRequest.Builder().getRequest();
        adInterstitialView.loadBanner(request);
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void show() {
        // adShow fires straight after this call, not from an SDK display callback, so it fires
        // whether or not the view had become ready.
        adInterstitialView.showBanner();
        if (null != adViewLoadListener) {
            adViewLoadListener.adShow();
        }
    }

    @Override
    public String getCampaignName() {
        return "NORLENIA";
    }

    @Override
    public boolean canPreload() {
        return false;
    }
}
