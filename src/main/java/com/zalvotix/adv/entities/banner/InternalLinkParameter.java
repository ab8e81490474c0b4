package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads its url in the banner's own WebView.
 */
public class InternalLinkParameter extends AbstractParameter {
    private String url;

    @Override
    public void fillFields(String jsonObject) {
        try {
            JSONObject object = new JSONObject(jsonObject);
            url = object.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }
}
