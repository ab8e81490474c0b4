package ru.GallaLix.Interface;

import android.app.Application;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import ru.GallaLix.ETransport.api.server.CitesFileDataBaseDownloader;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.util.OpenSettings;
import stubs.Device;
import stubs.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Durak Day page: once, at a start with a city installed, before the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DurakDayActivityTest {

    @Test
    public void showsOnceThenLeadsToTheMainScreen() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager downloadManager = new DownloadManager(app, null, null);
        CitesFileDataBaseDownloader downloader = new CitesFileDataBaseDownloader(app);
        downloader.setDownloadManager(downloadManager);
        downloader.execute(downloadManager.getCityInfo("Samara")).get(20, TimeUnit.SECONDS);

        Device device = new Device(false);
        device.launch();
        DurakDayActivity durakDay = device.runUntil(DurakDayActivity.class, 10000);
        assertNotNull(durakDay);
        durakDay.findViewById(R.id.btnTramDay).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.txtReferenceDurak).performClick();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
        assertTrue(new OpenSettings(app).getDurakDayShow());

        // the next start goes straight to the main screen
        device = new Device(false);
        device.launch();
        assertNotNull(device.runUntil(MainFragmentActivity.class, 10000));
    }
}
