package com.galvevo.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.server.StubServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers for the account tests: users of their own, the drawer's user entry, alerts and toasts. */
final class Account {

	private Account() {
	}

	/** Registers a user at the server (a phone by its SMS code, an address by a captcha), as test data. */
	static void register(String name, String password) {
		StubServer server = TestSupport.server();
		String code, type = name.contains("@") ? "2" : "1", token = "test-" + name;
		if (type.equals("2")) {
			http(server.host() + "/user/code/" + token, null);
			code = server.captcha(token);
		} else {
			http(server.host() + "/user/phonecode/" + name + "/" + token, null);
			code = server.lastCode(name);
		}
		String reply = http(server.host() + "/user/register", "{\"name\":\"" + name + "\",\"password\":\"" + password
				+ "\",\"code\":\"" + code + "\",\"type\":\"" + type + "\",\"session_id\":\"" + token + "\"}");
		assertEquals(reply, true, reply.contains("\"error\":\"0\""));
	}

	/** GET (body null) or POST the body; the reply's text. */
	static String http(String url, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the drawer's user entry and shows the screen it opens. */
	static <T extends Activity> T openUser(MainActivity main, Class<T> type) {
		main.findViewById(R.id.slid_user_info).performClick();
		return TestSupport.next(main, type);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and checks the alert it shows. */
	static void alert(Activity a, int id, String expected) {
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(expected, dialog == null ? null : shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
	}

	/** Waits for the toast (the server's answer). */
	static void awaitToast(String expected) {
		TestSupport.await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}
}
