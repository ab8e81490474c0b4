/*
 * Fetches the server's city list in a background task and shows it as a multi-choice list in a
 * dialog, with a footer row that opens a city search dialog. The constructor starts the fetch. On
 * failure the content becomes a red error message and the negative button becomes a retry that
 * restarts the fetch. On success a download button appears; it sums the sizes of the cities the
 * adapter reports, checks them against free phone storage, and then either hands them to a
 * download dialog or shows a toast. otherCityPosition and chooserAdapter are filled in by the
 * task's result handler and read later by click handlers, so they only hold meaningful values
 * after a successful load.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.api.server.ResponseCityList;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.adapters.CityChooserAdapter;
import ru.GallaLix.Interface.R;

public class CityChooserForDownloadDialog extends BaseCustomDialog implements AdapterView.OnItemClickListener {
    /**
     * Position of the footer row, which sits right after the last city, so it equals the city
     * count: with 5 cities the footer is position 5.
     */
    int otherCityPosition;
    CityChooserAdapter chooserAdapter;

    public CityChooserForDownloadDialog(Context context) {
        super(context);
        setTitle(R.string.city_chooser_for_download_dialog);
        startDownloadCitesList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the footer row reacts in this listener; taps on city rows are not handled here.
        if (position == otherCityPosition) {
            // The search dialog is created from the owner activity and gets the same owner before
            // this dialog is dismissed.
            CitySearchDialog dialog = new CitySearchDialog(getOwnerActivity());
            dialog.setOwnerActivity(getOwnerActivity());
            dialog.show();
            dismiss();
        }
    }


    /**
     * Runs from the constructor and from the retry button. It puts the cancel button back in place
     * of retry, shows a progress layout and starts a fresh fetch task.
     */
    final void startDownloadCitesList() {
        setNegativeButton(getContext().getString(R.string.button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContent(CreateViews.getVerticalProgressLayout(getContext(), getContext().getString(R.string.loading_cites)));
        AsyncTaskUtils.executeAsyncTask(new DownLoadCityList());
    }

    /**
     * After a failed load, cancel is replaced by retry, and retry goes back through
     * startDownloadCitesList, which restores cancel.
     */
    final void createRetryButton() {
        setNegativeButton(getContext().getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownloadCitesList();
            }
        });
    }


    /**
     * Reached only from the download button, which is set only after a successful load, so
     * chooserAdapter is already assigned here.
     */
    final void downLoadCityDataBase() {
        List<CityInfo> listCites = chooserAdapter.getListCites();

        // Sizes are summed in an int, and the same total is later shown through byteToMByte.
        int totalSize = 0;
        for (CityInfo ci : listCites) {
            totalSize += ci.getSize();
        }

        // Example: cities of 30 MB and 20 MB give a 50 MB total, and the download dialog opens
        // only if free storage is above that.
        if (listCites.size() > 0 && totalSize < DownloadManager.phoneStorageFree()) {
            CityDownLoadDialog dialog = new CityDownLoadDialog(getContext(), listCites);
            dialog.setOwnerActivity(getOwnerActivity());
            dialog.show();
            dismiss();
        } else {
            // Reached with an empty selection or when the total is not below free space. A zero
            // total is reported as no city selected; any other total is shown as the space needed.
            if (totalSize == 0) {
                Toast.makeText(getContext(), R.string.city_not_selected, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.free_space) + CityInfo.byteToMByte(totalSize), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * doInBackground runs off the UI thread and only builds the result; all view changes happen in
     * onPostExecute on the UI thread.
     */
    class DownLoadCityList extends AsyncTask<Void, Void, ResponseCityList> {
        @Override
        protected ResponseCityList doInBackground(Void... voids) {
            ResponseCityList res = new ResponseCityList();
            String url = QueryManager.getUrlForCityList();
            BaseResponse response = Communicator.executeGetWithotParams(getContext(), url);
            // The status code is always copied. The body is parsed into cities only on SC_OK;
            // otherwise the result gets an error message built from the context.
            res.setStatusCode(response.getStatusCode());

            if (response.getStatusCode() == BaseResponse.SC_OK) {
                res.setCityInfoList(JsonMaster.parseListOfCity(response.getResponseBody()));
            } else {
                res.updateErrorLoadMessage(getContext());
            }
            return res;
        }

        @Override
        public void onPostExecute(ResponseCityList res) {
            // A non-OK status replaces the content with the error text and switches the negative
            // button to retry.
            if (res.getStatusCode() != BaseResponse.SC_OK) {
                createRetryButton();

                TextView textView = new TextView(getContext());

                textView.setText(res.getErrorLoad().getMessage());
                textView.setTextColor(getContext().getResources().getColor(R.color.red_accent));
                textView.setTextSize(15f);
                textView.setPadding(15, 25, 25, 15);
                setContent(textView);
            } else {
                ListView listView = (ListView) getLayoutInflater().inflate(R.layout.list, null);
                // The footer is added before setAdapter, which ListView required on older platform
                // versions.
                listView.addFooterView(getLayoutInflater().inflate(R.layout.item_city_not_found_in_cites, null));
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setOnItemClickListener(CityChooserForDownloadDialog.this);
                listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                List<CityInfo> listResult = res.getCityInfoList();
                // Recorded after the city list is known so onItemClick can tell the footer apart
                // from city rows.
                otherCityPosition = listResult.size();
                chooserAdapter = new CityChooserAdapter(getContext(), R.layout.item_city_info_for_download, listResult);
                listView.setAdapter(chooserAdapter);
                setContent(listView);

                // The download button exists only on this success path.
                setPositiveButton(getContext().getString(R.string.to_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downLoadCityDataBase();
                    }
                });
            }
        }
    }
}
