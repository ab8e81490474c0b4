/*
 * Keeps the image's scale and offset in one Matrix, applied through the MATRIX scale type.
 * fitImage resets it to fit and center the image whenever a bitmap is set or the view's size
 * changes, and records that scale as the lowest zoom. Touches go both to the scale detector, which
 * zooms around the pinch focus between that scale and MAX_ZOOM times it, and to a drag handler
 * that moves the image while no pinch is running.
 */
package com.norlenia.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, then lets the user pinch to zoom (up to MAX_ZOOM
 * times the fitted size) and drag to move it.
 */
public class ZoomableImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private float mFitScale = 1f;
	private float mLastX;
	private float mLastY;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the target scale: with mFitScale 0.5 and a pinch taking 1.8 toward 2.4,
				// the result stops at 2.0.
				float newScale = Math.max(mFitScale, Math.min(scale * detector.getScaleFactor(), mFitScale * MAX_ZOOM));
				// Scales by the ratio to the current scale, so the matrix ends exactly at
				// newScale.
				mMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Every scale applied here is uniform, so the X scale alone gives the zoom.
		return mValues[Matrix.MSCALE_X];
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// Before layout the size is 0, so the fit waits for onSizeChanged.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mFitScale = getScale();
		setImageMatrix(mMatrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Drag on with the finger that stays down.
			int index = (event.getActionIndex() == 0) ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		default:
			break;
		}
		// Consumes every touch so the view receives the rest of the gesture.
		return true;
	}

}
