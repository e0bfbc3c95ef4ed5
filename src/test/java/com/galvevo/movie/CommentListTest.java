package com.galvevo.movie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MmCommentListActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.home.Home;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.server.StubServer;
import com.galvevo.topic.TopicSupport;
import com.galvevo.views.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 5: the comment list of a news item (news 113, which no other test comments on), opened from its news detail. */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

	private static final String NEWS = "113";

	@Test
	public void listTotalsPagingAndPraise() throws Exception {
		StubServer server = TestSupport.server();
		// Six comments by 导演小李, sent as the app's write screen sends them; the newest come first.
		JsonObject li = new Gson().fromJson(server.userJson("13800000002"), JsonObject.class);
		for (int i = 1; i <= 6; i++) {
			post(server.host() + "/pl/news_conmment", "{\"user_id\":" + li.get("user_id").getAsString()
					+ ",\"session_id\":\"" + li.get("session_id").getAsString() + "\",\"object_id\":" + NEWS
					+ ",\"r_id\":0,\"type\":1,\"contents\":\"第" + i + "条\"}");
		}

		// The 秘闻 tab's row for the news, its detail, and its comments button.
		MmDetailsActivity news = Home.openNews(R.id.text_sports_news, R.id.secret_listview, NEWS);
		news.findViewById(R.id.action_view_comment).performClick();
		ActivityController<MmCommentListActivity> controller = TopicSupport.open(news, MmCommentListActivity.class);
		MmCommentListActivity screen = controller.get();
		XListView list = screen.findViewById(R.id.commenListView);
		TextView zanCount = screen.findViewById(R.id.zan_count_all);
		TextView bianCount = screen.findViewById(R.id.bian_count);
		ImageView zan = screen.findViewById(R.id.zan_image_all);
		TestSupport.await(() -> rows(list).getCount() == 5);
		assertEquals("导演小李", text(row(list, 0), R.id.user_comment_nameTV));
		assertEquals("第6条", text(row(list, 0), R.id.commentContentTV));
		assertEquals("0", text(row(list, 0), R.id.comment_zan_num));
		assertEquals("0", zanCount.getText().toString());
		assertEquals("0", bianCount.getText().toString());
		assertEquals(View.VISIBLE, list.mFooterView.getVisibility());

		// Logged out: praising a comment or the item opens the login screen.
		row(list, 0).findViewById(R.id.comment_zan_LL).performClick();
		assertEquals(MmLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		zan.performClick();
		assertEquals(MmLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Load more: one that fails is told and ends; the next brings the short second page, which
		// ends the list; a pull to refresh starts again from page 1, and load more goes on from it.
		TestSupport.loadMoreOffline(list, "网络错误!");
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).getCount() == 6);
		assertEquals("第1条", text(row(list, 5), R.id.commentContentTV));
		assertEquals(View.GONE, list.mFooterView.getVisibility());
		TestSupport.refreshOffline(list, screen::onRefresh, "网络错误!");
		screen.onRefresh();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		TestSupport.await(() -> rows(list).getCount() == 5);
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).getCount() == 6);

		// Logged in (back from the login screen): praise a comment; the list reloads with its count.
		SharePreferenceHelper.setLoginInfo(screen, server.userJson("13800000001"));
		controller.pause().resume();
		row(list, 0).findViewById(R.id.comment_zan_LL).performClick();
		TestSupport.await(() -> rows(list).getCount() == 5 && text(row(list, 0), R.id.comment_zan_num).equals("1"));
		assertEquals(R.drawable.icon_discuss_praise, resId(row(list, 0).findViewById(R.id.comment_item_zan_image)));

		// The whole item: praised, so treading is refused; unpraised, trodden, then praising is refused.
		zan.performClick();
		TestSupport.await(() -> zanCount.getText().toString().equals("1"));
		assertEquals(R.drawable.icon_post_praise_pur, resId(zan));
		screen.findViewById(R.id.bian_image_all).performClick();
		assertEquals("已赞过", ShadowToast.getTextOfLatestToast());
		zan.performClick();
		TestSupport.await(() -> zanCount.getText().toString().equals("0"));
		assertEquals(R.drawable.icon_post_praise, resId(zan));
		screen.findViewById(R.id.bian_image_all).performClick();
		TestSupport.await(() -> bianCount.getText().toString().equals("1"));
		zan.performClick();
		assertEquals("已踩过", ShadowToast.getTextOfLatestToast());

		// Logged in, on a list whose load failed: praise and down are ignored.
		news.findViewById(R.id.action_view_comment).performClick();
		int shown = ShadowToast.shownToastCount();
		TestSupport.offline();
		try {
			MmCommentListActivity failed = TopicSupport.open(news, MmCommentListActivity.class).get();
			TestSupport.await(() -> ShadowToast.shownToastCount() > shown);
			failed.findViewById(R.id.zan_image_all).performClick();
			failed.findViewById(R.id.bian_image_all).performClick();
		} finally {
			TestSupport.server();
		}
	}

	private static ListAdapter rows(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(XListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int resId(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void post(String url, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
		conn.disconnect();
	}
}
