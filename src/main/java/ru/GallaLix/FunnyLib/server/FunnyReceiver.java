package ru.GallaLix.FunnyLib.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm armed by FunnyView.startTimerDownloadAds and starts FunnyServices,
 * which downloads the ads, their images and the ad networks.
 */
public class FunnyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, FunnyServices.class));
    }
}
