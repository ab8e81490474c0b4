/*
 * Splash screen that starts location tracking, user-id setup, analytics and ad preloading, then
 * moves on to the welcome screen. When offline city data is stored, it asks the application object
 * to read its data and leaves when onDataRead is called back. With no cities stored, a one-second
 * timer opens the next screen while a bundled image is copied into private storage. Both routes
 * end in startApplication, which launches the prepared intent and finishes this activity.
 */
package ru.GallaLix.Interface;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.MapBuilder;
import com.talmedex.TalmeDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ru.GallaLix.ETransport.UI.AnalyticsActivity;
import ru.GallaLix.ETransport.api.server.GetTaxiAds;
import ru.GallaLix.ETransport.api.server.Update.CheckUpdateReceiver;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.LocationWork.ILocationListener;
import ru.GallaLix.ETransport.util.LocationWork.LastKnownLocation;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.ETransport.util.push.NotificationRegisterService;
import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.FunnyLib.ui.adsCampaign.AdCampaignBuilder;

/**
 * Заставка
 */

public class BannerActivity extends AnalyticsActivity implements ETransportApp.OnDataReadListener {

    private static final long ONE_SEC = 1000;
    private static final long TEN_SEC = 10000;

    private LastKnownLocation lastKnownLocation;

    /**
     * Stays null unless the no-city route starts it, which is why stopTimer checks for null.
     */
    private Timer timer;

    private Intent intent;

    public static final String NO_CHECK_CITY = "NO_CHECK_CITY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This flag bundle is passed to the base class's onCreate in place of savedInstanceState,
        // so any saved state is not handed on.
        Bundle bundle = new Bundle();
        bundle.putBoolean("DONT_SHOW_MENU", true);
        bundle.putBoolean("NO_READ_DATA_CITY", true);
        bundle.putBoolean("DONT_NEEDED_SEARCH", true);
        bundle.putBoolean(NO_CHECK_CITY, true);

        // Built before anything else so that both exit routes, the timer and onDataRead, have a
        // target ready.
        intent = new Intent(this, WelcomeActivity.class);

        super.onCreate(bundle);

        // Runs before setContentView so the layout is inflated with resources for the user's
        // chosen language.
        updateLocale();

        setContentView(R.layout.banner_activity);

        boolean isCityEmpty = new OpenSettings(this).getOfflineCites().equals("");

        startDetectLocation();
        initUserId();

        FunnyView.setDebug(this, false);

        // The listener is registered before readApplicationData, so a callback during the read can
        // still reach this activity.
        if (!isCityEmpty) {
            ETransportApp app = ETransportApp.getInstance();
            app.setOnDataReadListener(this);
            app.readApplicationData();
            getTaxiInfo();
            FunnyView.startTimerDownloadAds(this);
            CheckUpdateReceiver.startTimerCheckUpdate(this);
        } else {
            // The first run happens after one second. The task then cancels the timer, so in
            // practice it fires once.
            startTimer(ONE_SEC);
            startCopyVkPostImg();
        }
        analytics();

        preloadAd();
    }

    public void initUserId() {
        // FunnyView.initUser runs on the shared pool, off the main thread.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                FunnyView.initUser(BannerActivity.this);
                return null;
            }
        });
    }

    public void analytics() {
        detectCampain();
        trackOpenPageMixPanel("Banner");
        trackOpenPageFlurry("Banner");
        String userId = FunnyView.getId(this);
        mixpanel.getPeople().identify(userId);
        FlurryAgent.setUserId(userId);

        NotificationRegisterService.registration(this);
        try {
            // Throws NameNotFoundException when the package is absent. Only the three version
            // events are then skipped, and the tracking call below still runs.
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.google.android.gms", 0);

            String version = packageInfo.versionName;
            trackGAEvent("ADDITIONAL_INFO", "GOOGLE_PLAY_SERVICES_VERSION", "version: " + version);
            trackMixEvent("ADDITIONAL_INFO", "GOOGLE_PLAY_SERVICES_VERSION", "version: " + version);
            trackFlurryEvent("ADDITIONAL_INFO", "GOOGLE_PLAY_SERVICES_VERSION", "version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TalmeDex.sendTracking(this, "YOUR_TALMEDEX_KEY");
    }

    //Функция установки чтобы по всему приложению применялся язык указанный пользователем
    private void updateLocale() {
        // Locale.setDefault changes the process-wide default used for formatting.
        // updateConfiguration switches this context's resources to the same locale.
        Locale locale = new Locale(openSettings.getCurrentLanguage());
        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    public void startDetectLocation() {
        lastKnownLocation = LastKnownLocation.getLocationListener(this);
        // Every location fix is forwarded to FunnyView. Updates stop in onPause.
        lastKnownLocation.setLastLocationRunnable(new ILocationListener.LocationRunnable() {
            @Override
            public void locationUpdate(Location location) {
                FunnyView.setLocation(BannerActivity.this, location);
            }
        });
        lastKnownLocation.enableMyLocation();
    }

    //Запуск таймера
    private void startTimer(long period) {
        timer = new Timer();
        // Uses the same value for the initial delay and the repeat period.
        timer.schedule(getTimerTask(), period, period);
    }

    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private TimerTask getTimerTask() {
        return new TimerTask() {

            @Override
            public void run() {
                startApplication();
                // Cancelling from inside the task lets this run finish and prevents any later run.
                stopTimer();
            }
        };
    }

    final void startApplication() {
        startActivity(intent);
        // Removes the splash from the back stack, so Back from the next screen does not return
        // here.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the stored pause time to 0 each time this screen pauses.
        new OpenSettings(getApplicationContext()).setPauseTime(0);
        if (null != lastKnownLocation) {
            lastKnownLocation.disableMyLocation();
        }
    }

    private void detectCampain() {
        Intent intent = getIntent();
        // Only activities started with a data URI report a campaign. The URI path is sent under
        // the "&cc" key of an app-view hit.
        Uri intentData = intent.getData();
        if (intent.getData() != null) {
            Map<String, String> map = new HashMap<>();
            map.put("&cc", intentData.getPath());
            getTracker().send(MapBuilder.createAppView().setAll(map).build());
        }
    }

    private void getTaxiInfo() {
        AsyncTaskUtils.executeAsyncTask(new GetTaxiAds(this));
    }

    private void startCopyVkPostImg() {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                copyVkPostImg(BannerActivity.this);
                return null;
            }
        });
    }

    /**
     * Overwrites the private file of the same name with the asset's bytes. An IOException abandons
     * the copy without reporting it.
     */
    static void copyVkPostImg(Context context) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("vk_post_img.jpg");
            out = context.openFileOutput("vk_post_img.jpg", MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks and writes only the count actually read, because the last
        // chunk can be partial. A 2500-byte asset is written as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @Override
    public void onDataRead() {
        startApplication();
    }

    private void preloadAd() {
        BaseAdShower shower = AdCampaignBuilder.getShower(this);
        // Only showers that support preloading are touched. The ad is loaded, and then closeAd is
        // called on the same shower.
        if (shower.canPreload()) {
            shower.startLoad();
            shower.closeAd();
        }
    }
}
