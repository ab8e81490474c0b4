/*
 * Runs AsyncTasks on one static, bounded thread pool shared by every caller, and cancels them on
 * request. Under load the pool first fills 60 core threads, then queues up to 80 tasks, and then
 * grows to 80 threads. Past that point the executor's default policy rejects the task with an
 * exception.
 */
package ru.GallaLix.FunnyLib.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncTaskUtils {
    private static final int corePoolSize = 60;
    private static final int maximumPoolSize = 80;
    /**
     * In seconds, and it applies only to threads above the core count that sit idle.
     */
    private static final int keepAliveTime = 10;

    private static final BlockingQueue<Runnable> workQueue =
            new LinkedBlockingQueue<Runnable>(maximumPoolSize);

    private static final Executor threadPoolExecutor
            = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);

    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task) {
        // The cast picks the varargs overload and passes a null params array, for tasks that read
        // no parameters.
        executeAsyncTask(task, (P[]) null);
    }

    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task, P... params) {
        Log.d(AsyncTaskUtils.class.getName(),
                String.format("StartTask: %s", task.getClass().getSimpleName()));
        // executeOnExecutor exists only from API 11. Older devices fall back to the platform's
        // default execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(threadPoolExecutor, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Null-safe and idempotent. The true argument interrupts the worker thread if the task is
     * already running.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void stopAsyncTask(T task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }
}
