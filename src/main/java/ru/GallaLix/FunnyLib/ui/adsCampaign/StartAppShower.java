/*
 * Loads and shows a StartApp interstitial. The constructor initializes the StartApp SDK with the
 * developer and app ids, then creates one StartAppAd that is reused across loads. startLoad maps
 * the receive and fail callbacks to adViewReady and adLoadError. show maps the display and click
 * callbacks to adShow and adClick.
 */
package ru.GallaLix.FunnyLib.ui.adsCampaign;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import ru.GallaLix.FunnyLib.model.BaseAdShower;

public class StartAppShower extends BaseAdShower {
    private static final String DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
    private static final String APP_ID = "YOUR_STARTAPP_APP_ID";

    private StartAppAd startAppAd;

    public StartAppShower(Context context) {
        super(context);
        // Initialization runs on every construction and comes before the StartAppAd is created.
        StartAppSDK.init(context, DEVELOPER_ID, APP_ID, true);
        startAppAd = new StartAppAd(context);
    }

    @Override
    public void startLoad() {
        // A new event listener goes with each load request, so each load reports its own result.
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adViewReady();
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adLoadError();
                }
            }
        });
    }

    @Override
    public void closeAd() {

    }

    @Override
    public void show() {
        // adShow waits for the SDK's display callback rather than firing on the call, unlike the
        // zalvoTix and NORLENIA showers.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
            }

            @Override
            public void adDisplayed(Ad ad) {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adShow();
                }
            }

            @Override
            public void adClicked(Ad ad) {
                if (null != adViewLoadListener) {
                    adViewLoadListener.adClick();
                }
            }
        });
    }

    @Override
    public String getCampaignName() {
        return "StartApp";
    }

    @Override
    public boolean canPreload() {
        return false;
    }
}
