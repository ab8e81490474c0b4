package com.fensatia.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app store page a banner click opens when the app is not to be left: a market:// link is shown as the store's web page. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    @Test
    public void opensAMarketLinkAsTheStorePage() throws Exception {
        String click = StubServer.start().url() + "/fensatia/click?ad=320x50";
        // as FensaTiaBanner starts it for a click
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppStoreActivity.class).setData(Uri.parse(click));
        AppStoreActivity activity = Robolectric.buildActivity(AppStoreActivity.class, intent).setup().get();
        WebView webView = activity.webView;
        assertEquals(click, shadowOf(webView).getLastLoadedUrl());

        // the click url redirects to the market:// link, which the WebView hands to its client
        HttpURLConnection connection = (HttpURLConnection) new URL(click).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String market = connection.getHeaderField("Location");
        connection.disconnect();
        assertTrue(market, market.startsWith("market://"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, market));
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(market.replace("market://", "https://play.google.com/store/apps/"), page);

        // once the store page is loaded, it is trimmed to the app's details
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
    }
}
