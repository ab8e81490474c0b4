package ru.prinotix.ads.resources;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Картинки SDK, нарисованные кодом (у SDK нет своих ресурсов).
 */
public enum Drawables {
    /** A dark grey circle, 32 dp across. */
    CLOSE_BUTTON;

    public Drawable getDrawable(Context context) {
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(Color.DKGRAY);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
