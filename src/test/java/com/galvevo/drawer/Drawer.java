package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.helper.SharePreferenceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The drawer tests' way in (the start, then a drawer entry) and their own calls to the server. */
final class Drawer {

	private static final AtomicInteger USERS = new AtomicInteger();

	private Drawer() {
	}

	/** Opens the drawer by the main screen's head button and taps an entry. */
	static void tap(MainActivity main, int entry) {
		main.findViewById(R.id.top_head).performClick();
		main.findViewById(entry).performClick();
	}

	/** From the start, through the drawer entry, to the screen it opens (built and shown). */
	static <T extends Activity> T open(int entry, Class<T> type) {
		MainActivity main = TestSupport.launchMain();
		tap(main, entry);
		return TestSupport.next(main, type);
	}

	/** Stores the user as the login screens do. */
	static void login(JsonObject user) {
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), user.toString());
	}

	/** A new phone user registered at the server (SMS code, then /user/register); its login data. */
	static JsonObject newUser() {
		String phone = String.format("1370007%04d", USERS.incrementAndGet());
		call("GET", "/user/phonecode/" + phone + "/t", null);
		JsonObject reg = new JsonObject();
		reg.addProperty("name", phone);
		reg.addProperty("password", "123456");
		reg.addProperty("code", TestSupport.server().lastCode(phone));
		reg.addProperty("type", "1");
		return data(call("POST", "/user/register", reg));
	}

	/** The user's own POST (user_id and session_id added) to path; the reply's data. */
	static JsonObject post(JsonObject user, String path, String... keysAndValues) {
		JsonObject body = new JsonObject();
		body.addProperty("user_id", user.get("user_id").getAsString());
		body.addProperty("session_id", user.get("session_id").getAsString());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return data(call("POST", path, body));
	}

	private static JsonObject data(JsonObject reply) {
		assertEquals(reply.toString(), "0", reply.get("error").getAsString());
		return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : null;
	}

	/** An HTTP call of the test's own to the stand-in server (path after /movie). */
	static JsonObject call(String method, String path, JsonObject body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().host() + path).openConnection();
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				try (OutputStream os = c.getOutputStream()) {
					os.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
