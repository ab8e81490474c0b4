/*
 * Process-wide entry point of the SDK. Initialization reads publisher settings and default videos
 * from an xml resource and starts the EventsTracker, DspCookieManager, AdsCache and Locator
 * singletons. It also prepares the cache and files directories, decides whether the device counts
 * as a tablet and caches the installed-package list. Other classes then read credentials,
 * directories, the chosen default video, the global Appearance and the test-device set through
 * getters. Every initialize overload funnels into the five-argument one, which acts only on its
 * first call.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.prinotix.ads.openrtb.BidRequest;
import ru.prinotix.ads.openrtb.Locator;

/**
 * AdsManager controls initialization and works with
 * external modules: {@link android.content.Context}.
 */
public class AdsManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AdsManager instance;

    /**
     * SDK version
     */
    private final String SDK_VERSION = "1.09";

    /**
     * Is manager initialized
     */
    private boolean initialized;

    /**
     * Cached installed packages info json array String
     */
    private static String installedApps;

    /**
     * Application context
     */
    private Context applicationContext;

    /**
     * Device is tablet or not
     */
    private boolean isTablet;

    /**
     * Cache directory
     */
    private File cacheDir;

    /**
     * Files directory
     */
    private File filesDir;

    /**
     * Default video from registered raw resources
     */
    private AdsManagerDefaultVideo defaultVideo;

    /**
     * Issued config constants
     */
    private String appId;
    private String appSecret;
    /**
     * Filled in document order by parseSettingsXml, one entry per video element;
     * selectDefaultVideo picks from it.
     */
    private List<AdsManagerDefaultVideo> defaultVideos = new ArrayList<AdsManagerDefaultVideo>();

    /**
     * Ads views global appearance
     */
    private Appearance appearance = Appearance.DEFAULT;

    /**
     * Test devices where test is allowed
     */
    private TreeSet<String> adNetworkTestDevices = new TreeSet<String>();

    /* ================================================ */
    /* == Singleton methods ============================= */
    /* ================================================ */

    /**
     * Get singleton reference.
     */
    public static AdsManager getInstance() {
        // The unsynchronized check avoids locking once the instance exists. The second check,
        // under the class lock, stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Private constructor for singleton reference
     */
    private AdsManager() { super(); }

    /**
     * Initializes AdsManager with settings read from res/xml/prinotix.xml.
     *
     * @param context Android context
     */
    public void initialize(Context context) {
        // Parsing fills appId, appSecret, the log settings and defaultVideos, which the next two
        // calls read. A missing or malformed prinotix.xml throws a RuntimeException.
        parseSettingsXml(context);
        selectDefaultVideo(context);
        // Passes the log switch and level just parsed, so the values from the xml survive this
        // call, which stores them again.
        initialize(context, appId, appSecret, AdsLog.logEnabled, AdsLog.lowestLevel);
    }

    /**
     * Initialization method. App_id and app_secret should be provided.
     * Logging is enabled by default.
     *
     * @param context   Android context
     * @param appId     publisher id
     * @param appSecret publisher secret code
     */
    @SuppressWarnings("UnusedDeclaration")
    public void initialize(Context context, String appId, String appSecret) {
        // This overload turns logging on at INFO, overriding any log settings read earlier.
        initialize(context, appId, appSecret, true, Log.INFO);
    }

    /**
     * Initialization method.
     * To initialize Ads SDK, publisher_id and publisher_secret should be provided.
     * <p/>
     * This method should be called once for all {@link android.app.Activity} in your {@link android.app.Application}.
     *
     * @param context   Android context
     * @param appId     publisher id
     * @param appSecret publisher secret code
     * @param logLevel  logs level, see Log.VERBOSE, Log.DEBUG, Log.INFO, Log.ERROR,
     *                  constants from {@link android.util.Log}
     */
    @SuppressWarnings("UnusedDeclaration")
    public void initialize(Context context, String appId, String appSecret, boolean isLoggingEnabled,
                           int logLevel) {

        // A repeated call from any overload only logs a warning; credentials or log settings
        // passed then are ignored.
        if (initialized) {
            AdsLog.w("AdsManager.initialize(Context) is called but AdsManager is already initialized");
            return;
        }

        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        context = context.getApplicationContext();
        applicationContext = context;

        // EventsTracker
        EventsTracker eventsTracker = EventsTracker.getInstance();
        // The helper singletons start before the settings below are stored, so their
        // initialization runs under whatever log switch and level were in effect before this call.
        eventsTracker.initialize(applicationContext);

        // DspCookieManager
        DspCookieManager dspCookieManager = DspCookieManager.getInstance();
        dspCookieManager.initialize(applicationContext);

        // AdsCache
        AdsCache adsCache = AdsCache.getInstance();
        // AdsCache.initialize deletes and recreates its database file, so cached responses do not
        // carry over from an earlier process.
        adsCache.initialize(applicationContext);

        // Locator
        Locator.getInstance();

        // call this after all other managers initialization
        {
            this.appId = appId;
            this.appSecret = appSecret;
            AdsLog.logEnabled = isLoggingEnabled;
            AdsLog.lowestLevel = logLevel;
            initialized = true;

            // The secret is masked in the log; only whether it is null is shown.
            AdsLog.i("Initializing AdsManager\n" +
                    "sdk version = " + SDK_VERSION + "\n" +
                    "app id = " + appId + "\n" +
                    "app secret = " + (appSecret == null ? "null" : "***") + "\n" +
                    "logs level = " + AdsLog.lowestLevel);
        }

        // External cache storage is preferred and the internal cache dir is the fallback. If both
        // are null, cacheDir stays null and no cache directory is created.
        File cacheDir = applicationContext.getExternalCacheDir();
        if (cacheDir != null) {
            this.cacheDir = new File(cacheDir, "prinotix/");
        } else {
            cacheDir = applicationContext.getCacheDir();
            if (cacheDir != null) {
                this.cacheDir = new File(cacheDir, "prinotix/");
            }
        }
        // The files dir always sits under internal storage and is not deleted here, unlike the
        // cache dir.
        filesDir = new File(applicationContext.getFilesDir(), "prinotix/files/");

        if (this.cacheDir != null) {
            if (this.cacheDir.exists()) {
                // File.delete removes only an empty directory, so a non-empty prinotix/ cache dir
                // survives this call.
                this.cacheDir.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            this.cacheDir.mkdirs();
        }
        //noinspection ResultOfMethodCallIgnored
        filesDir.mkdirs();

        Resources resources = this.applicationContext.getResources();
        int minimalTabletDpWidth = 600;
        // Tablet test: both screen sides must reach 600 dp in pixels. At density 2.0 the threshold
        // is 1200 px, so a 1200x1920 screen counts as a tablet in either orientation and a
        // 720x1280 one does not.
        int minimalTabletPxWidth = Appearance.dpToPx(resources, minimalTabletDpWidth);

        if (resources.getDisplayMetrics().widthPixels >= minimalTabletPxWidth &&
                resources.getDisplayMetrics().heightPixels >= minimalTabletPxWidth) {
            isTablet = true;
        }

        // Builds and caches the installed-package list now, while the application context is set,
        // so later callers get the stored string.
        getInstalledApps();

        AdsLog.i("This device id is: " + UDID.id() + '.' + "\n " +
                "To enabled test mode, add \n" +
                "AdsManager.getInstance().addTestDevice(\"" + UDID.id() + "\");\n " +
                "call right after AdsManager.getInstance().initialize()");
    }

    /**
     * Get context
     *
     * @return application context of the context that
     *         was passed in {@link ru.prinotix.ads.AdsManager#initialize(android.content.Context)} method
     */
    public Context getApplicationContext() {
        // Null until the five-argument initialize has run.
        return applicationContext;
    }

    static String getInstalledApps() {
        // Locks on BidRequest.class, so concurrent callers build the string once and share it.
        synchronized (BidRequest.class) {
            if (installedApps != null) {
                return installedApps;
            }
            try {
                List<ApplicationInfo> packages = AdsManager.getInstance().
                        getApplicationContext().getPackageManager().
                        getInstalledApplications(PackageManager.GET_META_DATA);
                // Capacity assumes about 30 characters per package. The output is a JSON-style
                // array of quoted names: two packages give ["com.a","com.b"].
                StringBuilder sb = new StringBuilder(packages.size() * 30);
                sb.append('[');
                for (ApplicationInfo info : packages) {
                    // A length above 1 means a name already follows the opening bracket, so commas
                    // go only between entries.
                    if (sb.length() > 1) {
                        sb.append(',');
                    }
                    sb.append('\"').append(info.packageName).append('\"');
                }
                sb.append(']');
                installedApps = sb.toString();
            } catch (Exception ignored) {
                // Any failure, including a null application context before initialization, yields
                // an empty array. That value is cached and returned by every later call.
                installedApps = "[]";
            }
            return installedApps;
        }
    }

    /*
    * Is initialized
    *
    */
    boolean isInitialized() {
        return initialized;
    }

    private void parseSettingsXml(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists.
        int xml_id = resources.getIdentifier("prinotix", "xml", context.getPackageName());
        if (xml_id == 0) {
            // A resource named "vi" is accepted when no "prinotix" xml resource exists.
            xml_id = resources.getIdentifier("vi", "xml", context.getPackageName());
        }
        if (xml_id == 0) {
            throw new RuntimeException("Cannot find prinotix.xml in res/xml folder.");
        }
        try {
            XmlResourceParser parser = resources.getXml(xml_id);
            int eventType = parser.next();
            // Holds the name of the element whose text is being read. It is cleared on each end
            // tag, so text after a closing tag is not attributed to that tag.
            String tag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equalsIgnoreCase("video")) {
                        AdsManagerDefaultVideo video = new AdsManagerDefaultVideo();
                        // Missing size attributes default to 0; a video with both sizes 0 acts as
                        // the catch-all in selectDefaultVideo.
                        video.smallestWidth = parser.getAttributeIntValue(null, "smallest_width", 0);
                        video.smallestHeight = parser.getAttributeIntValue(null, "smallest_height", 0);
                        defaultVideos.add(video);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                    String value = parser.getText();
                    if (tag.equalsIgnoreCase("app_id")) {
                        appId = value;
                    } else if (tag.equalsIgnoreCase("app_secret")) {
                        appSecret = value;
                    } else if (tag.equalsIgnoreCase("enabled")) {
                        AdsLog.logEnabled = ParseUtils.objToBoolean(value);
                    } else if (tag.equalsIgnoreCase("level")) {
                        // Level names match case-insensitively, and any unknown name falls back to
                        // INFO.
                        if (value.equalsIgnoreCase("verbose")) {
                            AdsLog.lowestLevel = Log.VERBOSE;
                        } else if (value.equalsIgnoreCase("debug")) {
                            AdsLog.lowestLevel = Log.DEBUG;
                        } else if (value.equalsIgnoreCase("info")) {
                            AdsLog.lowestLevel = Log.INFO;
                        } else if (value.equalsIgnoreCase("warn")) {
                            AdsLog.lowestLevel = Log.WARN;
                        } else if (value.equalsIgnoreCase("error")) {
                            AdsLog.lowestLevel = Log.ERROR;
                        } else {
                            AdsLog.lowestLevel = Log.INFO;
                        }
                    } else if (tag.equalsIgnoreCase("video")) {
                        // The text of a video element is its raw resource filename. It is stored
                        // on the entry that the element's start tag just added.
                        defaultVideos.get(defaultVideos.size() - 1).filename = value;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parser or lookup failure is rethrown unchecked, with the original exception as
            // cause.
            throw new RuntimeException("Cannot parse prinotix.xml file. Please check file syntax.", e);
        }
    }

    private void selectDefaultVideo(Context context) {
        Resources resources = context.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        for (AdsManagerDefaultVideo video : defaultVideos) {
            // A video with no size limits is taken only if nothing has been chosen yet. Any
            // fitting sized video found later can still replace it.
            if (video.smallestWidth == 0 && video.smallestHeight == 0) {
                if (defaultVideo == null) {
                    defaultVideo = video;
                }
            } else if (video.smallestWidth <= screenWidth && video.smallestHeight <= screenHeight) {
                if (defaultVideo == null) {
                    defaultVideo = video;
                } else {
                    // A fitting candidate replaces the current choice only if its larger and its
                    // smaller side are both at least as big and one is strictly bigger. On a
                    // 1080x1920 screen, 720x1280 followed by 1080x1920 ends on 1080x1920. An entry
                    // whose sides are the same values swapped ties (difference sum 0), so the
                    // earlier one stays.
                    int oldBigSize = Math.max(defaultVideo.smallestWidth, defaultVideo.smallestHeight);
                    int oldSmallSize = Math.min(defaultVideo.smallestWidth, defaultVideo.smallestHeight);
                    int newBigSize = Math.max(video.smallestWidth, video.smallestHeight);
                    int newSmallSize = Math.min(video.smallestWidth, video.smallestHeight);
                    if (newBigSize - oldBigSize >= 0 && newSmallSize - oldSmallSize >= 0 &&
                            (newBigSize - oldBigSize) + (newSmallSize - oldSmallSize) > 0) {
                        defaultVideo = video;
                    }
                }
            }
        }
        // With no video elements, defaultVideo stays null and no uri is built.
        if (defaultVideo != null) {
            int resId = resources.getIdentifier(defaultVideo.filename, "raw", context.getPackageName());
            if (resId == 0) {
                // Retries without a trailing dot and 1-4 character extension, because raw
                // resources are looked up without one: intro.mp4 becomes intro.
                Pattern pattern = Pattern.compile("(.+)(\\..{1,4})");
                Matcher matcher = pattern.matcher(defaultVideo.filename);
                if (matcher.find()) {
                    resId = resources.getIdentifier(matcher.group(1), "raw", context.getPackageName());
                }
                if (resId == 0) {
                    throw new RuntimeException("Video " + defaultVideo.filename +
                            " not found in res/raw folder.");
                }
            }
            defaultVideo.uri = Uri.parse("android.resource://" +
                    context.getPackageName() + "/" + resId);
        }
    }

    File getFilesDir() {
        return filesDir;
    }

    File getCacheDir() {
        return cacheDir;
    }

    AdsManagerDefaultVideo getDefaultVideo() {
        return defaultVideo;
    }

    /*
     * Getter of the publisher_id
     */
    public String getPublisherAppId() {
        return appId;
    }

    /*
     * Getter of the publisher_secret
     */
    public String getPublisherAppSecret() {
        return appSecret;
    }

    /*
     * Getter of the auth string
     */
    String getAuthorizationString() {
        // Base64 of appId:appSecret without line breaks: a and b give a:b, then YTpi. A null field
        // is formatted as the text null, and getBytes uses the platform default charset.
        return Base64.encodeToString(String.format(Locale.US, "%s:%s", appId, appSecret).getBytes(), Base64.NO_WRAP);
    }

    /*
     * Is logging enables
     */
    public boolean isLoggingEnabled() {
        return AdsLog.logEnabled;
    }

    /*
     * Returns the version of the SDK
     */
    public String getVersion() {
        return SDK_VERSION;
    }

    /*
     * Getter of the global appearance
     */
    public Appearance getGlobalAppearance() {
        return appearance;
    }

    /*
     * Setter of the global appearance
     */
    public void setGlobalAppearance(Appearance appearance) {
        // Rejecting null keeps getGlobalAppearance non-null, since the field starts at DEFAULT.
        if (appearance == null) {
            throw new NullPointerException("Apperance cannot be null. Use Appearance.DEFAULT for default apperance.");
        }
        this.appearance = appearance;
    }

    /*
     * Is add ad network test mode
     */
    boolean isAdNetworkTestDevice() {
        String deviceId = UDID.id();
        // Exact, case-sensitive string match against the ids registered through
        // addAdNetworkTestDevice.
        return adNetworkTestDevices.contains(deviceId);
    }

    /*
     * Adds test device to add additional ad network test mode
     */
    public void addAdNetworkTestDevice(String deviceId) {
        // Logs only when the id is this device's; the id is stored either way, and the TreeSet
        // ignores duplicates. A null id throws here.
        if (deviceId.equals(UDID.id())) {
            AdsLog.i("Additional ad network test mode is enabled");
        }
        adNetworkTestDevices.add(deviceId);
    }

    // device is tablet
    boolean isTablet() { return isTablet; }
}
