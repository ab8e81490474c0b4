// Stand-in for the Google Maps Android utility library's ClusterItem: the library is not served; an
// item that can be grouped into a Cluster by where it is.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
