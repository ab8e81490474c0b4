/*
 * Loads every link the page navigates to in the same WebView, marking it handled.
 */
package com.fensatia.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerWebViewClient extends WebViewClient {

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
 } 

}
