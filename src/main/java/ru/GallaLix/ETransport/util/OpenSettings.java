/*
 * Wraps one private SharedPreferences file holding app-wide settings, with a typed getter and
 * setter for each setting key. Values are stored directly or flattened to text: string lists as
 * comma-joined strings, stop filters as comma-joined booleans, and city, push and taxi data as
 * text built by helper classes. Favorites, history and taxi entries are stored per city by adding
 * a name of the current city to the base key, so those calls depend on a city saved earlier
 * through setCurrentCity. Every write goes through an editor and apply(), so the in-memory value
 * changes at once and the disk write happens in the background.
 */
package ru.GallaLix.ETransport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.PushFactory;
import ru.GallaLix.ETransport.api.model.PushMsg;
import ru.GallaLix.ETransport.api.model.TaxiAdInfo;
import ru.GallaLix.FunnyLib.ui.FunnyView;

public class OpenSettings {

    /**
     * Public name of the preferences file that the constructor opens in private mode.
     */
    public static final String FILE_SETTINGS = "settings_app";
    private SharedPreferences myPreferences;
    private static final String PAUSE_TIME = "PAUSE_TIME";
    private static final String RUSSIAN_CITIES = "RUSSIAN_CITIES";
    private static final String NEED_UPDATE_DB = "NEED_UPDATE_DB";
    private final static  String TAXI_INFO = "";
    private final static String TAXI_LOGO_NAME = "TAXI_LOGO_NAME";
    private final static String COUNT_RESENT_STOP = "COUNT_RESENT_STOP";
    private final static String COUNT_RESENT_ROUT= "COUNT_RESENT_ROUT";
    private final static String FIRST_TAB= "FIRST_TAB";
    private final static String FAVORITE_STOP= "FAVORITE_STOP";
    private final static String FAVORITE_ROUTE= "FAVORITE_ROUTE";
    private final static String CURRENT_CITY= "CURRENT_CITY";
    private final static String HISTORY_STOP= "HISTORY_STOP";
    private final static String HISTORY_ROUTE= "HISTORY_ROUTE";
    private final static String HISTORY_SIZE = "HISTORY_SIZE";
    private final static String PUSH_NOTIFICATIONS = "PUSH_NOTIFICATIONS";
    private final static String SEND_FAVOURITE = "SEND_FAVOURITE";
    private final static String REMOVE_FAVOURITE = "REMOVE_FAVOURITE";
    private final static String DURAK_DAY_SHOW = "DURAK_DAY_SHOW";
    private static final String GOOGLE_MAP_INITIALIZE = "GOOGLE_MAP_INITIALIZE";
    private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
    private static final String USER_INFO = "USER_INFO";
    private static final String USER_VOTE_CITY = "USER_VOTE_CITY";
    private static final String OFFLINE_CITES = "OFFLINE_CITES";
    private static final String MARKET_VERSION_APP = "MARKET_VERSION_APP";
    private final static String MOSCOW_USER_EMAIL = "MOSCOW_USER_EMAIL";
    private final static String MOSCOW_USER_EMAIL_NOT_SHOW_AGAIN = "MOSCOW_USER_EMAIL_NOT_SHOW_AGAIN";
    private final static String CLUSTERING_STOPS= "CLUSTERING_STOPS";
    private final static String DRAW_PATH_IN_LINE = "DRAW_PATH_IN_LINE";
    private final static String CURRENT_LANGUAGE = "CURRENT_LANGUAGE";

    /**
     * Kept for the FunnyView city update, the package version lookup and the default language
     * string.
     */
    private final Context mContext;

