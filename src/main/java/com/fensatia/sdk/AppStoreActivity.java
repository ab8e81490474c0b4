package com.fensatia.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class AppStoreActivity extends Activity {

    AdWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(AppStoreActivity.this);
        webView = new AdWebView(AppStoreActivity.this, new AdSize(FensaTiaAdSize.FULLSCREEN));
        webView.setResizeMode(AdWebView.ResizeMode.None, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(webView, params);
        // Requires the launching intent to carry a data URI; the string form of that URI is the
        // page loaded first.
        webView.loadUrl(getIntent().getData().toString());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        setContentView(relativeLayout);
    }


    private WebViewClient  webViewClient   = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (!url.startsWith("market://")) {
                result = super.shouldOverrideUrlLoading(view, url);
            } else {
                url = url.replace("market://", "https://play.google.com/store/apps/");
                view.loadUrl(url);
                result = true;
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("TEST", "Page finished: " + url);
            // Only pages under the store's https apps prefix get the script, including pages
            // reached through the rewrite above.
            if (url.startsWith("https://play.google.com/store/apps/")) {
                view.loadUrl(getJavascriptCode());
            }
        }
    };

    final String getJavascriptCode() {
        // Builds a javascript: URL whose function removes the wrapper element's top padding, hides
        // each details-wrapper element after the first, and hides the first mobile-action-bar
        // element.
        final StringBuilder sb = new StringBuilder()
                .append("javascript:(function() { ")
                .append("document.getElementById(\"wrapper\").setAttribute(\"style\", \"padding-top:0px;\");")
                .append("var list = document.getElementsByClassName(\"details-wrapper\"); for (i=1; i<list.length; i++) { list[i].style.display = 'none'; }; ")
                .append("document.getElementsByClassName(\"mobile-action-bar\")[0].style.display = 'none';")
                .append("})()");
        return sb.toString();
    }
}
