/*
 * Converts push messages between JSON text and PushMsg objects with Gson, either one message or a
 * list.
 */
package ru.GallaLix.ETransport.api.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PushFactory {

    /**
     * Any parse failure is printed and yields null, so callers must check the result.
     */
    public static PushMsg parsePushBody(String jsonBody){
        PushMsg pushMsg = null;
        try {
            pushMsg = new Gson().fromJson(jsonBody, PushMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushMsg;
    }

    public static List<PushMsg> parseListNotifications(String listJson) {
        List<PushMsg> list;
        try {
            Gson gson = new Gson();
            Type list_t = new TypeToken<ArrayList<PushMsg>>() {
            }.getType();
            list = gson.fromJson(listJson, list_t);
            // Gson returns null for empty input, so both that case and any exception give an empty
            // list, never null.
            if (list == null) {
                list = new ArrayList<PushMsg>();
            }
        } catch (Exception ignored) {
            list = new ArrayList<PushMsg>();
        }
        return list;
    }

    public static String listPushToString(List<PushMsg> list){
        Gson gson = new Gson();
        // Uses the same list type token as parseListNotifications, so the output can be read back
        // by it.
        Type list_t = new TypeToken<ArrayList<PushMsg>>() {
        }.getType();
        return gson.toJson(list, list_t);
    }
}
