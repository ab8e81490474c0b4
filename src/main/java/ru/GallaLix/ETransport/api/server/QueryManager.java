/*
 * Builds the server URLs the app requests, as static methods over one prefix chosen in the static
 * initializer. Transport URLs go through getPrefixUrlWithCity, which reads the saved city from
 * OpenSettings on each call, so they follow whatever city is current at that moment. Home-level
 * URLs (city list, app version, vote, Russian cities) carry no city segment. User-specific URLs
 * append the id from FunnyView.getId. The push and vote builders encode their parameters with
 * URLEncodedUtils; the others insert values through String.format as given.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.UserInfo;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.ui.FunnyView;

/**
 * Класс отвечающий за генерацию запросов к серверу
 */
public final class QueryManager {
    /**
     * Server root shared by every builder; it is assigned only in the static block below.
     */
    private static String queryToServerPrefix;
    /**
     * Full city-list URL, derived from the prefix once at class load and returned by
     * getUrlForCityList.
     */
    private static String queryToServerGetUpdateInfo;

    private static final String QUERY_CATEGORY_HOME = "Home";
    private static final String QUERY_CATEGORY_TRANSPORT = "/Transport";

    private static final String QUERY_TO_SERVER_PREFIX_BETA = "https://etransport.azurewebsites.net";
    private static final String QUERY_TO_SERVER_PREFIX_RELEASE = "https://etransport.azurewebsites.net";
    private static final String QUERY_TO_SERVER_PREFIX_ALPHA = "https://etransportalpha.azurewebsites.net";

    private static final String QUERY_TO_SERVER_ROUTE_POSTFIX = "GetTransportByRoute";
    private static final String QUERY_TO_SERVER_STATION_POSTFIX = "GetTransportByNextStation";
    private static final String QUERY_TO_SERVER_TIME_POSTFIX = "Time";
    private static final String QUERY_TO_SERVER_GET_UPDATE_FILE_POSTFIX = "GetUpdateFile";
    private static final String QUERY_TO_SERVER_GET_ZIP_DB = "GetZipUpdateFile";
    private static final String QUERY_TO_SERVER_UPDATE_INFO_POSTFIX = "GetUpdateInfo";
    private static final String QUERY_TO_SERVER_GET_TAXI = "GetTaxi";
    private static final String QUERY_TO_SERVER_GET_TAXI_LOGO = "GetTaxiLogo";
    private static final String QUERY_TO_SERVER_ADD_STOP_FAVOURITE = "AddStopToFavourite";
    private static final String QUERY_TO_SERVER_REMOVE_STOP_FAVOURITE = "RemoveStopFromFavourite";
    private static final String QUERY_TO_SERVER_ADD_ROUTE_FAVOURITE = "AddRouteToFavourite";
    private static final String QUERY_TO_SERVER_REMOVE_ROUTE_FAVOURITE = "RemoveRouteFromFavourite";
    private static final String QUERY_TO_SERVER_GET_RUSSIAN_CITIES = "/Home/GetCityToVote";
    private static final String QUERY_TO_SERVER_CITY_VOTE = "/Home/Vote/";


    // выбор адреса запросов к серверу по типу сборки
    static {
        // The switch key is the literal release, so the release case runs: the etransport.server
        // system property, when set, replaces the release prefix for every query.
        switch ("release") {
            case "debug":
                queryToServerPrefix = QUERY_TO_SERVER_PREFIX_BETA;
                break;
            case "release":
                queryToServerPrefix = System.getProperty("etransport.server", QUERY_TO_SERVER_PREFIX_RELEASE);
                break;
            case "alpha":
                queryToServerPrefix = QUERY_TO_SERVER_PREFIX_ALPHA;
                break;
            case "debugR":
                queryToServerPrefix = QUERY_TO_SERVER_PREFIX_RELEASE;
                break;
            default:
                queryToServerPrefix = QUERY_TO_SERVER_PREFIX_RELEASE;
                break;
        }
        // Needs only the prefix, so it is built once. The result is prefix/Home/GetUpdateInfo.
        queryToServerGetUpdateInfo = String.format("%s/%s/%s", queryToServerPrefix, QUERY_CATEGORY_HOME, QUERY_TO_SERVER_UPDATE_INFO_POSTFIX);
    }

