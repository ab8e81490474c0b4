package com.fensatia.sdk;

/**
 * Events of a FensaTiaBanner; FensaTiaBannerListenerAdapter implements them all as no-ops.
 */
public interface FensaTiaBannerListener {
    void onLoadingStarted(FensaTiaBanner fensaTiaBanner);

    void onLoadingFailed(FensaTiaBanner fensaTiaBanner, String message);

    void onBannerDisplayed(FensaTiaBanner fensaTiaBanner);

    void onBannerClicked(FensaTiaBanner fensaTiaBanner);

    void onBannerClosed(FensaTiaBanner fensaTiaBanner, String reason);
}
