/*
 * Opens FeedbackActivity from the drawer and drives its send button, which is found as the last
 * child of the title bar's right view. Blank text is refused with a toast, a missing or invalid
 * phone with an alert; the alert helper reads the latest dialog's message and dismisses it. A
 * valid send closes the screen with a thank-you toast, and the server's stored feedback must
 * contain the sent text and phone.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.FeedbackActivity;
import com.galvevo.views.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** FeedbackActivity: its checks, then the feedback reaches the server and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void checksTheTextAndPhoneThenSends() {
		FeedbackActivity screen = Drawer.open(R.id.slid_fankui_btn, FeedbackActivity.class);
		ViewGroup right = ((TitleView) screen.findViewById(R.id.feedbak_title)).rightView;
		// The send button is the last child of the title bar's right container, confirmed by its
		// label.
		TextView send = (TextView) right.getChildAt(right.getChildCount() - 1);
		assertEquals("发送", send.getText().toString());
		EditText text = screen.findViewById(R.id.train_remarkET_pop);
		EditText phone = screen.findViewById(R.id.train_phone_pop);

		// Whitespace only counts as no text: a toast, not an alert.
		text.setText("   ");
		send.performClick();
		assertEquals("请输入反馈内容,谢谢!", ShadowToast.getTextOfLatestToast());
		text.setText("希望增加影院排片查询");
		send.performClick();
		assertEquals("请填写手机号", alert());
		// An 11-digit number is still refused when it is not a valid mobile number.
		phone.setText("12345678901");
		send.performClick();
		assertEquals("不是有效的手机号码", alert());

		phone.setText("13912345678");
		send.performClick();
		// Sending is asynchronous; the screen closes only after the reply.
		TestSupport.await(screen::isFinishing);
		assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
		// user_id is "0" because no one is logged in during this test.
		assertTrue(TestSupport.server().feedback().contains(
				Map.of("user_id", "0", "contents", "希望增加影院排片查询", "mobile", "13912345678")));
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Dismissed after reading, so the next check starts with no dialog open.
		dialog.dismiss();
		return message;
	}
}
