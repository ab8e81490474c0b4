/*
 * Converts lists of ad entries and ad networks to and from JSON with Gson. A TypeToken carries the
 * generic list type so elements come back as the model classes. Parsing failures never reach the
 * caller: a null result or any exception gives an empty mutable ArrayList. Serialization failures
 * give an empty string.
 */
package ru.GallaLix.FunnyLib.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.FunnyLib.model.AdNetwork;
import ru.GallaLix.FunnyLib.model.FunnyObject;

public final class AdParser {

    /**
     * Failures here are swallowed silently. The other three methods print the stack trace first.
     */
    public static List<FunnyObject> jsonToAd(String jsonString) {
        List<FunnyObject> ads;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps ArrayList<FunnyObject> at runtime, so each
            // element is built as a FunnyObject and not as a generic map.
            ads = gson.fromJson(jsonString, new TypeToken<ArrayList<FunnyObject>>() {
            }.getType());
            // Gson can return null for input with no JSON value, so callers can iterate the result
            // without a null check.
            if (ads == null) {
                ads = new ArrayList<FunnyObject>();
            }
        } catch (Exception e) {
            ads = new ArrayList<FunnyObject>();
        }
        return ads;
    }

    public static String adToJson(List<FunnyObject> ads) {
        String adString;
        try {
            Gson gson = new Gson();
            adString = gson.toJson(ads, new TypeToken<ArrayList<FunnyObject>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals failure to the caller, which is the same output it gets for
            // an empty list.
            adString = "";
        }
        return adString;
    }

    public static List<AdNetwork> jsonToAdNetwork(String jsonString) {
        List<AdNetwork> ads;
        try {
            Gson gson = new Gson();
            ads = gson.fromJson(jsonString, new TypeToken<ArrayList<AdNetwork>>() {
            }.getType());
            if (ads == null) {
                ads = new ArrayList<AdNetwork>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ads = new ArrayList<AdNetwork>();
        }
        return ads;
    }

    public static String adNetworksToJson(List<AdNetwork> ads) {
        String adString;
        try {
            Gson gson = new Gson();
            adString = gson.toJson(ads, new TypeToken<ArrayList<AdNetwork>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            adString = "";
        }
        return adString;
    }

}
