/*
 * Declares the four calls a banner page can make through the JavaScript bridge.
 */
package com.zalvotix.adv;

public abstract class AdvClientApi {

    public abstract void showEnd(int endCode);

    public abstract void setTimer();

    public abstract void showPassKey();

    public abstract void setConfig(String configuration);
}
