package ru.prinotix.ads;

import android.content.Context;

import ru.prinotix.ads.openrtb.BidRequest;

/**
 * Class for caching responses of BidRequest objects.
 * It uses {@link AdsCacheDatabase} to save responses in a database.
 * Only one of this classes exist for application.
 */

enum AdsCache {
    INSTANCE;

    /* Object for saving and getting objects from database */
    private AdsCacheDatabase database;

    /* Is cache initialized */
    private boolean initialized;

    /* How long we store cache items */
    private final long CACHE_VALIDITY_MS = 24 * 60 * 60 * 1000;

    // =========================================================================

    /**
     * Singleton method
     * <p/>
     * @return singleton reference
     */
    public static AdsCache getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes cache.
     *
     * @param context any of {@link android.content.Context} object
     */
    synchronized void initialize(Context context) {
        // Only the first call does any work; later calls keep the existing database object, so the
        // file is wiped at most once per process.
        if (!initialized) {
            String filename = "prinotix_ads_cache.db";
            // delete old database
            boolean deleted = context.deleteDatabase(filename);

            // deleteDatabase also returns false when no file existed yet, so on a first run this
            // message is expected and harmless.
            if (!deleted) {
                AdsLog.d("Failed to remove cache database");
            }

            database = new AdsCacheDatabase(this, context, filename);
            initialized = true;
        }
    }

    /**
     * Returns request responses from cache database.
     *
     * @param bidRequest {@link BidRequest} object to get hashCode and get saved response
     * @return response if exist in cache, or null if not exist
     */
    @SuppressWarnings("UnusedDeclaration")
    String getCachedResponse(BidRequest bidRequest) {
        // The key is the request's hashCode as a decimal string, so two requests with equal hash
        // codes share one cache entry.
        String hashString = Integer.toString(bidRequest.hashCode());
        return getCachedResponse(hashString);
    }

    /**
     * Returns request responses from cache database.
     *
     * @param hashCode hashCode of request
     * @return response if exist in cache, or null if not exist
     */
    String getCachedResponse(String hashCode) {

        // Throws NullPointerException if initialize has not been called, because database is still
        // null.
        return database.getCachedResponse(hashCode);
    }

    void cacheResponse(BidRequest bidRequest, String bidResponse) {
        String hashString = Integer.toString(bidRequest.hashCode());
        cacheResponse(hashString, bidResponse);
    }

    void cacheResponse(String hashCode, String response) {
        database.cacheResponse(hashCode, response);
    }

    /**
     * Takes a raw hash code and formats it the same way as the BidRequest overloads, so it removes
     * the row they wrote.
     */
    void deleteCache(int hashCode) {
        String hash = Integer.toString(hashCode);
        database.deleteCache(hash);
    }
}
