/*
 * Shows an ad banner full screen in a dialog fragment that hosts a WebView. The WebView is built
 * in onCreate, using a serialized JsonConfiguration and a saved WebView state taken from the
 * arguments. onCreateView restores that state, starts the page's statistics script on a first
 * show, and records when showing began. A click URL opens either a menu of configured actions or
 * the default link. Most actions, the close page and the page's showEnd call end in closeBanner,
 * which on the UI thread sends viewing time and end code, clears the WebView, tells the activity's
 * listener and dismisses.
 */
package com.zalvotix.adv.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalvotix.adv.AdvBanner;
import com.zalvotix.adv.AdvClientApi;
import com.zalvotix.adv.entities.banner.AbstractParameter;
import com.zalvotix.adv.entities.banner.CallParameter;
import com.zalvotix.adv.entities.banner.ExternalLinkParameter;
import com.zalvotix.adv.entities.banner.FormParameter;
import com.zalvotix.adv.entities.banner.InternalLinkParameter;
import com.zalvotix.adv.entities.banner.JsonConfiguration;
import com.zalvotix.adv.entities.banner.MapParameter;
import com.zalvotix.adv.entities.banner.SendEmailParameter;
import com.zalvotix.adv.entities.network.RequestCallParameters;
import com.zalvotix.adv.entities.network.StatisticParameters;
import com.zalvotix.adv.listeners.AdvApiListener;
import com.zalvotix.adv.tasks.RequestCallTask;
import com.zalvotix.adv.tasks.SendStatisticsTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class StaticBanner extends DialogFragment {
    /**
     * A weak reference lets the activity be collected while this fragment holds it; it stays null
     * when the activity is not an AdvApiListener.
     */
    private WeakReference<AdvApiListener> advApiListener;
    /**
     * Static, so the SDK level is read once per process and shared by all instances; 0 means it
     * has not been read yet.
     */
    private static int buildVersion;
    /**
     * True on KitKat and above, where evaluateJavascript exists; older versions run scripts
     * through a javascript: URL instead.
     */
    private boolean useJsMethod = false;
    /**
     * Wall-clock milliseconds when showing began; -1 until onCreateView sets it, and kept in saved
     * state so viewing time keeps counting across recreation.
     */
    private long startShowingTime = -1;
    WebView webView;
    /**
     * Code reported by the page through showEnd and sent with the statistics; -1 when the page
     * never reports one.
     */
    int endCode = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // When the activity does not implement the listener, the cast throws, advApiListener
            // stays null and closing notifies no one.
            AdvApiListener apiListener =  (AdvApiListener) activity;
            advApiListener = new WeakReference<AdvApiListener>(apiListener);
        } catch (ClassCastException e)
        {
            e.getMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (buildVersion == 0)
            buildVersion = android.os.Build.VERSION.SDK_INT;
        if (buildVersion >= android.os.Build.VERSION_CODES.KITKAT)
        {
            useJsMethod = true;
        }
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The configuration must be in the arguments under this key before onCreate; it drives
        // click handling, the menu and the statistics URL.
        configuration = (JsonConfiguration) getArguments().getSerializable("json_config_param");
        // The WebView is built here, before onCreateView needs it; advClientApi already exists
        // because it is a field initializer.
        initWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A first show restores the WebView from the state stored in the arguments and asks the
        // page to start its statistics. After recreation, the fragment's own saved state is used
        // and the script is not rerun.
        if (savedInstanceState == null) {
            webView.restoreState(getArguments().getBundle("web_view_state_param"));
            if (useJsMethod) {
                webView.evaluateJavascript("iv_initStat()", null);
            } else {
                webView.loadUrl("javascript:iv_initStat()");
            }
        }
        else{
            webView.restoreState(savedInstanceState);
        }
        initStartShowingTime(savedInstanceState);
        return webView;
    }

    /**
     * On recreation the original start time is reused: shown 10 s, rotated, then closed 5 s later,
     * the banner reports 15 s rather than 5 s.
     */
    private void initStartShowingTime(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            startShowingTime = savedInstanceState.getLong("start_showing_time");
        else
            startShowingTime = System.currentTimeMillis();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null after closeBanner, so saving skips it then.
        if (webView != null)
            webView.saveState(outState);
        if (outState != null)
            outState.putLong("start_showing_time", startShowingTime);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView()
    {
        webView = new WebView(getActivity());
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for iv_initStat and for the AdvClientAPI bridge to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach advClientApi under the name AdvClientAPI; its methods are called off
        // the UI thread, so closeBanner posts its work to the UI thread.
        webView.addJavascriptInterface(advClientApi, "AdvClientAPI");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // A banner click shows the action menu or opens the default link; it is always consumed
                if (url.contains("click.cgi"))
                {
                    // A menu already on screen is not opened again. The action is matched
                    // case-insensitively, and any action other than menu or link, or a null
                    // configuration, consumes the click and does nothing.
                    if ((menuDialog == null || !menuDialog.isShowing()) && configuration != null
                            && configuration.getAction().toLowerCase().equals("menu"))
                    {
                        showMenu();
                    }
                    else if (configuration != null && configuration.getAction().toLowerCase().equals("link"))
                    {
                        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                        i.setData(Uri.parse(configuration.getDefaultLink()));
                        getActivity().startActivity(i);
                        closeBanner();
                    }
                    ret = true;
                }
                else{
                    // Other URLs get the default handling, which lets the WebView load them
                    // itself.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the banner server's pages keep the bridge
                if (!AdvBanner.isAdvUrl(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.removeJavascriptInterface("AdvClientAPI");
                }
                // Reaching the service's close page ends the banner the same way showEnd does.
                if (url.equals("http://b.show.banner-service.example/close.html")) {
                    closeBanner();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    final void closeBanner()
    {
        // getActivity is null once the fragment is detached, and then nothing is sent, cleared or
        // dismissed.
        final FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Statistics are sent first, while startShowingTime and endCode still hold
                    // this show's values.
                    sendStatistics();
                    if (webView != null) {
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.clearView();
                        // Nulling the field makes a repeated close skip the cleanup, and makes
                        // onSaveInstanceState skip saving.
                        webView = null;
                    }
                    notifyClientAboutBannerClosed();
                    dismiss();
                }
            });
        }
    }

    final void showMenu()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Menu entries follow the order of the configuration parameters, so the tapped index
        // selects the same parameter; an empty list gives an empty menu.
        CharSequence[] actions = new CharSequence[configuration.getParameters().size()];
        for (int i = 0; i < configuration.getParameters().size(); i++) {
            actions[i] = configuration.getParameters().get(i).getCaption();
        }
        builder.setTitle("Выберите действие")
                .setItems(actions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Bounds are checked again when the item is tapped, because configuration
                        // is a mutable field.
                        if (configuration == null || configuration.getParameters() == null || which >= configuration.getParameters().size())
                            return;
                        doAction(configuration.getParameters().get(which));
                    }
                });
        // The menu is kept so a later click URL can tell that it is already showing.
        menuDialog = builder.show();
    }

    /**
     * Maps each form field's HTTP name to its EditText so the send button can copy typed text
     * back. Entries build up across forms opened in one fragment, and a repeated name replaces the
     * older entry.
     */
    HashMap<String, EditText> formEditFields = new HashMap<String, EditText>();

    final void doAction(AbstractParameter parameterObject)
    {
        // A null parameter or a null type does nothing.
        if (parameterObject == null || parameterObject.getNonTextType() == null)
            return;
        switch (parameterObject.getNonTextType()) {
            case EXTERNAL_LINK:
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(((ExternalLinkParameter) parameterObject).getUrl()));
                getActivity().startActivity(i);
                closeBanner();
                break;
            case INTERNAL_LINK:
                InternalLinkParameter internalLinkParameter = (InternalLinkParameter) parameterObject;
                // An internal link loads in the same WebView and leaves the banner open.
                webView.loadUrl(internalLinkParameter.getUrl());
                break;
            case CALL:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                String uri = "tel:" + ((CallParameter) parameterObject).getNumber();
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                getActivity().startActivity(callIntent);
                closeBanner();
                break;
            case SEND_EMAIL:
                SendEmailParameter sendEmailParameter = (SendEmailParameter) parameterObject;
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { sendEmailParameter.getRecipient() });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sendEmailParameter.getSubject());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        sendEmailParameter .getIntroductoryText());
                // The chooser is limited to apps that handle email messages.
                emailIntent.setType("message/rfc822");

                getActivity().startActivity(Intent.createChooser(emailIntent,
                        "Отправьте письмо с помощью..."));
                closeBanner();
                break;
            case MAP:
                MapParameter mapParameter = (MapParameter) parameterObject;
                // Coordinates are narrowed to float to match the %f placeholders.
                float latitude = (float) mapParameter.getLatitude();
                float longitude = (float) mapParameter.getLongitude();
                String label = mapParameter .getLabel();
                // A blank label drops the query part: latitude 55.5, longitude 37.25 and zoom 12
                // give geo:55.500000,37.250000?z=12. Label Shop appends &q=55.500000,37.250000
                // (Shop). Locale.ENGLISH keeps the decimal separator a dot.
                String urlFormat = "geo:%f,%f?z=%d" + (label.trim().length() == 0 ? "" : "&q=%f,%f (%s)");
                String mapUrl = label.trim().length() == 0 ? String.format(Locale.ENGLISH, urlFormat, latitude,
                        longitude, mapParameter.getZoom()) : String.format(Locale.ENGLISH, urlFormat, latitude,
                        longitude, mapParameter.getZoom(), latitude, longitude, label);
                final Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapUrl));

                getActivity().startActivity(mapIntent);
                closeBanner();
                break;
            case FORM:
                final FormParameter formParameter = (FormParameter) parameterObject;
                String yesButtonText = formParameter.getSendButtonLabel();
                String noButtonText = formParameter.getCancelButtonLabel();
                AlertDialog.Builder formBuilder = new AlertDialog.Builder(getActivity());
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setPadding(10, 4, 10, 4);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only fields of type text get an input in the dialog.
                for (FormParameter.Field field : formParameter.getTextFields()) {
                    if (field.getType().equals("text")) {
                        EditText fieldEditText = new EditText(getActivity());
                        fieldEditText.setHint(field.getHint());
                        fieldEditText.setTag(field.getLabel());
                        linearLayout.addView(fieldEditText, layoutParams);
                        formEditFields.put(field.getHttpFieldName(), fieldEditText);
                    }
                }

                formBuilder.setView(linearLayout).setPositiveButton(yesButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Typed text is copied into the fields before sending, so the request task
                        // receives the filled FormParameter.
                        for (FormParameter.Field field : formParameter.getTextFields()) {
                            EditText editText = formEditFields.get(field.getHttpFieldName());
                            if (editText != null) {
                                field.setValue(editText.getText().toString());
                            }
                        }

                        // The request runs asynchronously, and the banner closes without waiting
                        // for it.
                        new RequestCallTask().execute(new RequestCallParameters(formParameter));
                        closeBanner();
                    }
                })
                        .setNegativeButton(noButtonText, null).create().show();
                break;
        }
    }

    final void sendStatistics()
    {
        if (configuration == null)
            return;
        // Time is truncated to whole seconds since showing began: 7,900 ms reports 7.
        new SendStatisticsTask().execute(new StatisticParameters(configuration.getStatisticUrl(), (int)((System.currentTimeMillis() - startShowingTime) / 1000), endCode));
    }

    /**
     * Null until the menu is first shown.
     */
    AlertDialog menuDialog = null;
    JsonConfiguration configuration;

    private AdvClientApi advClientApi = new AdvClientApi() {
        @Override
        @JavascriptInterface
        public void showEnd(int code) {
            // The end code is stored before closing so that sendStatistics reports it.
            endCode = code;
            closeBanner();
        }

        @Override
        @JavascriptInterface
        public void setTimer() {
            //Ничего не делается
        }

        @Override
        @JavascriptInterface
        public void setConfig(String config) {
            //Ничего не делается
        }

        @Override
        @JavascriptInterface
        public void showPassKey() {
            //Ничего не делается
        }
    };

    final void notifyClientAboutBannerClosed()
    {
        // Both checks are needed: the listener may never have been set, or the activity may
        // already have been collected.
        if (advApiListener != null && advApiListener.get() != null)
            advApiListener.get().bannerClosed();
    }
}
