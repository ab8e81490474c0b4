// Stand-in for the VK SDK 1.x entry point (com.vk.sdk.VKSdk): the real SDK is not served and signs
// in through VK's app or web page; this one signs in locally: authorize hands the listener a new
// local token for the device's user, and the requests in com.vk.sdk.api answer for that user.
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

public class VKSdk {
    /**
     * The id of the one local VK user that signs in on this device.
     */
    private static final int LOCAL_USER_ID = 1;

    private static VKSdkListener sdkListener;
    private static VKAccessToken accessToken;

    public static void initialize(VKSdkListener listener, String appId) {
        sdkListener = listener;
    }

    /**
     * The new token reaches the listener on the main thread, as after the real sign-in screen.
     */
    public static void authorize(String... scope) {
        final VKSdkListener listener = sdkListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = new VKAccessToken(LOCAL_USER_ID);
                listener.onReceiveNewToken(accessToken);
            }
        });
    }

    /**
     * Null until authorize has handed out a token.
     */
    public static VKAccessToken getAccessToken() {
        return accessToken;
    }
}
