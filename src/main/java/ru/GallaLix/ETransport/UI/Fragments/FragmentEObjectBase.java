/*
 * Takes the stop and route selection listeners from the hosting activity when the fragment is
 * attached, so subclasses can hand them to their item layouts.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.app.Activity;

import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout;

public class FragmentEObjectBase extends FragmentWithTracker {

    public StopItemsLayout.OnStopSelectedListener mOnStopSelectedListener;
    public RouteItemsLayout.OnRouteSelectedListener mOnRouteSelectedListener;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The activity must implement both interfaces, or these casts throw ClassCastException.
        mOnStopSelectedListener = (StopItemsLayout.OnStopSelectedListener) activity;
        mOnRouteSelectedListener = (RouteItemsLayout.OnRouteSelectedListener) activity;
    }
}
