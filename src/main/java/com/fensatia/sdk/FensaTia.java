/*
 * Process-wide singleton that holds SDK configuration and passes ad requests between callers and
 * the response cache. One of the initialize overloads must run first: it records credentials,
 * display metrics and the application context, and creates the ResponseCache with this object as a
 * listener; most other entry points throw until then. Requests go through preloadBanner or
 * getBannerInternal, which serve a cached banner when present and send an AdRequest otherwise,
 * while callbacks waiting on a size are kept in callbacks, keyed by size index. When the cache
 * reports an update, cacheUpdated hands those callbacks a banner or queues them again, and
 * cacheLoaded warms the full-screen size and the size that fits the display width.
 */
package com.fensatia.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fensatia.log.AdsLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * FensaTia primary class which should be used for platform initialization, configuration etc.
 * Should be called when application is created.
 */
public class FensaTia implements AdCacheCallback, FensaTiaInterface {
    public static String VERSION = "2.0";
    /**
     * Published by getInstance with double-checked locking; volatile makes the fully built object
     * visible to other threads.
     */
    private static volatile FensaTia instance = null;

    /**
     * Created lazily by runOnUIThread on first use and bound to the main looper.
     */
    Handler mainThreadHandler;

    private boolean initialized = false;
    private String appId;
    private String appSecret;
    /**
     * Size indices with a request in flight; each index is stored as both key and value, so only
     * key presence is read, by shouldMakeRequest and cacheUpdated.
     */
    private Map<Integer,Integer> pendingRequests = new HashMap<Integer, Integer>();
    /**
     * Callbacks waiting for a banner, grouped by size index; cacheUpdated removes the group for a
     * size and adds back those it could not serve.
     */
    Cache<Integer,AdRequestCallback> callbacks = new Cache<Integer,AdRequestCallback>();
    /**
     * Device ids added through addTestDevice; isTestDevice checks this device's UDID against them.
     */
    private TreeSet<String> testDevices = new TreeSet<String>();

    private Context applicationContext;
    private ResponseCache responsesCache;
    private File filesDir;
    private File cacheDir;
    private int displayWidth;
    private int displayHeight;
    private float displayDensity;
    private boolean openAppStore;

    private FensaTia() {
    }

    boolean isInitialized() {
        return initialized;
    }

