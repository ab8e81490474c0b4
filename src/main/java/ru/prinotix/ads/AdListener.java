package ru.prinotix.ads;

/**
 * Callbacks report caching of an ad: progress as a float, then either cached or failed.
 */
public interface AdListener {
    void onAdCacheProgress(Ad ad, float f);

    void onAdCached(Ad ad);

    void onAdCachingFailed(Ad ad);
}
