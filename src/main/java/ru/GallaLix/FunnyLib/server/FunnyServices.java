/*
 * Android service whose every start launches one DownloadAd task, which does the ad refresh in the
 * background and stops the service when finished. It returns null from onBind, so it can only be
 * started, not bound. The two static helpers are called from that task's background thread: one
 * fetches the ad network list, the other moves a pending user id onto the server.
 */
package ru.GallaLix.FunnyLib.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.util.ALog;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;

public class FunnyServices extends Service {

    public void log(final String strLog) {
        ALog.log("from: " + this.getClass().getSimpleName() + " || " + strLog);
    }

    public FunnyServices() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        log("onCreateAdServices");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloadAds();
        // START_NOT_STICKY tells the system not to recreate the service if it is killed before the
        // task finishes.
        return START_NOT_STICKY;
    }

    private void startDownloadAds() {
        log("startTimerDownloadAds");
        // The service is passed twice, once as the owner the task stops afterwards and once as the
        // Context used for storage and requests.
        AsyncTaskUtils.executeAsyncTask(new DownloadAd(this, this));
    }


    /**
     * Returns the raw body of the GetAdNetworks reply, or an empty string when the request throws.
     */
    static String getAdNetworks(final Context context) {
        String result = "";
        try {
            final String strUrl = String.format("%s/Transport/%s/GetAdNetworks",
                    DownloadManager.getPrefix(context),
                    SharedPreferenceManager.getCurrentCity(context));
            result = Communicator.executeHttpGet(strUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Acts only when a pending id is stored. After a 200, 201 or 202 reply the new id becomes the
     * current one and the pending value is cleared; any other result keeps it pending so the next
     * run retries.
     */
    static void replaceUserIdOnServer(final Context context) {
        String newUserId = SharedPreferenceManager.getNewUserIdToSetOnServer(context);
        if (!TextUtils.isEmpty(newUserId)) {
            final String strUrl = String.format("%s/Home/replaceUserId?oldUserId=%s&newUserId=%s",
                    DownloadManager.getPrefix(context),
                    SharedPreferenceManager.getAdUserId(context),
                    newUserId);
            if (Communicator.executePostWithRespCode(strUrl)) {
                ALog.log("replaceUserIdOnServer REPLACED");
                // сохранить новый user id
                SharedPreferenceManager.setAdUserId(context, newUserId);
                // сбросить user id, ожидающий замены на сервере
                SharedPreferenceManager.setNewUserIdToSetOnServer(context, "");
            } else
                ALog.log("replaceUserIdOnServer CAN NOT REPLACE");
        }
    }

}
