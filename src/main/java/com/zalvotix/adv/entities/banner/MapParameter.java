/*
 * Reads a map point, zoom level and label from a JSON object string into fields, which are read
 * back through getters.
 */
package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a map at its point and zoom, with an optional label.
 */
public class MapParameter extends AbstractParameter {
    private double latitude;
    private double longitude;
    private int zoom;
    private String label;

    @Override
    public void fillFields(String json) {
        try {
            // Malformed JSON throws here, so no field is set.
            JSONObject object = new JSONObject(json);
            // optDouble yields NaN for a missing or non-numeric coordinate, while optInt below
            // yields 0 and optString an empty string.
            latitude = object.optDouble("latitude");
            longitude = object.optDouble("longitude");
            zoom = object.optInt("zoom");
            label = object.optString("label");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getZoom() {
        return zoom;
    }

    public String getLabel() {
        return label;
    }
}
