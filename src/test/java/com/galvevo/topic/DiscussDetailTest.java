/*
 * Robolectric tests open the post-and-replies screen from its two callers: a topic's post list,
 * and a film review row in the movie detail's 影评 tab. The first test checks the loaded post and
 * its replies, and that replying asks for login until TopicSupport.login runs. The second seeds a
 * review with five replies and a like through the test server. It then checks paging and refresh
 * against the GET requests recorded for each reply page.
 */
package com.galvevo.topic;

import static com.galvevo.topic.TopicSupport.drawable;
import static com.galvevo.topic.TopicSupport.row;
import static com.galvevo.topic.TopicSupport.rowCount;
import static com.galvevo.topic.TopicSupport.started;
import static com.galvevo.topic.TopicSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmDiscussDetailActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmWriteCommentActivity;
import com.galvevo.bean.DiscussListResult;
import com.galvevo.bean.MmMovieCommentEntity;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.movie.HotPlaySupport;
import com.galvevo.views.XListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MmDiscussDetailActivity: a post opened from its topic, and a film review opened from its film's detail. */
@RunWith(RobolectricTestRunner.class)
public class DiscussDetailTest {

	@Test
	public void postFromTheTopicAndReplying() {
		MmDiscussListActivity topic = TopicSupport.openTopic("401").get();
		XListView posts = topic.findViewById(R.id.theme_discuss_list);
		// Topic 401 has six posts: five on the first page, and the sixth after onLoadMore.
		TestSupport.await(() -> rowCount(posts) == 5);
		topic.onLoadMore();
		TestSupport.await(() -> rowCount(posts) == 6);
		// The sixth post's id is kept so that the reply intent's r_id can be checked.
		String postId = ((DiscussListResult.DataEntity.ReplyEntity) TopicSupport.rows(posts).getItem(5)).getId();
		row(posts, 5).findViewById(R.id.discuss_image_item).performClick();
		Activity screen = TopicSupport.open(topic, MmDiscussDetailActivity.class).get();

		XListView replies = screen.findViewById(R.id.discuss_detail_new);
		// The header layout turns visible once the post has loaded; the asserts below depend on
		// it.
		TestSupport.await(() -> screen.findViewById(R.id.discuss_detaile_RL).getVisibility() == View.VISIBLE);
		assertEquals("影迷老王", text(screen, R.id.discuss_detail_name));
		assertEquals("《心迷宫》，小成本也能拍出好故事。", text(screen, R.id.discuss_detail_values));
		assertEquals("0", text(screen, R.id.detaile_disscuss_zan_num));
		// 2 is the reply count, matching the two reply rows checked below.
		assertEquals("2", text(screen, R.id.detaile_disscuss_pin_num));
		assertTrue(text(screen, R.id.discuss_detail_date).startsWith("20"));
		assertEquals("最新评论", text(screen, R.id.discuss_detail_pinglun));
		assertEquals(2, rowCount(replies));
		assertEquals("导演小李", text(row(replies, 0), R.id.discuss_detail_name_item));
		assertEquals("结构很巧妙。", text(row(replies, 0), R.id.discuss_detail_values_item));

		// Replying: logged out → login; logged in → a reply to this post in its topic.
		screen.findViewById(R.id.discuss_detail_pinglun).performClick();
		started(screen, MmLoginActivity.class);
		TopicSupport.login();
		screen.findViewById(R.id.discuss_detail_pinglun).performClick();
		Intent reply = started(screen, MmWriteCommentActivity.class);
		// object_id is the topic and r_id is the post, with the reply flag set.
		assertEquals("401", reply.getStringExtra("object_id"));
		assertEquals(postId, reply.getStringExtra("r_id"));
		assertTrue(reply.getBooleanExtra("reply", false));
	}

