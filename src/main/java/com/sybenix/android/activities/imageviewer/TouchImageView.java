/*
 * Image view that fits its drawable centered in the view, keeping its aspect, and zooms it about
 * the focus of a two-finger pinch. One Matrix is shared: fitImage resets it and mZoom to 1
 * whenever the drawable or the size changes, and each scale step multiplies onto it, so mZoom
 * stays the zoom relative to the fitted size. Touches go only to the scale detector.
 */
package com.sybenix.android.activities.imageviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mMaxZoom = 1f;
	private float mZoom = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the total zoom to [1, mMaxZoom] and post-scales by its ratio to the old
				// zoom: with mZoom 2, factor 3 and max 4, the zoom becomes 4 and the ratio is 2.
				float zoom = Math.max(1f, Math.min(mMaxZoom, mZoom * detector.getScaleFactor()));
				mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
				mZoom = zoom;
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mScaleDetector.onTouchEvent(event);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;

		mZoom = 1f;
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}
}
