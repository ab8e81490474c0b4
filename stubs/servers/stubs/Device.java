package stubs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a device, played under Robolectric: it launches the manifest's launcher
 * activity, runs the main looper as time passes, goes off with the alarms, starts the services the
 * app starts, and brings each activity the app starts to the front, printing it with its visible
 * texts.
 */
public class Device {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
    private final boolean print;
    private final Set<Object> fired = new HashSet<Object>();

    public Device(boolean print) {
        this.print = print;
    }

    /** Starts the activity of the launcher intent, as a home screen does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return show(intent);
    }

    /** The activity in front. */
    public Activity current() {
        return controllers.get(controllers.size() - 1).get();
    }

    /** Runs the main looper for about ms of real time, following the activities the app starts. */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs until the activity in front is of the given class, or the time is up; returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> type, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!type.isInstance(current()) && System.currentTimeMillis() < end) {
            step();
        }
        return type.isInstance(current()) ? (T) current() : null;
    }

    /** One slice of time: background work gets a moment, then the main looper runs what is due. */
    public void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(next);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())
                    && fired.add(alarm)) {
                alarms.fireAlarm(alarm);
            }
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                show(next);
            }
        }
        for (int i = controllers.size() - 2; i >= 0; i--) {
            if (controllers.get(i).get().isFinishing()) {
                controllers.remove(i).destroy();
            }
        }
    }

    /** Creates and starts a service the app started, as the system does. */
    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            if (controller.get().isFinishing()) {
                // finished in onCreate: the system never starts or shows it
                ShadowLooper.idleMainLooper();
                controller.destroy();
                return controller.get();
            }
            if (!controllers.isEmpty()) {
                controllers.get(controllers.size() - 1).pause().stop();
            }
            controller.start().postCreate(null).resume().visible();
            controllers.add(controller);
            ShadowLooper.idleMainLooper();
            if (print) {
                System.out.println("== " + type.getSimpleName() + ": " + texts(controller.get()));
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the activity's screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in the view and under it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
