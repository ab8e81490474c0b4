/*
 * Reads the number for a call action from the action's JSON; if there is no "number" key, the
 * number is an empty string.
 */
package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the dialer with its number.
 */
public class CallParameter extends AbstractParameter {
    private String number;

    @Override
    public void fillFields(String json) {
        try {
            // Parses again the string that AbstractParameter.fillFields(JSONObject) passes in.
            JSONObject object = new JSONObject(json);
            number = object.optString("number");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNumber() {
        return number;
    }
}
