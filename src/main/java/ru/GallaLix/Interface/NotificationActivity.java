/*
 * Shows the first stored push notification full-screen in a WebView. A message keyed LINK is
 * opened as a URL, any other message is rendered as HTML, and an empty list shows a fixed
 * no-more-messages string. When the first page finishes loading, the web client removes a
 * notification from settings, and if it was the only one, it also clears the system notification.
 */
package ru.GallaLix.Interface;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import ru.GallaLix.ETransport.UI.AnalyticsActivity;
import ru.GallaLix.ETransport.api.model.PushMsg;
import ru.GallaLix.ETransport.util.push.NotificationUtils;

public class NotificationActivity extends AnalyticsActivity {
    private WebView webView;
    List<PushMsg> pushMsgList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh Bundle is passed instead of savedInstanceState, so no saved state is restored.
        super.onCreate(new Bundle());

        webView = new WebView(this);
        ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layout_params);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new MyWebViewClient());
        setContentView(webView);
        pushMsgList = openSettings.getAllNotifications();
        PushMsg pushMsg = pushMsgList.size() > 0 ? pushMsgList.get(0) : null;
        if (pushMsg != null) {
            String linkName = "LINK";
            if (pushMsg.getKey().equals(linkName)) {
                String link = pushMsg.getMessage();
                if (link.startsWith("http")) {
                    webView.loadUrl(link);
                } else {
                    webView.loadUrl(String.format("http://%s", link));
                }
            } else {
                webView.loadDataWithBaseURL(null, pushMsg.getMessage(), "text/html", "UTF-8", null);
            }
        } else {
            webView.loadDataWithBaseURL(null, getString(R.string.push_no_more), "text/html", "UTF-8", null);
        }
        trackOpenPageMixPanel("Notification");
        trackOpenPageFlurry("Notification");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    class MyWebViewClient extends WebViewClient {
        /**
         * Ensures the removal runs once per client, even though onPageFinished fires for each
         * page, including redirects.
         */
        private boolean notificationRemoved;
        @Override
        public void onPageFinished(WebView view, String url) {
            if (notificationRemoved) {
                return;
            }
            notificationRemoved = true;
            // The size comes from the list read in onCreate, before this removal.
            if (pushMsgList.size() == 1) {
                NotificationUtils.getInstance(NotificationActivity.this).clearNotification();
            }
            openSettings.removeNotification();
        }
    }
}
