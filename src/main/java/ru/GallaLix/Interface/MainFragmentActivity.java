/*
 * Hosts the app's single-pane navigation. A map fragment from the layout stays fixed while the
 * root_layout area is swapped between the main, route, stop, search, settings, feedback and
 * data-loading fragments, and currentFragment tracks the visible one so back presses reach it
 * first. On resume the activity checks whether city data must be loaded and, after a long enough
 * pause, loads and shows an ad; on pause it stores the time that gates that ad. A city vote starts
 * VK authorization. A new token stores the VK user's profile locally, uploads a stored image and
 * posts it to the wall with a city message, while authorization failures open a retry dialog.
 */
package ru.GallaLix.Interface;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKRequest.VKRequestListener;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.model.VKWallPostResult;

import java.io.File;

import ru.GallaLix.ETransport.UI.AnalyticsActivity;
import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.Fragments.FragmentMap;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout.OnRouteSelectedListener;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout.OnStopSelectedListener;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.UserInfo;
import ru.GallaLix.ETransport.api.server.welcome.SendUserInfoService;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.model.BaseAdShower;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.FunnyLib.ui.adsCampaign.AdCampaignBuilder;
import ru.GallaLix.Interface.UIElements.Dialogs.FAQDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.UpdateAlertDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityVoteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.GetYourEmailDialog;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentFeedBack;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentLoadData;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentMain;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentRoute;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSearch;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentSettings;
import ru.GallaLix.Interface.UIElements.Fragments.FragmentStop;

public class MainFragmentActivity extends AnalyticsActivity implements FragmentWithTracker.OnMenuItemClickListener, OnRouteSelectedListener, OnStopSelectedListener, CityVoteDialog.OnVoteClickListener, FragmentLoadData.OnDataUpdatedListener {
    /**
     * Intent extra key. When true, checkData passes false to FragmentLoadData.newInstance, because
     * the flag is negated first.
     */
    public static final String CHANGE_CITY = "CHANGE_CITY";
    //время в миллисекундах сколько нужно бездействовать чтоб показать рекламу
    private final static long MIN_PAUSE_TIME = 900000L;
    /**
     * Found in the layout by R.id.map and never replaced; onDataUpdated asks it to rebuild its
     * clusters.
     */
    private FragmentMap fragmentMap;
    /**
     * Last fragment placed through setFragmentContent or given to setCurrentFragment;
     * onBackPressed offers each press to it first. searchShow does not update it.
     */
    private FragmentWithTracker currentFragment;
    /**
     * City picked in the vote dialog, kept across the VK authorization round trip for getUserInfo
     * and makePost. makePost posts nothing while it is null, and cancelling the retry dialog
     * clears it.
     */
    CityInfo mCityInfo;
    /**
     * Ad currently held; it is closed before a new one replaces it and in onDestroy.
     */
    private BaseAdShower adShower;
    @Override
    public void onAttachFragment(Fragment fragment) {
        // The return value is discarded here; only checkData acts on it.
        ETransportApp.needLoadData(this);
        super.onAttachFragment(fragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_activity);
        fragmentMap = ((FragmentMap) getSupportFragmentManager().findFragmentById(R.id.map));
        VKUIHelper.onCreate(this);
        VKSdk.initialize(vkSdkListener, "YOUR_VK_APP_ID");
        openSettings = new OpenSettings(this);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so a recreated activity
        // starts from the main fragment with nothing to go back to.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // true adds no back stack entry, so the main fragment is the root that goHome returns to.
        setFragmentContent(new FragmentMain(), true);
        // Must come after openSettings is assigned, since showUpdateAlert reads it.
        showUpdateAlert();
    }

