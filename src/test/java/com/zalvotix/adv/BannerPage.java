package com.zalvotix.adv;

import android.webkit.WebView;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The banner page in a WebView that runs no script, played as a browser would: the stand-in's url
 * forwards to its page at a url with #iv_pjs, and the page's script then calls
 * AdvClientAPI.setConfig with its config.
 */
class BannerPage {
    final String url;
    final String html;

    private BannerPage(String url, String html) {
        this.url = url;
        this.html = html;
    }

    /** Plays the page the AdvBanner's WebView was sent to; returns it. */
    static BannerPage play(WebView webView) throws IOException {
        String start = shadowOf(webView).getLastLoadedUrl();
        Matcher forward = Pattern.compile("location.replace\\('([^']+)'\\)").matcher(fetch(start));
        assertTrue(forward.find());
        String url = new URL(new URL(start), forward.group(1)).toString();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        String html = fetch(url.substring(0, url.indexOf('#')));
        Matcher config = Pattern.compile("var config = (.*);").matcher(html);
        assertTrue(config.find());
        api(webView).setConfig(config.group(1));
        return new BannerPage(url, html);
    }

    /** The JavaScript interface the page calls. */
    static AdvClientApi api(WebView webView) {
        return (AdvClientApi) shadowOf(webView).getJavascriptInterface("AdvClientAPI");
    }

    /** The url of the page's click.cgi link. */
    String clickUrl() {
        Matcher link = Pattern.compile("href=\"([^\"]*click\\.cgi[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        return link.group(1);
    }

    private static String fetch(String url) throws IOException {
        Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }
}
