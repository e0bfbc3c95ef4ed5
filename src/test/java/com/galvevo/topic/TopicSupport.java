package com.galvevo.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.bean.ThemeBangDanResult;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.views.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The topic tests' way in (main screen → 话题 tab → a topic's row) and their small helpers. */
public class TopicSupport {

	static final String USER = "13800000001";

	/** Stores the seeded user's login as the login screen does. */
	public static void login() {
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), TestSupport.server().userJson(USER));
	}

	/** From the start: the 话题 tab, then the row of the topic; returns its loaded discussion list. */
	public static ActivityController<MmDiscussListActivity> openTopic(String topicId) {
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_finance_news).performClick();
		TestSupport.await(() -> main.findViewById(R.id.theme_listview) != null && rowCount(main.findViewById(R.id.theme_listview)) > 0);
		XListView topics = main.findViewById(R.id.theme_listview);
		ListAdapter rows = rows(topics);
		int i = 0;
		while (!((ThemeBangDanResult.DataEntity) rows.getItem(i)).getId().equals(topicId)) {
			i++;
		}
		topics.performItemClick(topics.getAdapter().getView(i + 1, null, topics), i + 1, 0);
		ActivityController<MmDiscussListActivity> list = open(main, MmDiscussListActivity.class);
		View head = head(list.get().findViewById(R.id.theme_discuss_list));
		TestSupport.await(() -> text(head, R.id.theme_discuss_head_title).length() > 0);
		return list;
	}

	/** Like TestSupport.next, but hands back the controller, for pausing and resuming the screen. */
	public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next activity `from` started: its class, checked, and its intent. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static ListAdapter rows(XListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : null;
	}

	static int rowCount(XListView list) {
		return rows(list) == null ? 0 : rows(list).getCount();
	}

	/** The list's header (after XListView's own pull header). */
	static View head(XListView list) {
		return list.getAdapter().getView(1, null, list);
	}

	/** Row i (0 = the first data row) as the list draws it. */
	static View row(XListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static int drawable(Activity screen, int id) {
		return drawable(screen.getWindow().getDecorView(), id);
	}

	static int drawable(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** A POST to the stand-in server, as the app's JSON posts are sent; the reply's text. */
	static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().host() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(json.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
