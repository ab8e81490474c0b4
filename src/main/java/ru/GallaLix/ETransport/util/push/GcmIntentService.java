/*
 * Handles incoming Google Cloud Messaging intents, handed over by a wakeful broadcast receiver,
 * and turns data messages into a saved push entry and a system notification. Only a data message
 * with a non-empty "data" extra whose app version matches the current build is shown. Send-error
 * and deleted-message types are only logged. The receiver's wake lock is released at the end of
 * every call, whatever the message type or outcome.
 */
package ru.GallaLix.ETransport.util.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ru.GallaLix.ETransport.api.model.PushFactory;
import ru.GallaLix.ETransport.api.model.PushMsg;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService {

    public GcmIntentService(){
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The message type comes from the GCM library; when it is null or the extras are empty the
        // switch is skipped, but the wake lock is still released below.
        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        Bundle intentBundle = intent.getExtras();
        if (messageType != null && intentBundle != null && !intentBundle.isEmpty()){
            switch (messageType){
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    ELog.log("message error");
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                    ELog.log("message delete");
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    NotificationUtils notificationUtils = NotificationUtils.getInstance(this);

                    // The JSON payload travels in the "data" extra; the parser may return null,
                    // and then nothing is shown.
                    PushMsg msg = PushFactory.parsePushBody(intentBundle.getString("data"));
                    if (msg != null){
                        boolean show;
                        // The assignments inside the conditions pick the audience. An APP_V_ALL
                        // message shows in every build; otherwise a debug build shows only
                        // APP_V_BETA and a release build only APP_V_RELEASE. For example, a beta
                        // message in a release build leaves show false.
                        if (show = msg.getAppVersion().equalsIgnoreCase(PushMsg.APP_V_ALL)){}
                        else if (Constants.isDebugMode){
                            if (show = msg.getAppVersion().equalsIgnoreCase(PushMsg.APP_V_BETA)){}
                        }
                        else {
                            if (show = msg.getAppVersion().equalsIgnoreCase(PushMsg.APP_V_RELEASE)){}
                        }
                        if (show){
                            // The message is stored in settings before the notification is posted,
                            // so it is saved even if posting fails.
                            new OpenSettings(this).addPushNotifications(msg);
                            notificationUtils.createInfoNotification(msg.getShotMsg());
                        }
                    }
                    // Logged for every data message, including ones that failed to parse or were
                    // filtered out.
                    ELog.log("message receive: ");
                    break;
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
