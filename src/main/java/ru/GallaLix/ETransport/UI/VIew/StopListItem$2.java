package ru.GallaLix.ETransport.UI.VIew;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Show animation: grows the scroll view from 0 to transportH, e.g. 200 px at t=0.5 gives 100 px.
 */
class StopListItem$2 extends Animation {
    final StopListItem owner;

    StopListItem$2(StopListItem stopListItem) {
        owner = stopListItem;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int height = (int) (owner.transportH * interpolatedTime);
        owner.log(String.format("height = %d", height));
        owner.scrollViewLayoutParam.height = height;
        owner.scrollTransport.requestLayout();
    }
}
