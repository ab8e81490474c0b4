// Stand-in for Fabric (io.fabric.sdk.android.Fabric): the real SDK is not served and reports to
// Fabric's servers; this one starts the given kits by logging their names.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "started " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
    }
}
