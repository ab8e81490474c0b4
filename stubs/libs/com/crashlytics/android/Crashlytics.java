// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the real SDK is not served and
// sends crash reports to Fabric; here it is only the kit that Fabric.with starts, and crashes
// stay with the platform's own handler.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
