package com.fensatia.sdk;

/**
 * The ad size of a request, a cache entry or an ad view.
 */
class AdSize {
    private final FensaTiaAdSize adSize;

    AdSize(FensaTiaAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Requests, cached banners and waiting callbacks are grouped by this index.
     */
    int getSizeIndex() {
        return adSize.getIndex();
    }

    FensaTiaAdSize getFensaTiaAdSize() {
        return adSize;
    }

    /**
     * -1 for FULLSCREEN.
     */
    int getWidth() {
        return adSize.getWidth();
    }

    int getHeight() {
        return adSize.getHeight();
    }
}
