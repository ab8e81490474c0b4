/*
 * Welcome screen that downloads the city list and offers the first city for download. When online,
 * it shows a progress view and runs CitiesListDownloader. The result replaces the progress view
 * with the city name and a download button, or with an error view on a non-OK status. When
 * offline, it shows an error whose refresh button calls startLoad again. A single onClick handles
 * the three buttons by view id, reading data from view tags. The host activity must implement
 * CityCaseWelcomeDialog.OnCityChooserListener.
 */
package ru.GallaLix.Interface.UIElements.Fragments.Welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.AsyncCitiesListDownloader;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.ResponseCityList;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityCaseWelcomeDialog;

public class FragmentDownload extends FragmentWithTracker implements android.view.View.OnClickListener{

    /**
     * Holds one child at a time: the progress view, the download info or the error view.
     */
    FrameLayout infoContent;
    View downloadLayout;
    ErrorViewHolder errorViewHolder;
    private View progressView;
    TextView nameOfCity;
    Button downLoadButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        errorViewHolder = new ErrorViewHolder(getActivity());
        // The refresh button is routed to onClick under button_refresh.
        errorViewHolder.setOnClickListener(this);

        // These views are inflated once and reused. Each swap first calls removeAllViews, because
        // a view can have only one parent.
        progressView = inflater.inflate(R.layout.progress_layout, null);
        downloadLayout = inflater.inflate(R.layout.download_info, null);
        nameOfCity = (TextView) downloadLayout.findViewById(R.id.nameOfCityTextView);
        downLoadButton = (Button) downloadLayout.findViewById(R.id.button_download_recommended_city_map);
        downLoadButton.setOnClickListener(this);

        View view = inflater.inflate(R.layout.fragment_download, null);
        infoContent = (FrameLayout) view.findViewById(R.id.infoContent);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, since both branches of startLoad use it.
        startLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_download_recommended_city_map:
                // The tag is the CityInfo set after a successful load; that layout is only added
                // on success.
                CityInfo cityInfo = (CityInfo) v.getTag();
                ((CityCaseWelcomeDialog.OnCityChooserListener)getActivity()).onCityChoose(cityInfo);
                break;

            case R.id.nameOfCityTextView:
                // Unchecked cast of the full city list stored on the name view after success.
                List<CityInfo> cityInfoList = (List<CityInfo>) v.getTag();
                // Tapping the city name lets the user pick another city from the whole list; the
                // choice goes to the activity.
                CityCaseWelcomeDialog cityCaseWelcomeDialog = new CityCaseWelcomeDialog(getActivity(), cityInfoList);
                cityCaseWelcomeDialog.setOnCityChooserListener((CityCaseWelcomeDialog.OnCityChooserListener)getActivity());
                cityCaseWelcomeDialog.setOwnerActivity(getActivity());
                cityCaseWelcomeDialog.show();
                break;

            case R.id.button_refresh:
                startLoad();
                break;

        }
    }

    /**
     * Wraps the load_error layout so its title, subtitle and refresh button can be set in one
     * place.
     */
    static class ErrorViewHolder {

        private final View view;
        private final TextView title;
        private final TextView subtitle;
        private final Button button;

        public ErrorViewHolder(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.load_error, null);
            title = (TextView) view.findViewById(R.id.title_textView);
            subtitle = (TextView) view.findViewById(R.id.subtitle_textView);
            button = (Button) view.findViewById(R.id.button_refresh);
        }

        public View getView() {
            return view;
        }

        public void setTitle(int titleId) {
            title.setText(titleId);
        }

        public void setSubtitle(int subtitleId) {
            subtitle.setText(subtitleId);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            button.setOnClickListener(listener);
        }
    }

    public void startLoad() {
        if(CreateViews.isOnline(getActivity())){
            infoContent.setBackgroundResource(2131296323);
            infoContent.removeAllViews();
            infoContent.addView(progressView);
            View view = progressView.findViewById(R.id.progress_container);
            view.setVisibility(View.VISIBLE);
            // The list arrives in onPostExecute of the downloader.
            AsyncTaskUtils.executeAsyncTask(new CitiesListDownloader(getActivity()));
        }else{
            infoContent.setBackgroundResource(2131296346);
            infoContent.removeAllViews();
            infoContent.addView(errorViewHolder.getView());
            errorViewHolder.setTitle(R.string.internet_error_title);
            errorViewHolder.setSubtitle(R.string.internet_error_subtitle);
        }
    }

    class CitiesListDownloader extends AsyncCitiesListDownloader {

        public CitiesListDownloader(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(final ResponseCityList response) {
            // Posts to the UI thread through the fragment's mActivity before touching views.
            FragmentDownload.this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the progress view before either result view is added.
                infoContent.removeAllViews();
                infoContent.setBackgroundResource(2131296346);

                    if (response.getStatusCode() == BaseResponse.SC_OK) {
                        List<CityInfo> cityInfoList = response.getCityInfoList();
                        infoContent.addView(downloadLayout);
                        nameOfCity.setOnClickListener(FragmentDownload.this);
                        nameOfCity.setTag(cityInfoList);

                        // Expects at least one city; the first one in the list is the one offered.
                        final CityInfo cityInfo = cityInfoList.get(0);

                        // Any locale string other than "ru" (case-insensitive) shows the English
                        // name.
                        if(!FragmentDownload.this.mActivity.getString(R.string.locale).equalsIgnoreCase("ru")){
                            nameOfCity.setText(cityInfo.getEng());
                        }else {
                            nameOfCity.setText(cityInfo.getRus());
                        }

                            downLoadButton.setEnabled(true);
                            downLoadButton.setTag(cityInfo);
                            // Appends the size to the button's current text; "Download" with size
                            // "12 MB" becomes "Download 12 MB".
                            String text = downLoadButton.getText() + " " + cityInfo.getVisibleZipSize();
                            downLoadButton.setText(text);

                   } else {
                      // Any status other than SC_OK shows the welcome error texts, which differ
                      // from the offline texts in startLoad.
                      showErrorLoad();
                   }
                }

                public void showErrorLoad() {
                    infoContent.addView(errorViewHolder.getView());
                    errorViewHolder.setTitle(R.string.internet_error_welcome_title);
                    errorViewHolder.setSubtitle(R.string.internet_error_welcome_subtitle);
                }
            });}
        }
    }
