/*
 * Downloads the chosen city's data in the background while a child tutorial pager is shown, and
 * turns one button in the bottom container into a progress view, a status message, a retry, skip
 * or start button. onActivityCreated posts startLoad, the loader runs DownloadManager off the main
 * thread, and onLoadFinished either reads application data and then shows a completion message, or
 * shows a failure message followed by a retry button. The button's tag carries the last download
 * result, so that reaching the last tutorial page after a success turns it into the start button.
 * generateStartButton clears that tag and makes the button open the main activity.
 */
package ru.GallaLix.Interface.UIElements.Fragments.Welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.VIew.CustomRadioGroup;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.Update.DownloadManager;
import ru.GallaLix.ETransport.api.server.Update.UpdateProgress;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

public class FragmentDownloadCity extends FragmentWithTracker implements LoaderManager.LoaderCallbacks<Boolean> {

    /**
     * onCreateLoader only builds a loader for this id and returns null for any other.
     */
    private final static int LOADER_CITY_ID=1;
    /**
     * Created with the fragment and passed to each new loader, which hands it to DownloadManager
     * together with updateProgress.
     */
    private final Handler handler=new Handler();

    private CityInfo cityInfo;
    View progressContainer;
    Button retryButton;
    LinearLayout bottomLayout;
    FragmentTutor fragmentTutor;
    CustomRadioGroup radioGroup;

    Animation animation;

    private UpdateProgress updateProgress;
    private View rootView;

