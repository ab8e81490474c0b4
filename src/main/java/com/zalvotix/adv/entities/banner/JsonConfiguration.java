/*
 * Holds the banner configuration as plain fields: a type, an action, a default link, a statistics
 * url and a list of parameters. Each is set through a setter or, for the list, by adding to what
 * getParameters returns.
 */
package com.zalvotix.adv.entities.banner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The banner configuration the page sends through AdvClientAPI.setConfig; passed to
 * FullScreenActivity and StaticBanner as a serializable extra.
 */
public class JsonConfiguration implements Serializable {
    private String type;
    private String action;
    private String defaultLink;
    private String statisticUrl;
    /**
     * Starts empty and is never null. getParameters hands out this same list, so additions through
     * it change this configuration.
     */
    private List<AbstractParameter> parameters = new ArrayList<AbstractParameter>();

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDefaultLink() {
        return defaultLink;
    }

    public void setDefaultLink(String defaultLink) {
        this.defaultLink = defaultLink;
    }

    public String getStatisticUrl() {
        return statisticUrl;
    }

    public void setStatisticUrl(String statisticUrl) {
        this.statisticUrl = statisticUrl;
    }

    public List<AbstractParameter> getParameters() {
        return parameters;
    }
}
