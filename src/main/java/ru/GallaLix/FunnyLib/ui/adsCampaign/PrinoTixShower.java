package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.prinotix.ads.Ad;
import ru.prinotix.ads.AdRequest;
import ru.prinotix.ads.AdsManager;
import ru.prinotix.ads.InterstitialBannerActivity;

/**
 * Shows an PrinoTix banner full screen through the SDK's interstitial activity; readiness is
 * reported only once the loaded ad finishes caching.
 */
public class PrinoTixShower extends BaseAdShower {
    private static final String APP_ID  = "YOUR_PRINOTIX_APP_ID";
    private static final String APP_SECRET = "YOUR_PRINOTIX_APP_SECRET";
    private static final String PLACEMENT_ID = "YOUR_PRINOTIX_PLACEMENT_ID";


    AdRequest request;
    private final Context mContext;


    public PrinoTixShower(Context context) {
        super(context);
        // The SDK is initialized before the request is built, so the request below is created
        // against an initialized manager.
        AdsManager.getInstance().initialize(context,  APP_ID,  APP_SECRET);
        mContext = context;
        // The banner is requested at the full screen size, width first and height second, as
        // returned by getScreenSize.
        Pair<Integer, Integer> screenSize = FunnyView.getScreenSize(context);
        request = new AdRequest(AdRequest.AdType.BANNER,
                screenSize.first, screenSize.second, PLACEMENT_ID);
        AdRequest.AdRequestListener adRequestListener = new AdRequest.AdRequestListener() {
            @Override
            public void onRequestStarted(AdRequest adRequest) {}

            @Override
            public void onRequestFinished(AdRequest adRequest, boolean success) {
                // The ad exists only after a successful request, so the cache listener is attached
                // and caching started here rather than in the constructor; on failure no listener
                // event fires.
                if (success){
                    request.getAd().addAdListener(adListener);
                    request.getAd().cache();
                }
            }
        };
        request.addAdRequestListener(adRequestListener);
    }

    @Override
    public void startLoad() {
        request.start();
    }

    @Override
    public void closeAd() {
    }

    @Override
    public void show() {
        if (null != adViewLoadListener) {
            adViewLoadListener.adShow();
        }
        // mContext comes from the builder as an application context, so the activity starts in a
        // new task.
        Intent showAd = new Intent(mContext, InterstitialBannerActivity.class);
        showAd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        showAd.putExtra("ad",  request.getAd());
        // Caps display at 15000 ms, i.e. 15 seconds.
        showAd.putExtra("max_display_duration", 15000);
        showAd.putExtra("show_close_button", true);
        mContext.startActivity(showAd);
    }

    final Ad.AdListener adListener = new Ad.AdListener() {
        @Override
        public void onAdCacheProgress(Ad ad, float v) {}

        @Override
        public void onAdCached(Ad ad) {
            if (null != adViewLoadListener) {
                adViewLoadListener.adViewReady();
            }
        }

        @Override
        public void onAdCachingFailed(Ad ad) {
            if (null != adViewLoadListener) {
                adViewLoadListener.adLoadError();
            }
        }
    };

    @Override
    public boolean canPreload() {
        return false;
    }

    @Override
    public String getCampaignName() {
        return "PrinoTix";
    }
}
