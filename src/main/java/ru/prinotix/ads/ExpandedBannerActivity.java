/*
 * Shows a full-screen MraidBannerAdView that fills a RelativeLayout, restored from the bundle in
 * the intent, and applies the orientation properties passed alongside it. The activity finishes
 * itself when the banner reports FAILED, and it passes its resume, pause and destroy calls on to
 * the banner. Back is ignored only while the banner is still LOADING and less than three seconds
 * have passed since the last resume. applyOrientationProperties either frees rotation or locks it
 * to a sensor-driven portrait or landscape mode, and onConfigurationChanged frees it again
 * whenever changes are allowed.
 */
package ru.prinotix.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ru.prinotix.ads.mraid.OrientationProperties;

/**
 * <code>ExpandedBannerActivity</code> shows expanded mraid banner view
 */
public class ExpandedBannerActivity extends Activity {

    /**
     * Key of the Bundle extra that is handed to bannerView.setData.
     */
    public static final String INTENT_PARAM_STATE = "INTENT_PARAM_STATE";
    /**
     * Key of the Serializable OrientationProperties extra; if it is absent, the value is null and
     * no orientation is requested.
     */
    public static final String INTENT_PARAM_ORIENTATION_PROPERTIES = "INTENT_PARAM_ORIENTATION_PROPERTIES";
    /**
     * Milliseconds after onResume during which back is ignored while the banner is LOADING.
     */
    private static final long MIN_DELAY_BEFORE_CLOSE = 3000;

    private MraidBannerAdView bannerView;
    private OrientationProperties orientationProperties;
    /**
     * Time of the latest onResume, read by onBackPressed.
     */
    private long resumedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Enable hardware acceleration (Honeycomb and above).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        RelativeLayout root = new RelativeLayout(this);
        // requestWindowFeature above must come before this call, because Android rejects window
        // features once content is set.
        setContentView(root);

        // set initial orientation
        OrientationProperties initialOrientationProperties = (OrientationProperties) getIntent()
                .getSerializableExtra(INTENT_PARAM_ORIENTATION_PROPERTIES);

        // Orientation is requested before the banner view exists.
        applyOrientationProperties(initialOrientationProperties);

        bannerView = new MraidBannerAdView(this);
        root.addView(bannerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bannerView.setOnStateChangedListener(new BannerAdViewImplementation.OnStateChangedListener() {
            @Override
            public void onStateChanged(
                    BannerAdViewImplementation implementation,
                    BannerAdViewImplementation.State oldState,
                    BannerAdViewImplementation.State newState)
            {
                if (newState == BannerAdViewImplementation.State.FAILED) {
                    finish();
                }
            }
        });
        // The listener is registered before the data is applied, so a FAILED state raised during
        // setData is not missed.
        bannerView.setData(getIntent().getBundleExtra(INTENT_PARAM_STATE));
    }

    /**
     * Finds the device's natural orientation from rotation and size: if rotation 0 or 180 shows a
     * tall screen, or 90 or 270 a wide one, the natural orientation is portrait, so 0 and 180 map
     * to PORTRAIT and 90 and 270 to LANDSCAPE. Otherwise the natural orientation is landscape,
     * e.g. a tablet at ROTATION_0 showing 1280x800 gives LANDSCAPE, and at ROTATION_90 showing
     * 800x1280 gives PORTRAIT. A square screen takes the second branch. Only PORTRAIT or LANDSCAPE
     * is ever returned, never the reverse variants.
     */
    private int getScreenOrientation() {
        final int orientation;
        final WindowManager windowManager = getWindowManager();
        final int rotation = windowManager.getDefaultDisplay().getRotation();
        final DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    AdsLog.w("Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    AdsLog.w("Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * The properties are stored even when null; null leaves the requested orientation unchanged.
     * If the screen already matches the forced orientation and changes are allowed, rotation is
     * freed; otherwise it is locked to the forced side. Example: a portrait screen with PORTRAIT
     * forced gets FULL_SENSOR when changes are allowed and SENSOR_PORTRAIT when they are not. A
     * forced value that is neither PORTRAIT nor LANDSCAPE requests nothing.
     */
    public void applyOrientationProperties(OrientationProperties orientationProperties)
    {
        this.orientationProperties = orientationProperties;

        if (orientationProperties != null) {
            AdsLog.v("Changing orientation properties: " + orientationProperties);
            if (((getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientationProperties.getForceOrientation() == OrientationProperties.Orientation.PORTRAIT)
                 || (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && orientationProperties.getForceOrientation() == OrientationProperties.Orientation.LANDSCAPE))
                && this.orientationProperties.isAllowOrientationChange()) {
                // FULL_SENSOR, which allows all four rotations, needs API 10; older devices fall
                // back to SENSOR.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } else if (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.PORTRAIT) {
                // Sensor-driven portrait lets the screen flip upside down; it needs API 9, so
                // older devices get a fixed portrait lock.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (orientationProperties.getForceOrientation() == OrientationProperties.Orientation.LANDSCAPE) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerView.onResume();
        // Taken after the banner resumes, so the three-second window starts at every return to the
        // activity.
        resumedAt = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bannerView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity once three seconds have passed or the banner has left LOADING;
        // e.g. a press one second after resume while LOADING is ignored.
        if ((System.currentTimeMillis() - resumedAt >= MIN_DELAY_BEFORE_CLOSE)
                || bannerView.getState() != BannerAdViewImplementation.State.LOADING)
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When changes are allowed, every configuration change requests free rotation, replacing
        // any portrait or landscape lock set earlier by applyOrientationProperties.
        if (orientationProperties != null && orientationProperties.isAllowOrientationChange()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
