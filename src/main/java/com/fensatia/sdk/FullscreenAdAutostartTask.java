/*
 * Timer job that shows a fullscreen ad unless it is paused. Timer threads cannot touch the UI, so
 * the show call is posted to a Handler bound to the thread that built the task.
 */
package com.fensatia.sdk;

import android.content.Context;
import android.os.Handler;

import java.util.TimerTask;

class FullscreenAdAutostartTask extends TimerTask {
    Context context;
    Handler handler = new Handler(); 

    int width;
    int height;

    private boolean isPaused;

    public FullscreenAdAutostartTask(Context context){
      this.context = context;
    }

    public void setIsPaused(boolean isPaused) {
      this.isPaused = isPaused;
    }

    public void run() {
      if (!isPaused) {
        handler.post(new Runnable() {
          public void run() {
            FensaTiaFullscreenAd.showFullscreenAd(context);
          }
        });
      }
    }
}
