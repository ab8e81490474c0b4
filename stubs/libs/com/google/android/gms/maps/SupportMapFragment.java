// Stand-in for Google Play Services' SupportMapFragment (the old getMap() API): the real library is
// not served and nothing is drawn. The fragment shows a plain FrameLayout and gives its GoogleMap once
// that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private View mapView;
    private GoogleMap map;

    /**
     * Returns the same view on every call, so the map and all it keeps outlive a view's recreation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            mapView = new FrameLayout(inflater.getContext());
            map = new GoogleMap(mapView);
        }
        return mapView;
    }

    /** Null until the fragment's view has been created. */
    public GoogleMap getMap() {
        return map;
    }
}
