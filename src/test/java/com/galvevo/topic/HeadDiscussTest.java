package com.galvevo.topic;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.activities.HeadDiscussActivity;
import com.galvevo.views.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HeadDiscussActivity: nothing in the app starts it; started, it shows its title and the 发送 label. */
@RunWith(RobolectricTestRunner.class)
public class HeadDiscussTest {

	@Test
	public void showsTitleAndSendLabel() {
		HeadDiscussActivity screen = Robolectric.buildActivity(HeadDiscussActivity.class).setup().get();
		TitleView title = screen.findViewById(R.id.discuss_title);
		assertEquals("评论", title.titleTV.getText().toString());
		assertEquals("发送", ((TextView) title.rightView.getChildAt(0)).getText().toString());
	}
}