	/** Five replies fill page 1 exactly: loading the empty page 2 must not turn the label to "暂无评论". */
	@Test
	public void reviewWithFiveRepliesPagesAndRefreshes() throws Exception {
		// The seeding requests authenticate with the user_id and session_id that the test server
		// holds for TopicSupport.USER.
		JsonObject user = JsonParser.parseString(TestSupport.server().userJson(TopicSupport.USER)).getAsJsonObject();
		String auth = "\"user_id\":\"" + user.get("user_id").getAsString() + "\",\"session_id\":\"" + user.get("session_id").getAsString() + "\"";
		// The new review's id is read from the reply's data.id and becomes the r_id of the five
		// replies and of the like.
		String id = JsonParser.parseString(TopicSupport.post("/pl/news_conmment", "{" + auth
				+ ",\"object_id\":\"301\",\"r_id\":0,\"type\":2,\"title\":\"氛围\",\"contents\":\"冬天的哈尔滨拍得真冷。\"}"))
				.getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
		for (int i = 1; i <= 5; i++) {
			TopicSupport.post("/pl/news_conmment", "{" + auth + ",\"object_id\":\"301\",\"r_id\":" + id + ",\"type\":2,\"contents\":\"回复" + i + "\"}");
		}
		// isgood 1 likes the review as this user, which the detail later shows by name and praise
		// icon.
		TopicSupport.post("/pl/agree/", "{" + auth + ",\"type\":\"2\",\"object_id\":\"301\",\"r_id\":\"" + id + "\",\"isgood\":\"1\"}");

		// Logged in as its liker: the film's detail, its 影评 tab, the review's row.
		TopicSupport.login();
		HotPlayDetailActivity film = HotPlaySupport.openDetail("山河故人");
		film.findViewById(R.id.hot_play_detail_yingpingBtn).performClick();
		XListView reviews = film.findViewById(R.id.hot_play_yingping_listview);
		TestSupport.await(() -> rowCount(reviews) > 0);
		int i = 0;
		// Other reviews may come before it, so the row is found by its id.
		while (!((MmMovieCommentEntity.DataEntity.ListEntity) TopicSupport.rows(reviews).getItem(i)).getId().equals(id)) {
			i++;
		}
		// i + 1 skips the list's header, so the click lands on the review's own row.
		reviews.performItemClick(reviews.getAdapter().getView(i + 1, null, reviews), i + 1, 0);
		MmDiscussDetailActivity screen = TestSupport.next(film, MmDiscussDetailActivity.class);
		// Format for reply page n of this review, with the user's id as the last segment.
		String page = "GET /movie/pl/topic_reply_detail/" + id + "/%d/" + user.get("user_id").getAsString();
		XListView replies = screen.findViewById(R.id.discuss_detail_new);
		TestSupport.await(() -> rowCount(replies) == 5);
		assertEquals("冬天的哈尔滨拍得真冷。", text(screen, R.id.discuss_detail_values));
		assertEquals("影迷老王", text(screen, R.id.discuss_detail_zan_name));
		assertEquals(R.drawable.icon_discuss_praise, drawable(screen, R.id.icon_discuss_praise_image));
		// Newest first: the fifth reply heads the list.
		assertEquals("回复5", text(row(replies, 0), R.id.discuss_detail_values_item));

		// Offline, load more fails: its spinner stops, it says so, and the next try asks for page 2 again.
		TestSupport.loadMoreOffline(replies, "网络错误!");
		// Tapping the footer after the failure asks for page 2 again; that page is empty, so the
		// footer hides and the count stays at five.
		replies.mFooterView.performClick();
		TestSupport.await(() -> TestSupport.server().requests().contains(String.format(page, 2)));
		TestSupport.await(() -> replies.mFooterView.getVisibility() == View.GONE);
		assertEquals(5, rowCount(replies));
		assertEquals("最新评论", text(screen, R.id.discuss_detail_pinglun));

		TestSupport.refreshOffline(replies, screen::onRefresh, "网络错误!");
		screen.onRefresh();
		// Page 1 must be requested twice: once when the screen opened and once by this refresh;
		// the offline attempt is not counted.
		TestSupport.await(() -> TestSupport.server().requests().stream().filter(r -> r.equals(String.format(page, 1))).count() == 2);
		TestSupport.await(() -> rowCount(replies) == 5);
		// After the refresh, the footer is offered again for loading more.
		assertEquals(View.VISIBLE, replies.mFooterView.getVisibility());
	}
}
