/*
 * Static helpers shared by the UI: they map transport type codes to colors and images, build small
 * ready-made views, and check the network, map availability, view position and screen size. The
 * three type lookups use the same codes, 0 to 3, and return 0 for any other value, which is not a
 * valid resource id. Map availability combines the Google Play Services check with the flag that
 * AnalyticsActivity stores after initializing Maps.
 */
package ru.GallaLix.ETransport.UI;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.ProgressView;
import ru.GallaLix.ETransport.util.OpenSettings;

public final class CreateViews {

  /**
   * The private constructor leaves the class as a holder of static methods only.
   */
  private CreateViews() {
  }

  public static int getTransportColor(int type) {

    switch (type) {
      case 0:
        return R.color.color_red;
      case 1:
        return R.color.color_orange;
      case 2:
        return R.color.color_green_bus;
      case 3:
        return R.color.color_Blue;
      default:
        return 0;
    }
  }

  public static int getListImageTransport(int type) {

    switch (type) {
      case 0:
        return R.drawable.trollybuses;
      case 1:
        return R.drawable.tram;
      case 2:
        return R.drawable.shuttle_bus;
      case 3:
        return R.drawable.bus;
      default:
        return 0;
    }
  }

  /**
   * Same codes as getListImageTransport, but these return the _page drawable variants.
   */
  public static int getImageTransportPage(int type) {

    switch (type) {
      case 0:
        return R.drawable.trollybuses_page;
      case 1:
        return R.drawable.tram_page;
      case 2:
        return R.drawable.shuttle_bus_page;
      case 3:
        return R.drawable.bus_page;
      default:
        return 0;
    }
  }

  public static View getDivider(Context context) {

    View view = new View(context);
    view.setBackgroundResource(R.color.color_split_list);
    // Height 1 is in raw pixels, so the line stays one pixel tall at any screen density.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 1);
    view.setLayoutParams(params);
    return view;
  }

  public static View getAnimateBoobs(Context context) {
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.loadanimation_boobs);
    final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
    // Starting the animation is posted to the view's queue instead of running immediately, so it
    // begins on the UI thread after construction has returned.
    imageView.post(new Runnable() {
      @Override
      public void run() {
        frameAnimation.start();
      }
    });
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    // The top margin reuses the text_size_27 dimension, converted to a pixel offset.
    params.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.text_size_27), 0, 0);
    imageView.setLayoutParams(params);
    return imageView;
  }

  public static View getSearchInfo(Context context)
  {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with no parent, so the root's layout_ attributes are not applied at this point.
    return inflater.inflate(R.layout.listview_base_header, null);
  }

  public static boolean isOnline(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // A null network info, meaning there is no active network, gives false.
    if (netInfo != null && netInfo.isConnectedOrConnecting())
      return true;
    else
      return false;
  }

  /**
   * For example, if Play Services returns SERVICE_VERSION_UPDATE_REQUIRED and the stored map flag
   * is true, the result is true. A null context or any other Play Services state gives false
   * without reading the settings.
   */
  public static boolean isTrueMap(Context context){
    boolean isGM = false;
    if (context != null) {
      int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
      if (state == ConnectionResult.SUCCESS || state == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
        OpenSettings openSettings = new OpenSettings(context);
        if (openSettings.getGoogleMapInitialize())
          isGM = true;
      }
    }
    return isGM;
  }

  /**
   * @param view Target view
   * @return the Rect of a view in window coordinates
   */
  public static Rect locateView(View view) {
    int[] loc_int = new int[2];
    Rect location = null;
    // A null view, or a NullPointerException while reading its window location, yields null
    // instead of a Rect.
    if (view == null)
      return location;
    else
      try {
        view.getLocationInWindow(loc_int);
      } catch (NullPointerException npe) {
        return location;
      }
    location = new Rect();
    location.left = loc_int[0];
    location.top = loc_int[1];
    // For example, a view at window position (10, 20) sized 100 by 50 gives left 10, top 20, right
    // 110, bottom 70.
    location.right = location.left + view.getWidth();
    location.bottom = location.top + view.getHeight();
    return location;
  }


  /**
   * Builds a centered LinearLayout holding the progress image followed by the message. The
   * orientation decides whether the text sits below or beside the image.
   */
  private static View getProgressLayout(Context mContext, int orientation, int color,
                                        String text) {

    ProgressView adProgressView = new ProgressView(mContext);
    adProgressView.setImageResource(R.drawable.chart_expand_holo_light);

    TextView mTextView = new TextView(mContext);
    mTextView.setText(text);
    mTextView.setTextColor(color);
    // setTextSize(float) takes scaled pixels, so this is 15sp. The padding of 15 below is in raw
    // pixels.
    mTextView.setTextSize(15);
    mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    mTextView.setGravity(Gravity.CENTER);

    LinearLayout adProgress = new LinearLayout(mContext);
    adProgress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    adProgress.setOrientation(orientation);
    adProgress.addView(adProgressView);
    adProgress.addView(mTextView);
    adProgress.setGravity(Gravity.CENTER);
    adProgress.setPadding(0, 15, 0, 15);
    return adProgress;
  }


  public static View getVerticalProgressLayout(Context mContext, String text) {
    // Vertical variant: the text sits under the progress image, colored from a color resource.
    return getProgressLayout(mContext, LinearLayout.VERTICAL, mContext.getResources().getColor(R.color.color_об), text);
  }

  /**
   * Получить размеры экрана устройства
   *
   * @param c контекст
   * @return пара значений, где ключ - ширина, а значение - высота
   */
  public static Pair<Integer, Integer> getScreenSize(Context c) {

    WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metricsB = new DisplayMetrics();
    // The metrics give the default display's current size in pixels, so the width and height
    // follow the current orientation.
    display.getMetrics(metricsB);

    return new Pair<Integer, Integer>(metricsB.widthPixels, metricsB.heightPixels);
  }
}
