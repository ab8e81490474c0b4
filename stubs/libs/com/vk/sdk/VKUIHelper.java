// Stand-in for the VK SDK 1.x activity helper (com.vk.sdk.VKUIHelper): the real one follows the
// activities to start VK's sign-in screen from them. The local sign-in (VKSdk.authorize) starts
// no activity, so there is nothing to follow and no activity result is the SDK's.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * True when the result belonged to the SDK's sign-in screen, which is never started here.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent result) {
        return false;
    }
}
