/*
 * Drives password reset through Robolectric against the StubServer. openReset goes from a fresh
 * main screen through the login screen's forgot-password button to MmResetPwdActivity. verifyPhone
 * requests a code, reads it back with the server's lastCode, submits it and returns the
 * MmResetPwdConfirmActivity started with the number in the "number" extra. setPassword fills both
 * password fields and waits for that screen to finish and start MainActivity. Each test registers
 * its account with Account.register before opening the reset screen, and the email tab reuses the
 * same reset activity after the phone tab has been verified.
 */
package com.galvevo.account;

import static com.galvevo.account.Account.alert;
import static com.galvevo.account.Account.awaitToast;
import static com.galvevo.account.Account.openUser;
import static com.galvevo.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.login.MmResetPwdActivity;
import com.galvevo.login.MmResetPwdConfirmActivity;
import com.galvevo.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: the reset tabs (phone, email) verify a code; the new password is set and logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	/**
	 * Goes main screen → user entry (login) → forgot-password button; TestSupport.next returns the
	 * activity that login started, as the requested type.
	 */
	private static MmResetPwdActivity openReset() {
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		login.findViewById(R.id.forgotPwdBtn).performClick();
		return TestSupport.next(login, MmResetPwdActivity.class);
	}

	/** The phone tab: code request and verification of the number, to the new-password screen. */
	private static MmResetPwdConfirmActivity verifyPhone(MmResetPwdActivity reset, String phone, boolean checks) {
		StubServer server = TestSupport.server();
		if (checks) {
			// The checks walk the phone box through empty, the ten-digit "2390000005" that is
			// refused as a number, empty again, and finally a valid number with no code, tapping
			// both the code button and the confirm button so each check is run from each.
			alert(reset, R.id.checkCodeBtn, "手机号不能为空");
			type(reset, R.id.resetPhoneET, "2390000005");
			alert(reset, R.id.checkCodeBtn, "不是有效的手机号码");
			alert(reset, R.id.resetComfirmBtn, "不是有效的手机号码");
			type(reset, R.id.resetPhoneET, "");
			alert(reset, R.id.resetComfirmBtn, "手机号不能为空");
			type(reset, R.id.resetPhoneET, phone);
			alert(reset, R.id.resetComfirmBtn, "请输入验证码");
		}
		// Typed again even after the checks, because without checks the box is still empty at this
		// point.
		type(reset, R.id.resetPhoneET, phone);
		reset.findViewById(R.id.checkCodeBtn).performClick();
		// The code is never read from the screen: the test waits until the server has recorded one
		// for this phone and then types that value.
		TestSupport.await(() -> server.lastCode(phone) != null);
		if (checks) {
			// The one-character code "x" must be rejected with the wrong-code toast before the
			// real code is tried.
			type(reset, R.id.resetCodeET, "x");
			reset.findViewById(R.id.resetComfirmBtn).performClick();
			awaitToast("验证码错误");
		}
		type(reset, R.id.resetCodeET, server.lastCode(phone));
		reset.findViewById(R.id.resetComfirmBtn).performClick();
		// The verification reply is asynchronous; peek leaves the intent queued so
		// TestSupport.next can still take it.
		TestSupport.await(() -> shadowOf(reset).peekNextStartedActivity() != null);
		MmResetPwdConfirmActivity confirm = TestSupport.next(reset, MmResetPwdConfirmActivity.class);
		assertEquals(phone, confirm.getIntent().getStringExtra("number"));
		return confirm;
	}

	/** Sets the new password; the screen logs in with it and starts MainActivity. */
	private static void setPassword(MmResetPwdConfirmActivity confirm, String password) {
		// Both fields get the same value; mismatches and short passwords are covered in
		// newPasswordChecksThenUpdateAndLogin.
		type(confirm, R.id.initPwdTV, password);
		type(confirm, R.id.confirmPwdTV, password);
		confirm.findViewById(R.id.confirmResetPwdBtn).performClick();
		// Finishing means the update and the login that follows it have completed.
		TestSupport.await(confirm::isFinishing);
		Intent started = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Exactly these two flags and no others, so the new MainActivity replaces the whole task.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}

	@Test
	public void phoneAndEmailTabsVerifyTheirCode() {
		StubServer server = TestSupport.server();
		String email = "reset5@example.com";
		// One account for each tab, both with the old password "abcdef".
		Account.register("13900000051", "abcdef");
		Account.register(email, "abcdef");
		MmResetPwdActivity reset = openReset();
		// The confirm screen returned here is discarded; reset stays the activity under test for
		// the email tab.
		verifyPhone(reset, "13900000051", true);

		FragmentTabHost tabs = reset.findViewById(android.R.id.tabhost);
		// The second tab, as its indicator's tap does (Robolectric's TabHost keeps no indicator views).
		tabs.setCurrentTab(1);
		// Lets the tab change run before the current tag is read.
		TestSupport.idleFor(0);
		// "tag1" is the tag of the second (email) tab.
		assertEquals("tag1", tabs.getCurrentTabTag());
		alert(reset, R.id.checkCodeBtn_email, "邮箱不能为空");
		type(reset, R.id.resetEmailET, "reset5");
		alert(reset, R.id.checkCodeBtn_email, "不是有效的邮箱");
		alert(reset, R.id.confirmEmailBtn, "不是有效的邮箱");
		type(reset, R.id.resetEmailET, email);
		alert(reset, R.id.confirmEmailBtn, "请输入验证码");
		// Unlike the phone path, this waits for the code-sent toast; by then the server has the
		// code that lastCode returns.
		reset.findViewById(R.id.checkCodeBtn_email).performClick();
		awaitToast("验证码已发送");
		type(reset, R.id.resetEmailET_code, server.lastCode(email));
		reset.findViewById(R.id.confirmEmailBtn).performClick();
		TestSupport.await(() -> shadowOf(reset).peekNextStartedActivity() != null);
		MmResetPwdConfirmActivity confirm = TestSupport.next(reset, MmResetPwdConfirmActivity.class);
		// The email tab uses the same "number" extra as the phone tab to carry the verified
		// address.
		assertEquals(email, confirm.getIntent().getStringExtra("number"));

		// The address logs in by email once its password is set.
		setPassword(confirm, "newpass5");
		// The stored login name is the email itself, so the login made with the new password used
		// the address.
		assertEquals(email, SharePreferenceHelper.getUserInfo(confirm).getName());

		// A reply that comes after the screen has been left is dropped.
		tabs.setCurrentTab(0);
		TestSupport.idleFor(0);
		// "x" is a wrong code, so the request is still in flight when the activity is destroyed
		// right after the tap.
		type(reset, R.id.resetPhoneET, "13900000051");
		type(reset, R.id.resetCodeET, "x");
		reset.findViewById(R.id.resetComfirmBtn).performClick();
		new Instrumentation().callActivityOnDestroy(reset);
		TestSupport.idleFor(0);
		// The latest dialog is the loading dialog opened by the confirm tap; the test requires
		// only that it stops showing once the late reply arrives.
		Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.await(() -> !loading.isShowing());
	}

	@Test
	public void newPasswordChecksThenUpdateAndLogin() {
		String phone = "13900000061";
		Account.register(phone, "abcdef");
		MmResetPwdConfirmActivity confirm = verifyPhone(openReset(), phone, false);
		// Checks run in this order: empty new password, 5-character "12345" (under the 6 minimum),
		// empty confirmation, 5-character "newpa", then "newpass6" vs "newpass7" mismatch.
		alert(confirm, R.id.confirmResetPwdBtn, "请输入新密码");
		type(confirm, R.id.initPwdTV, "12345");
		alert(confirm, R.id.confirmResetPwdBtn, "密码至少为6位");
		type(confirm, R.id.initPwdTV, "newpass6");
		alert(confirm, R.id.confirmResetPwdBtn, "请输入确认密码");
		type(confirm, R.id.confirmPwdTV, "newpa");
		alert(confirm, R.id.confirmResetPwdBtn, "密码至少为6位");
		type(confirm, R.id.confirmPwdTV, "newpass7");
		alert(confirm, R.id.confirmResetPwdBtn, "两次输入的密码不一致");

		// setPassword overwrites both fields with the matching "newpass6", so the earlier invalid
		// values do not carry over.
		setPassword(confirm, "newpass6");
		assertEquals(phone, SharePreferenceHelper.getUserInfo(confirm).getName());
	}
}
