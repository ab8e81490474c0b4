/*
 * Loads the city list from the server on a background task and shows a progress view until it
 * arrives. On success the title becomes a search field and the content a single-choice list. The
 * positive button opens a CityVoteDialog for the chosen city and closes this dialog. On failure
 * the error text is shown and the negative button becomes a retry that restarts the download. The
 * field selected is shared by the list click handler, the search filter and the positive button.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.api.server.ResponseCityList;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.adapters.CityAdapter;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityVoteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityVoteDialog.OnVoteClickListener;

public class CitySearchDialog extends BaseCustomDialog implements AdapterView.OnItemClickListener {

    /**
     * Created only in showCityList, so it stays null while the list is loading or after a failed
     * load.
     */
    CityAdapter adapter;

    /**
     * Position in the adapter's current, possibly filtered, list; -1 means nothing is chosen.
     */
    int selected = -1;

    /**
     * The running download, kept so that closing the dialog or restarting the download can stop it
     * first.
     */
    DownloadVoteCityList downloadVoteCityList = null;


    /**
     * The download starts at once, so the first content the dialog shows is the progress layout.
     */
    public CitySearchDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.close_vote_title));
        startDownloadCitesList();
    }

    /**
     * Runs from onPostExecute on the UI thread. It replaces the progress view with the list, puts
     * the search field in the title area and sets both buttons again.
     */
    public void showCityList(final Context context, List<CityInfo> list) {

        // Resizing the window when the soft keyboard opens keeps the list usable while typing a
        // query.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final SearchView searchView = new SearchView(context);
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.abs__textfield_activated_holo_dark);
        // Both calls keep the search field expanded, so its text box is visible without tapping an
        // icon first.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(context.getString(R.string.search_title));

        setTitleContent(searchView);

        setNegativeButton(context.getString(R.string.close_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );

        setPositiveButton(context.getString(R.string.show_vote_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bounds check rejects -1 and any position past the end of the
                        // filtered list; both cases show the "select a city" toast.
                        if (selected < adapter.getCount() && selected >= 0) {
                            CityInfo cityInfo = (CityInfo) adapter.getItem(selected);
                            CityVoteDialog cityVoteDialog = new CityVoteDialog(context, cityInfo);
                            // The owner activity must implement OnVoteClickListener, otherwise
                            // this cast throws ClassCastException.
                            cityVoteDialog.setOnVoteClickListener((OnVoteClickListener)getOwnerActivity());
                            cityVoteDialog.setOwnerActivity(getOwnerActivity());
                            cityVoteDialog.show();
                            dismiss();
                        } else {
                            Toast.makeText(getContext(), context.getString(R.string.ent_city_select), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        adapter = new CityAdapter(context, list, false);
        adapter.setCanSelectText(true);
        final ListView listView = (ListView) getLayoutInflater().inflate(R.layout.list_cite_item, null);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        setContent(listView);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Filtering happens on every text change, so submit adds nothing; returning false
                // leaves the default handling to SearchView.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s != null) {
                    // Filtering shifts positions, so the old selection is cleared. For example,
                    // with position 3 chosen, typing a letter that leaves 2 matches would make 3
                    // point past the list.
                    adapter.getFilter().filter(s);
                    listView.setSelection(-1);
                    selected = -1;
                }
                return false;
            }
        });
    }


    /**
     * Only the position is stored; the city is looked up when the positive button is pressed.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        selected = position;
    }

    /**
     * Called from the constructor and from retry. It restores the close button, which also stops
     * the task, and shows progress. Any earlier task is stopped before a new one starts, so only
     * one result reaches the dialog.
     */
    final void startDownloadCitesList() {
        setNegativeButton(getContext().getString(R.string.close_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AsyncTaskUtils.stopAsyncTask(downloadVoteCityList);
                        dismiss();
                    }
                }
        );
        setContent(CreateViews.getVerticalProgressLayout(getContext(), getContext().getString(R.string.loading_info_txt)));
        AsyncTaskUtils.stopAsyncTask(downloadVoteCityList);
        downloadVoteCityList = new DownloadVoteCityList();
        AsyncTaskUtils.executeAsyncTask(downloadVoteCityList);
    }


    /**
     * Replaces the close button with retry. Pressing it calls startDownloadCitesList, which puts
     * the close button back.
     */
    final void createRetryButton() {
        setNegativeButton(getContext().getString(R.string.retry_txt),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startDownloadCitesList();
                    }
                }
        );
    }

    /**
     * doInBackground runs off the UI thread and always copies the HTTP status into the result. It
     * parses the city list only on SC_OK and otherwise fills the error message, which
     * onPostExecute then shows.
     */
    class DownloadVoteCityList extends AsyncTask<Void, Void, ResponseCityList> {

        @Override
        protected ResponseCityList doInBackground(Void... voids) {
            ResponseCityList response = new ResponseCityList();
            String url = QueryManager.getUrlForRussianCities();
            BaseResponse baseResponse = Communicator.executeGetWithotParams(getContext(), url);
            response.setStatusCode(baseResponse.getStatusCode());
            if (baseResponse.getStatusCode() == BaseResponse.SC_OK) {
                response.setCityInfoList(JsonMaster.parseListOfCity(baseResponse.getResponseBody()));
            } else {
                response.updateErrorLoadMessage(getContext());
            }
            return response;
        }

        @Override
        protected void onPostExecute(ResponseCityList response) {
            if (response.getStatusCode() == BaseResponse.SC_OK) {
                showCityList(getContext(), response.getCityInfoList());
            } else {
                createRetryButton();
                TextView textView = new TextView(getContext());
                textView.setText(response.getErrorLoad().getMessage());
                textView.setTextColor(getContext().getResources().getColor(R.color.red_text_color));
                textView.setTextSize(15);
                textView.setPadding(15, 25, 25, 15);
                setContent(textView);
            }
        }
    }

}
