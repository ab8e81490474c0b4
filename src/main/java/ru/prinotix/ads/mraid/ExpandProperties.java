/*
 * Holds the expand size and custom-close flag sent from JavaScript, with -1 meaning full screen.
 * normalize maps a size equal to the screen's dip size to that marker.
 */
package ru.prinotix.ads.mraid;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandProperties implements Serializable {
  private static final long serialVersionUID = -5378100299357638445L;
  public static final int FULLSCREEN = -1;

  private int width = FULLSCREEN;
  private int height = FULLSCREEN;
  private boolean useCustomClose = false;

  /**
   * Each of the three keys is required; a missing or mistyped key throws JSONException.
   */
  public ExpandProperties(JSONObject json) throws JSONException {
    width = json.getInt("width");
    height = json.getInt("height");
    useCustomClose = json.getBoolean("useCustomClose");
  }

  /**
   * The context is ignored, and the fields keep their defaults: full width, full height and no
   * custom close.
   */
  public ExpandProperties(Context context) {
  }

  public void normalize(Context context) {
    // With a screen 360 dip wide, a width of 360 becomes FULLSCREEN (-1), and any other width is
    // kept.
    if (width == WindowUtils.getScreenWidthDip(context)) {
      width = FULLSCREEN;
    }
    if (height == WindowUtils.getScreenHeightDip(context)) {
      height = FULLSCREEN;
    }
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public boolean isUseCustomClose() {
    return useCustomClose;
  }

  public void setUseCustomClose(boolean useCustomClose) {
    this.useCustomClose = useCustomClose;
  }
}
