/*
 * Registers a new user in two ways, both reached from the login screen's register button. The
 * phone test makes the device token fall back to ANDROID_ID, checks the terms page and the form's
 * alerts, and asks for an SMS code. It then delivers that code in a broadcast built by smsPdu and
 * checks that the form picks it up before submitting. The email test loads the image captcha for
 * the device token from the server, and submits first a wrong code and then the right one. Each
 * test ends when MmMoblieRegActivity finishes and the stored user matches.
 */
package com.galvevo.account;

import static com.galvevo.account.Account.alert;
import static com.galvevo.account.Account.awaitToast;
import static com.galvevo.account.Account.openUser;
import static com.galvevo.account.Account.text;
import static com.galvevo.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.XeYiActivity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.DeviceInfoHelper;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.login.MmMoblieRegActivity;
import com.galvevo.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

/** Job 4: registration by phone (SMS code, filled from the gateway's SMS) and by email (image captcha). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void phoneRegistrationWithTheSmsCodeAndTheAgreement() {
		StubServer server = TestSupport.server();
		String phone = "13900000041";
		// A device that withholds its id (no phone-state right) and its MAC is known by its ANDROID_ID.
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Read after the permission is withdrawn; the code request must end with this id.
		String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		login.findViewById(R.id.regestBtn).performClick();
		MmMoblieRegActivity reg = TestSupport.next(login, MmMoblieRegActivity.class);

		reg.findViewById(R.id.xieyi).performClick();
		XeYiActivity terms = TestSupport.next(reg, XeYiActivity.class);
		assertEquals("使用条款和隐私政策", text(terms, R.id.titleTV));
		// The terms screen loads the XIEYI path under the current server host.
		assertEquals(server.host() + CommonVariables.XIEYI,
				shadowOf((WebView) terms.findViewById(R.id.xieyiWeb)).getLastLoadedUrl());

		alert(reg, R.id.regest_codeBtn, "手机号不能为空");
		type(reg, R.id.regest_name, "1390000");
		alert(reg, R.id.regest_codeBtn, "不是有效的手机号码");
		// The submit button repeats the number check. For an empty number its message differs from
		// the code button's.
		alert(reg, R.id.regest_config, "不是有效的手机号码");
		type(reg, R.id.regest_name, "");
		alert(reg, R.id.regest_config, "请填写手机号");
		type(reg, R.id.regest_name, phone);
		alert(reg, R.id.regest_config, "验证码不能为空");

		Button codeBtn = reg.findViewById(R.id.regest_codeBtn);
		codeBtn.performClick();
		// The button is disabled as soon as it is clicked, before the reply comes back. The wait
		// ends once the server has issued a code and the button shows a countdown such as
		// "59秒后重发".
		assertFalse(codeBtn.isEnabled());
		TestSupport.await(() -> server.lastCode(phone) != null && codeBtn.getText().toString().matches("\\d+秒后重发"));
		assertTrue(server.requests().contains("GET /movie/user/phonecode/" + phone + "/" + androidId));

		// The gateway's SMS fills the code in.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The "pdus" extra is an array of raw PDUs. This one carries the issued code inside the
		// body text, and the app's receiver must copy it into regest_code.
		sms.putExtra("pdus", new Object[] {smsPdu("1069004917040000", "您的注册验证码是" + server.lastCode(phone) + "，请勿泄露")});
		reg.sendBroadcast(sms);
		TestSupport.await(() -> text(reg, R.id.regest_code).equals(server.lastCode(phone)));

		alert(reg, R.id.regest_config, "密码不能为空");
		type(reg, R.id.regest_password, "abc12");
		alert(reg, R.id.regest_config, "密码长度最少6位");
		type(reg, R.id.regest_password, "abc123");
		CheckBox agree = reg.findViewById(R.id.regest_check);
		agree.setChecked(false);
		// Even with every field valid, an unticked agreement stops the submit.
		alert(reg, R.id.regest_config, "请同意协议");
		agree.setChecked(true);
		reg.findViewById(R.id.regest_config).performClick();
		TestSupport.await(reg::isFinishing);

		LoginResEntity.DataEntity user = SharePreferenceHelper.getUserInfo(reg);
		assertEquals(phone, user.getNick_name());
		assertEquals(user.getUser_id(), JPushInterface.getAlias(reg));
		// Hands the login screen the BACKNOTNULL result that a finished registration returns; the
		// login screen then finishes too.
		shadowOf(login).receiveResult(reg.getIntent(), CommonVariables.BACKNOTNULL, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void emailRegistrationWithTheImageCaptcha() {
		StubServer server = TestSupport.server();
		String email = "reg4@example.com";
		MainActivity main = TestSupport.launchMain();
		MmLoginActivity login = openUser(main, MmLoginActivity.class);
		login.findViewById(R.id.btn_login_email).performClick();
		login.findViewById(R.id.regestBtn).performClick();
		MmMoblieRegActivity reg = TestSupport.next(login, MmMoblieRegActivity.class);
		assertEquals("邮箱注册", text(reg, R.id.titleTV));
		// Email mode on the login screen carries over: no SMS code button, and a captcha web view
		// instead.
		assertEquals(View.GONE, reg.findViewById(R.id.regest_codeBtn).getVisibility());
		WebView captcha = reg.findViewById(R.id.regest_codeBtn_email);
		assertEquals(View.VISIBLE, captcha.getVisibility());

		// The page the web view loads shows the captcha of this device.
		String token = DeviceInfoHelper.deviceToken(reg);
		String url = shadowOf(captcha).getLastLoadedUrl();
		assertEquals(server.host() + "/user/code/" + token, url);
		// The shadow WebView only records the URL, so the test fetches the page itself; that makes
		// the server issue a captcha for this token.
		Account.http(url, null);

		alert(reg, R.id.regest_config, "请填写电子邮箱");
		type(reg, R.id.regest_name, "reg4@");
		alert(reg, R.id.regest_config, "不是有效的邮箱");
		type(reg, R.id.regest_name, email);
		type(reg, R.id.regest_password, "abc123");
		// A code with an extra prefix passes the local checks but is rejected by the server with a
		// toast.
		type(reg, R.id.regest_code, "x" + server.captcha(token));
		reg.findViewById(R.id.regest_config).performClick();
		awaitToast("验证码错误");

		type(reg, R.id.regest_code, server.captcha(token));
		reg.findViewById(R.id.regest_config).performClick();
		TestSupport.await(reg::isFinishing);
		assertEquals(email, SharePreferenceHelper.getUserInfo(reg).getName());
	}

	/** An SMS-DELIVER PDU (GSM, UCS-2 text) from the sender. */
	private static byte[] smsPdu(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes; 0x81 is the GSM type of address for an
		// unknown-type number on the telephone numbering plan.
		pdu.write(from.length());
		pdu.write(0x81);
		// Packs two digits per byte, with the first digit in the low nibble; an odd count is
		// padded with F. For example, "12345" becomes 0x21, 0x43, 0xF5.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		// The format requires a seven-byte service-centre time stamp before the user data; the
		// test does not check its value.
		pdu.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // time stamp
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2, the length byte counts octets. Only one byte is written, so the body must
		// stay within 140 octets, which is 70 characters.
		pdu.write(text.length);
		pdu.writeBytes(text);
		return pdu.toByteArray();
	}
}