    // сообщение, новая версия в маркете, обновление базы города
    private void showUpdateAlert() {
        UpdateAlertDialog dialog = new UpdateAlertDialog(this);
        dialog.setOwnerActivity(this);
        // Up to three contents are collected into one dialog, and it is shown once only if at
        // least one check applied.
        boolean show = false;
        if (openSettings.getPushNotification() != null) {
            dialog.setContentNewNotification();
            show = true;
        }
        try {
            // Compares the version code stored in settings with the installed one; a stored 42
            // against an installed 40 adds the new-app content. A NameNotFoundException skips only
            // this check, and the database check below still runs.
            if (openSettings.getMarketVersionApp() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                dialog.setContentNewApp();
                show = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (openSettings.needUpdate()) {
            dialog.setContentNewBd();
            show = true;
        }
        if (show) {
            dialog.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs before the ad check, so a loading fragment is pushed on every resume while
        // needLoadData reports true.
        checkData();
        VKUIHelper.onResume(this);
        showAdCampaign();
    }

    private void showAdCampaign() {
        // No ad is loaded while a screen reader is active.
        if (ETransportApp.isScreenReaderActive(this)) {
            return;
        }
        long lastPauseTime = openSettings.getPauseTime();
        // A stored time of 0 means no pause was recorded, or the exit menu reset it, so the ad is
        // due. Otherwise, a pause 20 minutes ago gives 1200000 > 900000 and loads an ad, while 10
        // minutes gives 600000 and loads none.
        if (System.currentTimeMillis() - lastPauseTime > MIN_PAUSE_TIME || lastPauseTime == 0) {
            final BaseAdShower shower = AdCampaignBuilder.getShower(this);
            // The previous ad is closed before the reference is replaced, so only one stays open.
            if (adShower != null) {
                adShower.closeAd();
            }
            adShower = shower;
            // The ad is shown only once loading reports it ready; load errors are ignored.
            shower.setAdViewLoadListener(new BaseAdShower.AdViewLoadListener() {
                @Override
                public void adViewReady() {
                    shower.show();
                }

                @Override
                public void adLoadError() {
                }

                @Override
                public void adShow() {
                    // The campaign name is reported to all three trackers.
                    MainFragmentActivity.this.trackMixEvent("AdEvent", "Show", shower.getCampaignName());
                    MainFragmentActivity.this.trackGAEvent("ACTION_WITH_ADS", "AD_SHOW", shower.getCampaignName());
                    MainFragmentActivity.this.trackFlurryEvent("AdEvent", "Show", shower.getCampaignName());
                }

                @Override
                public void adClick() {
                    super.adClick();
                    MainFragmentActivity.this.trackGAEvent("ACTION_WITH_ADS", "AD_CLICK", shower.getCampaignName());
                    MainFragmentActivity.this.trackMixEvent("AdEvent", "Click_Link", shower.getCampaignName());
                    MainFragmentActivity.this.trackFlurryEvent("AdEvent", "Click_Link", shower.getCampaignName());
                }
            });
            shower.startLoad();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Records when the activity left the foreground; showAdCampaign measures the next resume
        // against it.
        openSettings.setPauseTime(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VKUIHelper.onDestroy(this);
        if (adShower != null) {
            adShower.closeAd();
        }
    }
    //СОБЫТИЯ

    public void checkData() {
        // When data must be loaded, pushes the loading fragment on the back stack and registers
        // this activity for its data-updated callback.
        if (ETransportApp.needLoadData(this)) {
            FragmentLoadData fragmentLoadData = FragmentLoadData.newInstance(!getIntent().getBooleanExtra(CHANGE_CITY, false));
            fragmentLoadData.setUpdatedListener(this);
            setFragmentContent(fragmentLoadData, false);
        }
    }

    @Override
    public void onRouteSelected(Route route) {
        // Goes on the back stack, so back returns to the previous content.
        FragmentRoute fragmentRoute = FragmentRoute.newInstance(route);
        setFragmentContent(fragmentRoute, false);
    }

    @Override
    public void onStopSelected(Stop stop) {
        setFragmentContent(FragmentStop.getInstance(stop), false);
    }


    public FragmentMap getFragmentMap() {
        return fragmentMap;
    }
    /**
     * Replaces the content without a back stack entry and records the fragment. Unlike the
     * two-argument overload, it does not mark the old fragment replaced.
     */
    private void setFragmentContent(FragmentWithTracker fragment) {
        currentFragment = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, fragment)
                .commit();
    }

    /**
     * Every content switch except searchShow comes through here. The outgoing fragment is marked
     * replaced, then the new one is either pushed on the back stack or, when noBackStack is true,
     * swapped in without one. In both branches currentFragment ends up as the new fragment.
     */
    private void setFragmentContent(FragmentWithTracker fragment, boolean noBackStack) {
        if (currentFragment != null) {
            currentFragment.setReplased();
        }
        if (!noBackStack) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root_layout, fragment)
                    .addToBackStack(null)
                    .commit();
            currentFragment = fragment;
        } else {
            setFragmentContent(fragment);
        }
    }

    /**
     * Back stack pops do not go through setFragmentContent, so without this setter currentFragment
     * keeps pointing at whatever was set last.
     */
    public void setCurrentFragment(FragmentWithTracker currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * Search goes on the back stack, but currentFragment is not updated and the previous fragment
     * is not marked replaced.
     */
    private void searchShow() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, FragmentSearch.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // A false return means the fragment did not consume the press, so the activity's default
        // back action runs: it pops the back stack or finishes.
        if (!currentFragment.onBackPressed()) {
            justBackPressed();
        }
    }

    /**
     * Public so fragments can skip their own handling and run the activity's default back action
     * directly.
     */
    public void justBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onMenuClick(int itemId) {
        switch (itemId) {
            case R.id.search:
            case R.id.main_menu_btn_search:
                searchShow();
                return false;
            case android.R.id.home:
                trackGAEvent("ui_action", "click", "go_home");
                trackMixEvent("ButtonPress", "HOME_UP", "");
                trackFlurryEvent("ButtonPress", "HOME_UP", "");
                goHome();
                return true;
            case R.id.main_menu_btn_faq:
                // Shown as a dialog over the current content, not through setFragmentContent, so
                // currentFragment is unchanged.
                new FAQDialog().show(getSupportFragmentManager(), "dgf");
                trackMixEvent("ButtonPress", "Menu", "FAQ");
                trackFlurryEvent("ButtonPress", "Menu", "FAQ");
                trackGAEvent("ButtonPress", "Menu", "FAQ");
                return true;
            case R.id.menu_item_settings:
            case R.id.main_menu_btn_settings:
                setFragmentContent(new FragmentSettings(), false);
                trackGAEvent("ui_action", "click", "menu_settings");
                trackMixEvent("ButtonPress", "Menu", "Settings");
                trackFlurryEvent("ButtonPress", "Menu", "Settings");
                return true;
            case R.id.main_menu_btn_feedback:
                trackMixEvent("ButtonPress", "Menu", "FeedBack");
                trackFlurryEvent("ButtonPress", "Menu", "FeedBack");
                trackGAEvent("ButtonPress", "Menu", "FeedBack");
                setFragmentContent(new FragmentFeedBack(), false);
                return true;
            case R.id.main_menu_btn_exit:
                trackMixEvent("ButtonPress", "Menu", "Exit");
                trackFlurryEvent("ButtonPress", "Menu", "Exit");
                trackGAEvent("ButtonPress", "Menu", "Exit");
                // Exit drops the loaded data and resets the pause time to 0, which showAdCampaign
                // treats as due on the next resume.
                ETransportApp.getInstance().dropData();
                openSettings.setPauseTime(0);
                finish();
                return true;
        }
        return false;
    }

    public void goHome() {
        // Pops up to and including the first back stack entry, leaving only the root added without
        // one (the main fragment from onCreate). An empty stack does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            int id = getSupportFragmentManager().getBackStackEntryAt(0).getId();
            getSupportFragmentManager().popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void reloadState() {
        goHome();
    }

    public void checkCityUpdate() {
        FragmentSettings fragment = new FragmentSettings();
        Bundle bundle = new Bundle();
        // Same settings screen the menu opens, pushed on the back stack, but with NEED_UPDATE=true
        // in its arguments.
        bundle.putBoolean("NEED_UPDATE", true);
        fragment.setArguments(bundle);
        setFragmentContent(fragment, false);

    }

    @Override
    public void onDataUpdated() {
        // Called by the loading fragment once new data is in, so the map rebuilds its clusters.
        fragmentMap.onUpdateCluster();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // checkData reads getIntent on the next resume, so the new intent's CHANGE_CITY extra
        // replaces the launch intent's.
        setIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for which the VK helper returns false opens the retry dialog; super is called
        // either way.
        if (!VKUIHelper.onActivityResult(requestCode, resultCode, data)) {
            showRetryDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void restartApplication() {
        ETransportApp.restartApplication(this);
    }


// Объект VKSdkListener задаёт методы для обработки различных событий при использовании SDK

    private VKSdkListener vkSdkListener = new VKSdkListener() {
        // Captcha errors, expired tokens and denied access all open the same retry dialog, which
        // re-runs authorization for the stored city.
        @Override
        public void onCaptchaError(VKError captchaError) {
            showRetryDialog();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {

            showRetryDialog();
        }

        @Override
        public void onAccessDenied(final VKError authorizationError) {
            showRetryDialog();
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            super.onReceiveNewToken(newToken);
            // The email dialog is shown while postOnVk starts its work in a background task.
            new GetYourEmailDialog(MainFragmentActivity.this).show();
            postOnVk();
        }
    };

    /**
     * In a background task, fetches the user's profile and uploads vk_post_img.jpg from the app's
     * files directory; this method does not create that file. The first uploaded photo becomes the
     * attachment for makePost, and an upload error simply ends with no post.
     */
    final void postOnVk() {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                getUserInfo();
                File postImg = new File(getFilesDir(), "vk_post_img.jpg");

                VKRequest request = VKApi.uploadWallPhotoRequest(postImg, 0, 0);
                request.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        VKPhotoArray responses = (VKPhotoArray) response.parsedModel;

                        // Only the first photo of the upload result is attached.
                        VKApiPhoto modelPhoto = responses.get(0);
                        VKAttachments attachment = new VKAttachments(modelPhoto);
                        makePost(attachment);
                    }

                    @Override
                    public void onError(VKError error) {
                    }
                });
                return null;
            }
        });

    }

