/*
 * Draws its image through a bitmap shader, clipped either to a circle or to a rectangle with
 * rounded corners, chosen by the type attribute. setShader is shared with CircleImageView and
 * turns any drawable into a centre-cropped shader for a given size. onMeasure makes the view
 * square in circle mode so the circle fills it.
 */
package com.galvevo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvevo.R;

/**
 * ImageView that draws its image cropped to a circle (type circle, the default; the view is made
 * square) or to a rectangle with rounded corners of borderRadius (type round, default 10dp).
 */
public class RoundImageView extends ImageView {
	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private final int type;
	private final int borderRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The default is 10dp in pixels; at density 3 that is 30 px.
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * getResources().getDisplayMetrics().density));
		// Any type value other than TYPE_ROUND draws a circle.
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// Keeps the smaller side, so a view measured at 200x120 becomes 120x120.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no drawable, or before the view has a size, nothing is drawn.
		if (!setShader(paint, getDrawable(), w, h)) {
			return;
		}
		if (type == TYPE_ROUND) {
			canvas.drawRoundRect(new RectF(0, 0, w, h), borderRadius, borderRadius, paint);
		} else {
			// The radius is half the smaller side, so the circle touches the nearer edges.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		}
	}

	/**
	 * Gives paint a shader of the drawable's bitmap scaled to cover a w x h area, centred (like
	 * centerCrop). Returns false when there is nothing to draw.
	 */
	static boolean setShader(Paint paint, Drawable drawable, int w, int h) {
		// A null drawable or a zero or negative size leaves the paint unchanged.
		if (drawable == null || w <= 0 || h <= 0) {
			return false;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Drawables with no intrinsic size, such as a plain colour, are drawn at the target
			// size instead.
			int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			// A new bitmap is made on each call for non-bitmap drawables.
			bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, bw, bh);
			drawable.draw(canvas);
		}
		if (bitmap == null) {
			return false;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the bitmap cover both sides; a 100x50 bitmap into 80x80 gives
		// max(0.8, 1.6) = 1.6, scaling it to 160x80.
		float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the overflow; in that example the x shift is (80 - 160) / 2 = -40 and the y
		// shift is 0.
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		return true;
	}
}
