package com.galvevo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmHotPlayActivity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.views.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The way to the hot list and the movie detail from the start, and the users and data the movie tests bring. */
public class HotPlaySupport {

	/** The start, the 评分 tab, a role tile: the hot list that tile opens, its first page shown. */
	static ActivityController<MmHotPlayActivity> openHotList(int tileId) {
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();
		TestSupport.await(() -> main.findViewById(tileId) != null);
		main.findViewById(tileId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MmHotPlayActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MmHotPlayActivity> hot = Robolectric.buildActivity(MmHotPlayActivity.class, intent).setup();
		XListView list = hot.get().findViewById(R.id.hot_play_listview);
		TestSupport.await(() -> rows(list).getCount() > 0);
		return hot;
	}

	/** The 观众 tile's hot list, then the detail of the film of that title (on the first page). */
	public static HotPlayDetailActivity openDetail(String title) {
		MmHotPlayActivity hot = openHotList(R.id.grade_guanzhong).get();
		XListView list = hot.findViewById(R.id.hot_play_listview);
		int position = 1;
		while (!text(rows(list).getView(position - 1, null, list), R.id.hot_play_item_name).equals(title)) {
			position++;
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		HotPlayDetailActivity detail = TestSupport.next(hot, HotPlayDetailActivity.class);
		TestSupport.await(() -> text(detail, R.id.hot_play_detail_grade).startsWith("评分"));
		return detail;
	}

	/** The list's rows without XListView's header and footer. */
	static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	static String text(android.app.Activity in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** The drawable resource the image view shows (-1 for a downloaded picture, 0 for none). */
	static int shown(ImageView image) {
		Drawable d = image.getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Waits for the picture from the server to land on the view. */
	static void awaitPicture(ImageView image) {
		TestSupport.await(() -> shown(image) == -1);
	}

	/** The popup window shown last. */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Signs a new user of its own in (a QQ account's first sign-in creates it) and logs the app in as it. */
	static JsonObject logIn(String name, String nick) {
		JsonObject reply = post("/user/login", "{\"name\":\"" + name + "\",\"password\":\"" + name
				+ "\",\"nick_name\":\"" + nick + "\",\"image\":\"\",\"type\":\"3\"}");
		assertEquals("0", reply.get("error").getAsString());
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), TestSupport.server().userJson(name));
		return reply.getAsJsonObject("data");
	}

	/** A POST to the stand-in server, as the app sends one; the reply's JSON. */
	static JsonObject post(String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().host() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** How many requests with this line the server has had. */
	static long served(String line) {
		return TestSupport.server().requests().stream().filter(line::equals).count();
	}

	static void assertShows(int resId, ImageView image) {
		assertTrue("shows " + image.getResources().getResourceEntryName(resId), shown(image) == resId);
	}
}
