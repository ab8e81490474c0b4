/*
 * First screen of the app. If a city is already opened it forwards straight on; otherwise it shows
 * the download fragment, lets the user pick a city and offers a vote that posts to VK. On a vote,
 * onVoteClick stores the city in mCityInfo and starts VK authorization. A new token opens the
 * email dialog and runs postOnVk, which requests the user's profile and uploads a local image;
 * when the upload completes, makePost writes a wall post naming the stored city. VK errors, and
 * activity results the VK helper does not handle, show RetryDialog, which retries with the same
 * city or clears it.
 */
package ru.GallaLix.Interface;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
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
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.UserInfo;
import ru.GallaLix.ETransport.api.model.data.DataWorker;
import ru.GallaLix.ETransport.api.server.welcome.SendUserInfoService;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityCaseWelcomeDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.CityVoteDialog;
import ru.GallaLix.Interface.UIElements.Dialogs.welcome.GetYourEmailDialog;
import ru.GallaLix.Interface.UIElements.Fragments.Welcome.FragmentDownload;
import ru.GallaLix.Interface.UIElements.Fragments.Welcome.FragmentDownloadCity;

/**
 * Hosts the welcome fragments in one container and receives callbacks from the city chooser and
 * vote dialogs.
 */
public class WelcomeActivity extends AnalyticsActivity implements FragmentWithTracker.OnMenuItemClickListener,
        CityCaseWelcomeDialog.OnCityChooserListener, CityVoteDialog.OnVoteClickListener {

    //===============================VK INITIALIZE===========================================
    private VKSdkListener vkSdkListener = new VKSdkListener() {
        // Captcha errors, expired tokens and denied access all lead to the same retry prompt.
        @Override
        public void onCaptchaError(VKError captchaError) {
            showRetryDialog();
        }

        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            showRetryDialog();
        }

        @Override
        public void onAccessDenied(VKError authorizationError) {
            showRetryDialog();
        }

        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            super.onReceiveNewToken(newToken);
            // вызов диалога на получение почты
            new GetYourEmailDialog(WelcomeActivity.this).show();

            // The post starts right after the email dialog is shown, without waiting for that
            // dialog to close.
            postOnVk();
        }
    };

    /**
     * Функция поста в vk.com
     */
    final void postOnVk() {
        // The work runs off the main thread. Both VK requests started here report back only
        // through their listeners.
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {

                getUserInfo();

                // The image is read by a fixed file name from the app's private files directory.
                File image = new File(getFilesDir(), "vk_post_img.jpg");
                VKRequest request = VKApi.uploadWallPhotoRequest(image, 0, 0);
                request.executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        // Takes the first photo from the upload result as the post's attachment.
                        // An upload error ends the flow with no post.
                        VKApiPhoto photoModel = ((VKPhotoArray) response.parsedModel).get(0);
                        makePost(new VKAttachments(photoModel));
                    }

                    @Override
                    public void onError(VKError error) {
                    }
                });
                return null;
            }

        });
    }

    // функция запроса информации о пользователе для рассылки
    final void getUserInfo() {
        // Asks VK for the signed-in user's id, sex and birth date, then merges the first returned
        // user into the user record stored in settings.
        VKApi.users().get(VKParameters.from("fields", "id,sex,bdate")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onError(VKError error) {
                super.onError(error);
            }

            @Override
            public void onComplete(VKResponse response) {
                VKList<VKApiUserFull> list = (VKList<VKApiUserFull>) response.parsedModel;
                // An empty result leaves the stored record unchanged.
                if (list.size() > 0) {

                    OpenSettings openSettings = new OpenSettings(getApplicationContext());

                    VKApiUserFull user = list.get(0);
                    // Starts from the stored record if it parses, otherwise from a new one, so
                    // fields set elsewhere are kept.
                    UserInfo info = JsonMaster.userInfoFromString(openSettings.getUserInfo());

                    if (info == null) {
                        info = new UserInfo();
                    }

                    // The guid, the source "vk" and the VK id are overwritten on every successful
                    // call.
                    info.setUserguid(FunnyView.getId(getApplicationContext()));
                    info.setSource("vk");
                    info.setSocialid(String.valueOf(user.id));
                    // mCityInfo is set in onVoteClick before authorization starts; the retry
                    // dialog's cancel clears it, and then no city is stored.
                    if (mCityInfo != null) {
                        info.setCity(mCityInfo.getEng());
                    }
                    // Stores VK's sex code shifted down by one.
                    info.setSex(user.sex - 1);

                    // The age is derived from VK's birth date string by UserInfo.parseVkBdate.
                    info.setAge(UserInfo.parseVkBdate(user.bdate));

                    openSettings.setUserInfo(JsonMaster.userInfoToJson(info));
                    // The record is saved to settings before SendUserInfoService.timerRegister is
                    // called.
                    SendUserInfoService.timerRegister(getApplicationContext());
                }

            }
        });
    }

    /**
     * The city being voted for. onVoteClick and RetryDialog's retry set it, getUserInfo and
     * makePost read it, and RetryDialog's cancel clears it.
     */
    CityInfo mCityInfo;

    final void makePost(VKAttachments attachments) {
        // Without a city there is nothing to name, so the uploaded photo is never posted.
        if (mCityInfo == null) {
            return;
        }

        // The lang string resource picks which name fills the message template. The Russian name
        // is used when lang equals "ru" in any letter case, and the English name otherwise.
        boolean isRussian = getString(R.string.lang).equalsIgnoreCase("ru");
        String cityPrepositional = getString(R.string.prepositional_city_message);

        cityPrepositional = String.format(cityPrepositional, isRussian ?
                mCityInfo.getRus() : mCityInfo.getEng());

        // A fixed link is added after the photo in the same attachments list.
        VKApiLink vkApiLink = new VKApiLink();
        vkApiLink.url = "http://city-transit.example";
        attachments.add(vkApiLink);

        // Post to wall Делаем пост
        VKRequest post = VKApi.wall().post(VKParameters.from("attachments", attachments,
                "message", cityPrepositional));
        // The response is parsed as a wall post result, but both callbacks ignore its content.
        post.setModelClass(VKWallPostResult.class);
        post.executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
            }

            @Override
            public void onError(VKError error) {
            }
        });

    }

    //===================================Main Functional===================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(new Bundle());

        // With a city already opened, the welcome flow is skipped. getDurakDayShow picks the next
        // screen: MainFragmentActivity when it returns true, DurakDayActivity otherwise. This
        // activity then finishes.
        if (DataWorker.checkOpenedCity(this)) {
            startActivity(new Intent(getApplicationContext(), new OpenSettings(this).getDurakDayShow() ? MainFragmentActivity.class : DurakDayActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_for_frag);
            // On the welcome branch, the download fragment fills the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentcontentinmain, new FragmentDownload()).commit();

            // VK is initialized only on this branch, so the listener above is active only while
            // the welcome flow is shown.
            VKSdk.initialize(vkSdkListener, "YOUR_VK_APP_ID");

            trackOpenPageMixPanel("WelcomeActivity");
            trackOpenPageFlurry("WelcomeActivity");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps VKUIHelper in step with this activity's resume and destroy.
        VKUIHelper.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VKUIHelper.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result VKUIHelper does not handle, including results of other requests, opens the
        // retry prompt.
        if (!VKUIHelper.onActivityResult(requestCode, resultCode, data)) {
            showRetryDialog();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuClick(int menuId) {
        // Returns false, leaving every menu click unhandled.
        return false;
    }

    // устанавливаем фрагмент скачивания, с выбранным городом
    @Override
    public void onCityChoose(CityInfo cityInfo) {
        // Replaces whatever fragment is in the container, so only the download screen for the
        // chosen city is shown.
        FragmentDownloadCity fragmentDownloadCity = FragmentDownloadCity.newInstance(cityInfo);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentcontentinmain, fragmentDownloadCity).commit();
    }

    @Override
    public void onVoteClick(CityInfo cityInfo) {
        this.mCityInfo = cityInfo;
        // Asks for the wall and photos scopes, which the image upload and wall post rely on.
        VKSdk.authorize("wall", "photos");
    }

    //===============================private Help functional================================
    private boolean hasCurrentCity() {
        // Reports whether settings hold a current city, and if so first passes its content name to
        // FunnyView.setCurrentCity.
        OpenSettings openSettings = new OpenSettings(getApplicationContext());
        CityInfo city;
        if ((city = openSettings.getCurrentCity()) != null) {
            FunnyView.setCurrentCity(this, city.getContentName());
            return true;
        } else {
            return false;
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Отображение диалога для повторной попытки включения авторизации
     */
    final void showRetryDialog() {
        // The activity is passed twice: once for its callbacks and fields, and once as the
        // dialog's context.
        new RetryDialog(this, WelcomeActivity.this).show();
    }

    /**
     * Static nested class, so it reaches the activity only through the constructor argument.
     */
    static class RetryDialog extends BaseCustomDialog {
        public RetryDialog(final WelcomeActivity welcomeActivity, Context context) {
            super(context);
            setContent(R.layout.dialog_retry);
            setTitle(R.string.app_loading_time);
            setButtonsBackground(R.drawable.btn_selector_gray_blue);
            setPositiveTextColor(welcomeActivity.getResources().getColor(R.color.background_city_case_item));
            setPositiveButton(welcomeActivity.getString(R.string.back), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry calls onVoteClick again with the stored city, which restarts
                    // authorization.
                    welcomeActivity.onVoteClick(welcomeActivity.mCityInfo);
                    dismiss();
                }
            });
            setNegativeButton(welcomeActivity.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the city. A later token then still saves the profile, without
                    // a city, and makePost returns before posting.
                    dismiss();
                    welcomeActivity.mCityInfo = null;
                }
            });

        }
    }


}
