package ru.GallaLix.ETransport.api.server.welcome;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.GallaLix.ETransport.api.model.UserInfo;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;

/**
 * Отправляет сохранённые в настройках данные пользователя (голос за город).
 * Запускается будильником из timerRegister и повторяется каждые 15 минут,
 * пока сервер не ответит 200, как регистрация в NotificationRegisterService.
 */
public class SendUserInfoService extends IntentService {

    public SendUserInfoService() {
        super("SendUserInfoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UserInfo userInfo = JsonMaster.userInfoFromString(new OpenSettings(this).getUserInfo());
        // нечего отправлять - будильник больше не нужен
        if (userInfo == null) {
            cancelTimer(getApplicationContext());
            return;
        }
        String url = QueryManager.generateCityVoteQuery(userInfo);
        ELog.log("SendUserInfoService url " + url);
        if (Communicator.executeGetWithotParams(this, url).getStatusCode() == BaseResponse.SC_OK) {
            ELog.log("user info was sent");
            cancelTimer(getApplicationContext());
        }
    }

    private static PendingIntent getTimerIntent(Context context, int flags) {
        Intent intent = new Intent(context, SendUserInfoService.class);
        return PendingIntent.getService(context, 0, intent, flags);
    }

    /**
     * Ставит будильник, если его ещё нет: первая отправка сразу, затем каждые 15 минут.
     */
    public static void timerRegister(Context context) {
        if (getTimerIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent pendingIntent = getTimerIntent(context, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }
    }

    /**
     * Снимает будильник и сам PendingIntent, чтобы timerRegister мог поставить его снова.
     */
    private static void cancelTimer(Context context) {
        PendingIntent existing = getTimerIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (existing != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(existing);
            existing.cancel();
        }
    }
}
