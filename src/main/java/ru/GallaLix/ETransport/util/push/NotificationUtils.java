/*
 * Singleton that posts push messages as notifications opening NotificationActivity. Every post
 * first cancels all of the app's notifications, so only the newest is visible. Posted
 * notifications are kept in a map under increasing IDs.
 */
package ru.GallaLix.ETransport.util.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

import ru.GallaLix.Interface.NotificationActivity;

public final class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getSimpleName();
    private NotificationManager manager;
    private HashMap<Integer, Notification> notifications;
    private int lastId = 0;

    private Context context;

    private static NotificationUtils instance;

    private NotificationUtils(Context context){
        this.context = context;
        this.manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new HashMap<>();
    }

    /**
     * The first context supplies the NotificationManager for good; later calls only replace the
     * context used to build notifications.
     */
    public static NotificationUtils getInstance(Context context){
        if (instance == null){
            instance = new NotificationUtils(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    //пуш уведомления
    public int createInfoNotification(String msg){
        Intent showIntent = new Intent(context, NotificationActivity.class);

        // Every notification shares request code 0 with FLAG_UPDATE_CURRENT, so all of them reuse
        // one PendingIntent to the same activity.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(2130837827)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), 2130837828))
                .setAutoCancel(true)
                .setTicker(msg)
                .setContentText(msg)
                .setContentIntent(PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(2131099670))
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Clears earlier notifications so only this one stays on screen.
        manager.cancelAll();
        manager.notify(lastId, notification);
        notifications.put(lastId, notification);

        // Returns the ID just used and then advances it, so the first call returns 0 and the next
        // returns 1.
        return lastId++;
    }

    /**
     * Removes every notification this app has posted, not just ones made here.
     */
    public void clearNotification(){
        manager.cancelAll();
    }

}
