package ru.GallaLix.ETransport.UI.VIew;

import android.os.Build;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

import ru.GallaLix.Interface.ETransportApp;

/**
 * Toggles the dropdown; it counts as open whenever the scroll view has non-zero height.
 */
class StopListItem$1 implements View.OnClickListener {
    final StopListItem owner;

    StopListItem$1(StopListItem stopListItem) {
        owner = stopListItem;
    }

    public void onClick(View v) {
        if (owner.scrollTransport.getHeight() > 0) {
            // Collapsing restores the coloured icons; opening switches them to grey and shows the
            // arrow.
            owner.scrollTransport.startAnimation(owner.getAnimationHide());
            owner.initColorMini();


            ETransportApp.getTracker().send(MapBuilder.createEvent("ui_action",  "click", "hide_transport", 10L).build());
            ETransportApp.trackMixEvent("ButtonPress", "HideTransport", "");
            ETransportApp.trackFlurryEvent("ButtonPress", "HideTransport", "");
        } else {

            ETransportApp.getTracker().send(MapBuilder.createEvent("ui_action", "click", "show_transport", 10l).build());
            ETransportApp.trackMixEvent("ButtonPress", "ShowTransport", "");
            ETransportApp.trackFlurryEvent("ButtonPress", "ShowTransport", "");

            // Before API 11 the dropdown opens at once instead of animating
            if (Build.VERSION.SDK_INT < 11) {
                owner.scrollViewLayoutParam.height = owner.transportLayout.getHeight();
                owner.scrollTransport.requestLayout();
            } else {
                owner.scrollTransport.startAnimation(owner.getAnimationShow());
            }

            owner.arrowIcon.setVisibility(View.VISIBLE);
            owner.busIcon.setImageDrawable(owner.busColorMini.gray);
            owner.trollIcon.setImageDrawable(owner.trollColorMini.gray);
            owner.tramIcon.setImageDrawable(owner.tramColorMini.gray);
            owner.shuttleIcon.setImageDrawable(owner.shuttleColorMini.gray);
        }

    }
}
