package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MineMessageActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.views.XListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** MineMessageActivity: the notice and five replies to the user's comment, two pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MineMessageActivityTest {

	@Test
	public void listsLoadsTheNextPageRefreshesAndOpensAPlainMessage() {
		JsonObject user = Drawer.newUser();
		String comment = Drawer.post(user, "/pl/news_conmment", "object_id", "106", "r_id", "0", "type", "1",
				"title", "", "contents", "修复版值得一看").get("id").getAsString();
		JsonObject director = JsonParser.parseString(TestSupport.server().userJson("13800000002")).getAsJsonObject();
		for (int i = 1; i <= 5; i++) {
			Drawer.post(director, "/pl/news_conmment", "object_id", "106", "r_id", comment, "type", "1",
					"title", "", "contents", "回复" + i);
		}
		Drawer.login(user);
		MineMessageActivity screen = Drawer.open(R.id.slid_message_btn, MineMessageActivity.class);
		XListView list = screen.findViewById(R.id.message_list);
		TestSupport.await(() -> rows(list).size() == 5);

		// The next page adds the sixth message, no page again.
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).size() >= 6);
		List<String> shown = rows(list);
		assertEquals(6, new HashSet<>(shown).size());
		int notice = shown.indexOf("系统消息: 欢迎来到电影爱好者，点击查看今日头条。");
		int reply = shown.indexOf("导演小李 回复了你: 收到回复:回复3");

		// A plain message opens its news; a reply opens nothing.
		list.performItemClick(null, notice + 1, 0);
		Intent news = shadowOf(screen).getNextStartedActivity();
		assertEquals(MmDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("101", news.getStringExtra("newsId"));
		list.performItemClick(null, reply + 1, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.onRefresh();
		TestSupport.await(() -> rows(list).size() == 5);

		// Offline, a load more says so and the next one asks for the same page; a refresh says so
		// and keeps the list.
		TestSupport.loadMoreOffline(list, "请检查网络连接是否正常");
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).size() == 6);
		TestSupport.refreshOffline(list, screen::onRefresh, "请检查网络连接是否正常");
	}

	/** "title: body" of each row the list shows. */
	private static List<String> rows(XListView list) {
		TestSupport.idleFor(20);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView head = list.getChildAt(i).findViewById(R.id.message_head);
			if (head != null) {
				TextView body = list.getChildAt(i).findViewById(R.id.message_body);
				rows.add(head.getText() + ": " + body.getText());
			}
		}
		return rows;
	}
}
