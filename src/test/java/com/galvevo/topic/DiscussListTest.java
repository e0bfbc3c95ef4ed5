package com.galvevo.topic;

import static com.galvevo.topic.TopicSupport.drawable;
import static com.galvevo.topic.TopicSupport.row;
import static com.galvevo.topic.TopicSupport.rowCount;
import static com.galvevo.topic.TopicSupport.started;
import static com.galvevo.topic.TopicSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MmDiscussDetailActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmWriteCommentActivity;
import com.galvevo.activities.ThemeWriteNewTieActivity;
import com.galvevo.bean.DiscussListResult;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MmDiscussListActivity, opened from the 话题 tab: the topic, its posts, paging, liking and its links. */
@RunWith(RobolectricTestRunner.class)
public class DiscussListTest {

	@Test
	public void topicWithPagedPosts() {
		MmDiscussListActivity screen = TopicSupport.openTopic("401").get();
		XListView list = screen.findViewById(R.id.theme_discuss_list);
		View head = TopicSupport.head(list);
		assertEquals("你心中的年度最佳影片是哪部？", text(head, R.id.theme_discuss_head_title));
		assertEquals("说说你今年看过的最好的一部电影，以及理由。", text(head, R.id.theme_discuss_head_content));
		assertTrue(text(head, R.id.theme_discuss_head_date).startsWith("电影爱好者    20"));
		assertEquals("参与  2   发帖  6", text(head, R.id.theme_discuss_head_num));
		assertEquals(R.drawable.theme_discuss_unjoin, drawable(head, R.id.theme_discuss_head_join));

		// Newest first, five to a page.
		TestSupport.await(() -> rowCount(list) == 5);
		View first = row(list, 0);
		assertEquals("导演小李", text(first, R.id.discuss_item_name));
		assertEquals("《大鱼海棠》画面好，故事弱了些。", text(first, R.id.discuss_item_content));
		assertEquals("0", text(first, R.id.discuss_item_zan_num));
		assertEquals(View.GONE, first.findViewById(R.id.discuss_item_zans).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.discuss_item_discuss_1).getVisibility());

		// Offline, load more fails: its spinner stops, it says so, and the next try asks for page 2 again.
		TestSupport.loadMoreOffline(list, "网络错误!");

		// Load more: the sixth and last post, with its first two replies; the footer goes.
		list.mFooterView.performClick();
		TestSupport.await(() -> rowCount(list) == 6);
		View last = row(list, 5);
		assertEquals("《心迷宫》，小成本也能拍出好故事。", text(last, R.id.discuss_item_content));
		assertEquals("2", text(last, R.id.discuss_item_pin_num));
		assertEquals("导演小李 : ", text(last, R.id.discuss_item_item_name));
		assertEquals("同意，剧本太扎实了。", text(last, R.id.discuss_item_item_content));
		assertEquals("结构很巧妙。", text(last, R.id.discuss_item_item_content2));
		assertEquals(View.VISIBLE, last.findViewById(R.id.discuss_item_discuss_2).getVisibility());
		assertEquals(View.GONE, list.mFooterView.getVisibility());

		// Pull to refresh: page 1 again, and load more with it.
		TestSupport.refreshOffline(list, screen::onRefresh, "网络错误!");
		screen.onRefresh();
		TestSupport.await(() -> rowCount(list) == 5);
		assertTrue(TestSupport.server().requests().stream().filter(r -> r.startsWith("GET /movie/pl/topic_detail/401/1/0")).count() >= 2);
		assertEquals(View.VISIBLE, list.mFooterView.getVisibility());
	}

	/** A like tapped logged out opens the login; once logged in there, the like goes through. */
	@Test
	public void likeAfterLoggingInFromTheList() {
		MmDiscussListActivity screen = TopicSupport.openTopic("402").get();
		XListView list = screen.findViewById(R.id.theme_discuss_list);
		TestSupport.await(() -> rowCount(list) == 1);
		View post = row(list, 0);
		post.findViewById(R.id.discuss_list_item_zan).performClick();
		started(screen, MmLoginActivity.class);

		TopicSupport.login();
		post.findViewById(R.id.discuss_list_item_zan).performClick();
		TestSupport.await(() -> text(post, R.id.discuss_item_zan_num).equals("1"));
		assertEquals(R.drawable.icon_discuss_praise, drawable(post, R.id.discuss_list_item_zan));
		assertTrue(TestSupport.server().requests().contains("POST /movie/pl/agree/"));

		// The list reloads with the liker's name under the post.
		TestSupport.await(() -> rowCount(list) == 1 && row(list, 0).findViewById(R.id.discuss_item_zans).getVisibility() == View.VISIBLE);
		assertEquals("影迷老王", text(row(list, 0), R.id.discuss_item_zan_name));
		assertEquals(R.drawable.icon_discuss_praise, drawable(row(list, 0), R.id.discuss_list_item_zan));
	}

	@Test
	public void linksFromTheList() {
		MmDiscussListActivity screen = TopicSupport.openTopic("401").get();
		XListView list = screen.findViewById(R.id.theme_discuss_list);
		TestSupport.await(() -> rowCount(list) == 5);

		// Logged out, joining and writing go to the login.
		TopicSupport.head(list).findViewById(R.id.theme_discuss_head_join).performClick();
		started(screen, MmLoginActivity.class);
		screen.findViewById(R.id.discuss_bottom_write).performClick();
		started(screen, MmLoginActivity.class);

		TopicSupport.login();
		TopicSupport.head(list).findViewById(R.id.theme_discuss_head_join).performClick();
		Intent comment = started(screen, MmWriteCommentActivity.class);
		assertEquals("401", comment.getStringExtra("object_id"));
		assertTrue(comment.getBooleanExtra("reply", false));
		assertEquals("0", comment.getStringExtra("r_id"));

		screen.findViewById(R.id.discuss_bottom_write).performClick();
		assertEquals("401", started(screen, ThemeWriteNewTieActivity.class).getStringExtra("object_id"));

		// The avatar, the comment icon and the "all" link each open the post's detail.
		String postId = ((DiscussListResult.DataEntity.ReplyEntity) TopicSupport.rows(list).getItem(0)).getId();
		for (int id : new int[] {R.id.discuss_image_item, R.id.disscuss_item_join_discuss, R.id.discuss_item_all_diss}) {
			row(list, 0).findViewById(id).performClick();
			Intent detail = started(screen, MmDiscussDetailActivity.class);
			assertEquals(postId, detail.getStringExtra("object_id"));
			assertFalse(detail.getBooleanExtra("is_zan", true));
		}
	}
}
