package com.fensatia.sdk;

/**
 * Listener of the preloaded banners' cache (ResponseCache).
 */
public interface AdCacheCallback {
    /**
     * A banner of this size has been added to the cache.
     */
    void cacheUpdated(AdType type, FensaTiaAdSize adSize);

    /**
     * The banners saved by an earlier run are back in the cache.
     */
    void cacheLoaded();
}
