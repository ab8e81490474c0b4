// Stand-in for the Switch backport de.ankri.views.Switch (the platform Switch for old Android
// versions): the library is not served; this small CompoundButton draws a track with the thumb
// on the checked side and toggles on a tap, reporting to setOnCheckedChangeListener.
package de.ankri.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class Switch extends CompoundButton {
    private static final int TRACK_WIDTH_DP = 48;
    private static final int TRACK_HEIGHT_DP = 24;
    private static final int TRACK_ON = 0xFF33B5E5;
    private static final int TRACK_OFF = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (TRACK_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (TRACK_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float thumbX = isChecked() ? track.right - radius : track.left + radius;
        canvas.drawCircle(thumbX, track.centerY(), radius * 0.8f, paint);
    }

    /**
     * The checked state changes no drawable here, so the view is redrawn itself.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
