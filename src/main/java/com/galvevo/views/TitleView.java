package com.galvevo.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevo.R;

/**
 * Title bar used at the top of the screens: a back button on the left, the title in the middle and
 * a container on the right for the screen's own option. The XML attribute middle gives the title
 * text and right a text shown in the right container. The back button finishes the host Activity
 * until a screen sets its own listener on backView.
 */
public class TitleView extends FrameLayout {
	public TextView titleTV;
	public ImageView backView;
	public ViewGroup rightView;
	public View titleRL;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_layout, this, true);
		titleRL = findViewById(R.id.title_Rl);
		titleTV = (TextView) findViewById(R.id.titleTV);
		backView = (ImageView) findViewById(R.id.backView);
		rightView = (ViewGroup) findViewById(R.id.rightView);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		String middle = a.getString(R.styleable.TitleView_middle);
		String right = a.getString(R.styleable.TitleView_right);
		a.recycle();
		if (middle != null) {
			titleTV.setText(middle);
		}
		if (right != null) {
			TextView rightTV = new TextView(context);
			rightTV.setText(right);
			rightView.addView(rightTV);
		}

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}
}
