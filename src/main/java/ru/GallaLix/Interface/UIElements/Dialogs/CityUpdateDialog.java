/*
 * Checks each city saved for offline use against the server for a newer version, on a background
 * task. It then shows one of three things: an error with retry, a list of cities that have
 * updates, or a "no updates" message. When updates exist it sets a need-update flag in settings.
 * Its positive button then logs an analytics event per city and passes the adapter's cities to
 * CityDownLoadDialog. chooserAdapter is written in onPostExecute and read by downLoadCityDataBase.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.api.server.ResponseCityList;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.ETransport.util.adapters.CityChooserAdapter;

public class CityUpdateDialog extends BaseCustomDialog {

    /**
     * The current check, kept so stopCheck can cancel it.
     */
    private CheckCityForUpdate checkCityForUpdate;

    public CityUpdateDialog(Context context) {
        super(context);
        setTitle("Проверка обновлений");
        startCheckUpdate();
    }

    /**
     * Writes to logcat only when Constants.isDebugMode is on, prefixing the message with the
     * class's simple name.
     */
    public void log(String m) {
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", "from: " + getClass().getSimpleName() + " || " + m);
        }
    }

    /**
     * Called from the constructor and from retry. It sets a close button that cancels the check
     * before dismissing, shows the progress layout, and starts a fresh task.
     */
    final void startCheckUpdate() {
        log("startCheckUpdate");
        setNegativeButton(getContext().getString(R.string.close_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopCheck();
                        dismiss();
                    }
                }
        );

        setContent(CreateViews.getVerticalProgressLayout(getContext(),
                getContext().getString(R.string.loading_info_txt)));
        checkCityForUpdate = new CheckCityForUpdate();
        AsyncTaskUtils.executeAsyncTask(checkCityForUpdate);

    }

    /**
     * cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips onPostExecute,
     * so no result replaces the content after closing. A null or already cancelled task is left
     * alone.
     */
    final void stopCheck() {
        if (checkCityForUpdate != null && !checkCityForUpdate.isCancelled()) {
            checkCityForUpdate.cancel(true);
        }
    }

    /**
     * Swaps the close button for retry; startCheckUpdate puts the close button back.
     */
    final void createRetryButton() {
        setNegativeButton(getContext().getString(R.string.retry_txt),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startCheckUpdate();
                    }
                }
        );
    }

    class CheckCityForUpdate extends AsyncTask<Void, Void, ResponseCityList> {

        @Override
        protected ResponseCityList doInBackground(Void... voids) {
            // The offline cities come from a JSON string held in OpenSettings.
            OpenSettings openSettings = new OpenSettings(getContext());
            List<CityInfo> cityOfflineList = JsonMaster.parseListOfCity(openSettings.getOfflineCites());
            ResponseCityList responseCityList = new ResponseCityList();
            List<CityInfo> citesForLoad = new ArrayList<CityInfo>();

            // Collect offline cities whose server version is newer; stop at the first failed request
            for (CityInfo localInfo : cityOfflineList) {
                try {
                    String urlForUpdate = QueryManager.getUrlForUpdateInfo(localInfo.getContentName());
                    BaseResponse communicatorResp = Communicator.executeGetWithotParams(getContext(), urlForUpdate);
                    if (communicatorResp.getStatusCode() == BaseResponse.SC_OK) {
                        CityInfo remoteInfo = JsonMaster.cityInfoFromJSON(communicatorResp.getResponseBody());
                        // Only a strictly newer integer version counts, and the server's CityInfo
                        // is kept rather than the local one. For example, local 3 and remote 5 is
                        // added, while 5 and 5 is skipped.
                        if (localInfo.getIntVersion() < remoteInfo.getIntVersion()) {
                            citesForLoad.add(remoteInfo);
                        }
                    } else {
                        // One failed request ends the whole check. Cities already found are
                        // discarded, because the list is never set on this path.
                        responseCityList.setStatusCode(communicatorResp.getStatusCode());
                        responseCityList.updateErrorLoadMessage(getContext());
                        return responseCityList;
                    }
                } catch (JSONException e) {
                    // A JSON parse failure also ends the check early, with its own status code and
                    // the matching error message.
                    responseCityList.setStatusCode(10);
                    responseCityList.updateErrorLoadMessage(getContext());
                    return responseCityList;
                }
            }

            // Reached only when every request succeeded. An empty offline list yields an empty
            // result, which leads to the "no updates" branch.
            responseCityList.setCityInfoList(citesForLoad);
            responseCityList.setStatusCode(BaseResponse.SC_OK);
            return responseCityList;
        }

        @Override
        public void onPostExecute(ResponseCityList cityUpdateResponse) {
            // Any non-OK status gets the error text and a retry button. On OK, the branch depends
            // on whether any city has an update.
            if (cityUpdateResponse.getStatusCode() != BaseResponse.SC_OK) {
                createRetryButton();
                TextView textView = new TextView(getContext());
                textView.setText(cityUpdateResponse.getErrorLoad().getMessage());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextColor(getContext().getResources().getColor(R.color.red_text_color));
                textView.setTextSize(15);
                textView.setPadding(15, 25, 25, 15);
                setContent(textView);
            } else {
                List<CityInfo> cityInfoList = cityUpdateResponse.getCityInfoList();
                if (cityInfoList.size() > 0) {
                    ListView listView = new ListView(getContext());
                    listView.setDivider(getContext().getResources().getDrawable(R.drawable.list_view_divider_small));
                    listView.setDividerHeight(2); //TODO magic number
                    listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Kept in a field because the update button's handler reads the city list from
                    // it later.
                    chooserAdapter = new CityChooserAdapter(getContext(), R.layout.list_select_cite_item, cityInfoList);
                    chooserAdapter.setNoCheckOffline(true);
                    chooserAdapter.setShowOriginalSize(false);
                    listView.setAdapter(chooserAdapter);
                    setContent(listView);
                    setPositiveButton(
                            getContext().getString(R.string.update_cites),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    downLoadCityDataBase();
                                }
                            }
                    );
                    // The need-update flag is stored only when at least one city has a newer
                    // version.
                    OpenSettings openSettings = new OpenSettings(getContext());
                    openSettings.setNeedUpdate(true);
                } else {
                    TextView textView = new TextView(getContext());
                    textView.setText(getContext().getString(R.string.no_update_txt));
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getContext().getResources().getColor(R.color.red_text_color));
                    textView.setTextSize(15);
                    textView.setPadding(15, 25, 25, 15);
                    setContent(textView);
                    // With nothing to update, the negative button just closes the dialog.
                    setNegativeButton(getContext().getString(R.string.yes_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CityUpdateDialog.this.dismiss();
                        }
                    });
                    setPositiveButton(getContext().getString(R.string.update_cites), null);
                }
            }
        }
    }

    /**
     * Stays null until the update list is shown. The button that calls downLoadCityDataBase is set
     * only after this field is assigned.
     */
    CityChooserAdapter chooserAdapter;

    /**
     * Uses the list the adapter reports. If it is empty, a toast asks the user to select a city
     * and the dialog stays open. Otherwise one "load_data" event with value 10 is sent per city,
     * CityDownLoadDialog takes over with the same owner activity, and this dialog closes.
     */
    final void downLoadCityDataBase() {
        List<CityInfo> cityInfoList = chooserAdapter.getListCites();
        if (cityInfoList.size() > 0) {

            for (final CityInfo cityInfo : cityInfoList) {
                getTracker().send(
                        MapBuilder.createEvent("load_data", "ACTION_START_UPDATE_CITY", cityInfo.getContentName(), 10L).build()
                );
            }

            CityDownLoadDialog cityDownLoadDialog = new CityDownLoadDialog(getContext(), cityInfoList);
            cityDownLoadDialog.setOwnerActivity(getOwnerActivity());
            cityDownLoadDialog.show();
            dismiss();
        } else {
            Toast.makeText(getContext(), R.string.select_city_download_txt, Toast.LENGTH_SHORT).show();

        }
    }
}
