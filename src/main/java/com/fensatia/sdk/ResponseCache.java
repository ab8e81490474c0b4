package com.fensatia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensatia.log.AdsLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The preloaded banners, per size. They are kept in the preferences as the server sent them, so
 * the next run starts with them; the saved ones are read back on the main thread after
 * construction, and the listeners then get cacheLoaded.
 */
class ResponseCache {
    /**
     * A size needs preloading while fewer banners than this are cached for it.
     */
    private static final int BANNERS_PER_SIZE = 2;
    private static final String PREFERENCES_NAME = "fensatia_responses";

    private final SharedPreferences preferences;
    private final Cache<Integer, Banner> banners = new Cache<Integer, Banner>();
    private final List<AdCacheCallback> listeners = new ArrayList<AdCacheCallback>();

    ResponseCache(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        FensaTia.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                load();
                for (AdCacheCallback listener : new ArrayList<AdCacheCallback>(listeners)) {
                    listener.cacheLoaded();
                }
            }
        });
    }

    synchronized void addCacheListener(AdCacheCallback listener) {
        listeners.add(listener);
    }

    synchronized void removeCacheListener(AdCacheCallback listener) {
        listeners.remove(listener);
    }

    synchronized boolean needPreloadBanner(AdSize adSize) {
        return banners.sizeForKey(adSize.getSizeIndex()) < BANNERS_PER_SIZE;
    }

    /**
     * Any cached banner of the size serves any display id.
     */
    synchronized boolean hasBanner(int adId, AdSize adSize) {
        return banners.sizeForKey(adSize.getSizeIndex()) > 0;
    }

    Banner getBanner(AdSize adSize) {
        return getBanner(0, adSize);
    }

    /**
     * Takes a banner of this size out of the cache: the display id picks which of them, or null
     * when there is none.
     */
    synchronized Banner getBanner(int adId, AdSize adSize) {
        int count = banners.sizeForKey(adSize.getSizeIndex());
        if (count == 0) {
            return null;
        }
        Banner banner = banners.get(adSize.getSizeIndex()).remove(adId % count);
        save(adSize.getSizeIndex());
        return banner;
    }

    void addBanner(AdType type, AdSize adSize, Banner banner) {
        synchronized (this) {
            banners.addForKey(banner, adSize.getSizeIndex());
            save(adSize.getSizeIndex());
        }
        for (AdCacheCallback listener : new ArrayList<AdCacheCallback>(listeners)) {
            listener.cacheUpdated(type, adSize.getFensaTiaAdSize());
        }
    }

    private synchronized void load() {
        for (FensaTiaAdSize adSize : FensaTiaAdSize.values()) {
            try {
                JSONArray saved = new JSONArray(preferences.getString(String.valueOf(adSize.getIndex()), "[]"));
                // Read from the oldest, since each banner is put in front of the others.
                for (int i = saved.length() - 1; i >= 0; i--) {
                    banners.addForKey(new Banner(new AdResponse(saved.getString(i))), adSize.getIndex());
                }
            } catch (Exception e) {
                AdsLog.e("Cannot restore cached banners of size " + adSize, e);
            }
        }
    }

    private void save(int sizeIndex) {
        JSONArray saved = new JSONArray();
        for (Banner banner : banners.get(sizeIndex)) {
            saved.put(banner.toString());
        }
        preferences.edit().putString(String.valueOf(sizeIndex), saved.toString()).commit();
    }
}
