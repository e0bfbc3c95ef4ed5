package com.galvevo.views.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable ImageView for the image viewer: the image is fitted to the view, pinched between 1x and
 * 3x and, once zoomed, panned with one finger. onLeftSide / onRightSide tell whether the image's
 * left / right edge is on screen, and pagerCanScroll whether it is unzoomed; ImageShowViewPager
 * uses them to decide when a swipe turns the page instead of panning.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 3f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float saveScale = MIN_SCALE;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
				float factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		fitImage();
	}

	/** True when the image is not zoomed, so every swipe belongs to the pager. */
	public boolean pagerCanScroll() {
		return saveScale <= MIN_SCALE;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && saveScale > MIN_SCALE) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	/** Scale 1: the whole image fitted and centred in the view. */
	private void fitImage() {
		Drawable d = getDrawable();
		// Also reached from the super constructor (android:src), before the fields exist.
		if (d == null || getWidth() == 0 || getHeight() == 0 || scaleDetector == null) {
			return;
		}
		saveScale = MIN_SCALE;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		fixTranslation();
	}

	/**
	 * Keeps the image on screen: centred on an axis where it is smaller than the view, otherwise
	 * with no gap at its edges. Then updates the side flags and applies the matrix.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float dx = edgeShift(r.left, r.right, getWidth());
		float dy = edgeShift(r.top, r.bottom, getHeight());
		matrix.postTranslate(dx, dy);
		onLeftSide = r.left + dx >= -1;
		onRightSide = r.right + dx <= getWidth() + 1;
		setImageMatrix(matrix);
	}

	private static float edgeShift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
