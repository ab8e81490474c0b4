/*
 * Reports device and ad state to the MRAID JavaScript. Each constant's sendCurrentState builds a
 * script and loads it into the ad view's active WebView as a "javascript:" URL. Most constants use
 * sendChangeEvent, which passes an object literal to window.mraidbridge.fireChangeEvent. MAX_SIZE,
 * DEFAULT_POSITION and CURRENT_POSITION call mraid setters directly, and the two orientation
 * constants define window.orientation and dispatch an orientationchange event. The static
 * capability checks feed SUPPORTS and are also used by Command before it launches calendar or
 * storage actions.
 */
package ru.prinotix.ads.mraid;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;

import java.util.List;
import java.util.Locale;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.MraidBannerAdView;

/**
 * MRAID properties that reflect environment / ad state information that the Javascript container expects the native layer to provide.
 */
public enum NativeProperty {
  PLACEMENT {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      // The ad counts as interstitial if either flag is set; otherwise it is reported as inline.
      boolean isInterstitial = adView.isIntrestitial() || adView.isFullscreen();
      sendChangeEvent(adView,
          String.format(Locale.US, "placementType: '%s'", isInterstitial ? "interstitial" : "inline"));
    }
  },
  SUPPORTS {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      Context context = adView.getContext();
      // Each capability is sent as the text "true" or "false", so the JavaScript object receives
      // boolean literals.
      sendChangeEvent(adView, String.format(Locale.US,
          "supports: {sms: %s, tel: %s, calendar: %s, storePicture: %s, inlineVideo: %s}",
          String.valueOf(isSmsAvailable(context)),
          String.valueOf(isTelAvailable(context)),
          String.valueOf(isCalendarAvailable(context)),
          String.valueOf(isStorePictureSupported(context)),
          String.valueOf(isInlineVideoAvailable(context))));
    }
  },
  SCREEN_SIZE {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      Context context = adView.getContext();
      sendChangeEvent(adView, String.format(Locale.US,
          "screenSize: {width: %d, height: %d}",
          WindowUtils.getScreenWidthDip(context),
          WindowUtils.getScreenHeightDip(context)));
    }
  },
  VIEWABLE {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      // On Android, isShown is true only when this view and all of its ancestors are visible and
      // attached to a window.
      boolean isViewable = adView.isShown();
      sendChangeEvent(adView,
          String.format(Locale.US, "viewable: %s", isViewable ? "true" : "false"));
    }
  },
  MAX_SIZE {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      // The maximum size sent is the full screen size in dip, without subtracting any system bars.
      String command = String.format(Locale.US, "mraid.setMaxSize({width:%d,height:%d});",
          WindowUtils.getScreenWidthDip(adView.getContext()),
          WindowUtils.getScreenHeightDip(adView.getContext()));
      adView.getActiveWebView().loadUrl("javascript:" + command);
    }
  },
  DEFAULT_POSITION {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      // The default position is measured for the ad view itself, while CURRENT_POSITION below
      // measures the active WebView, so the two can differ once that WebView changes.
      adView.getActiveWebView().loadUrl("javascript:mraid.setDefaultPosition("
          + WindowUtils.getViewPositionDip(adView.getContext(), adView)
          + ");");
    }
  },
  CURRENT_POSITION {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      adView.getActiveWebView().loadUrl("javascript:mraid.setCurrentPosition("
          + WindowUtils.getViewPositionDip(adView.getContext(), adView.getActiveWebView())
          + ");");
    }
  },
  CONTAINER_STATE {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      // The state name is lowercased with the US locale, so EXPANDED is sent as 'expanded'.
      sendChangeEvent(adView,
          "state: '" + adView.getMraidState().toString().toLowerCase(Locale.US) + "'");
    }
  },
  ORIENTATION_DEFINE {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      int orientation = adView.getOrientation();
      StringBuilder sb = new StringBuilder();
      // Defines a getter that always returns the number captured now, so the ORIENTATION_DEFINE
      // call has to be sent again for the page to see a new value.
      sb.append("javascript:")
      .append("window.__defineGetter__('orientation', function() { return ")
      .append(orientation)
      .append(";});");

      adView.getActiveWebView().loadUrl(sb.toString());
    }
  },
  ORIENTATION_NOTIFY {
    @Override
    public void sendCurrentState(MraidBannerAdView adView) {
      StringBuilder sb = new StringBuilder();
      // Builds and dispatches a bubbling, non-cancelable orientationchange event so that page
      // listeners run again.
      sb.append("javascript:")
      .append("(function(){")
      .append("var event = document.createEvent('Events');")
      .append("event.initEvent('orientationchange', true, false);")
      .append("window.dispatchEvent(event);")
      .append("})();");

      adView.getActiveWebView().loadUrl(sb.toString());
      AdsLog.e("SENT ORIENTATION CHANGE PROPERTY");
    }
  };

  public abstract void sendCurrentState(MraidBannerAdView adView);

  /** Note: properties must be passed as "x: y" not "{x: y}", as this call adds the curly brackets itself. */
  protected void sendChangeEvent(MraidBannerAdView adView, String properties) {
    // For properties "viewable: true", the loaded script is
    // window.mraidbridge.fireChangeEvent({viewable: true});.
    adView.getActiveWebView().loadUrl("javascript:"
        + "window.mraidbridge.fireChangeEvent({" + properties + "});");
  }

  protected int pxToDp(MraidBannerAdView adView, int x) {
    // Divides by screen density and rounds; at density 2.0, 101 px gives 50.5, which rounds to 51
    // dp.
    float scale = adView.getResources().getDisplayMetrics().density;
    return Math.round(x / scale);
  }

  private static boolean canHandleIntent(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    // A capability counts as available when at least one activity resolves the intent.
    List<?> list = packageManager.queryIntentActivities(intent, 0);

    return (list.size() > 0);
  }

  public static boolean isTelAvailable(Context context) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    // An empty "tel:" URI is enough to ask whether any dialer can handle the scheme.
    intent.setData(Uri.parse("tel:"));

    return canHandleIntent(context, intent);
  }

  public static boolean isSmsAvailable(Context context) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("sms:"));

    return canHandleIntent(context, intent);
  }

  public static boolean isStorePictureSupported(Context context) {
    // Storage counts as writable only in the MEDIA_MOUNTED state; read-only or removed storage
    // fails this check.
    boolean sdCardWritable = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    boolean hasPermission = (perm == PackageManager.PERMISSION_GRANTED);

    return sdCardWritable && hasPermission;
  }

  public static boolean isCalendarAvailable(Context context) {
    boolean available = false;

    // CalendarContract first exists at API level 14, so older devices always report false without
    // querying.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      Intent intent = new Intent(Intent.ACTION_INSERT);
      intent.setData(CalendarContract.Events.CONTENT_URI);

      available = canHandleIntent(context, intent);
    }

    return available;
  }

  public static boolean isInlineVideoAvailable(Context context) {
    // Always reports inline video as supported, whatever the device.
    return true;
  }
}
