// Stand-in for Google Play Services' MapsInitializer: the real library is not served; the stand-in
// map needs no set-up, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