    /**
     * Requests the current user's id, sex and bdate and merges them into the locally stored
     * UserInfo, or a new one if none is stored. It tags the source as vk, saves the result as JSON
     * and registers the send timer.
     */
    final void getUserInfo() {
        VKRequest vkRequest = VKApi.users().get(VKParameters.from("fields", "id,sex,bdate"));
        vkRequest.executeWithListener(new VKRequestListener() {
            @Override
            public void onError(VKError error) {
                super.onError(error);
            }

            @Override
            public void onComplete(VKResponse response) {
                VKList userInfo = (VKList) response.parsedModel;
                // An empty result leaves the stored info untouched.
                if (userInfo.size() > 0) {

                    OpenSettings openSettings = new OpenSettings(getApplicationContext());
                    VKApiUserFull apiUserFull = (VKApiUserFull) userInfo.get(0);
                    UserInfo localUserInfo = JsonMaster.userInfoFromString(openSettings.getUserInfo());
                    if (localUserInfo == null) {
                        localUserInfo = new UserInfo();
                    }
                    localUserInfo.setUserguid(FunnyView.getId(getApplicationContext()));
                    localUserInfo.setSource("vk");
                    localUserInfo.setSocialid(String.valueOf(apiUserFull.id));
                    // The city is set only if a vote chose one.
                    if (mCityInfo != null) {
                        localUserInfo.setCity(mCityInfo.getEng());
                    }
                    // The VK value is shifted down by one: 2 becomes 1, 1 becomes 0 and 0 becomes
                    // -1.
                    localUserInfo.setSex(apiUserFull.sex - 1);
                    localUserInfo.setAge(UserInfo.parseVkBdate(apiUserFull.bdate));
                    openSettings.setUserInfo(JsonMaster.userInfoToJson(localUserInfo));
                    SendUserInfoService.timerRegister(getApplicationContext());

                }
            }
        });
    }

