/*
 * Draws the view's image cropped to a circle centred in the view, with an optional ring around it.
 * Border width, colour and overlay are read once in the constructor. On each draw the image shader
 * is rebuilt through RoundImageView.setShader for the current size.
 */
package com.galvevo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvevo.R;

/**
 * ImageView that draws its image cropped to a circle, with an optional ring of border_width in
 * border_color. With border_overlay the image runs under the ring, otherwise it sits inside it.
 */
public class CircleImageView extends ImageView {
	private final int borderWidth;
	private final boolean borderOverlay;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Without overlay the image circle shrinks by the border width; radius 50 with border 4
		// gives an image radius of 46, inside the ring.
		float imageRadius = borderOverlay ? radius : radius - borderWidth;
		int size = (int) (imageRadius * 2);
		if (!RoundImageView.setShader(paint, getDrawable(), size, size)) {
			return;
		}
		canvas.save();
		// The shader covers a size x size square starting at the origin, so the canvas is moved to
		// put that square around the view's centre.
		canvas.translate(cx - imageRadius, cy - imageRadius);
		canvas.drawCircle(imageRadius, imageRadius, imageRadius, paint);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside the view; radius 50, border 4 strokes at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
