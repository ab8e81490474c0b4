package ru.prinotix.ads.mraid;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to encapsulate the "orientationProperties" that can come from the JS side
 * to indicate whether orientation is allowed to change and what is the fixed orientation.
 */
public class OrientationProperties implements Serializable {
  private static final long serialVersionUID = 4670338192546996152L;

  public enum Orientation {
    PORTRAIT, LANDSCAPE, NONE
  }

  private boolean allowOrientationChange;
  private Orientation forceOrientation;

  /**
   * Method to construct an OrientationProperties from a JSON object that comes from the JS side.
   * The JSON has to be a valid JSON or otherwise this method will throw a JSONException.
   * If the JSON does not have an expected element its default value is used.
   */
  public OrientationProperties(JSONObject json) throws JSONException {
    // When a key is missing, allowOrientationChange defaults to true.
    if (json.has("allowOrientationChange"))
      allowOrientationChange = json.getBoolean("allowOrientationChange");
    else allowOrientationChange = true;

    // The value is uppercased, so "portrait" maps to PORTRAIT. Any other name, such as "auto",
    // makes valueOf throw IllegalArgumentException rather than JSONException. A missing key
    // defaults to NONE.
    if (json.has("forceOrientation"))
      forceOrientation =
          Orientation.valueOf(json.getString("forceOrientation").toUpperCase(Locale.US));
    else forceOrientation = Orientation.NONE;
  }

  public boolean isAllowOrientationChange() {
    return allowOrientationChange;
  }

  public Orientation getForceOrientation() {
    return forceOrientation;
  }

  @Override
  public String toString() {
    return "OrientationProperties [allowOrientationChange=" + allowOrientationChange
        + ", forceOrientation=" + forceOrientation + "]";
  }

}
