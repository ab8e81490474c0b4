/*
 * Restarts NotificationRegisterService whenever its retry alarm broadcast arrives, so push
 * registration is attempted again.
 */
package ru.GallaLix.ETransport.util.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationRegisterReceiver extends BroadcastReceiver {
    /**
     * The alarm intent is matched by this action, so timerRegister and cancelRegistration must
     * both set it.
     */
    public static final String UPDATE_REGISTRATION = "ru.GallaLix.HelpClasses.utils.Push.UPDATE_REGISTRATION";

    public NotificationRegisterReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationRegisterService.registration(context);
    }
}
