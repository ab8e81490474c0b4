package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * Page indicator made of radio buttons: check takes the index of a page, i.e. of a child button,
 * not a view id.
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An index with no child (clearCheck passes -1) unchecks all.
     */
    @Override
    public void check(int position) {
        View child = getChildAt(position);
        super.check(child != null ? child.getId() : -1);
    }
}
