package ru.prinotix.ads.mraid;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to encapsulate the "resizeProperties" that can come from the JS side
 * to change the close button position (relative to the resized ad) and offsets, 
 * allowing offscreen, as well as the size of the resized ad.
 */
public class ResizeProperties implements Serializable {
  private static final long serialVersionUID = -8904221827161963889L;

  public enum CloseButtonPosition {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
  }

  /**
   * Sizes and offsets are stored as received, with no range check here.
   */
  private int width;
  private int height;
  private int offsetX;
  private int offsetY;
  private boolean allowOffscreen;
  private CloseButtonPosition closeButtonPosition;

  /**
   * Method to construct a ResizeProperties from a JSON object that comes from the JS side.
   * The JSON has to be a valid JSON with all expected elements or otherwise this method will throw a JSONException.
   */
  public ResizeProperties(JSONObject json) throws JSONException {
    // All six keys are required. A missing or mistyped one throws JSONException.
    this.width = json.getInt("width");
    this.height = json.getInt("height");
    this.offsetX = json.getInt("offsetX");
    this.offsetY = json.getInt("offsetY");
    this.allowOffscreen = json.getBoolean("allowOffscreen");
    // The JSON key is "customClosePosition". "top-right" becomes TOP_RIGHT, and an unknown value
    // throws IllegalArgumentException.
    this.closeButtonPosition =
        CloseButtonPosition.valueOf(json.getString("customClosePosition").replace('-', '_')
            .toUpperCase(Locale.US));
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public CloseButtonPosition getCloseButtonPosition() {
    return closeButtonPosition;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public boolean isAllowOffscreen() {
    return allowOffscreen;
  }
}
