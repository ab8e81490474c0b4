// Stand-in for Google Play Services' maps PolylineOptions: the real library is not served; nothing
// is drawn, so the points, colour and width of a new Polyline are not kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
