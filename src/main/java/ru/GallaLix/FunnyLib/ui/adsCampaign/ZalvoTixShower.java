/*
 * Loads and shows a zalvoTix banner inside the FragmentActivity it was built with. The banner and
 * the activity are both kept from construction. startLoad requests a banner with the app id, and
 * show displays it and raises adShow immediately. Neither bannerClosed nor closeAd does anything.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.support.v4.app.FragmentActivity;

import com.zalvotix.adv.AdvBanner;
import com.zalvotix.adv.listeners.AdvApiListener;

import ru.GallaLix.FunnyLib.model.BaseAdShower;

/**
 * zalvoTix banner driven by the activity; this class is its own load listener, so bannerLoaded
 * signals readiness.
 */
public class ZalvoTixShower extends BaseAdShower implements AdvApiListener {
    private static final String APP_ID_TEST = "test";
    private static final String APP_ID = "YOUR_ZALVOTIX_APP_ID";
    private AdvBanner banner;
    /**
     * The activity is needed both to start loading and to show, so this shower cannot take an
     * application context.
     */
    private FragmentActivity mContext;

    public ZalvoTixShower(FragmentActivity context) {
        super(context);
        banner = new AdvBanner(context);
        mContext = context;
    }

    @Override
    public void startLoad() {
        banner.startLoadingBanner(mContext, this, APP_ID);
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void show() {
        banner.showBanner(mContext);
        // adShow follows the show call itself, whether or not bannerLoaded has fired.
        if (null != adViewLoadListener) {
            adViewLoadListener.adShow();
        }
    }

    @Override
    public String getCampaignName() {
        return "zalvoTix";
    }

    @Override
    public boolean canPreload() {
        return false;
    }

    @Override
    public void bannerLoaded() {
        if (null != adViewLoadListener) {
            adViewLoadListener.adViewReady();
        }
    }

    @Override
    public void bannerClosed() {

    }
}
