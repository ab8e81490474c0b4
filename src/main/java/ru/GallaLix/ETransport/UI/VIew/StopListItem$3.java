package ru.GallaLix.ETransport.UI.VIew;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class StopListItem$3 extends Animation {
    final StopListItem owner;

    StopListItem$3(StopListItem stopListItem) {
        owner = stopListItem;
    }

    /**
     * Shrinks from transportH to 0; at t=0.25 with 200 px the height is 200-50=150.
     */
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int height = owner.transportH - (int) (owner.transportH * interpolatedTime);
        owner.scrollViewLayoutParam.height = height;
        owner.scrollTransport.requestLayout();
    }
}
