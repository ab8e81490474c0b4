package ru.prinotix.ads.mraid;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

/**
 * Screen and view geometry in dp, as MRAID reports it to the ad.
 */
public class WindowUtils {

  /**
   * A view's box in dp; its toString is the JavaScript object literal pasted into mraid calls.
   */
  public static class ViewPosition {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public ViewPosition(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    @Override
    public String toString() {
      return String.format(Locale.US, "{x: %d, y: %d, width: %d, height: %d}", x, y, width, height);
    }
  }

  private WindowUtils() {
  }

  private static int pxToDip(Context context, int px) {
    return Math.round(px / context.getResources().getDisplayMetrics().density);
  }

  public static int getScreenWidthDip(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return pxToDip(context, metrics.widthPixels);
  }

  public static int getScreenHeightDip(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return pxToDip(context, metrics.heightPixels);
  }

  /**
   * Position on screen below the status bar, the area the detached container is laid out in.
   */
  public static ViewPosition getViewPositionDip(Context context, View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return new ViewPosition(pxToDip(context, location[0]),
        pxToDip(context, location[1] - getStatusBarHeightPx(context)),
        pxToDip(context, view.getWidth()),
        pxToDip(context, view.getHeight()));
  }

  /** 0 when the platform does not tell. */
  public static int getStatusBarHeightPx(Context context) {
    Resources resources = context.getResources();
    int id = resources.getIdentifier("status_bar_height", "dimen", "android");
    return id == 0 ? 0 : resources.getDimensionPixelSize(id);
  }
}
