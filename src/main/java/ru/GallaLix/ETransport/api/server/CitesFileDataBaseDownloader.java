/*
 * Background task that downloads each given city's offline data in order, records every success in
 * OpenSettings, and stops at the first failure. When exactly one city was downloaded with no
 * failure, it becomes the current city. The need-update flag is recomputed at the end of every
 * run. setDownloadManager must be called before execute, because doInBackground uses the manager
 * with no null check.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.util.OpenSettings;

public class CitesFileDataBaseDownloader extends AsyncTask<CityInfo, CityInfo, CitesFileDataBaseDownloader.DownloadCitiesResult> {
    private DownloadManager downloadManager;
    private final Context context;
    private final OpenSettings openSettings;

    public CitesFileDataBaseDownloader(Context context) {
        this.context = context;
        this.openSettings = new OpenSettings(context);
    }

    @Override
    protected DownloadCitiesResult doInBackground(CityInfo... aCityInfoArray) {
        DownloadCitiesResult result = new DownloadCitiesResult();
        List<CityInfo> downloadedCities = new ArrayList<>();
        if (aCityInfoArray != null && aCityInfoArray.length > 0) {
            for (CityInfo cityInfo : aCityInfoArray) {
                // Invoked directly on the worker thread rather than through publishProgress, so
                // any override runs off the UI thread.
                onProgressUpdate(cityInfo);

                // The city's English name identifies it to the manager. A false return marks the
                // result and ends the loop, leaving later cities untouched.
                if (!downloadManager.downLoadCity(cityInfo.getEng())) {
                    result.setWasException(true);
                    break;
                }
                // Recorded before the next city, so cities finished before a failure stay
                // registered as offline.
                openSettings.addOfflineCity(cityInfo);
                downloadedCities.add(cityInfo);
                trackInstallCityInAnalytics(cityInfo);
            }
        }
        result.setDownloadedCities(downloadedCities);
        // For example, one city that succeeds becomes current, while two cities, or a failure
        // after the first, leave the current city unchanged.
        if (!result.isWasException() && downloadedCities.size() == 1) {
            openSettings.setCurrentCity(downloadedCities.get(0));
        }
        // Runs even after a failure or when no cities were given.
        boolean needUpdate = DownloadManager.checkToUpdateAllCites(context);
        openSettings.setNeedUpdate(needUpdate);

        return result;
    }

    /**
     * Hook run after each successful city; it is empty here, so a subclass can override it.
     */
    protected void trackInstallCityInAnalytics(final CityInfo cityInfo) {
        //todo call analitics call here
    }


    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Returned to onPostExecute with the cities downloaded before any failure and whether a
     * failure happened.
     */
    public static class DownloadCitiesResult {
        private List<CityInfo> downloadedCities = new ArrayList<>();
        private boolean wasException = false;

        public List<CityInfo> getDownloadedCities() {
            return downloadedCities;
        }

        public void setDownloadedCities(List<CityInfo> downloadedCities) {
            this.downloadedCities = downloadedCities;
        }

        public boolean isWasException() {
            return wasException;
        }

        public void setWasException(boolean wasException) {
            this.wasException = wasException;
        }
    }

}
