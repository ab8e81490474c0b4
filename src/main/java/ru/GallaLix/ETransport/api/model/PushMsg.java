/*
 * Carries one push notification: a key, a target app version, the short text and the full message,
 * all set once in the constructor and only read afterwards.
 */
package ru.GallaLix.ETransport.api.model;

/**
 * Модель Push-уведомлений
 */
public final class PushMsg {
    private String key;
    private String appv;

    /**
     * Known values for key; the APP_V constants below are known values for appv.
     */
    public static final String HTML_KEY = "HTML";
    public static final String LINK_KEY = "LINK";
    public static final String APP_V_RELEASE = "release";
    public static final String APP_V_BETA = "beta";
    public static final String APP_V_ALL = "all";

    private String shotmsg; //текст уведомления
    private String message; //сообщения сгенерированное для пользователя
    public PushMsg(String key, String appv, String message, String shotmsg) {
        this.key = key;
        this.appv = appv;
        this.message = message;
        this.shotmsg = shotmsg;
    }

    public String getKey() {
        return key;
    }

    public String getAppVersion() {
        return appv;
    }

    public String getMessage() {
        return message;
    }


    public String getShotMsg() {
        return shotmsg;
    }
}