    public OpenSettings(Context context){
        myPreferences = context.getSharedPreferences(FILE_SETTINGS, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * An empty string means no offline cities have been stored; addOfflineCity relies on that to
     * start a new list.
     */
    public String getOfflineCites() {
        return myPreferences.getString(OFFLINE_CITES, "");
    }

    public void setOfflineCites(String cites) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(OFFLINE_CITES, cites);
        editor.apply();
    }

    public void removeOfflineCites() {
        setOfflineCites("");
    }

    /**
     * Adds a city to the stored offline list, or replaces the stored entry that equals it, then
     * writes the whole list back. With an empty store it writes a one-element list without
     * sorting; otherwise it parses, updates, sorts and serializes again.
     */
    public void addOfflineCity(CityInfo cityInfo) {
        String json = getOfflineCites();
        if (json.equals("")) {
            List<CityInfo> list = new ArrayList<CityInfo>();
            list.add(cityInfo);
            setOfflineCites(JsonMaster.cityInfoListToJSON(list));
        } else {
            List<CityInfo> list = JsonMaster.parseListOfCity(getOfflineCites());
            // Matching uses CityInfo.equals, so a city already present is overwritten in place
            // with the newer object instead of being added twice.
            if (!list.contains(cityInfo)) {
                list.add(cityInfo);
            } else {
                list.set(list.indexOf(cityInfo), cityInfo);
            }
            // Sorting uses the natural ordering of CityInfo, so the stored order is the same
            // whichever order cities were added in.
            Collections.sort(list);
            setOfflineCites(JsonMaster.cityInfoListToJSON(list));
        }
    }

    /**
     * Any exception thrown while parsing the stored JSON is printed and swallowed, leaving null,
     * so callers must treat null as "no current city".
     */
    public CityInfo getCurrentCity() {
        String cityJson = myPreferences.getString(CURRENT_CITY, "");
        CityInfo city = null;
        try {
            city = JsonMaster.cityInfoFromJSON(cityJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    public void setCurrentCity(CityInfo currentCity) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(CURRENT_CITY, JsonMaster.cityInfoToJsonObject(currentCity));
        editor.apply();
        // The FunnyView update runs only for a non-null city, because it reads the city's content
        // name.
        if (currentCity != null) {
            FunnyView.setCurrentCity(mContext, currentCity.getContentName());
        }
    }

    /**
     * The stop's id is itself the preference key, and the default is four enabled filters. A
     * stored three-value string such as "true,false,true" gets a fourth true appended, giving
     * [true, false, true, true]; toArray returns a new four-element array because the list outgrew
     * the three-slot array it was given.
     */
    public Boolean[] getStopFilter(String stopGuid){
        String filters_string = myPreferences.getString(stopGuid, "true,true,true,true");
        String[] array_filters_string = filters_string.split(",");
        List<Boolean> list = new ArrayList<Boolean>();
        for(String s : array_filters_string) list.add(Boolean.parseBoolean(s));
        int type_size = list.size();
        if (type_size == 3) list.add(true);
        return list.toArray(new Boolean[type_size]);
    }

    /**
     * Writes the flags as "true,false,..." by appending a comma after each one and cutting the
     * last character. The array therefore needs at least one entry.
     */
    public void setStopsFilter(String stopGuid, Boolean[] filter){
        StringBuilder filters_string = new StringBuilder();
        for (Boolean b: filter)     filters_string.append(String.valueOf(b)).append(",");
        filters_string = new StringBuilder(filters_string.substring(0, filters_string.length() - 1));
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(stopGuid,filters_string.toString());
        editor.apply();
    }

    /**
     * Defaults to 10 when nothing is stored; the route count below defaults to 12.
     */
    public int getCountResentStop(){
        return myPreferences.getInt(COUNT_RESENT_STOP, 10);
    }

    public void setCountResentStop(int value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt(COUNT_RESENT_STOP, value);
        editor.apply();
    }

    public int getCountResentRout(){
        return myPreferences.getInt(COUNT_RESENT_ROUT, 12);
    }

    public void setCountResentRout(int value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt(COUNT_RESENT_ROUT, value);
        editor.apply();
    }

    /**
     * Favorites are kept per city under the base key plus "_" and the city's getEng value. With no
     * current city an empty list is returned and nothing is read.
     */
    public List<String> getFavoriteStop(){
        CityInfo cI = getCurrentCity();
       return cI!=null?getList(FAVORITE_STOP+"_"+cI.getEng()):new ArrayList<String>();
    }

    /**
     * Unlike the getter, this does not check for a current city, so one must already be stored
     * before favorites are saved.
     */
    public void setFavoriteStop(List<String> list){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(FAVORITE_STOP+"_"+getCurrentCity().getEng(),listToString(list));
        editor.apply();
    }

    public List<String> getFavoriteRoute(){
        CityInfo cI = getCurrentCity();
        return cI!=null?getList(FAVORITE_ROUTE+"_"+cI.getEng()):new ArrayList<String>();
    }

    public void setFavoriteRoute(List<String> list){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(FAVORITE_ROUTE+"_"+getCurrentCity().getEng(),listToString(list));
        editor.apply();
    }

    /**
     * Joins with commas and then drops the trailing comma. When the result would be only a single
     * comma, as for a list holding one empty string, it returns "" instead. For ["a","b"] the
     * builder holds "a,b," and the method returns "a,b".
     */
    private String listToString(List<String> list){
        StringBuilder commatedString = new StringBuilder();
        for(String s: list)   commatedString.append(s).append(",");
        return commatedString.length()>1?commatedString.substring(0,commatedString.length()-1):"";
    }

    /**
     * Reverses listToString. An empty stored value gives an empty list rather than a list holding
     * one empty string. Entries that themselves contain commas come back split into several items.
     */
    private List<String> getList(String key){
        String commatedString = myPreferences.getString(key, "");
        List<String> result = new ArrayList<String>();
        if (!commatedString.equals("")) {
            String[] array = commatedString.split(",");
            if (array!=null) {
                result.addAll(Arrays.asList(array));
            }
        }
        return result;
    }

    public int getFirstTab(){
        return myPreferences.getInt(FIRST_TAB, 1);
    }

    public void setFirstTab(int value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt(FIRST_TAB, value);
        editor.apply();
    }

    /**
     * Caps how many entries getHistory returns, with 10 as the default.
     */
    public int getHistorySize() {
        return myPreferences.getInt(HISTORY_SIZE, 10);
    }

    public void setHistorySize(int value) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt(HISTORY_SIZE, value);
        editor.apply();
    }

    /**
     * Returns at most getHistorySize() leading entries. With 15 stored and a size of 10, entries 0
     * to 9 are returned; the extra entries stay stored until the next write.
     */
    private List<String> getHistory(String type) {
        String commatedString = myPreferences.getString(type, "");
        List<String> result = new ArrayList<String>();
        if (!commatedString.equals("")) {
            String[] array = commatedString.split(",");
            int size = Math.min(array.length, getHistorySize());
            result.addAll(Arrays.asList(array).subList(0, size));
        }
        return result;
    }

    /**
     * Stop history is stored under the city's getContentName, while route history below uses
     * getEng. Keys written by one path are read only by the matching getter.
     */
    public List<String> getHistoryStop() {
        CityInfo currentCity = getCurrentCity();
        return currentCity != null ? getHistory(HISTORY_STOP + "_" + currentCity.getContentName()) : new ArrayList<String>();
    }

    public void setHistoryStop(List<String> list) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(HISTORY_STOP + "_" + getCurrentCity().getContentName(), listToString(list));
        editor.apply();
    }

    public List<String> getHistoryRoute() {
        CityInfo currentCity = getCurrentCity();
        return currentCity != null ? getHistory(HISTORY_ROUTE + "_" + currentCity.getEng()) : new ArrayList<String>();
    }

    public void setHistoryRoute(List<String> list) {
        SharedPreferences.Editor editor = myPreferences.edit();
        String history = listToString(list);
        editor.putString(HISTORY_ROUTE + "_" + getCurrentCity().getEng(), history);
        editor.apply();
    }

    /**
     * Clears only the current city's stop and route history, and like the setters it needs a
     * current city.
     */
    public void clearHistory() {
        setHistoryStop(new ArrayList<String>());
        setHistoryRoute(new ArrayList<String>());
    }

    public boolean showPathInMap() {
        return myPreferences.getBoolean(DRAW_PATH_IN_LINE, true);
    }

    public void setVisibilityPathInMap(boolean show) {
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putBoolean(DRAW_PATH_IN_LINE, show);
        editor.apply();
    }

    /**
     * The taxi info and logo keys join a base key and the current city's content name with an
     * underscore. A current city must already be stored.
     */
    public TaxiAdInfo getTaxiAdInfo(){
        return JsonMaster.parseTaxiAdInfp(myPreferences.getString(String.format("%s_%s", TAXI_INFO,getCurrentCity().getContentName()), ""));
    }

    public void setTaxiAdInfo(String value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(String.format("%s_%s", TAXI_INFO,getCurrentCity().getContentName()), value);
        editor.apply();
    }

    public void setTaxiLogoName(String value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(String.format("%s_%s", TAXI_LOGO_NAME,getCurrentCity().getContentName()), value);
        editor.apply();
    }

    public String getTaxiLogoName(){
        return myPreferences.getString(String.format("%s_%s", TAXI_LOGO_NAME, getCurrentCity().getContentName()), "");
    }

    /**
     * Defaults to false, so no database update is requested until setNeedUpdate(true) is called.
     */
    public boolean needUpdate(){
        return myPreferences.getBoolean(NEED_UPDATE_DB, false);
    }

    public void setNeedUpdate(boolean value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putBoolean(NEED_UPDATE_DB, value);
        editor.apply();
    }

    public void setPauseTime(long value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putLong(PAUSE_TIME, value);
        editor.apply();
    }

    public long getPauseTime(){
        return myPreferences.getLong(PAUSE_TIME, 0);
    }

    /**
     * Defaults to -1, which the caller can read as "no market version stored yet".
     */
    public int getMarketVersionApp(){
        return myPreferences.getInt(MARKET_VERSION_APP, -1);
    }

    public void setMarketVersionApp(int value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt(MARKET_VERSION_APP, value);
        editor.apply();
    }

    /**
     * Notifications form a queue in one serialized string: this appends at the end,
     * getPushNotification reads the head, and removeNotification drops the head. Each call
     * re-reads and rewrites the whole list.
     */
    public void addPushNotifications(PushMsg value){
        List<PushMsg> lst = getAllNotifications();
        lst.add(value);
        setPushNotifications(lst);
    }

    private void setPushNotifications(List<PushMsg> value){
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putString(PUSH_NOTIFICATIONS, PushFactory.listPushToString(value));
        editor.apply();
    }

    public final PushMsg getPushNotification(){
        List<PushMsg> lst = getAllNotifications();
        if(lst.size()>0) return lst.get(0);
        return null;
    }

    /**
     * Copies the list into a LinkedList so removeFirst can be used. Nothing is written when the
     * queue is already empty.
     */
    public void removeNotification(){
        LinkedList<PushMsg> notifications = new LinkedList<PushMsg>(getAllNotifications());
        if(notifications.size()>0){
            notifications.removeFirst();
            setPushNotifications(notifications);
        }
    }

    public List<PushMsg> getAllNotifications(){
        return PushFactory.parseListNotifications(myPreferences.getString(PUSH_NOTIFICATIONS, ""));
    }

    /**
     * Appends without checking for duplicates, so adding the same name twice stores it twice.
     */
    public void addToFavourte(String nameRoute){
        List<String> list = getList(SEND_FAVOURITE);
        list.add(nameRoute);
        myPreferences.edit().putString(SEND_FAVOURITE, listToString(list)).apply();
    }

    public List<String> getSendFavourite(){
        return getList(SEND_FAVOURITE);
    }

    public void setSendFavourite(List<String> favs){
        myPreferences.edit().putString(SEND_FAVOURITE, listToString(favs)).apply();
    }

    /**
     * Moves a name from the send list to the remove list. List.remove deletes only the first match
     * in the send list, and the remove list is rewritten only when it does not already hold the
     * name.
     */
    public void addRemoveFavourite(String nameRoute){
        List<String> sendFav = getSendFavourite();
        sendFav.remove(nameRoute);
        setSendFavourite(sendFav);
        List<String> remFav = getRemoveFavourite();
        if(!remFav.contains(nameRoute)){
            remFav.add(nameRoute);
            setRemoveFavourite(remFav);
        }
    }

    public List<String> getRemoveFavourite(){
        return getList(REMOVE_FAVOURITE);
    }

    public void setRemoveFavourite(List<String> favs){
        myPreferences.edit().putString(REMOVE_FAVOURITE, listToString(favs)).apply();
    }

    public void setDurakDayShow(boolean result){
        myPreferences.edit().putBoolean(DURAK_DAY_SHOW, result).apply();
    }

    public boolean getDurakDayShow(){
        return myPreferences.getBoolean(DURAK_DAY_SHOW, false);
    }

    public void setGoogleMapInitialize(boolean value){
        myPreferences.edit().putBoolean(GOOGLE_MAP_INITIALIZE, value).apply();
    }

    public boolean getGoogleMapInitialize(){
        return myPreferences.getBoolean(GOOGLE_MAP_INITIALIZE, false);
    }

    /**
     * The key includes the app version code, so after a version change the getter reads a fresh
     * key and returns "" until a new id is stored.
     */
    public void setPropertyRegId(String propertyRegId){
        myPreferences.edit().putString(PROPERTY_REG_ID + getAppVersion(mContext), propertyRegId).apply();
    }

    public String getPropertyRegId(){
        return myPreferences.getString(PROPERTY_REG_ID + getAppVersion(mContext), "");
    }

    /**
     * Reads versionCode from the package manager for this package. Any exception leaves
     * Integer.MIN_VALUE, which then becomes part of the reg-id key.
     */
    private static int getAppVersion(Context context) {
        int appVersion = Integer.MIN_VALUE;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (Exception ignored) { }
        return appVersion;
    }

    public void setRussianCities(String json){
        myPreferences.edit().putString(RUSSIAN_CITIES, json).apply();
    }

    public String getRussianCities(){
        return myPreferences.getString(RUSSIAN_CITIES, "");
    }

    public String getUserInfo(){
        return myPreferences.getString(USER_INFO, "");
    }

    public void setUserInfo(String json){
        myPreferences.edit().putString(USER_INFO, json).apply();
    }

    public void setUserVoteCity(String json){myPreferences.edit().putString(USER_VOTE_CITY, json).apply();}

    public String getUserVoteCity(){return myPreferences.getString(USER_VOTE_CITY, "");}

    public void setMoscowUserEmail(String json){myPreferences.edit().putString(MOSCOW_USER_EMAIL, json).apply();}

    public String getMoscowUserEmail(){return myPreferences.getString(MOSCOW_USER_EMAIL, "");}

    public void setMoscowUserEmailNotShowAgain(boolean value){myPreferences.edit().putBoolean(MOSCOW_USER_EMAIL_NOT_SHOW_AGAIN, value).apply();}

    public boolean getMoscowUserEmailNotShowAgain(){return myPreferences.getBoolean(MOSCOW_USER_EMAIL_NOT_SHOW_AGAIN, false);}

    public void setClusteringStops(boolean value){myPreferences.edit().putBoolean(CLUSTERING_STOPS, value).apply();}

    public boolean getClusteringStops(){return myPreferences.getBoolean(CLUSTERING_STOPS, false);}

    /**
     * When no language has been saved, the fallback is a string resource read through the context,
     * so it follows the app's resources.
     */
    public String getCurrentLanguage(){return myPreferences.getString(CURRENT_LANGUAGE, mContext.getString(2131099760));}

    public void setCurrentLanguage(String lng){myPreferences.edit().putString(CURRENT_LANGUAGE, lng).apply();}
}
