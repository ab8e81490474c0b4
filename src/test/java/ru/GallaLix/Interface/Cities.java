package ru.GallaLix.Interface;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import ru.GallaLix.ETransport.api.server.CitesFileDataBaseDownloader;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import stubs.StubServer;

/**
 * Cities installed from the backend stand-in the way the app installs them: its own downloader,
 * which records each city and makes a lone one current.
 */
public final class Cities {

    private Cities() {
    }

    /** Installs the cities one by one. */
    public static void install(String... cities) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        for (String eng : cities) {
            DownloadManager downloadManager = new DownloadManager(app, null, null);
            CitesFileDataBaseDownloader downloader = new CitesFileDataBaseDownloader(app);
            downloader.setDownloadManager(downloadManager);
            downloader.execute(downloadManager.getCityInfo(eng)).get(20, TimeUnit.SECONDS);
        }
    }
}
