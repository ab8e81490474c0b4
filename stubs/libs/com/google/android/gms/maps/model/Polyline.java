// Stand-in for Google Play Services' maps Polyline: the real library is not served; a polyline is kept
// in its map's list until remove() and is never drawn.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {

    private final List<Polyline> mapPolylines;

    /**
     * Made by GoogleMap.addPolyline, which passes its own polyline list; the polyline adds itself to it.
     */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        this.mapPolylines = mapPolylines;
        mapPolylines.add(this);
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