    // приватный конструктор во избежание порождения объектов
    private QueryManager() {}


    /**
     * With no saved city the name is empty, giving prefix/Transport/ with a trailing slash, so the
     * next segment follows a double slash, e.g. prefix/Transport//Time.
     */
    private static String getPrefixUrlWithCity(Context context) {
        CityInfo c = new OpenSettings(context).getCurrentCity();

        if (c != null) {
            return getPrefixUrlWithCity(c.getContentName());
        } else {
            return getPrefixUrlWithCity("");
        }
    }

    /**
     * QUERY_CATEGORY_TRANSPORT carries its own leading slash, so city kazan gives
     * prefix/Transport/kazan.
     */
    private static String getPrefixUrlWithCity(String city)
    {
        return String.format("%s%s/%s", queryToServerPrefix, QUERY_CATEGORY_TRANSPORT, city);
    }

    /**
     * count comes from the saved recent-route setting. With city kazan and count 5, the result is
     * prefix/Transport/kazan/GetTransportByNextStation/<stop guid>?count=5&userid=<user id>.
     */
    public static String getUrlForStopQuery(Context context, Stop s) {
        int resent = new OpenSettings(context).getCountResentRout();
        return String.format("%s/%s/%s?count=%d&userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_STATION_POSTFIX,
                s.getGuid(),
                resent,
                FunnyView.getId(context));
    }

    public static String getUrlForRouteQuery(Context context, Route r) {
        return String.format("%s/%s/%s?userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_ROUTE_POSTFIX,
                r.getGuid(),
                FunnyView.getId(context));
    }

    /**
     * Gives prefix/Transport/<city>/Time. RouteResponseParser calls it to learn the server hour
     * when no transport comes back.
     */
    public static String getUrlForTimeQuery(Context context) {
        return String.format("%s/%s", QueryManager.getPrefixUrlWithCity(context), QUERY_TO_SERVER_TIME_POSTFIX);
    }

    /**
     * Takes the city name directly rather than reading settings, so it works for a city that is
     * not yet saved.
     */
    public static String getUrlForUpdateInfo(String city) {return String.format("%s/%s", getPrefixUrlWithCity(city), QUERY_TO_SERVER_UPDATE_INFO_POSTFIX);}

    @Deprecated
    public static String getUrlForDownLoadDataBase(Context context) {
        return String.format("%s/%s", getPrefixUrlWithCity(context), QUERY_TO_SERVER_GET_UPDATE_FILE_POSTFIX);
    }

    @Deprecated
    public static String getUrlForDownloadDataBase(String city) {
        return String.format("%s/%s", getPrefixUrlWithCity(city), QUERY_TO_SERVER_GET_UPDATE_FILE_POSTFIX);
    }

    /**
     * Same city-name form as getUrlForUpdateInfo, ending in GetZipUpdateFile.
     */
    public static String getUrlForZipDataBaze(String city) {
        return String.format("%s/%s", getPrefixUrlWithCity(city), QUERY_TO_SERVER_GET_ZIP_DB);
    }

    public static String getUrlForCityList() {
        return queryToServerGetUpdateInfo;
    }

    public static String getQueryToServerTaxiInfo(Context context) {
        return String.format("%s/%s", getPrefixUrlWithCity(context), QUERY_TO_SERVER_GET_TAXI);
    }

    public static String qetQueryToServerTaxiLogo(Context context) {
        return String.format("%s/%s", getPrefixUrlWithCity(context), QUERY_TO_SERVER_GET_TAXI_LOGO);
    }

    /**
     * No city segment here: prefix/Home/GetAppVersion.
     */
    public static String getQueryToVersionApp() {
        return queryToServerPrefix + "/Home/GetAppVersion";
    }

    /**
     * The four favourite builders share one shape,
     * prefix/Transport/<city>/<action>?GUID=<guid>&userid=<user id>, and differ only in the action
     * name. The route variants pass a route guid in the same GUID parameter.
     */
    public static String getQeryAddStopToFavourite(Context context, String guidStop) {
        return String.format("%s/%s?GUID=%s&userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_ADD_STOP_FAVOURITE,
                guidStop,
                FunnyView.getId(context));
    }

