/*
 * Parses the url shared by link actions from a JSON object string.
 */
package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action with a url: ExternalLinkParameter and InternalLinkParameter.
 */
public abstract class LinkParameter extends AbstractParameter {
    private String url;

    @Override
    public void fillFields(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing key gives an empty string. Malformed JSON leaves url unchanged, which is
            // null on a fresh object.
            url = object.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }
}
