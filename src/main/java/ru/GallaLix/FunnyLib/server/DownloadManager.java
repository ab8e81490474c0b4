/*
 * Keeps the locally stored ad list in step with the ad server and keeps banner images in the app's
 * private files directory. startToLoad calls getAdListObjects, which drops expired ads and their
 * images, reports shown ads, fetches the ad list as JSON, and then either wipes every ad when the
 * reply has a "delete" key or swaps in the parsed list while deleting images of ads the server no
 * longer lists. Each remaining ad's banner is then downloaded if its file is missing. Every server
 * call is a blocking GET with 20-second timeouts, and all state lives in SharedPreferenceManager
 * and in files named by each ad's image value.
 */
package ru.GallaLix.FunnyLib.server;

import android.content.Context;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import ru.GallaLix.FunnyLib.model.FunnyObject;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.util.ALog;
import ru.GallaLix.FunnyLib.util.AdParser;

public class DownloadManager {

    /**
     * Taken from the "funnylib.server" system property, falling back to a built-in host when it is
     * not set.
     */
    private final static String QUERY_TO_SERVER_PREFIX_RELEASE = System.getProperty("funnylib.server", "http://ads-main.example");
    private final static String QUERY_TO_SERVER_PREFIX_BETA = "http://ads-test.example";


    private final static int TIME_OUT_FOR_DOWNLOAD = 20000;


    /**
     * The context is not read; the release prefix is returned every time.
     */
    public static String getPrefix(final Context context) {
        return QUERY_TO_SERVER_PREFIX_RELEASE;
    }


    /**
     * True only when the response parses as a JSON object that contains a "delete" key; plain
     * text, a JSON array or a parse error all give false.
     */
    private static boolean needDeleteAd(final String response) {
        JSONObject json;
        boolean result = false;
        try {
            json = new JSONObject(response);
            result = json.has("delete");
        } catch (JSONException ignored) {
        }
        return result;
    }

    /**
     * Both paths are canonicalized, so a name such as "../x" resolves outside the directory and
     * yields null, as does an IOException; callers skip the null.
     */
    private static File getAdImageFile(final Context context, final String name) {
        try {
            final File dir = context.getFilesDir().getCanonicalFile();
            final File file = new File(dir, name).getCanonicalFile();
            if (file.getPath().startsWith(dir.getPath() + File.separator))
                return file;
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Deletes each stored ad's image, then saves the emptied list in place of the stored one.
     */
    private static void deleteAd(final Context context) {
        List<FunnyObject> ads = SharedPreferenceManager.getAdObjects(context);
        for (FunnyObject ad : ads) {
            final File file = getAdImageFile(context, ad.getImage());
            if (file != null)
                file.delete();
        }
        ads.removeAll(ads);
        SharedPreferenceManager.setAdObjects(context, ads);
    }

    /**
     * The ad's image name is sent as the guid parameter, and city and guid are inserted without
     * URL encoding.
     */
    private static String getUrlToLoadBanner(final Context context, final String guid) {
        final String format = getPrefix(context) + "/Transport/%s/GetAdsImage?guid=%s";
        return String.format(format, SharedPreferenceManager.getCurrentCity(context),guid);
    }

    /**
     * Only city and user id are filled here; "%s" is appended after formatting so it survives as a
     * placeholder, e.g. city c1 and user u1 give
     * ".../Transport/c1/AdWasShown?userguid=u1&guid=%s".
     */
    private static String getUrlShownAd(final Context context) {
        final String format = getPrefix(context) + "/Transport/%s/AdWasShown?userguid=%s&guid=";
        return String.format(format,
                SharedPreferenceManager.getCurrentCity(context), SharedPreferenceManager.getAdUserId(context)) + "%s";
    }

    /**
     * An ad leaves the pending list only when the server answers true for it; ads answered
     * otherwise, and ads whose request failed, stay stored for the next run.
     */
    private static void sendShownAdsToServer(final Context context) {
        // здесь список объявлений, которые были показаны пользователю
        final List<FunnyObject> wereShownAds = SharedPreferenceManager.getAdWasShow(context);
        if (wereShownAds.size() > 0) {
            List<FunnyObject> serverConfirmNoLessThanTwoViews = new ArrayList<>();
            String format = getUrlShownAd(context);
            for (FunnyObject ad : wereShownAds) {
                try {
                    String strUrl = String.format(format, ad.getGuid());
                    String result = executeGzip(strUrl);
                    // Strips the newline that executeGzip appends, so "true\n" becomes "true";
                    // parseBoolean ignores letter case and maps anything else to false.
                    result = result.replaceAll("\n", "");
                    if (Boolean.parseBoolean(result))
                        serverConfirmNoLessThanTwoViews.add(ad);
                } catch (Exception ignored) {}
            }
            // удалить все, что сервер подтвердил
            wereShownAds.removeAll(serverConfirmNoLessThanTwoViews);
            SharedPreferenceManager.setAdWasShow(context, wereShownAds);
        }
    }

    /**
     * If anything after the expiry cleanup throws, retList is still the stored list minus expired
     * ads, and that is what gets saved and returned. The delete branch returns before the save,
     * but deleteAd has already stored an empty list.
     */
    private static List<FunnyObject> getAdListObjects(final Context context) {
        List<FunnyObject> retList = SharedPreferenceManager.getAdObjects(context);
        try {
            // удалить все просроченные объявления
            clearAdAndOfTime(context, retList);
            sendShownAdsToServer(context);
            final String strUrl = getUrlForAdInfo(context, "all");
            final String strJSON = executeGzip(strUrl);
            if (needDeleteAd(strJSON)) {
                deleteAd(context);
                return new ArrayList<>();
            }
            final List<FunnyObject> newAds = AdParser.jsonToAd(strJSON); // получаем список картинок объявлений и разбираем
            // если в result какого-то элемента нет совсем, то удалим его из папки.
            for (FunnyObject object : retList) {
                // Membership uses indexOf, so it depends on how FunnyObject compares for equality.
                final int index = newAds.indexOf(object);
                if (index < 0) {
                    final File file = getAdImageFile(context, object.getImage());
                    if (file != null && file.exists())
                        file.delete();
                }
            }
            // Clears the list read from preferences before the name is pointed at the freshly
            // parsed list.
            retList.clear();
            retList = newAds;
        } catch (Exception ignored) {
        }
        SharedPreferenceManager.setAdObjects(context, retList);
        return retList;
    }
    /**
     * Edits the caller's list in place; expired ads are collected first and removed after the
     * loop, because removing while iterating with for-each would throw
     * ConcurrentModificationException.
     */
    private static void clearAdAndOfTime(final Context context, List<FunnyObject> ads) {
            List<FunnyObject> expiredTimeAd = new ArrayList<>();
            for (FunnyObject ad : ads)
                if (!ad.beforeDeadLine()) {
                    expiredTimeAd.add(ad);
                    File file = getAdImageFile(context, ad.getImage());
                    if (file != null && file.exists())
                        file.delete();
                }
            ads.removeAll(expiredTimeAd);
    }


    private static String getUrlForAdInfo(final Context context, final String type) {
        final String format = getPrefix(context) + "/Transport/%s/GetAds?userguid=%s&width=%d&height=%d&lat=%f&lng=%f&type=%s";
        final Pair<Integer, Integer> size = SharedPreferenceManager.getScreenSize(context);
        Pair<Float, Float> location = SharedPreferenceManager.getLocation(context);
        String strUrl = String.format(format,
                SharedPreferenceManager.getCurrentCity(context),
                SharedPreferenceManager.getAdUserId(context), size.first, size.second,
                location.first, location.second, type);
        // %f follows the default locale, which can print a decimal comma; e.g. 55,750000 becomes
        // 55.750000, and every other comma in the URL is swapped too.
        return strUrl.replaceAll(",", ".");
    }

    /**
     * Same download and gzip handling as Communicator.executeHttpGet but with the 20-second
     * timeouts; the URL and the full body are logged, and any exception propagates.
     */
    private static String executeGzip(final String url) throws Exception {
        log(url);

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_FOR_DOWNLOAD);
        HttpConnectionParams.setSoTimeout(httpParameters, TIME_OUT_FOR_DOWNLOAD);
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet request = new HttpGet(url);
        request.setHeader("Accept-Encoding", "gzip");
        HttpResponse response = client.execute(request);

        InputStream instream = response.getEntity().getContent();
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        if (contentEncoding != null
                && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            instream = new GZIPInputStream(instream);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(instream,
                "utf-8"), 8);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            sb.append(line + "\n");
        }
        instream.close();

        final String page = sb.toString();
        log(page);
        return page;
    }

