package com.zalvotix.adv.entities.banner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An action with a url: ExternalLinkParameter and InternalLinkParameter.
 */
public abstract class LinkParameter extends AbstractParameter {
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
