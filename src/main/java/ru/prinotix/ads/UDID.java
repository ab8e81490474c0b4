package ru.prinotix.ads;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Идентификатор установки: MD5 от ANDROID_ID (или от случайного UUID), записанный в файл в
 * каталоге SDK, чтобы оставаться тем же между запусками.
 */
class UDID {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * Creates the ID on first use; needs AdsManager to be initialized, since the file lives in its
     * files directory. Failures are rethrown unchecked.
     */
    synchronized static String id() {
        if (sID == null) {
            File installation = new File(AdsManager.getInstance().getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    /**
     * The best ID available to send with requests. The advertising ID is not retrieved, so this is
     * the installation ID, or null when it cannot be had.
     */
    static String bestId() {
        try {
            return id();
        } catch (Exception e) {
            AdsLog.w("Cannot get device id", e);
            return null;
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, "UTF-8");
    }

    private static void writeInstallationFile(File installation) throws IOException {
        String deviceId = null;
        try {
            Context context = AdsManager.getInstance().getApplicationContext();
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Some devices share this one value, so it identifies nothing.
            if ("9774d56d682e549c".equals(deviceId)) {
                deviceId = null;
            }
        } catch (Exception e) {
            AdsLog.w("Cannot read android id", e);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(MD5.md5(deviceId).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