    final void makePost(VKAttachments attachment) {
        // Without a voted city, no post is made.
        if (mCityInfo == null) {
            return;
        }
        String message;
        // The is_rus resource is compared to "ru" ignoring case, so "RU" also picks the Russian
        // city name for the vk_share_text format.
        boolean rus = getString(R.string.is_rus).equalsIgnoreCase("ru");
        message = String.format(getString(R.string.vk_share_text), rus ? mCityInfo.getRus() :mCityInfo.getEng());
        VKApiLink link = new VKApiLink();
        link.url = "http://city-transit.example";
        // The link is appended after the photo, so the post carries the photo and then the link.
        attachment.add(link);
        VKRequest post = VKApi.wall().post(VKParameters.from("attachments", attachment, "message", message));
        // The response is parsed as VKWallPostResult, but both the success and error callbacks
        // ignore the outcome.
        post.setModelClass(VKWallPostResult.class);
        post.executeWithListener(new VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
            }

            @Override
            public void onError(VKError error) {
            }
        });
    }

    @Override
    public void onVoteClick(CityInfo cityInfo) {
        // The city is stored before authorization so it survives until onReceiveNewToken or a
        // retry. The retry button calls this again with the same city.
        mCityInfo = cityInfo;
        String[] scope = new String[]{"wall", "photos"};
        VKSdk.authorize(scope);
    }

    final void showRetryDialog() {
        // The activity is passed twice, once for its resources and once as the dialog context.
        new RetryDialog(this, MainFragmentActivity.this).show();

    }

    /**
     * An inner class, so its buttons can reach the enclosing activity's mCityInfo and onVoteClick.
     */
    class RetryDialog extends BaseCustomDialog {

        public RetryDialog(MainFragmentActivity mainFragmentActivity, Context context) {
            super(context);
            setContent(R.layout.retry_vk_auth_dialog);
            setTitle(R.string.retry_vk_auth_dialog_title);
            setButtonsBackground(R.drawable.border_gray);
            setPositiveTextColor(mainFragmentActivity.getResources().getColor(R.color.light_green));


            setPositiveButton(mainFragmentActivity.getString(R.string.retry_vk_auth_dialog_retry_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts authorization again with the stored city.
                    onVoteClick(mCityInfo);
                    dismiss();
                }
            });

            setNegativeButton(mainFragmentActivity.getString(R.string.retry_vk_auth_dialog_cancel_btn)
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Clearing the city means a token that arrives later gets no post from
                    // makePost and no city from getUserInfo.
                    mCityInfo = null;
                }
            });
        }
    }
}