    public static String getQeryRemoveToFavourite(Context context, String guidStop) {
        return String.format("%s/%s?GUID=%s&userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_REMOVE_STOP_FAVOURITE,
                guidStop,
                FunnyView.getId(context));
    }

    public static String getQeryAddRouteToFavourite(Context context, String guidRoute) {
        return String.format("%s/%s?GUID=%s&userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_ADD_ROUTE_FAVOURITE,
                guidRoute,
                FunnyView.getId(context));
    }

    public static String getQeryRemoveRouteToFavourite(Context context, String guidRoute) {
        return String.format("%s/%s?GUID=%s&userid=%s",
                getPrefixUrlWithCity(context),
                QUERY_TO_SERVER_REMOVE_ROUTE_FAVOURITE,
                guidRoute,
                FunnyView.getId(context));
    }

    // url регистрирует токен в пуш уведомлениях на сервере
    public static String getUrlToRegisterPush(Context context, String tokenDevice) {
        // URLEncodedUtils.format joins the pairs in list order with & and encodes names and values
        // as UTF-8, so this order is the order in the final query string.
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        qparams.add(new BasicNameValuePair("userguid", FunnyView.getId(context)));
        qparams.add(new BasicNameValuePair("deviceType", "1")); // 1 - android
        qparams.add(new BasicNameValuePair("deviceToken", tokenDevice));
        String os = Build.VERSION.RELEASE;
        String androidVersion = String.format("Android %s", os);
        qparams.add(new BasicNameValuePair("os", androidVersion));
        String model = String.format("%s %s", Build.BRAND, Build.MODEL);
        qparams.add(new BasicNameValuePair("model", model));
        // Resolution is the pair's first and second values joined by x, e.g. 1080x1920.
        Pair screenSize = CreateViews.getScreenSize(context);
        String resolution = screenSize.first + "x" + screenSize.second;
        qparams.add(new BasicNameValuePair("resolution", resolution));
        // Stays empty if the package lookup fails, so the value sent is then just release. A
        // versionName of 3.2 is sent as 3.2release.
        String appVersion = "";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        qparams.add(new BasicNameValuePair("appVersion", appVersion + "release"));
        // RegisterDevice sits under the city prefix, so the device is registered against the city
        // saved at call time.
        return getPrefixUrlWithCity(context) + "/RegisterDevice?" + URLEncodedUtils.format(qparams, "utf-8");
    }


    public static String getUrlToSendMoscowEmail(Context context, String moscowEmail) {
        // Fills every field that generateCityVoteQuery sends, using -1 for sex and age and none
        // for source and social id, with the city fixed to Moscow.
        UserInfo ui = new UserInfo();
        ui.setUserguid(FunnyView.getId(context));
        ui.setEmail(moscowEmail);
        ui.setSex(-1);
        ui.setAge(-1);
        ui.setSource("none");
        ui.setSocialid("none");
        ui.setCity("Moscow");

        return  generateCityVoteQuery(ui);
    }

    /**
     * The path constant has its own leading slash, so it is appended straight to the prefix with
     * no city segment.
     */
    public static String getUrlForRussianCities() {
        return queryToServerPrefix +  QUERY_TO_SERVER_GET_RUSSIAN_CITIES;
    }

    public static String generateCityVoteQuery(UserInfo ui) {

        // Sex and age go through String.valueOf, so -1 is sent as the text -1. The vote constant
        // ends in a slash, so the result reads prefix/Home/Vote/?userguid=...
        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        qparams.add(new BasicNameValuePair("userguid", ui.getUserguid()));
        qparams.add(new BasicNameValuePair("city", ui.getCity()));
        qparams.add(new BasicNameValuePair("sex", String.valueOf(ui.getSex())));
        qparams.add(new BasicNameValuePair("age", String.valueOf(ui.getAge())));
        qparams.add(new BasicNameValuePair("email", ui.getEmail()));
        qparams.add(new BasicNameValuePair("source", ui.getSource()));
        qparams.add(new BasicNameValuePair("socialId", ui.getSocialid()));

        return queryToServerPrefix + QUERY_TO_SERVER_CITY_VOTE
                + "?" + URLEncodedUtils.format(qparams, "utf-8");
    }
}
