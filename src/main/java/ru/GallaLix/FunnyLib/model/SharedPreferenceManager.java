/*
 * Static accessors for the private "ad_settings" preference file. It holds ad objects, shown ads,
 * ad networks, the ad user ID, screen size, location, the current city and several flags. Setters
 * commit with apply(), which writes to disk asynchronously. Lists are stored as JSON strings
 * through AdParser.
 */
package ru.GallaLix.FunnyLib.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import java.util.List;

import ru.GallaLix.FunnyLib.util.AdParser;

public class SharedPreferenceManager {
    private static final String FILE_SETTINGS_NAME = "ad_settings";

    public static final String AD_OBJECT = "AD_OBJECT";
    private static final String AD_NETWORKS = "AD_NETWORKS";
    private static final String AD_WAS_SHOW = "AD_WAS_SHOW";
    private static final String AD_USER_ID = "AD_USER_ID";

    private static final String NEED_SHOW = "NEED_SHOW";
    private static final String CURRENT_CITY = "CURRENT_CITY";
    private static final String LOCATION_LAT = "LOCATION_LAT";
    private static final String LOCATION_LNG = "LOCATION_LNG";
    private static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    private static final String SCREEN_HEIGHT = "SCREEN_HEIGHT";
    private static final String REINIT_AD_SERVICE = "REINIT_AD_SERVICE";
    private static final String NEED_REPLACE_USER_ID_ON_SERVER = "NEED_REPLACE_USER_ID_ON_SERVER";
    private static final String IS_DEBUG = "IS_DEBUG";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_SETTINGS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns an empty string when no ID has been saved.
     */
    public static String getAdUserId(Context context) {
        return getPreferences(context).getString(AD_USER_ID, "");
    }

    public static void setAdUserId(Context context, String id) {
        getEditor(context).putString(AD_USER_ID, id).apply();
    }

    /**
     * Each dimension is 0 until setScreenSize has run.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context){
        return  new Pair<>(getPreferences(context).getInt(SCREEN_WIDTH, 0),
                getPreferences(context).getInt(SCREEN_HEIGHT, 0));
    }

    /**
     * Coordinates are stored as floats, so doubles lose precision; the default 0,0 cannot be told
     * apart from a real point at that spot.
     */
    public static Pair<Float, Float> getLocation(Context context){
        return  new Pair<>(getPreferences(context).getFloat(LOCATION_LAT, 0),
                getPreferences(context).getFloat(LOCATION_LNG, 0));
    }

    public static void setScreenSize(Context context, int width, int height){
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(SCREEN_WIDTH, width);
        editor.putInt(SCREEN_HEIGHT, height);
        editor.apply();
    }

    /**
     * A null location applies an empty edit, so the previous coordinates stay.
     */
    public static void setLocation(Context context, Location location){
        SharedPreferences.Editor editor = getEditor(context);
        if (location != null) {
            editor.putFloat(LOCATION_LAT, (float) location.getLatitude());
            editor.putFloat(LOCATION_LNG, (float) location.getLongitude());
        }
        editor.apply();
    }

    public static void setCurrentCity(Context context, String city) {
        getEditor(context).putString(CURRENT_CITY, city).apply();
    }

    public static String getCurrentCity(Context context) {
        return getPreferences(context).getString(CURRENT_CITY, "");
    }

    /**
     * The key includes the current city, so each city has its own flag. Changing the city changes
     * which flag is read and written.
     */
    public static void setNeedShow(Context context, boolean needShow) {
        getEditor(context).putBoolean(NEED_SHOW + getCurrentCity(context), needShow).apply();
    }

    /**
     * False for any city whose flag has not been set.
     */
    public static boolean getNeedShow(Context context) {
        return getPreferences(context).getBoolean(NEED_SHOW + getCurrentCity(context), false);
    }

    /**
     * Defaults to true, so a reinit is requested until it is explicitly turned off.
     */
    public static boolean needReinitAd(Context context) {
        return getPreferences(context).getBoolean(REINIT_AD_SERVICE, true);
    }

    public static void setReinitAdService(Context context, boolean needReinit){
        getEditor(context).putBoolean(REINIT_AD_SERVICE, needReinit).apply();
    }

    public static void setAdObjects(Context context, List<FunnyObject> adObjects) {
        getEditor(context).putString(AD_OBJECT, AdParser.adToJson(adObjects)).apply();
    }

    public static List<FunnyObject> getAdObjects(Context context) {
        // When nothing is stored, an empty string is handed to the parser.
        return AdParser.jsonToAd(getPreferences(context).getString(AD_OBJECT, ""));
    }

    public static void setAdWasShow(Context context, List<FunnyObject> adWasShow) {
        getEditor(context).putString(AD_WAS_SHOW, AdParser.adToJson(adWasShow)).apply();
    }

    /**
     * Reads the whole stored list, appends one entry without checking for duplicates, and writes
     * the whole list back.
     */
    public static void addAdWasShow(Context context, FunnyObject adWasShow) {
        List<FunnyObject> adWasShows = AdParser.jsonToAd(getPreferences(context).getString(AD_WAS_SHOW, ""));
        adWasShows.add(adWasShow);
        setAdWasShow(context, adWasShows);
    }

    public static List<FunnyObject> getAdWasShow(Context context) {
        return AdParser.jsonToAd(getPreferences(context).getString(AD_WAS_SHOW, ""));
    }

    public static void setIsDebug(Context context, boolean isTest) {
        getEditor(context).putBoolean(IS_DEBUG, isTest).apply();
    }

    /**
     * Defaults to true, so the app counts as debug until this is set to false.
     */
    public static boolean isDebug(Context context) {
        return getPreferences(context).getBoolean(IS_DEBUG, true);
    }

    /**
     * Null or empty input is ignored and the earlier list is kept.
     */
    public static void setAdNetworks(Context context, String jsonNetworks) {
        if (!TextUtils.isEmpty(jsonNetworks)) {
            getEditor(context).putString(AD_NETWORKS, jsonNetworks).apply();
        }
    }
    public static List<AdNetwork> getAdNetworks(Context context) {
        return AdParser.jsonToAdNetwork(getPreferences(context).getString(AD_NETWORKS, ""));
    }

    public static void setNewUserIdToSetOnServer(Context context, String id) {
        getEditor(context).putString(NEED_REPLACE_USER_ID_ON_SERVER, id).apply();
    }

    /**
     * Returns an empty string when no replacement ID is pending.
     */
    public static String getNewUserIdToSetOnServer(Context context) {
        return getPreferences(context).getString(NEED_REPLACE_USER_ID_ON_SERVER, "");
    }
}
