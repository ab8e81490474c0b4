/*
 * Downloads database files for a given list of cities in a background task, showing each city's
 * name and a progress bar. Nothing starts until show() is called. The back button and touches
 * outside cannot close the dialog, so the cancel button is the way out, and it stops both the
 * manager and the task. On a failed download a retry button is posted through the handler; retry
 * stops the old work and starts a new task that reuses the same DownloadManager and
 * UpdateProgress, which are created once in the constructor. On success, a single city triggers
 * notification registration, a cache drop and a restart of the main activity; several cities open
 * the city case dialog instead.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.CitesFileDataBaseDownloader;
import ru.GallaLix.ETransport.api.server.CitesFileDataBaseDownloader.DownloadCitiesResult;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.api.server.Update.UpdateProgress;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.push.NotificationRegisterService;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

/*
 * Диалог для скачивания выбранных городов
 * */
public class CityDownLoadDialog extends BaseCustomDialog {
    private CitesDownloader citesDownloader;//загрузчик городов
    private volatile DownloadManager downloadManager;//для отслеживания статуса скачивания

    /**
     * Created on the thread that builds the dialog, which is expected to be the UI thread, and
     * used to post progress and retry-button updates to it.
     */
    Handler handler = new Handler();
    /**
     * Set once from the list size and read only in the success branch to pick what happens next.
     */
    volatile int countSelectedCites = 0;//счетчик для отслеживания выбранных городов
    TextView cityName;
    private List<CityInfo> cityInfoList;//список загружаемых городов

    UpdateProgress updateProgress;

    public CityDownLoadDialog(Context context, List<CityInfo> infoArrayList) {
        super(context);
        this.cityInfoList = infoArrayList;//список загружаемых городов

        countSelectedCites = cityInfoList.size();//количество загружаемых городов

        setCanceledOnTouchOutside(false);
        setContent(R.layout.city_download_dialog_list);
        setTitle(R.string.downloading);
        hideTitle(true);
        setNegative();

        initParam(context);
        // Looked up after setContent so the view from the inflated layout exists.
        cityName = (TextView) findViewById(R.id.textCurrentCity);
    }

    private void initParam(Context context) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarRound);

        // This one UpdateProgress is shared by the download manager and by the per-city progress
        // reset.
        updateProgress = new UpdateProgress(progressBar);
        updateProgress.setTextView((TextView) findViewById(R.id.percent));
        downloadManager = new DownloadManager(context, updateProgress, handler);
    }

    private void setNegative() {
        setNegativeButton(getContext().getString(R.string.button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownLoad();
            }
        });
    }

    /*
     * переопределяем для блокировки закрытия диалога при нажатии на кнопку назад
     * */
    @Override
    public void onBackPressed() {
    }

    /*
     *в случае ошибки во время скачивания файла поддержваем повторную загрузкуы
     * */
    final void showRetryButtonIfCantInstall() {
        // The button change is posted through the handler so it runs on the handler's thread.
        handler.post(runnableRetry);
    }

    /*
     * вспомогательная функция для вызова диалога для выбора падежа у города
     * */
    public void showCityChooserDialog() {
        CityCaseDialog cityCaseDialog = new CityCaseDialog(getContext());
        cityCaseDialog.setOwnerActivity(getOwnerActivity());
        cityCaseDialog.show();
    }

    /*
     * перезагрузка активити
     * */
    public void startActivityWithReloadCityInfo() {
        // CLEAR_TOP closes any activities above an existing main activity, and the CHANGE_CITY
        // extra set to true is passed along to it.
        Intent main = new Intent(getContext(), MainFragmentActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra(MainFragmentActivity.CHANGE_CITY, true);
        getContext().startActivity(main);
    }

    /*
     * кнока повоторной загрузки
     * */
    private final Runnable runnableRetry = new Runnable() {
        @Override
        public void run() {
            setPositiveButton(getContext().getString(R.string.retry_load), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous manager and task are stopped before a new task starts, so two
                    // downloads never run from one dialog.
                    stopDownLoad();
                    retryDownload();
                }
            });
        }
    };

    final void retryDownload() {
        log("retryDownload");
        setNegative();

        startDownloadTask();

        setPositiveButton("", null);
    }

    final void stopDownLoad() {
        log("stopDownLoad");
        // The shared manager is cancelled first, then the current task; the same manager is reused
        // on retry.
        downloadManager.cancel();
        AsyncTaskUtils.stopAsyncTask(citesDownloader);
    }

    final void cancelDownLoad() {
        log("cancelDownLoad");
        stopDownLoad();
        dismiss();
    }

    /*
     * переопределяем метод что бы данные загрузились только при отображении данного диалога
     * */
    @Override
    public void show() {
        log("show");
        // The dialog is shown before the download starts, so creating the dialog does no network
        // work.
        super.show();
        startDownloadTask();
    }

    /*
     * вспомогательный метод для загрузки городов
     * */
    private void startDownloadTask() {
        citesDownloader = new CitesDownloader(getContext());
        citesDownloader.setDownloadManager(downloadManager);
        // The cities are passed to the task as its varargs parameters.
        AsyncTaskUtils.executeAsyncTask(citesDownloader, cityInfoList.toArray(new CityInfo[cityInfoList.size()])); //запускаем процесс загрузки
    }

    class CitesDownloader extends CitesFileDataBaseDownloader {
        public CitesDownloader(Context context) {
            super(context);
        }

        @Override
        protected void onProgressUpdate(final CityInfo... cityInfo) {
            // Only the first city is used. Progress is reset to 0, then the posted runnable
            // refreshes the bar and shows that city's name in Russian or English according to
            // isRus.
            if (cityInfo.length > 0) {
                updateProgress.setProgress(0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress.run();
                        cityName.setText(isRus ? cityInfo[0].getRus() : cityInfo[0].getEng());
                    }
                });
            }
        }

        @Override
        protected void trackInstallCityInAnalytics(CityInfo cityInfo) {
            // The same name-and-version text goes to three trackers; the Google Analytics label
            // uses a slightly different format.
            trackMixEvent("DataWork", "Install_City", String.format("name %s  version %s", cityInfo.getEng(), cityInfo.getVersion()));
            trackFlurryEvent("DataWork", "Install_City", String.format("name %s  version %s", cityInfo.getEng(), cityInfo.getVersion()));
            trackGAEvent("load_data", "ACTION_DOWNLOAD_CITY", String.format("name: %s version %s", cityInfo.getEng(), cityInfo.getVersion()));
        }

        @Override
        public void onPostExecute(DownloadCitiesResult downloadCitiesResult) {
            // On an exception the dialog stays open and only a retry button is added.
            if (downloadCitiesResult.isWasException()) {
                showRetryButtonIfCantInstall();
            } else {
                // Example: with one city selected, the app drops its cached data and reopens the
                // main activity with that city; with three, the user is sent to the city case
                // dialog.
                if (countSelectedCites == 1) {//если был выбран 1 город перезапускаем главную активити
                    FunnyView.startDownLoad(getContext());
                    NotificationRegisterService.registration(getContext());
                    ETransportApp.getInstance().dropData();
                    startActivityWithReloadCityInfo();
                    dismiss();
                } else {
                    showCityChooserDialog();
                    dismiss();
                }
            }
        }
    }

    public void log(String text) {
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", "from: " + this.getClass().getSimpleName() + " || " + text);
        }
    }
}