    /**
     * Blocks on network and file I/O for the whole refresh, so it is run from DownloadAd's
     * background thread.
     */
    public static void startToLoad(final Context context) {
        log(String.format("startToLoad :from %s", context.getClass().getSimpleName()));
        List<FunnyObject> ads = getAdListObjects(context);
        for (FunnyObject ad : ads)
            downloadAdBannerIfNeeded(context, ad);
    }

    /**
     * A banner is fetched only when its path resolves inside the files directory and the file does
     * not exist yet, so an existing file is never downloaded again.
     */
    public static void downloadAdBannerIfNeeded(final Context context, final FunnyObject ad) {
        try {
            File file = getAdImageFile(context, ad.getImage());
            if (file != null && !file.exists()) {

                final String url = getUrlToLoadBanner(context, ad.getImage());
                log(url);
                try {
                    URL u = new URL(url);
                    final URLConnection connection = u.openConnection();
                    connection.setConnectTimeout(TIME_OUT_FOR_DOWNLOAD);
                    connection.setReadTimeout(TIME_OUT_FOR_DOWNLOAD);
                    connection.connect();

                    final InputStream is = new BufferedInputStream(connection.getInputStream());
                    // Writes under the same raw image name that getAdImageFile resolved inside the
                    // app's files directory.
                    final OutputStream os = context.openFileOutput(ad.getImage(), Context.MODE_APPEND);
                    // Start transferring data
                    byte buffer[] = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1)
                        os.write(buffer, 0, len);
                    // Close the file streams;
                    os.flush();
                    os.close();
                    is.close();
                } catch (final IOException iOException) {
                    iOException.printStackTrace();
                    // Removes a partly written file; otherwise it would exist and the banner would
                    // be skipped on every later run.
                    file.delete();
                }
            }

        } catch (Exception ignored) {
        }

    }


    /**
     * Prefixes each message with a fixed marker before passing it to ALog.
     */
    public static void log(final String strLog) {
        ALog.log("from: " + " || " + strLog);
    }

}
