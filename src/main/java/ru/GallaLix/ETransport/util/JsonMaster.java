package ru.GallaLix.ETransport.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.model.TaxiAdInfo;
import ru.GallaLix.ETransport.api.model.UserInfo;

/**
 * Перевод моделей в JSON и обратно: города (поля CityInfo, MD5 - через @SerializedName),
 * информация о такси и данные пользователя.
 */
public final class JsonMaster {

    private JsonMaster() {
    }

    /**
     * Never returns null: "" (no stored cities) and broken JSON give an empty list. The list is
     * modifiable, callers add to it.
     */
    public static List<CityInfo> parseListOfCity(String json) {
        List<CityInfo> list = null;
        try {
            Type listType = new TypeToken<ArrayList<CityInfo>>() {
            }.getType();
            list = new Gson().fromJson(json, listType);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<CityInfo>();
    }

    public static String cityInfoListToJSON(List<CityInfo> list) {
        return new Gson().toJson(list);
    }

    /**
     * A null city gives "null", which cityInfoFromJSON rejects.
     */
    public static String cityInfoToJsonObject(CityInfo cityInfo) {
        return new Gson().toJson(cityInfo);
    }

    /**
     * Throws JSONException for text that holds no city object, including "" and "null".
     */
    public static CityInfo cityInfoFromJSON(String json) throws JSONException {
        CityInfo cityInfo;
        try {
            cityInfo = new Gson().fromJson(json, CityInfo.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (cityInfo == null) {
            throw new JSONException("No city info in: " + json);
        }
        return cityInfo;
    }

    /**
     * Ответ сервера о такси: {"taxiName": ..., "number": ..., "textOfDiscount": ...}.
     * Пустой или неполный ответ даёт пустой TaxiAdInfo, у которого isAvailable() == false.
     */
    public static TaxiAdInfo parseTaxiAdInfp(String json) {
        try {
            JSONObject taxi = new JSONObject(json);
            return new TaxiAdInfo(taxi.getString("taxiName"), taxi.getString("number"), taxi.getString("textOfDiscount"));
        } catch (JSONException e) {
            return new TaxiAdInfo();
        }
    }

    /**
     * Returns null when nothing is stored yet or the text is not a user object.
     */
    public static UserInfo userInfoFromString(String json) {
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String userInfoToJson(UserInfo userInfo) {
        return new Gson().toJson(userInfo);
    }
}
