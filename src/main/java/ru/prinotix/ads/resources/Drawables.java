/*
 * Builds the SDK's images in code. Each call to getDrawable creates a new drawable at the current
 * screen density.
 */
package ru.prinotix.ads.resources;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * Картинки SDK, нарисованные кодом (у SDK нет своих ресурсов).
 */
public enum Drawables {
    /** A dark grey circle, 32 dp across, with the word "Close" in white. */
    CLOSE_BUTTON;

    public Drawable getDrawable(Context context) {
        // 32 dp converted to pixels. At density 2.0 this is 64 px for both sides.
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape()) {
            @Override
            protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
                // The superclass fills the oval with the paint color set below, dark grey. The
                // text is then drawn on top of it.
                super.onDraw(shape, canvas, paint);
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.WHITE);
                text.setTextAlign(Paint.Align.CENTER);
                // The text is a quarter of the width, so a 64 px button gets 16 px text.
                text.setTextSize(shape.getWidth() / 4);
                // The text is centred horizontally. Its baseline sits at half of (height + 0.7 ×
                // text size), which puts the letters near the middle: for 64 and 16 the baseline
                // is at y = 37.6.
                canvas.drawText("Close", shape.getWidth() / 2, (shape.getHeight() + text.getTextSize() * 0.7f) / 2, text);
            }
        };
        drawable.getPaint().setColor(Color.DKGRAY);
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        return drawable;
    }
}
