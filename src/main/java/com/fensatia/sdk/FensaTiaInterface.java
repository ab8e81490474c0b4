package com.fensatia.sdk;

import android.content.Context;

/**
 * Every initialize overload takes effect only on the first call.
 */
interface FensaTiaInterface {
    /**
     * Initializes FensaTia with specified context, reading appid/appsecret from res/xml/fensatia.xml
     * @param context Any context (Activity, AppContext,..)
     */
    void initialize(Context context);

    /**
     * Initializes FensaTia with specified context and appid/appsecret pair
     * @param context Any context (Activity, AppContext,..)
     * @param appID application id
     * @param appSecret application secret
     */
    void initialize(Context context, String appID, String appSecret);

    /**
     * Initializes FensaTia with specified context
     * @param context Any context (Activity, AppContext,..)
     * @param appID application id
     * @param appSecret application secret
     * @param logLevel lowest level of SDK log messages (android.util.Log constants)
     */
    void initialize(Context context, String appID, String appSecret, int logLevel);

    /**
     * Returns application's appID, specified during initialization
     * @return application's appID
     */
    String getPublisherAppId();

    /**
     * Returns application's appSecret, specified during initialization
     * @return application's appSecret
     */
    String getPublisherAppSecret();

    boolean isLoggingEnabled();

    boolean isTestDevice();

    /**
     * Adds specified device to testing mode
     * @param UDID unique device identifier (e.g. find it in logs)
     */
    void addTestDevice(String UDID);

    void setLogLevel(int logLevel);
}
