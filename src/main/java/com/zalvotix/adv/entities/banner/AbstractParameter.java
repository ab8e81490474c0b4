package com.zalvotix.adv.entities.banner;

import com.zalvotix.adv.fabrics.ParametersFabric;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One action of the banner's menu, read from an element of the "params" array of the config.
 * The common fields are read here, the type's own fields by fillFields(String).
 */
public abstract class AbstractParameter implements Serializable {
    private String type;
    private String caption;

    public abstract void fillFields(String json);

    public void fillFields(JSONObject jsonObject) {
        type = jsonObject.optString("type");
        caption = jsonObject.optString("caption");
        fillFields(jsonObject.toString());
    }

    public String getCaption() {
        return caption;
    }

    /**
     * @return the action type, or null for a type the fabric does not know
     */
    public ParametersFabric.ParameterTypes getNonTextType() {
        return ParametersFabric.getType(type);
    }
}
