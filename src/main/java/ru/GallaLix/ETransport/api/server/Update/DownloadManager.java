/*
 * Downloads, unpacks and verifies per-city database archives, and checks whether offline cities
 * have newer server versions. downLoadCity first fetches a city's update info, then streams the
 * zip into a private temp file and extracts the first entry into the app's database directory as
 * "<eng>.db". It then compares the file's MD5 with the digest from the info and records the info
 * through FileManager. Progress reaches the UI by posting the shared UpdateProgress runnable to
 * the supplied Handler. cancel may be called from another thread to stop the download loop.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;

public class DownloadManager {

    /**
     * 20 seconds. downloadFile uses it for both the connect and the read timeout, while
     * downLoadCity uses READ_TIMEOUT for reading.
     */
    private static final int CONNECTION_TIMEOUT = 1000 * 20;
    public static final int READ_TIMEOUT = 10000;
    public static final String POSTFIX_FILE_UPDATE_INFO = ".updateInfo";
    private static final String TEMP_FILE = "TEMP_FILE.zip";

    private Context mContext;
    /**
     * Volatile so that a cancel() from the UI thread is seen by the download loop on the worker
     * thread.
     */
    private volatile boolean mIsCanseled = false;
    private UpdateProgress mUpdateProgress;
    private Handler mHandler;

    public DownloadManager(Context mContext, UpdateProgress mUpdateProgress, Handler mHandler) {
        this.mContext = mContext;
        this.mUpdateProgress = mUpdateProgress;
        this.mHandler = mHandler;
    }

    /**
     * Copies the URL's content into output and returns false on a malformed URL or any I/O error.
     * output is closed in every case, so callers must not write to it afterwards.
     */
    public static boolean downloadFile(String urlForString, OutputStream output) {
        boolean result = true;
        InputStream input = null;
        try {
            URL url = new URL(urlForString);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(CONNECTION_TIMEOUT);
            connection.connect();
            input = new BufferedInputStream(connection.getInputStream());
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        // These closes run on both success and failure. After success the streams are already
        // closed, and closeStream skips null, which covers input when opening the connection
        // failed.
        closeStream(output);
        closeStream(input);
        return result;
    }

    private static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean downLoadCity(String eng) {
        // Resets the flag, so an instance can be reused after a cancelled download.
        mIsCanseled = false;
        boolean result = false;
        CityInfo cityInfo = getCityInfo(eng);
        // Returns false before any network transfer when the update info cannot be fetched or
        // parsed.
        if (cityInfo == null) return result;
        try {
            URL url = new URL(QueryManager.getUrlForZipDataBaze(eng));
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.connect();
            // The percentage base is the zip size reported in the city info, not the connection's
            // content length. Receiving 512000 bytes of a 1024000-byte archive reports 50.
            int fileLength = cityInfo.getZipSize();

            updateProgress(0);

            if (mUpdateProgress != null)
                mUpdateProgress.setPrefix(mContext.getString(R.string.msg_download));

            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = mContext.openFileOutput(TEMP_FILE, Context.MODE_PRIVATE);

            byte[] data = new byte[1024];
            int total = 0;
            int count;
            // Checking mIsCanseled after each 1 KB read means a cancel stops the download within
            // one buffer. The partial temp file is left for uzip to delete on the next run.
            while (((count = input.read(data)) != -1) && !mIsCanseled) {
                total += count;
                updateProgress((total * 100) / fileLength);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            if (!mIsCanseled) {
                if (mUpdateProgress != null)
                    mUpdateProgress.setPrefix(mContext.getString(R.string.msg_unpack));
                // The update info is written only after extraction and the MD5 check succeed.
                // Otherwise the previously recorded version stays in place, and the next check
                // still sees the city as outdated.
                if (uzip(cityInfo)) {
                    FileManager.rewriteUpdateInfoFile(mContext, JsonMaster.cityInfoToJsonObject(cityInfo), eng + POSTFIX_FILE_UPDATE_INFO);
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extracts only the first entry of the temp zip into "<eng>.db", replacing any existing
     * database. It returns true only when the operation was not cancelled and the extracted file's
     * MD5 matches the city info, ignoring case.
     */
    private boolean uzip(CityInfo cityInfo) {
        boolean result = false;

        String newName = cityInfo.getEng() + ".db";
        InputStream is;
        ZipInputStream zis;
        File fileTemp = new File(mContext.getFilesDir(), TEMP_FILE);
        File file = mContext.getDatabasePath(newName);
        try {
            is = new FileInputStream(fileTemp);
            zis = new ZipInputStream(is);
            ZipEntry ze;
            // An archive with no entries returns false without touching the existing database.
            if ((ze = zis.getNextEntry()) == null) {
                is.close();
                zis.close();
                return result;
            }

            updateProgress(0);

            if (file.exists()) file.delete();

            // mkdir creates only the last directory level. The databases directory sits directly
            // under the app data directory, so that is enough there.
            file.getParentFile().mkdir();
            file.createNewFile();
            OutputStream fout = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            int total = 0;
            int fileLength = (int) ze.getSize();
            while ((count = zis.read(buffer)) != -1) {
                total += count;
                fout.write(buffer, 0, count);
                updateProgress((100 * total) / fileLength);
            }
            zis.closeEntry();
            zis.close();
            fout.flush();
            fout.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The temp archive is removed whether extraction succeeded, failed or was cancelled.
        if (fileTemp.exists()) fileTemp.delete();

        // On cancel, the half-written database is deleted. The old one was already removed before
        // writing, so the city is left with no database file.
        if (mIsCanseled) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            String md5FromInfo = cityInfo.getMD5();
            String md5InrealFile = fileToMD5(file.getAbsolutePath());
            // fileToMD5 returns null when the file cannot be read, and equalsIgnoreCase(null) is
            // false, so an unreadable file counts as a mismatch.
            result = md5FromInfo.equalsIgnoreCase(md5InrealFile);
        }

        return result;
    }

    /**
     * Streams the file through an MD5 digest in 1 KB chunks and returns a lowercase 32-character
     * hex string. Any exception, such as a missing file, yields null.
     */
    public static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // The loop runs until read returns -1. Only positive counts are fed to the digest, so
            // a zero-length read adds nothing.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading one to keep
            // two. Byte 0x0A gives 10+256=266, then "10a", then "0a".
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal;
    }

    /**
     * Every update posts the same UpdateProgress instance. Several posts queued before the UI runs
     * all show the latest stored value, not the one current at the moment each was posted.
     */
    private void updateProgress(int i) {
        log(String.format("updateProgress || %d", i));
        if (mUpdateProgress != null && mHandler != null) {
            mUpdateProgress.setProgress(i);
            mHandler.post(mUpdateProgress);
        }
    }

    /**
     * Always returns Long.MAX_VALUE, so no caller sees a storage limit.
     */
    public static long phoneStorageFree() {
        return Long.MAX_VALUE;
    }

    /**
     * Returns null for a non-OK status or any exception, including JSON parsing errors.
     */
    public CityInfo getCityInfo(String eng) {
        final String url = QueryManager.getUrlForUpdateInfo(eng);
        try {
            BaseResponse response = Communicator.executeGetWithotParams(mContext, url);
            if (response.getStatusCode() == BaseResponse.SC_OK)
                return JsonMaster.cityInfoFromJSON(response.getResponseBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void log(String string) {
        if (Constants.isDebugMode)
            Log.d("TAG_ET", "DownloadManager: " + string);
    }

    public void cancel() {
        this.mIsCanseled = true;
        log("cancel");
    }

    /**
     * Returns true when at least one offline city has a higher integer version on the server, for
     * example phone version 3 against server version 5. It returns false when the device is
     * offline or the stored or received JSON fails to parse.
     */
    public static boolean checkToUpdateAllCites(Context context) {
        try {
            if (CreateViews.isOnline(context)) {
                final ArrayList<CityInfo> citiesForUpdating = new ArrayList<>();
                final List<CityInfo> citiesOffline = JsonMaster.parseListOfCity(new OpenSettings(context).getOfflineCites());
                for (CityInfo cityInfoOnPhone : citiesOffline) {
                    final String url = QueryManager.getUrlForUpdateInfo(cityInfoOnPhone.getEng());
                    BaseResponse baseResponse = Communicator.executeGetWithotParams(null, url);
                    CityInfo cityFromServer = JsonMaster.cityInfoFromJSON(baseResponse.getResponseBody());
                    if (cityInfoOnPhone.getIntVersion() < cityFromServer.getIntVersion())
                        citiesForUpdating.add(cityFromServer);
                }
                return citiesForUpdating.size() > 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
