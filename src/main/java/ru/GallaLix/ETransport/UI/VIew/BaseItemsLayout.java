package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ru.GallaLix.ETransport.UI.CreateViews;

/**
 * Base of the row lists (routes, stops): a LinearLayout that gives out the line put after each row.
 */
public class BaseItemsLayout extends LinearLayout {

    public BaseItemsLayout(Context context) {
        super(context);
    }

    /**
     * A new view on every call, since one view can stand in the layout only once.
     */
    public View getDivider() {
        return CreateViews.getDivider(getContext());
    }
}