    /**
     * Only the length is read in this class: index length-1, which is 7, counts as the last
     * tutorial page.
     */
    int[] buttonsIds={R.id.welcome_button_page_0,R.id.welcome_button_page_1,R.id.welcome_button_page_2,
            R.id.welcome_button_page_3,R.id.welcome_button_page_4,R.id.welcome_button_page_5,
            R.id.welcome_button_page_6,R.id.welcome_button_page_7};
    /**
     * Written by the page callback and read by the delayed runnable after a successful load, to
     * tell whether the user already stands on the last page.
     */
    int currentItem=0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so getLayoutParams can return null until the button has been
        // added to a container, hence the null checks before each width change.
        retryButton=(Button)inflater.inflate(R.layout.fragment_tutorial_load_button,null);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click handler; onLoadFinished and generateStartButton later replace it.
                startLoad();
            }
        });


        progressContainer=inflater.inflate(R.layout.fragment_download_city_button_progress,null);
        progressContainer.setBackgroundResource(R.color.background_grey);
        ProgressBar progressBar=(ProgressBar)progressContainer.findViewById(R.id.progressBar);
        TextView progressText=(TextView)progressContainer.findViewById(R.id.progressHolderText);
        // The progress bar and its text are bound once here and shared by every loader that
        // onCreateLoader creates.
        updateProgress=new UpdateProgress(progressBar);
        updateProgress.setTextView(progressText);

        rootView=inflater.inflate(R.layout.fragment_download_city,null);

        radioGroup=(CustomRadioGroup)rootView.findViewById(R.id.download_city_indicator);
        // The indicator starts on page 0 and pageSelected moves it with the pager position.
        radioGroup.check(0);

        OnPageSelected onPageSelected =new OnPageSelected() {
            @Override
            public void pageSelected(int position) {
                currentItem=position;
                // The tag is null before any load finishes, false after a failure and true after a
                // success, and generateStartButton sets it back to null. For example, if the
                // download succeeds while the user is on page 3, swiping to page 7 finds true and
                // builds the start button.
                if (position==buttonsIds.length-1)
                {
                    Boolean completeDownload=(Boolean)retryButton.getTag();
                    if (completeDownload!=null&&completeDownload)
                        generateStartButton();
                }
                radioGroup.check(position);
            }
        };
        fragmentTutor=new FragmentTutor();
        fragmentTutor.setOnPageSelected(onPageSelected);
        // Added with the child fragment manager, so the tutor lives inside this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.download_city_tutor,fragmentTutor).commit();
        bottomLayout=(LinearLayout)rootView.findViewById(R.id.download_city_button_container);

        animation= AnimationUtils.loadAnimation(getActivity(), R.anim.button_anim);

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the root view's queue rather than called directly, so startLoad runs after the
        // current main-thread work.
        Runnable startLoader=getRunnableForStartLoad();
        rootView.post(startLoader);
    }


    private Runnable getRunnableForStartLoad() {
        return new Runnable() {
            @Override
            public void run() {
                startLoad();
            }
        };
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        AsyncCityDownLoader loader=null;
        if (id==LOADER_CITY_ID)
        {
            // cityInfo is not null here, because startLoad only starts the loader when a city is
            // set.
            loader=new AsyncCityDownLoader(getActivity(),cityInfo);
            loader.setHandler(handler);
            loader.setUpdateProgress(updateProgress);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        ELog.log("onLoadFinished "+data);
        // Keeps the result where the page callback can read it.
        retryButton.setTag(data);
        if (data)
        {
            // The same install event goes to three trackers, with the city's English name and
            // version.
            trackMixEvent("DataWork","Install_City",String.format("name %s  version %s",cityInfo.getEng(),cityInfo.getVersion()));
            trackFlurryEvent("DataWork","Install_City",String.format("name %s  version %s",cityInfo.getEng(),cityInfo.getVersion()));
            trackGAEvent("load_data","ACTION_DOWNLOAD_CITY",String.format("name: %s version %s", cityInfo.getEng(), cityInfo.getVersion()));

            // The listener is registered before readApplicationData is called, so it is in place
            // whenever the read reports completion.
            ETransportApp.getInstance().setOnDataReadListener(new ETransportApp.OnDataReadListener() {
                @Override
                public void onDataRead() {

                    FunnyView.startDownLoad(getActivity());
                    // Wrap-content width lets the short status text fit; generateStartButton later
                    // widens the button to match the parent.
                    ViewGroup.LayoutParams layoutParams=retryButton.getLayoutParams();
                    if (layoutParams==null)
                        layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    else
                        layoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
                    retryButton.setLayoutParams(layoutParams);
                    retryButton.setText(R.string.fragment_download_city_complete_install);
                    retryButton.setTextColor(getResources().getColorStateList(R.color.dark_gray_green));
                    // Not clickable while the status text shows for 1500 ms; the
                    // setOnClickListener calls that follow make it clickable again.
                    retryButton.setClickable(false);
                    // After 1500 ms the button becomes the start button if the user is already on
                    // the last page, and otherwise a skip button.
                    retryButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentItem==buttonsIds.length-1)
                            {
                                generateStartButton();
                            }
                            else
                            {
                                retryButton.setBackgroundResource(R.drawable.tutorial_no_button_bg);
                                retryButton.setTextColor(getResources().getColorStateList(R.color.dark_gray_green));
                                retryButton.setText(R.string.retry_skip_trainer_text);
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        trackGAEvent("ui_action","click","LABEL_SKIP_TUTORIAL");
                                        trackMixEvent("ui_action","click","LABEL_SKIP_TUTORIAL");
                                        trackFlurryEvent("ui_action","click","LABEL_SKIP_TUTORIAL");
                                        // Jumps the pager to the last slide and builds the start
                                        // button directly rather than waiting for the page
                                        // callback.
                                        fragmentTutor.skipTutor();
                                        generateStartButton();
                                    }
                                });
                                retryButton.startAnimation(animation);
                            }


                        }
                    },1500);
                    // The progress view leaves the container and the button takes its place.
                    bottomLayout.removeView(progressContainer);
                    bottomLayout.addView(retryButton);
                    retryButton.startAnimation(animation);
                }
            });
            ETransportApp.getInstance().readApplicationData();
        }
        else
        {
            // Failure path: shows a red message for 1500 ms, then a retry button that runs
            // startLoad again.
            ViewGroup.LayoutParams layoutParams=retryButton.getLayoutParams();
            if (layoutParams==null)
                layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                layoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            retryButton.setLayoutParams(layoutParams);
            retryButton.setText(R.string.fragment_download_city_complete_not_install);
            retryButton.setTextColor(getResources().getColorStateList(R.color.red));
            retryButton.setClickable(false);
            retryButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryButton.startAnimation(animation);
                    retryButton.setBackgroundResource(R.drawable.gray_button_shape);
                    retryButton.setTextColor(getResources().getColorStateList(R.color.red));
                    retryButton.setText(R.string.fragment_download_city_button_retry);
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackGAEvent("ui_action","click","WelcomeRetryButton");
                            trackMixEvent("ui_action","click","WelcomeRetryButton");
                            trackFlurryEvent("ui_action","click","WelcomeRetryButton");
                            startLoad();
                        }
                    });
               }
            },1500);
            retryButton.startAnimation(animation);
            bottomLayout.removeView(progressContainer);
            bottomLayout.addView(retryButton);
        }
    }

    /**
     * Clears the tag so later page changes do not rebuild the button. The click starts
     * MainFragmentActivity and finishes the host activity, so the welcome screen is not left
     * behind it.
     */
    final void generateStartButton()
    {
        retryButton.setTag(null);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MainFragmentActivity.class));
                getActivity().finish();
            }
        });
        retryButton.setBackgroundResource(R.drawable.green_button_shape);
        retryButton.setTextColor(getResources().getColor(R.color.background_grey));
        retryButton.setText(R.string.button_begin_use);
        ViewGroup.LayoutParams layoutParams=retryButton.getLayoutParams();
        if (layoutParams==null)
            layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        else
            layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        retryButton.setLayoutParams(layoutParams);
        retryButton.startAnimation(animation);
    }

    /**
     * Nothing to release: the loader's result is kept only as the button's tag.
     */
    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }

    /**
     * With no city chosen there is nothing to download, so the user can go straight to the start
     * button. restartLoader drops a loader that holds an earlier (failed) result, so on retry the
     * download runs again and only its new result reaches onLoadFinished.
     */
    final void startLoad()
    {
        if (cityInfo!=null) {
            // Swaps the button for the progress view while the download runs.
            bottomLayout.removeView(retryButton);
            bottomLayout.addView(progressContainer);
            // AsyncTaskLoader does not begin loading by itself here, so forceLoad is what starts
            // loadInBackground.
            getLoaderManager().restartLoader(LOADER_CITY_ID,null,this).forceLoad();
        }
        else {
            // With no city, the button joins the container here and becomes the start button at
            // once, without any progress view.
            bottomLayout.addView(retryButton);
            generateStartButton();
        }
    }

    /**
     * cityInfo is stored on the field, not in fragment arguments; null means there is nothing to
     * download.
     */
    public static FragmentDownloadCity newInstance(CityInfo cityInfo)
    {
        FragmentDownloadCity fragmentDownloadCity=new FragmentDownloadCity();
        fragmentDownloadCity.cityInfo=cityInfo;
        return fragmentDownloadCity;
    }

    /**
     * One download per load. onCreateLoader sets the handler and progress target before the load
     * starts.
     */
    public static class AsyncCityDownLoader extends AsyncTaskLoader<Boolean>
    {
    private final CityInfo cityInfo;
    private Handler handler;
    private UpdateProgress updateProgress;
    private DownloadManager downloadManager;

    public AsyncCityDownLoader(Context context, CityInfo cityInfo) {
        super(context);
        this.cityInfo = cityInfo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setUpdateProgress(UpdateProgress updateProgress) {
        this.updateProgress = updateProgress;
    }

    @Override
    public Boolean loadInBackground() {
        // A new DownloadManager for each load, fed with the shared progress target and handler.
        downloadManager =new DownloadManager(getContext(),updateProgress,handler);

        // Downloads by the city's English name. Only on success is the city saved as both an
        // offline city and the current city, and true returned; otherwise false.
        if (downloadManager.downLoadCity(cityInfo.getEng()))
        {
            OpenSettings openSettings=new OpenSettings(getContext());
            openSettings.addOfflineCity(cityInfo);

            openSettings.setCurrentCity(cityInfo);
            return true;
        }
        return false;
    }
}

    /**
     * Called by FragmentTutor with the pager position each time a page is selected.
     */
    public interface OnPageSelected
    {
        public void pageSelected(int select);
    }

}
