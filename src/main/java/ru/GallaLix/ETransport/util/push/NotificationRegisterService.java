/*
 * Registers the device for GCM push and reports the registration ID to the app's server, retrying
 * on a 15-minute alarm until this succeeds. registration() starts the service, and onStartCommand
 * checks Play services. If they are available, PushRegistrator runs registerPush off the main
 * thread; on success it cancels the alarm, and on failure it arms it. Without Play services the
 * alarm is armed at once. Each alarm tick reaches NotificationRegisterReceiver, which calls
 * registration() again. The service stops itself after every attempt.
 */
package ru.GallaLix.ETransport.util.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.ETransport.util.LocationWork.LocationListenerGPServices;
import ru.GallaLix.ETransport.util.OpenSettings;

public class NotificationRegisterService extends Service {

    public NotificationRegisterService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerGCM();
        // If the process is killed the service is not recreated; the retry alarm is what brings it
        // back.
        return START_NOT_STICKY;
    }

    private void registerGCM(){
        if (LocationListenerGPServices.servicesConnected(this)){
            // Logs the ID saved by an earlier successful registration.
            ELog.log("regId = " + new OpenSettings(this).getPropertyRegId());
            registerInBackground();
        }
        else {
            timerRegister(getApplicationContext());
            // Nothing is pending in the background here, so the service ends right away.
            stopSelf();
        }
    }

    private void registerInBackground(){
        AsyncTaskUtils.executeAsyncTask(new PushRegistrator(this));
    }

    /**
     * Blocking network calls, so it runs from doInBackground. It returns true only when GCM yields
     * a non-empty ID, a current city is set, and the server's GET answers SC_OK. Only then is the
     * ID saved.
     */
    static boolean registerPush(Context context){
        boolean result = false;
        GoogleCloudMessaging gcmObj = GoogleCloudMessaging.getInstance(context);
        String regId = "";
        try {
            regId = gcmObj.register("YOUR_GCM_SENDER_ID");
            ELog.log("regID " + regId);
            if (regId != null && !regId.equals("")){
                OpenSettings settings = new OpenSettings(context);
                // With no city stored the server is not contacted and the result stays false, so
                // the alarm keeps retrying.
                if (settings.getCurrentCity() != null){
                    String url = QueryManager.getUrlToRegisterPush(context, regId);
                    ELog.log("RegisterPush url " + url);
                    result = Communicator.executeGetWithotParams(context, url).getStatusCode() == BaseResponse.SC_OK;
                    if (result){
                        settings.setPropertyRegId(regId);
                    }
                }
            }
        }
        catch (Exception e){
            // Any failure in GCM or the network is swallowed here and reported as false.
            ELog.log("GoogleCloudMessaging" + e.getMessage());
        }

        return result;
    }

    /**
     * Arms the alarm only if none exists, so repeated failures do not reset the first due time.
     * The first run is 15 minutes from now, then every 15 minutes.
     */
    public static void timerRegister(Context context){
        //получаем тайм интента
        Intent timerIntentRegistration = new Intent(context, NotificationRegisterReceiver.class);
        // The PendingIntent lookup matches on component and action with request code 0, so this
        // intent must match the one in cancelRegistration.
        timerIntentRegistration.setAction(NotificationRegisterReceiver.UPDATE_REGISTRATION);
        //проверяем, есть ли такой интент
        PendingIntent existingITimerIntentRegistration = PendingIntent.getBroadcast(context, 0, timerIntentRegistration, PendingIntent.FLAG_NO_CREATE);
        if (existingITimerIntentRegistration == null){ //если нет, то создаем такой интент
            // Only reached when no matching PendingIntent exists, so there is no live alarm to
            // replace.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, timerIntentRegistration, PendingIntent.FLAG_CANCEL_CURRENT);
            //установка интента, повтор каждые 15 минут
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device; the first tick comes one
            // interval after now.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }

    }

    /**
     * Cancels the retry alarm if one is armed; otherwise it does nothing. After cancelling, the
     * FLAG_NO_CREATE lookup in timerRegister returns null, so a later failure arms a fresh alarm.
     */
    public static void cancelRegistration(Context context){
        Intent timerIntentRegistration = new Intent(context, NotificationRegisterReceiver.class);
        timerIntentRegistration.setAction(NotificationRegisterReceiver.UPDATE_REGISTRATION);

        PendingIntent existingITimerIntentRegistration = PendingIntent.getBroadcast(context, 0, timerIntentRegistration, PendingIntent.FLAG_NO_CREATE);

        if (existingITimerIntentRegistration != null){
            //удалим интент из будильника
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            alarmManager.cancel(existingITimerIntentRegistration);
            //удаляем существующий
            existingITimerIntentRegistration.cancel();
        }
    }

    public static void registration(Context context){
        Intent intent = new Intent(context, NotificationRegisterService.class);
        // Each call delivers another onStartCommand, even while the service is already running.
        context.startService(intent);
    }

    /**
     * Runs registerPush in the background and settles the alarm state on the main thread once the
     * outcome is known.
     */
    class PushRegistrator extends AsyncTask<Void, Void, Boolean>{
        final NotificationRegisterService service;

        PushRegistrator(NotificationRegisterService service){
            this.service = service;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return registerPush(service.getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result){
                ELog.log("device was registered");
                cancelRegistration(service.getApplicationContext());
            }
            else {
                ELog.log("device can not registered");
                timerRegister(service.getApplicationContext());
            }
            // Stops the service after either outcome; the service stays alive only while this task
            // is pending.
            service.stopSelf();
        }
    }
}
