/*
 * Three Robolectric tests that each start the app with TestSupport.launchMain, open the login
 * screen from the drawer's user entry and drive it by typing and clicking. Checks the app makes
 * before sending anything show up as alerts, which Account.alert reads and dismisses. Replies from
 * the shared StubServer show up as toasts. A successful login finishes MmLoginActivity, and the
 * test then reads the stored user from SharePreferenceHelper, which keeps it across screens until
 * deleteUserInfo clears it.
 */
package com.galvevo.account;

import static com.galvevo.account.Account.alert;
import static com.galvevo.account.Account.awaitToast;
import static com.galvevo.account.Account.openUser;
import static com.galvevo.account.Account.text;
import static com.galvevo.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.server.StubServer;
import com.galvevo.views.TitleView;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1-3: login by phone, by email, and with a platform account; from the drawer's user entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void phoneLoginChecksThenLogsInAndTheDrawerShowsTheName() {
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		// Each alert appears only once the checks before it pass, so the fields are filled one at
		// a time: empty number, invalid number, empty password, then a password under six
		// characters.
		alert(login, R.id.loginBtn, "请填写手机号");
		type(login, R.id.login_name, "12345");
		alert(login, R.id.loginBtn, "不是有效的手机号码");
		type(login, R.id.login_name, "13800000001");
		alert(login, R.id.loginBtn, "密码不能为空");
		type(login, R.id.login_password, "12345");
		alert(login, R.id.loginBtn, "密码长度最少6位");

		// Six characters pass every local check, so this request reaches the server, which turns
		// it down with a toast while the screen stays open.
		type(login, R.id.login_password, "654321");
		login.findViewById(R.id.loginBtn).performClick();
		awaitToast("密码错误,请检查用户名和密码是否输入正确");
		assertFalse(login.isFinishing());

		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.loginBtn).performClick();
		// await keeps idling the main looper until the reply has come back from its background
		// thread and been handled.
		TestSupport.await(login::isFinishing);
		LoginResEntity.DataEntity user = SharePreferenceHelper.getUserInfo(login);
		assertEquals("影迷老王", user.getNick_name());
		// A login also sets the push alias to the user id the server returned.
		assertEquals(user.getUser_id(), JPushInterface.getAlias(login));
		// The test restarts MainActivity, as happens when coming back from the login screen,
		// before it reads the name in the drawer.
		new Instrumentation().callActivityOnRestart(main);
		assertEquals("影迷老王", text(main, R.id.slid_user_name));
	}

	@Test
	public void emailModeIsLeftByBackAndLogsInByEmail() {
		// The account is made through direct HTTP calls before the app starts, so the email login
		// below has a user to find.
		Account.register("login2@example.com", "abcdef");
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		View otherWays = login.findViewById(R.id.login_else_ll);
		EditText name = login.findViewById(R.id.login_name);

		login.findViewById(R.id.btn_login_email).performClick();
		assertEquals(View.GONE, otherWays.getVisibility());
		assertEquals("请输入注册邮箱", name.getHint().toString());
		type(login, R.id.login_name, "x@");
		// In email mode, Back returns to phone mode, clears the typed name and leaves the activity
		// running.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, otherWays.getVisibility());
		assertEquals("请输入注册手机号", name.getHint().toString());
		assertEquals("", name.getText().toString());
		login.findViewById(R.id.btn_login_email).performClick();
		((TitleView) login.findViewById(R.id.login_title)).backView.performClick();
		// The title bar's back view leaves email mode in the same way.
		assertFalse(login.isFinishing());
		assertEquals("请输入注册手机号", name.getHint().toString());

		login.findViewById(R.id.btn_login_email).performClick();
		// Email mode runs its own checks: an empty address, then one that is not a valid address.
		alert(login, R.id.loginBtn, "请填写电子邮箱");
		type(login, R.id.login_name, "login2");
		alert(login, R.id.loginBtn, "不是有效的邮箱");
		type(login, R.id.login_name, "login2@example.com");
		type(login, R.id.login_password, "abcdef");
		login.findViewById(R.id.loginBtn).performClick();
		TestSupport.await(login::isFinishing);
		assertEquals("login2@example.com", SharePreferenceHelper.getUserInfo(login).getName());
	}

	@Test
	public void platformLoginFailsWithoutAnAccountAndLogsInWithOne() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		login.findViewById(R.id.btn_login_sina).performClick();
		// No platform account is set yet, so authorisation fails and no user is stored.
		awaitToast("授权失败");
		assertNull(SharePreferenceHelper.getUserInfo(login));
		// Then by phone number and password: a phone login.
		type(login, R.id.login_name, "13800000001");
		type(login, R.id.login_password, "123456");
		login.findViewById(R.id.loginBtn).performClick();
		TestSupport.await(login::isFinishing);
		assertEquals("影迷老王", SharePreferenceHelper.getUserInfo(login).getNick_name());
		// The previous screen has finished, so the user is deleted and a new login screen is
		// opened from the drawer.
		SharePreferenceHelper.deleteUserInfo(login);
		login = openUser(main, MmLoginActivity.class);

		SHARE_MEDIA[] platforms = {SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ};
		int[] buttons = {R.id.btn_login_sina, R.id.btn_login_weixin, R.id.btn_login_QQ};
		for (int i = 0; i < platforms.length; i++) {
			String uid = "uid-login3-" + platforms[i];
			// Gives the platform a signed-in account for this click. The finally block clears it
			// even if the wait fails, so the next platform starts without it.
			UMServiceFactory.setPlatformAccount(platforms[i], uid, "昵称" + i, server.host() + "/upload/avatar/p.png");
			try {
				login.findViewById(buttons[i]).performClick();
				TestSupport.await(login::isFinishing);
			} finally {
				UMServiceFactory.setPlatformAccount(platforms[i], null, null, null);
			}
			LoginResEntity.DataEntity user = SharePreferenceHelper.getUserInfo(login);
			// The server makes a record for each uid on its first platform login; matching user_id
			// and session_id shows that the app stored what the server issued.
			LoginResEntity.DataEntity atServer = new Gson().fromJson(server.userJson(uid), LoginResEntity.DataEntity.class);
			assertEquals("昵称" + i, user.getNick_name());
			assertEquals(atServer.getUser_id(), user.getUser_id());
			assertEquals(atServer.getSession_id(), user.getSession_id());
			SharePreferenceHelper.deleteUserInfo(login);
			login = openUser(main, MmLoginActivity.class);
		}
	}
}
