/*
 * Shows a full-screen dialog that holds one FunnyView banner and closes it again five seconds
 * after it appears. show() goes ahead only when the view found a displayable ad and no FunnyDialog
 * is already on screen. It then clears the need-show preference, starts the download service,
 * shows the dialog and records the ad as shown. onShow and onDismiss keep the shared showing flag
 * and the close timer in step. Close and link clicks from the view are passed on to an optional
 * outer listener.
 */
package ru.GallaLix.FunnyLib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.util.ALog;

public class FunnyDialog extends Dialog implements
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener, FunnyView.AdViewListener {

    /**
     * Delay in milliseconds before the automatic dismiss; it is also the repeat period.
     */
    private static final long TIME_TO_CLOSE = 5000;
    private final FunnyView funnyView;
    private Timer timer;
    private FunnyView.AdViewListener listener;
    /**
     * Static, so it is shared by every instance: while one dialog is showing, show() on any other
     * FunnyDialog does nothing.
     */
    private static boolean isShowing = false;


    public FunnyDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        funnyView = new FunnyView(context);
        setContentView(funnyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        funnyView.setAdViewListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    @Override
    public void show() {
        if (funnyView.isCanShow()) {
            if (!isShowing) {
                SharedPreferenceManager.setNeedShow(getContext(), false);
                FunnyView.startDownLoad(getContext());
                super.show();
                // Runs after super.show(), so only ads that actually reached the screen are
                // counted.
                SharedPreferenceManager.addAdWasShow(getContext(), funnyView.getCurrentAd());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        log("onDismiss");
        isShowing = false;
        stopTimer();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        isShowing = true;
        // The 5-second countdown runs only while the dialog shows; onDismiss stops it.
        startTimer();
    }

    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; dismiss triggers onDismiss, which cancels this
                // timer so the repeat does not fire again.
                dismiss();
            }
        };
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, so startTimer always creates a new one.
            timer.cancel();
        }
    }

    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(getTimerTask(), TIME_TO_CLOSE, TIME_TO_CLOSE);
    }

    @Override
    public void closeClick() {
        // Dismisses first so the flag and timer are reset before the outer listener reacts.
        dismiss();
        if (listener != null) {
            listener.closeClick();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key counts as a close click, so the outer listener hears about it the same way.
        closeClick();
    }

    @Override
    public void clickLink() {
        if (listener != null) {
            listener.clickLink();
        }
    }

    public String getAdId() {
        // Valid only when isCanShow() is true; otherwise the view chose no ad and getCurrentAd()
        // returns null.
        return funnyView.getCurrentAd().getGuid();
    }

    public void setAdViewListener(FunnyView.AdViewListener listener) {
        this.listener = listener;
    }

    public boolean isCanShow() {
        return funnyView.isCanShow();
    }

    public void log(String msg) {
        ALog.log("from: " + this.getClass().getSimpleName() + " || " + msg);
    }

}
