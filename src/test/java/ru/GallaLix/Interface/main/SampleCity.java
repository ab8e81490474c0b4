package ru.GallaLix.Interface.main;

import android.app.Application;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.CitesFileDataBaseDownloader;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;
import stubs.Device;
import stubs.StubServer;

/**
 * The sample city Kazan installed the way the app installs a city (DownloadManager through
 * CitesFileDataBaseDownloader, from the backend stand-in), then the app started from the launcher
 * until the main screen shows with the city's data read.
 */
final class SampleCity {

    private SampleCity() {
    }

    /** Installs Kazan, launches the app on the device and returns the main screen. */
    static MainFragmentActivity open(Device device) throws Exception {
        install();
        device.launch();
        MainFragmentActivity main = device.runUntil(MainFragmentActivity.class, 10000);
        long end = System.currentTimeMillis() + 10000;
        while (ETransportApp.getInstance().getAppData() == null && System.currentTimeMillis() < end) {
            device.step();
        }
        device.run(300);
        return main;
    }

    /** The screen shown under the action bar. */
    static Fragment screen(MainFragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    static void install() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloadManager = new DownloadManager(app, null, null);
        CityInfo kazan = downloadManager.getCityInfo("Kazan");
        CitesFileDataBaseDownloader downloader = new CitesFileDataBaseDownloader(app);
        downloader.setDownloadManager(downloadManager);
        downloader.execute(kazan).get(20, TimeUnit.SECONDS);
        // the April joke page was seen on an earlier start
        new OpenSettings(app).setDurakDayShow(true);
    }
}
