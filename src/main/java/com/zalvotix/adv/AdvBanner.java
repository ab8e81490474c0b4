/*
 * Loads an ad page into a WebView that is not yet on screen, lets that page report back through a
 * JavaScript bridge, then hands the loaded page to a full-screen activity or an embedded fragment.
 * startLoadingBanner builds a request URL from screen, device, operator and connection data,
 * creates the WebView with AdvWebViewClient and loads the URL. When a page under the base URL with
 * the hash marker starts, the client attaches an AdvClientApi as "AdvClientAPI". Its setConfig
 * parses the JSON into a JsonConfiguration and posts bannerLoaded; its showEnd posts bannerClosed
 * and sends a local broadcast. showBanner gives away the WebView, so each show needs a fresh
 * startLoadingBanner. The Gingerbread classes rebuild the bridge on top of prompt() when
 * javascriptInterfaceBroken is set.
 */
package com.zalvotix.adv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvotix.adv.entities.banner.AbstractParameter;
import com.zalvotix.adv.entities.banner.JsonConfiguration;
import com.zalvotix.adv.fabrics.ParametersFabric;
import com.zalvotix.adv.fragments.StaticBanner;
import com.zalvotix.adv.listeners.AdvApiListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvBanner {
    /**
     * Sent to the server as the libver query parameter.
     */
    public static final int LIB_VERSION = 7;
    /**
     * Read from the system property "zalvotix.url" when set. The same value also decides, through
     * isAdvUrl, which pages may receive the bridge.
     */
    private static final String advBaseUrl = System.getProperty("zalvotix.url", "http://b.show.i-vengo.com");
    /**
     * getFormattedUrl fills the positional slots in this order: app id, width, height, encoded
     * brand, encoded model, operator, LIB_VERSION, connection state name, SDK level and dpi;
     * locale and ext_close are fixed.
     */
    private static final String advUrlTemplate = advBaseUrl + "/?app_id=%1$s&locale=RU&res=%2$dx%3$d&devicebrand=%4$s&devicemodel=%5$s&operator=%6$s&libver=%7$d&ct=%8$s&osversion=%9$d&dpi=%10$d&ext_close=1";

    /**
     * Static, so every construction overwrites it for all instances; the operator, URL, connection
     * and broadcast code all read it.
     */
    private static Context applicationContext;
    /**
     * Created anew by initWebView on each load, and set to null by showBanner once the view is
     * handed off; AdvWebViewClient checks for that null.
     */
    WebView webView;
    AdvClientApi advClientApi;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, even though bridge
     * methods are called on a WebView background thread.
     */
    Handler handler;
    private AdvApiListener advApiListener;
    private String appId;
    private String operatorName;
    /**
     * Null selects the full-screen path; otherwise it holds the id of the layout view the fragment
     * replaces.
     */
    private Integer containerId = null;
    private JsonConfiguration configuration;

    public AdvBanner(Context context){
        handler =new Handler(Looper.getMainLooper());
        // On any 2.3.x release this flag switches the Gingerbread client and chrome classes to the
        // prompt()-based bridge.
        if (Build.VERSION.RELEASE.startsWith("2.3")) {
            javascriptInterfaceBroken = true;
        }
        applicationContext = context;
    }

    public void setBannerListener(AdvApiListener listener){
        this.advApiListener = listener;
    }

    public void removeBannerListener() {
        this.advApiListener = null;
    }

    /**
     * Clears any earlier containerId so this load and the following showBanner use the full-screen
     * path.
     */
    public void startLoadingBanner(Context context, AdvApiListener listener, String appId){
        containerId = null;
        startLoadingBanner(context, appId, listener);
    }

    public void startLoadingBanner(Context context, AdvApiListener listener, String appId, Integer containerId){
        this.containerId = containerId;
        startLoadingBanner(context, appId, listener);
    }

    /**
     * appId must be set before getFormattedUrl reads it, and initWebView must run before loadUrl
     * because each load replaces the WebView.
     */
    private void startLoadingBanner(Context context, String appId, AdvApiListener advApiListener) {
        this.appId = appId;
        this.advApiListener = advApiListener;
        advClientApi = getAdvClientApi();
        initOperatorName();
        initWebView(context);
        // For example, with no container the loaded URL ends in "&ext_close=1&ivt_full=1".
        if (containerId == null) {
            webView.loadUrl(getFormattedUrl() + "&ivt_full=1");
        } else {
            webView.loadUrl(getFormattedUrl() + "&ivt_slim=1");
        }

    }

    /**
     * Only GingerbreadWebViewClient attaches this instance; unlike the one built in
     * AdvWebViewClient, its showEnd sends no broadcast.
     */
    private AdvClientApi getAdvClientApi(){
        return new AdvClientApi() {
            @Override
            @JavascriptInterface
            public void showEnd(final int endCode) {
                Log.d("Show end "+"AdvBanner", String.valueOf(endCode));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListenerAboutBannerClosed();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void setTimer() {

            }

            @Override
            @JavascriptInterface
            public void showPassKey() {

            }

            @Override
            @JavascriptInterface
            public void setConfig(String configuration) {
                AdvBanner.this.setConfig(configuration);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListenerAboutBannerLoaded();
                    }
                });
            }
        };
    }

    public void showBanner(FragmentActivity activity) {
        // Returning here keeps the loaded WebView, so a later call with a live activity can still
        // show it.
        if (activity == null || activity.isFinishing()) return;
        if (containerId == null) {
            Intent mainIntent = new Intent(activity, FullScreenActivity.class);
            // The configuration goes by intent extra, but the WebView and listener go through
            // FullScreenActivity's static fields, because a live view cannot be put into an
            // Intent.
            mainIntent.putExtra("json_config_param", configuration);
            FullScreenActivity.webView = this.webView;
            FullScreenActivity.advApiListener = advApiListener;
            // Dropping the reference means this banner stops acting on the view and needs a fresh
            // load before it can show again.
            this.webView = null;
            activity.startActivity(mainIntent);
        } else {
        //embedded banner here

            Bundle args = new Bundle();
            // Only the saved state of the WebView reaches the fragment. Clearing the listener
            // means this instance sends no further bannerLoaded or bannerClosed callbacks.
            Bundle wbstate = new Bundle();
            advApiListener = null;
            webView.saveState(wbstate);
            webView = null;
            args.putBundle("web_view_state_param", wbstate);
            args.putSerializable("json_config_param", configuration);
            StaticBanner bn = new StaticBanner();
            bn.setArguments(args);
            bn.setShowsDialog(false);
            android.support.v4.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment goes in under the tag "embedded_banner", and it replaces whatever
            // fragment already sits in that container.
            fragmentTransaction.replace(containerId, bn, "embedded_banner").commit();
        }
    }


    /**
     * Installing this client instead of AdvWebViewClient sets the bridge up at page finish rather
     * than page start.
     */
    static class GingerbreadWebViewClient extends WebViewClient{
        private Object jsInterface;
        private String jsInterfaceName;
        private String jsSignature;
        private final AdvBanner banner;

        public GingerbreadWebViewClient(AdvBanner banner, Object jsInterface, String jsInterfaceName, String jsSignature) {
            this.banner = banner;
            this.jsInterface = jsInterface;
            this.jsInterfaceName = jsInterfaceName;
            this.jsSignature = jsSignature;
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // Both branches run before android_init() is called, so the bridge exists by the time
            // that page function runs. Pages without the marker get neither branch but still
            // receive the android_init call.
            if (banner.javascriptInterfaceBroken  && url.contains(HASH_PARAM_PATTERN)) {
                view.loadUrl("javascript: "+generateJS());
            } else if (url.contains(HASH_PARAM_PATTERN)) {
                view.addJavascriptInterface(banner.advClientApi, jsInterfaceName);
            }
            view.loadUrl("javascript: android_init();");

        }

        // Builds a JS object whose methods forward their calls through prompt() with the signature prefix
        public String generateJS() {
            // With the flag off the result is empty. With it on, each stub passes its arguments to
            // _gbFix, which turns them into strings and sends signature plus JSON through
            // prompt(). It returns the "result" field of the confirmed reply. For example,
            // setConfig on "AdvClientAPI" becomes "AdvClientAPI.setConfig = function() { return
            // this._gbFix('setConfig', arguments); };".
            StringBuilder jsInterfaceBuilder = new StringBuilder();

            if (banner.javascriptInterfaceBroken) {
                jsInterfaceBuilder.append("var ");
                jsInterfaceBuilder.append(jsInterfaceName);
                jsInterfaceBuilder.append(" = { " +
                        " _gbFix: function(fxname, xargs) {" +
                        " var args = new Array();" +
                        " for (var i = 0; i < xargs.length; i++) {" +
                        " args.push(xargs[i].toString());" +
                        " };" +
                        " var data = {" +
                        " name: fxname," +
                        " len: args.length," +
                        " args: args" +
                        " };" +
                        " var json = JSON.stringify(data);" +
                        " var res = prompt('");
                jsInterfaceBuilder.append(jsSignature);
                jsInterfaceBuilder.append("' + json);" +
                        " return JSON.parse(res)['result'];" +
                        " }};");
                // getMethods also returns the public methods inherited from Object, so stubs
                // appear for names like toString as well. Overloads write the same assignment
                // twice.
                Method[] methods = jsInterface.getClass().getMethods();
                for (Method m : methods) {
                    jsInterfaceBuilder.append(jsInterfaceName + "." + m.getName() + " = function() { return this._gbFix('" + m.getName() + "', arguments); };");
                }
            }
            return jsInterfaceBuilder.toString();
        }
    }

    /**
     * Both notifiers do nothing when no listener is set, for example after removeBannerListener or
     * after an embedded showBanner.
     */
    final void notifyListenerAboutBannerLoaded() {
        if (advApiListener != null) advApiListener.bannerLoaded();
    }

    final void notifyListenerAboutBannerClosed() {
        if (advApiListener != null) advApiListener.bannerClosed();
    }

    public void setConfig(String configuration) {
        // A new configuration replaces the old one before parsing, so malformed JSON leaves an
        // empty configuration rather than the previous one. Fields set before a JSONException stay
        // in place.
        this.configuration = new JsonConfiguration();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(configuration);
            if (jsonObject.has("banner")) {
                JSONObject banner = jsonObject.getJSONObject("banner");
                // For {"banner":{"type":"x"}}, the type becomes "x" and action, default_link and
                // stat_url become "", because missing keys read as empty strings.
                this.configuration.setType(getStringValueFromJsonObject(banner, "type"));
                this.configuration.setAction(getStringValueFromJsonObject(banner, "action"));
                this.configuration.setDefaultLink(getStringValueFromJsonObject(banner, "default_link"));
                this.configuration.setStatisticUrl(getStringValueFromJsonObject(banner, "stat_url"));
            }
            if (jsonObject.has("params")) {
                parseParamObject(jsonObject.getJSONArray("params"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Array elements without "type" are skipped. A JSONException, such as a non-object element,
     * stops the loop but keeps the parameters already added.
     */
    private void parseParamObject(JSONArray paramsArray) {
        try {
            if (paramsArray != null && paramsArray.length() > 0) {
                for (int i = 0; i < paramsArray.length(); i++) {
                    JSONObject param = paramsArray.getJSONObject(i);
                    if (param.has("type")) {
                        String paramType = param.getString("type");
                        AbstractParameter parameterForType = ParametersFabric.getParameterForType(paramType);
                        parameterForType.fillFields(param);
                        configuration.getParameters().add(parameterForType);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the key is missing or the object is null, because both exceptions are
     * caught.
     */
    private String getStringValueFromJsonObject(JSONObject object, String key) {
        String result = "";
        try {
            result = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return result;
    }

    //JS_INTEGRATION
    private static final String HASH_PARAM_PATTERN = "#iv_pjs";

    /** Pages of the banner server: the only pages given AdvClientAPI. */
    public static boolean isAdvUrl(String url) {
        // The trailing slash matters: the base URL followed by ".other.com/x" fails, because the
        // character after the base must be "/".
        return url != null && url.startsWith(advBaseUrl + "/");
    }

    /**
     * initWebView installs this client, so it sees every page start of a banner WebView until
     * showBanner hands the view off.
     */
    public static class AdvWebViewClient extends WebViewClient {


        private final AdvBanner banner;

        public AdvWebViewClient(  AdvBanner banner) {
            this.banner = banner;
        }



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any page outside the base URL loses the bridge. The removal API exists only from
            // Honeycomb on, hence the SDK check.
            if (banner.webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isAdvUrl(url)) {
                banner.webView.removeJavascriptInterface("AdvClientAPI");
            }
            // A new bridge instance is attached on each page start that qualifies, and it is tied
            // to the banner passed to this client.
            if (isAdvUrl(url) && url.contains(HASH_PARAM_PATTERN) && banner.webView != null) {
                banner.webView.addJavascriptInterface(new AdvClientApi() {
                    @Override
                    @JavascriptInterface
                    public void showEnd(final int endCode) {
                        Log.d("Show end "+"AdvBanner", String.valueOf(endCode));
                        banner.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                banner.notifyListenerAboutBannerClosed();
                            }
                        });
                        // Unlike the listener call, the broadcast is sent straight from the bridge
                        // thread.
                        banner.broadcast("close_banner", endCode);
                    }

                    @Override
                    @JavascriptInterface
                    public void setTimer() {

                    }

                    @Override
                    @JavascriptInterface
                    public void showPassKey() {

                    }

                    @Override
                    @JavascriptInterface
                    public void setConfig(String configuration) {
                        banner.setConfig(configuration);
                        banner.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                banner.notifyListenerAboutBannerLoaded();
                            }
                        });
                    }
                }, "AdvClientAPI");
            }
            super.onPageStarted(view, url, favicon);

        }
    }



    /**
     * The intent stays inside the app through LocalBroadcastManager: action "activity", with the
     * action name and end_code as extras. It is not sent when no context has been stored.
     */
    final void broadcast(String action, int endCode) {
        if ((action == null) || (applicationContext == null)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("activity");
        intent.putExtra("activity", action);
        intent.putExtra("end_code", endCode);
        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(intent);
    }



    //END OF JS_INTEGRATION
    boolean javascriptInterfaceBroken = false;




    /**
     * Formatted with %8$s, so the ct parameter carries the constant's name, for example "WIFI".
     */
    public enum ConnectionState{
        NOT_CONNECTED,
        WWAN,
        WIFI;
    }
    private void initWebView(Context context) {
        // Each load builds a new WebView, and it keeps no link to one that was already handed off.
        // JavaScript must be on for the bridge and for android_init.
        webView = new WebView(context);
        webView.setWebViewClient(new AdvWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);

    }

    private void initOperatorName() {
        TelephonyManager telephonyManager = ((TelephonyManager) applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE));
        operatorName = telephonyManager.getNetworkOperatorName();
        // A null or blank operator name becomes "none", so the operator parameter is never empty.
        operatorName = (operatorName == null || operatorName.trim().length() == 0) ? "none" : operatorName;
    }

    private String getFormattedUrl() {
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The pixel size comes from Display's width and height, while dpi comes from
        // DisplayMetrics.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        // Refreshes operatorName just before it is formatted, even though startLoadingBanner has
        // already set it.
        initOperatorName();

        String url = "";
        try {
            // For example, app "abc" on a 1080x1920, 480-dpi device using Wi-Fi at SDK 19 gives
            // "/?app_id=abc&locale=RU&res=1080x1920&…&ct=WIFI&osversion=19&dpi=480&ext_close=1"
            // after the base URL.
            url = String.format(advUrlTemplate, appId, width, height,
                    URLEncoder.encode(Build.MANUFACTURER, "UTF-8"), URLEncoder.encode(Build.MODEL, "UTF-8"),
                    operatorName, LIB_VERSION, getConnectionState(), Build.VERSION.SDK_INT,
                    metrics.densityDpi);
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, url stays "", and startLoadingBanner would load only the ivt
            // suffix.
            e.printStackTrace();
        }
        return url;
    }

    private ConnectionState getConnectionState() {
        ConnectionState result = ConnectionState.NOT_CONNECTED;
        ConnectivityManager connectManager = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    result = ConnectionState.WIFI;
                    break;
                // TYPE_MOBILE falls through to default, so any connected network other than Wi-Fi
                // reports WWAN. No active network, or one not connected, stays NOT_CONNECTED.
                case ConnectivityManager.TYPE_MOBILE:
                default:
                    result = ConnectionState.WWAN;
                    break;
            }
        }
        return result;
    }


    // Dispatches prompt() calls from the generated JS bridge to the matching jsInterface method
    static class GingerbreadWebViewChrome extends WebChromeClient {

        private Object jsInterface;
        private String jsSignature;
        private final AdvBanner banner;

        public GingerbreadWebViewChrome(AdvBanner banner, Object jsInterface, String jsSignature) {
            this.banner = banner;
            this.jsInterface = jsInterface;
            this.jsSignature = jsSignature;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts without the signature return false, so the WebView handles them as ordinary
            // prompts.
            if (banner.javascriptInterfaceBroken && !TextUtils.isEmpty(message) && message.startsWith(jsSignature)) {
                try {
                    String jsonStr = message.substring(jsSignature.length());

                    // The message after the prefix has the form {"name":…,"len":…,"args":[…]}
                    // written by _gbFix; len is not read.
                    JSONObject jsonRequest = new JSONObject(jsonStr);
                    String funcName = jsonRequest.getString("name");
                    Method[] methods = jsInterface.getClass().getMethods();
                    for (Method m : methods) {
                        // The first public method whose name matches is invoked, so overloads are
                        // not told apart.
                        if (m.getName().equals(funcName)) {
                            JSONArray args = jsonRequest.getJSONArray("args");

                            // The arguments come from the stringified JavaScript array, so only
                            // String parameters match. A wrong count or type raises
                            // IllegalArgumentException.
                            Object[] params = new Object[args.length()];

                            for (int i = 0; i < args.length(); i++) {
                                params[i] = args.get(i);
                            }

                            Object resval = m.invoke(jsInterface, params);
                            JSONObject jsonRes = new JSONObject();
                            // A void method yields null, and put with null leaves the key out. The
                            // reply is then "{}", and the JavaScript side gets undefined.
                            jsonRes.put("result", resval);

                            result.confirm(jsonRes.toString());
                            return true;
                        }
                    }

                    // Every failure path ends in an unchecked exception thrown out of onJsPrompt.
                    throw new RuntimeException("shouldOverrideUrlLoading: Could not find method '" + funcName + "()'.");
                } catch(IllegalArgumentException ex) {
                    Log.e("GingerbreadWebViewClient", "shouldOverrideUrlLoading: Please ensure your JSInterface methods only have String as parameters.");
                    throw new RuntimeException(ex);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            } else {
                return false;
            }
        }
    }
}
