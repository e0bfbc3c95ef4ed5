/*
 * Shows a comment screen: it injects the title bar, sets the title text, and adds a send label to
 * the title bar's right view. ViewUtils.inject runs after setContentView so the annotated title
 * field is filled before use.
 */
package com.galvevo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galvevo.R;
import com.galvevo.views.TitleView;

public class HeadDiscussActivity extends Activity {

	@ViewInject(R.id.discuss_title)
	TitleView discussTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		ViewUtils.inject(this);
		
		discussTitle.titleTV.setText("评论");
		
		TextView tvRight = new TextView(this);
		tvRight.setText("发送");
		tvRight.setTextColor(getResources().getColor(R.color.textColor4));
		discussTitle.rightView.addView(tvRight);
		
	}
}
