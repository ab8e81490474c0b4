/*
 * A frame layout that draws itself and all its children rotated about its centre by a stored angle
 * in degrees.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RotateLayout extends FrameLayout {

    private int mRotation = 0;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This int overload only stores the angle. The new angle takes effect the next time the view
     * is drawn.
     */
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is rotated before super.draw, so everything drawn afterwards turns around the
        // middle point; for a 100x50 layout that point is (50, 25).
        canvas.rotate(mRotation, getWidth() / 2.0f, getHeight() / 2.0f);
        super.draw(canvas);
    }

}
