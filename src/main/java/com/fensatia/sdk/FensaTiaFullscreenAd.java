package com.fensatia.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Fullscreen ad: a FULLSCREEN FensaTiaBanner with its close button, in a fullscreen dialog over
 * the activity given as context. The dialog appears once the ad is displayed and goes when the
 * banner closes.
 */
public class FensaTiaFullscreenAd {

    public static void showFullscreenAd(Context context) {
        show(context, null, false, new FensaTiaBannerListenerAdapter());
    }

    /**
     * @param banner the banner to show, or null to load one
     * @param listener told of the banner's events
     */
    static void show(Context context, Banner banner, boolean closeButtonCountdownEnabled, final FensaTiaBannerListener listener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final FensaTiaBanner bannerView = new FensaTiaBanner(context, new AdSize(FensaTiaAdSize.FULLSCREEN));
        bannerView.setCanClose(true);
        bannerView.setCloseButtonCountdownEnabled(closeButtonCountdownEnabled);
        bannerView.setFensaTiaBannerListener(new FensaTiaBannerListener() {
            @Override
            public void onLoadingStarted(FensaTiaBanner fensaTiaBanner) {
                listener.onLoadingStarted(fensaTiaBanner);
            }

            @Override
            public void onLoadingFailed(FensaTiaBanner fensaTiaBanner, String message) {
                listener.onLoadingFailed(fensaTiaBanner, message);
            }

            @Override
            public void onBannerDisplayed(FensaTiaBanner fensaTiaBanner) {
                dialog.show();
                listener.onBannerDisplayed(fensaTiaBanner);
            }

            @Override
            public void onBannerClicked(FensaTiaBanner fensaTiaBanner) {
                listener.onBannerClicked(fensaTiaBanner);
            }

            @Override
            public void onBannerClosed(FensaTiaBanner fensaTiaBanner, String reason) {
                dialog.dismiss();
                listener.onBannerClosed(fensaTiaBanner, reason);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                bannerView.close("Back pressed");
            }
        });
        dialog.setContentView(bannerView);
        if (banner != null) {
            bannerView.showBanner(banner);
        } else {
            bannerView.showAd();
        }
    }
}
