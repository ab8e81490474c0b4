package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of a stop row's transport dropdown (stop_list_item). Its height is animated by
 * StopListItem; the user can't scroll it, so touches go to the row and the list around it.
 */
public class BlockedScrollView extends ScrollView {

    public BlockedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
