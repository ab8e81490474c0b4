/*
 * Bundles the statistics URL, the whole seconds the banner was shown, and its end code, for the
 * statistics task.
 */
package com.zalvotix.adv.entities.network;

public class StatisticParameters {
    public String statUrl;
    public int time;
    public int endCode;

    public StatisticParameters(String url, int time, int endCode) {
        statUrl = url;
        this.time = time;
        this.endCode = endCode;
    }
}
