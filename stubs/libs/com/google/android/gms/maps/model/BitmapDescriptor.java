// Stand-in for Google Play Services' maps BitmapDescriptor: the real library is not served; nothing
// is drawn, so this keeps nothing of the bitmap or the drawable resource a marker icon was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
