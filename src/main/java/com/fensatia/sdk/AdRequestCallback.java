package com.fensatia.sdk;

/**
 * Told when an ad request ends: AdRequestFinished first, then the banner or the failure.
 */
public interface AdRequestCallback {
    void AdRequestFinished();

    void BannerReceived(Banner banner);

    /**
     * @param exception NoAdsException when the server has no ad, else what went wrong
     */
    void AdRequestFailed(Exception exception);
}
