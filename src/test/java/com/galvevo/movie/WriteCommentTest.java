/*
 * Robolectric tests open the comment writer in three modes from three callers and check what it
 * shows and what it posts. Each test logs in with TopicSupport.login, reaches the caller screen
 * and opens the writer with open. sendAndFinish taps the title bar's send button, waits for the
 * screen to finish, and reads back the JSON body from the log line the screen writes. Post counts
 * come from the shared server's request log through sent, so each check compares against a count
 * taken just before.
 */
package com.galvevo.movie;

import static com.galvevo.movie.HotPlaySupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.activities.MmDiscussDetailActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmWriteCommentActivity;
import com.galvevo.bean.DiscussListResult;
import com.galvevo.home.Home;
import com.galvevo.topic.TopicSupport;
import com.galvevo.views.TitleView;
import com.galvevo.views.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Job 6: writing a comment in its three modes, each opened from its caller: the news detail (plain), a topic post's
 * detail (reply), a banner's detail (banner); logged in as 影迷老王.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteCommentTest {

	@Test
	public void plainCommentCountsAndRefusesEmptyText() {
		TopicSupport.login();
		MmDetailsActivity news = Home.openNews(R.id.text_sports_news, R.id.secret_listview, "112");
		MmWriteCommentActivity screen = open(news, R.id.action_write_comment);
		TextView left = screen.findViewById(R.id.totalWordsNumTV);
		// Plain mode allows 240 characters, and the same number is set as the field's maxLines.
		assertEquals("还可以输入240字", left.getText().toString());
		assertEquals(240, ((EditText) screen.findViewById(R.id.writeCommentET)).getMaxLines());

		// With no text, sending only shows a toast and the POST count stays the same.
		int posts = sent();
		send(screen);
		assertEquals("请填写评论信息", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, sent());

		((EditText) screen.findViewById(R.id.writeCommentET)).setText("贺岁档见");
		// 贺岁档见 is four characters, so 240 − 4 leaves 236; the label changes wording once typing
		// starts.
		assertEquals("您还可以输入236个字", left.getText().toString());
		JsonObject body = sendAndFinish(screen);
		// object_id is the news item 112 opened above; type 1 with r_id 0 marks a plain comment.
		assertEquals(112, body.get("object_id").getAsInt());
		assertEquals(1, body.get("type").getAsInt());
		assertEquals(0, body.get("r_id").getAsInt());
	}

	@Test
	public void replyToPost() throws Exception {
		// Topic 402's one post, "先把故事讲好"; its detail screen replies with object_id = the topic, r_id = the post.
		TopicSupport.login();
		MmDiscussListActivity topic = TopicSupport.openTopic("402").get();
		XListView posts = topic.findViewById(R.id.theme_discuss_list);
		TestSupport.await(() -> rows(posts).getCount() == 1);
		// The post's id is read from the list item so that the reply's r_id can be checked against
		// it.
		String post = ((DiscussListResult.DataEntity.ReplyEntity) rows(posts).getItem(0)).getId();
		rows(posts).getView(0, null, posts).findViewById(R.id.discuss_image_item).performClick();
		MmDiscussDetailActivity detail = TopicSupport.open(topic, MmDiscussDetailActivity.class).get();
		// Waits for the detail layout to turn visible, that is, for the post to load, before
		// tapping reply.
		TestSupport.await(() -> detail.findViewById(R.id.discuss_detaile_RL).getVisibility() == View.VISIBLE);
		MmWriteCommentActivity screen = open(detail, R.id.discuss_detail_pinglun);
		// Reply mode: its own title, hint and limit.
		assertEquals("讨论", ((TitleView) screen.findViewById(R.id.writeCommentTitle)).titleTV.getText().toString());
		TextView left = screen.findViewById(R.id.totalWordsNumTV);
		assertEquals("还可以输入25字", left.getText().toString());
		assertEquals(25, ((EditText) screen.findViewById(R.id.writeCommentET)).getMaxLines());

		((EditText) screen.findViewById(R.id.writeCommentET)).setText("同意，故事是根本");
		// 同意，故事是根本 is eight characters counting the full-width comma, so 25 − 8 = 17.
		assertEquals("您还可以输入17个字", left.getText().toString());
		JsonObject body = sendAndFinish(screen);
		assertEquals(3, body.get("type").getAsInt());
		assertEquals(Integer.parseInt(post), body.get("r_id").getAsInt());
		// The reply is then fetched directly from page 1 of this post's replies on the server, to
		// confirm that it was stored.
		boolean kept = false;
		for (JsonElement r : get("/pl/topic_reply_detail/" + post + "/1").getAsJsonObject("data").getAsJsonArray("reply")) {
			kept |= r.getAsJsonObject().get("contents").getAsString().equals("同意，故事是根本");
		}
		assertTrue(kept);
	}

	@Test
	public void bannerComment() {
		// The 评分 tab's banner: the data file's first (231) is about movie 301 and its like type is 4.
		TopicSupport.login();
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();
		// Home.banner finds the 评分 pager and its title view, and tapShownPage taps the page
		// showing one of the type-4 banner titles.
		Home.tapShownPage(Home.banner(main.getWindow().getDecorView(), R.id.grade_vp, R.id.grade_title, TestSupport.server().bannerTitles("4")));
		MmWriteCommentActivity screen = open(TestSupport.next(main, BannerDetailsActivity.class), R.id.action_write_comment);
		((EditText) screen.findViewById(R.id.writeCommentET)).setText("两极也正常");
		JsonObject body = sendAndFinish(screen);
		// Banner mode posts object_id 301, the movie the banner is about, with type 4 and no
		// parent.
		assertEquals(301, body.get("object_id").getAsInt());
		assertEquals(4, body.get("type").getAsInt());
		assertEquals(0, body.get("r_id").getAsInt());
	}

	/** The write screen the caller's button opens. */
	private static MmWriteCommentActivity open(Activity caller, int buttonId) {
		caller.findViewById(buttonId).performClick();
		return TestSupport.next(caller, MmWriteCommentActivity.class);
	}

	/**
	 * The send button is the first child of the title bar's right view.
	 */
	private static void send(MmWriteCommentActivity screen) {
		((TitleView) screen.findViewById(R.id.writeCommentTitle)).rightView.getChildAt(0).performClick();
	}

	/** Sends, waits for "评论成功" and the screen closing; returns the JSON body the screen sent (as it logs it). */
	private static JsonObject sendAndFinish(MmWriteCommentActivity screen) {
		// Counts POSTs before sending so that exactly one new comment request can be checked.
		int posts = sent();
		send(screen);
		TestSupport.await(screen::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, sent());
		String body = null;
		// The whole log is scanned and the last message with the 登录请求数据 prefix wins, so the body
		// is that of the latest send.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith("登录请求数据")) {
				body = item.msg.substring("登录请求数据".length());
			}
		}
		return new Gson().fromJson(body, JsonObject.class);
	}

	/** The comments posted so far (by any test). */
	private static int sent() {
		// Matches the exact request line the test server records, method and path together.
		return (int) TestSupport.server().requests().stream().filter(r -> r.equals("POST /movie/pl/news_conmment")).count();
	}

	private static JsonObject get(String path) throws Exception {
		// The URL is the test server's host plus the path; try-with-resources closes the stream.
		try (InputStreamReader in = new InputStreamReader(new URL(TestSupport.server().host() + path).openStream(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, JsonObject.class);
		}
	}
}