    public static FensaTia getInstance() {
        // Reads the volatile field once into a local so the common path does a single volatile
        // read; the second check inside the lock stops two threads from both creating an instance.
        FensaTia localInstance = instance;
        if (localInstance == null) {
            synchronized (FensaTia.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FensaTia();
                }
            }
        }
        return localInstance;
    }

    void runOnUIThread(Runnable runnable) {
        // Posting always queues the runnable on the main thread's looper, so it runs later even
        // when called from the main thread.
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mainThreadHandler.post(runnable);
    }

    @Override
    public String getPublisherAppId() {
        checkInitialization();
        return appId;
    }

    @Override
    public String getPublisherAppSecret() {
        checkInitialization();
        return appSecret;
    }

    @Override
    public boolean isLoggingEnabled() {
        return false;
    }

    synchronized void addPendingCallbacks(AdSize adSize, AdType adType, AdRequestCallback... callbacks) {
        // Callbacks are grouped by size index alone, so requests for the same size with different
        // ad types share one group.
        this.callbacks.addAllForKey(Arrays.asList(callbacks), adSize.getSizeIndex());
    }

    synchronized void addPendingRequest(AdSize adSize) {
        pendingRequests.put(adSize.getSizeIndex(), adSize.getSizeIndex());
    }

    synchronized void removePendingRequest(AdSize adSize) {
        pendingRequests.remove(adSize.getSizeIndex());
    }

    boolean shouldMakeRequest(AdSize adSize) {
        // A request is worth sending only when the cache says this size needs preloading and no
        // request for its index is already pending.
        return responsesCache.needPreloadBanner(adSize) && !pendingRequests.containsKey(adSize.getSizeIndex());
    }

    ResponseCache getResponsesCache() {
        return responsesCache;
    }

    String getAuthorizationString() {
        // Produces Base64 of appId:appSecret without line breaks, the credential form used by HTTP
        // Basic authorization.
        return Base64.encodeToString(String.format(Locale.US, "%s:%s", appId, appSecret).getBytes(), Base64.NO_WRAP);
    }

    int getDisplayWidth() {
        return displayWidth;
    }

    int getDisplayHeight() {
        return displayHeight;
    }

    float getDisplayDensity() {
        return displayDensity;
    }

    private void checkInitialization() {
        if (!initialized) {
            throw new RuntimeException("FensaTia isn't initialized. Call FensaTia.getInstance().initialize(...)");
        }
    }

    /**
     * Preloads ad for predefined size - can be useful for warm up before ad show needed
     *
     * @param adSize enum FensaTiaAdSize. Size of the ad which will be requested
     * @param callback AdRequestCallback for async ad requests
     */
    public void preloadAd(FensaTiaAdSize adSize, AdRequestCallback callback) {
        checkInitialization();
        preloadBanner(new AdSize(adSize), callback);
    }

    /**
     * Checks if any ad exists for specified size
     * @param adSize Requested ad size
     * @return true if ad already exists and false otherwise
     */
    public boolean hasAd(FensaTiaAdSize adSize) {
        checkInitialization();
        // Looks up the cache with ad id 0, the same id preloadBanner checks.
        return responsesCache.hasBanner(0, new AdSize(adSize));
    }

    /**
     * Enables/Disables logs in FensaTia SDK
     * @param enabled - true if logs are needed
     */
    public void setLogEnabled(boolean enabled) {
        AdsLog.setLogEnabled(enabled);
    }

    void preloadBanner(AdSize adSize, AdRequestCallback callback) {
        checkInitialization();
        AdRequest request = new AdRequest(0, AdType.VAST, adSize, true);
        // On a cache hit with a callback, the cached banner is delivered at once and a request
        // without a callback is still sent to refill the cache; a hit without a callback sends
        // nothing; a miss sends the request and attaches the callback when one is given.
        if (responsesCache.hasBanner(0, adSize)) {
            if (callback != null) {
                callback.AdRequestFinished();
                callback.BannerReceived(responsesCache.getBanner(adSize));
                request.send();
            }
        } else if (callback != null) {
            request.send(callback);
        } else {
            request.send();
        }
    }

    /**
     * Unlike preloadBanner, a cache hit returns the banner to the caller and sends a refill
     * request only when the cache reports that the size needs preloading; on a miss it returns
     * null and attaches the callback, if any, to the request.
     */
    Banner getBannerInternal(int adId, AdSize adSize, AdRequestCallback callback) {
        AdRequest request = new AdRequest(adId, AdType.VAST, adSize, true);
        Banner banner = null;
        if (responsesCache.hasBanner(adId, adSize)) {
            banner = responsesCache.getBanner(adId, adSize);
            if (responsesCache.needPreloadBanner(adSize)) {
                request.send();
            }
        } else if (callback != null) {
            request.send(callback);
        } else {
            request.send();
        }
        return banner;
    }

    @Override
    public void initialize(Context context) {
        // Fills appId, appSecret and the log settings from the XML resource, then passes them on
        // with the log level read there.
        parseSettingsXml(context);
        initialize(context, appId, appSecret, AdsLog.lowestLevel);
    }

    @Override
    public void initialize(Context context, String appId, String appSecret) {
        initialize(context, appId, appSecret, AdsLog.lowestLevel);
    }

    @Override
    public void setLogLevel(int level) {
        AdsLog.setLogLevel(level);
    }

    public void initialize(Context context, String appId, String appSecret, boolean enableLogs, int logLevel) {
        // The enabled flag is applied before initialization, so the initialization log lines
        // already follow it.
        setLogEnabled(enableLogs);
        initialize(context, appId, appSecret, logLevel);
    }

    /**
     * Initializes FensaTia once; later calls are ignored.
     *
     * @param context any context, its application context is kept
     * @param appId FensaTia AppID
     * @param appSecret FensaTia AppSecret
     * @param logLevel lowest level of SDK log messages (android.util.Log constants)
     */
    @Override
    public void initialize(Context context, String appId, String appSecret, int logLevel) {
        if (!initialized) {
            setLogLevel(logLevel);
            AdsLog.i("Initializing FensaTia\nsdk version = " + VERSION + "\napp id = " + appId);
            try {
                // The application context is stored instead of the passed context, and later file
                // and cache directory lookups use it.
                applicationContext = context.getApplicationContext();
                DisplayMetrics displayMetrics = applicationContext.getResources().getDisplayMetrics();
                displayWidth = displayMetrics.widthPixels;
                displayHeight = displayMetrics.heightPixels;
                displayDensity = displayMetrics.density;
                initialized = true;
                this.appId = appId;
                this.appSecret = appSecret;
                responsesCache = new ResponseCache(context);
                // This object is registered as a cache listener, so the cache's load and update
                // events drive cacheLoaded and cacheUpdated below.
                responsesCache.addCacheListener(this);
                EventsTracker.getInstance().initialize(context);
            } catch (Exception e) {
                // Failures are only logged; the device id message below is printed either way.
                AdsLog.e("Exception in initialization", e);
            }
            AdsLog.i("This device id is: " + UDID.id() + ".\n To enabled test mode, add \n" +
                    "FensaTia.getInstance().addTestDevice(\"" + UDID.id() + "\");\n call right after FensaTia.getInstance().initialize()");

        }
    }

    private void parseSettingsXml(Context context) {
        Resources resources = context.getResources();
        // fensatia.xml is looked up first and vi.xml is the fallback; getIdentifier returns 0 when
        // a resource does not exist.
        int fensatiaXmlId = resources.getIdentifier("fensatia", "xml", context.getPackageName());
        if (fensatiaXmlId == 0) {
            fensatiaXmlId = resources.getIdentifier("vi", "xml", context.getPackageName());
        }
        if (fensatiaXmlId != 0) {
            try {
                XmlResourceParser parser = resources.getXml(fensatiaXmlId);
                String tag = null;
                // Walks the pull events, remembering the current element name between START_TAG
                // and END_TAG so each TEXT event is matched to its element; names are compared
                // ignoring case.
                int eventType = parser.next();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tag = parser.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        tag = null;
                    } else if (eventType == XmlPullParser.TEXT) {
                        String text = parser.getText();
                        if (tag.equalsIgnoreCase("app_id")) {
                            appId = text;
                        } else if (tag.equalsIgnoreCase("app_secret")) {
                            appSecret = text;
                        } else if (tag.equalsIgnoreCase("enabled")) {
                            AdsLog.logEnabled = ParseUtils.objToBoolean(text);
                        } else if (tag.equalsIgnoreCase("level")) {
                            // Level text is matched ignoring case, so <level>Debug</level> sets
                            // Log.DEBUG; unrecognized text falls back to INFO.
                            if (text.equalsIgnoreCase("verbose")) {
                                AdsLog.lowestLevel = Log.VERBOSE;
                            } else if (text.equalsIgnoreCase("debug")) {
                                AdsLog.lowestLevel = Log.DEBUG;
                            } else if (text.equalsIgnoreCase("info")) {
                                AdsLog.lowestLevel = Log.INFO;
                            } else if (text.equalsIgnoreCase("warn")) {
                                AdsLog.lowestLevel = Log.WARN;
                            } else if (text.equalsIgnoreCase("error")) {
                                AdsLog.lowestLevel = Log.ERROR;
                            } else {
                                AdsLog.lowestLevel = Log.INFO;
                            }
                        }
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // Any parse error becomes a RuntimeException, which stops initialize(Context)
                // before the SDK is set up.
                throw new RuntimeException("Cannot parse fensatia.xml file. Please check file syntax.", e);
            }
        } else {
            // With neither resource present, initialize(Context) throws here.
            throw new RuntimeException("Cannot find fensatia.xml in res/xml folder.");
        }
    }

    @Override
    public boolean isTestDevice() {
        checkInitialization();
        return testDevices.contains(UDID.id());
    }

    /**
     * Adds specified device to list of testing devices
     * @param UDID String id of device, which can be obtained from log
     */
    @Override
    public void addTestDevice(String UDID) {
        checkInitialization();
        // The parameter shadows the UDID class, so the class is named in full; the id is stored
        // whether or not it matches this device.
        if (UDID.equals(com.fensatia.sdk.UDID.id())) {
            AdsLog.i("Test mode is enabled");
        }
        testDevices.add(UDID);
    }

    /**
     * Defines whether Application should be left on click on banner
     * @return true if application should be left
     */
    boolean shouldLeaveApplicationOnClick() {
        // Always returns true, whatever the settings.
        return true;
    }

    void reportShow(ITrackable trackable) {
        if (!initialized) {
            throw new RuntimeException("FensaTia isn't initialized. Call FensaTia.getInstance().initialize(...)");
        }
        // Queues the trackable's statistic URL and forces the tracker to send at once instead of
        // waiting.
        EventsTracker.getInstance().addEvent(trackable.getStatisticUrl());
        EventsTracker.getInstance().forceSend();
    }

    File getFilesDir() {
        if (filesDir == null) {
            // Built once and then reused; the fensatia/files subdirectory of internal storage is
            // created if absent.
            filesDir = new File(getApplicationContext().getFilesDir(), "fensatia/files/");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
        }
        return filesDir;
    }

    File getCacheDir() {
        // Prefers external cache storage and falls back to internal cache when getExternalCacheDir
        // returns null; unlike getFilesDir, the path is rebuilt on each call.
        File rootCacheDir = getApplicationContext().getExternalCacheDir();
        if (rootCacheDir == null) {
            rootCacheDir = getApplicationContext().getCacheDir();
        }
        cacheDir = new File(rootCacheDir, "fensatia/");
        if (cacheDir.exists()) {
            cacheDir.delete();
        }
        cacheDir.mkdirs();
        return cacheDir;
    }

    public void setCacheListener(AdCacheCallback listener) {
        checkInitialization();
        responsesCache.addCacheListener(listener);
    }

    public void removeCacheListener(AdCacheCallback listener) {
        checkInitialization();
        responsesCache.removeCacheListener(listener);
    }

    Context getApplicationContext() {
        checkInitialization();
        return applicationContext;
    }

    @Override
    public void cacheUpdated(AdType type, FensaTiaAdSize adSize) {
        // Only sizes with waiting callbacks are processed; the whole group is removed first, so
        // callbacks added back during the loop form a new group for the next update.
        if (callbacks.sizeForKey(adSize.getIndex()) != 0) {
            Collection<AdRequestCallback> requestCallbacks = callbacks.remove(adSize.getIndex());
            for (AdRequestCallback adRequestCallback : requestCallbacks) {
                if (adRequestCallback == null) {
                    continue;
                }
                // If nothing is cached and a request is still in flight, the callback is added
                // back to wait for that request.
                if (!hasAd(adSize) && pendingRequests.containsKey(adSize.getIndex())) {
                    addPendingCallbacks(new AdSize(adSize), type, adRequestCallback);
                    continue;
                }
                AdSize size = new AdSize(adSize);
                // random display id in range 0..99
                Banner banner = getBannerInternal((int) (Math.random() * 100), size, null);
                if (banner != null) {
                    adRequestCallback.AdRequestFinished();
                    adRequestCallback.BannerReceived(banner);
                } else {
                    addPendingCallbacks(size, type, adRequestCallback);
                }
            }
        }
    }

    @Override
    public void cacheLoaded() {
        // Once the cache has loaded, the full-screen size and the size validForWidth picks for the
        // display width are preloaded if missing; for example, a display 1080 pixels wide maps to
        // SIZE_1080x607.
        if (!hasAd(FensaTiaAdSize.FULLSCREEN)) {
            preloadBanner(new AdSize(FensaTiaAdSize.FULLSCREEN), null);
        }
        if (!hasAd(FensaTiaAdSize.validForWidth(displayWidth))) {
            preloadBanner(new AdSize(FensaTiaAdSize.validForWidth(displayWidth)), null);
        }
    }

}
