/*
 * Robolectric tests drive the movie detail screen through HotPlaySupport. Each test logs in (or
 * stays logged out), opens a film by name from the hot list, then acts on views and checks their
 * text, drawables, popups, toasts and started intents. Server effects are checked by counting
 * served requests such as the grade POST. The counts are taken before an action and compared after
 * it, because the test server's request log also holds other tests' requests. Asynchronous replies
 * are waited for with TestSupport.await on a visible change, not with a fixed delay.
 */
package com.galvevo.movie;

import static com.galvevo.movie.HotPlaySupport.assertShows;
import static com.galvevo.movie.HotPlaySupport.rows;
import static com.galvevo.movie.HotPlaySupport.served;
import static com.galvevo.movie.HotPlaySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmDiscussDetailActivity;
import com.galvevo.bean.MmMovieCommentEntity;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.views.CustomShareBoard;
import com.galvevo.views.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the movie detail (HotPlayDetailActivity), opened from the 评分 tab's hot list. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

	/**
	 * Logs in first, so the rating bar accepts a grade and the grade POST goes out;
	 * loggedOutIsAskedToLogIn covers the refused branch.
	 */
	@Test
	public void showsTheFilmAndGradesItOnce() {
		HotPlaySupport.logIn("hp_grader", "评分人");
		HotPlayDetailActivity d = HotPlaySupport.openDetail("烈日灼心");

		assertEquals("烈日灼心", text(d, R.id.titleTV));
		assertEquals("观众评分 8.0 (200人评分)", text(d, R.id.detaile_guanzhong));
		assertEquals("演员评分 8.2 (15人评分)", text(d, R.id.detaile_yanyuan));
		assertEquals("导演评分 7.8 (6人评分)", text(d, R.id.detaile_daoyan));
		assertEquals("制片方评分 7.6 (4人评分)", text(d, R.id.detaile_zhipianfang));
		assertEquals("市场人士评分 7.9 (7人评分)", text(d, R.id.detaile_shichang));
		assertEquals("导演: 曹保平", text(d, R.id.hot_play_detail_daoyan));
		assertEquals("演员: 邓超,段奕宏", text(d, R.id.hot_play_detail_zhuyan));
		assertEquals("三个结拜兄弟背负秘密，在警察的追查下度过七年。", text(d, R.id.hot_play_detail_values));
		// 232 is the sum of the five group counts above: 200 + 15 + 6 + 4 + 7.
		assertEquals("评分 8.0    (232人评分)", text(d, R.id.hot_play_detail_grade));
		// A film not yet collected shows the plain collection icon; collectsUncollectsAndShares
		// covers the pressed state.
		assertShows(R.drawable.icon_post_collection_n, d.findViewById(R.id.hot_play_detail_collection));
		// The poster loads asynchronously, so the test waits for it instead of asserting at once.
		HotPlaySupport.awaitPicture(d.findViewById(R.id.hot_play_detail_img));

		// The arrow shows the whole description, and again four lines.
		ImageView arrow = d.findViewById(R.id.hot_detail_zhankai);
		TextView description = d.findViewById(R.id.hot_play_detail_values);
		// The arrow toggles. The first click lifts the limit to Integer.MAX_VALUE lines and shows
		// the up arrow; the second restores four lines and the down arrow.
		arrow.performClick();
		assertShows(R.drawable.hot_play_detail_up, arrow);
		assertEquals(Integer.MAX_VALUE, description.getMaxLines());
		arrow.performClick();
		assertShows(R.drawable.hot_play_detail_down, arrow);
		assertEquals(4, description.getMaxLines());

		// Three and a half stars are sent as 7.0, thanked for, and the bar keeps them.
		RatingBar bar = d.findViewById(R.id.hot_play_detail_rating);
		bar.setRating(3.5f);
		// The audience count moving from 200 to 201 marks the grade reply as handled, and only
		// then are the popup and the bar checked.
		TestSupport.await(() -> text(d, R.id.detaile_guanzhong).equals("观众评分 8.0 (201人评分)"));
		PopupWindow thanks = HotPlaySupport.popup();
		assertEquals("感谢您的评分:7.0", text(thanks.getContentView(), R.id.comment_grade));
		// After grading, the bar becomes an indicator, so no second grade can be sent; the single
		// POST counted below agrees.
		assertTrue(bar.isIndicator());
		assertEquals(3.5f, bar.getRating(), 0f);
		assertEquals(1, served("POST /movie/pl/pingfen/"));
		// Advancing the clock four seconds lets the thanks popup close by itself.
		TestSupport.idleFor(4000);
		assertFalse(thanks.isShowing());
	}

	/**
	 * There is no logIn call here, so the screen sees a logged-out user.
	 */
	@Test
	public void loggedOutIsAskedToLogIn() {
		HotPlayDetailActivity d = HotPlaySupport.openDetail("大鱼海棠");
		// The grade POST count is read first because the request log is shared across tests; the
		// last check compares against it.
		long grades = served("POST /movie/pl/pingfen/");

		RatingBar bar = d.findViewById(R.id.hot_play_detail_rating);
		bar.setRating(4f);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The refused grade is rolled back to zero and the bar is locked as an indicator.
		assertEquals(0f, bar.getRating(), 0f);
		assertTrue(bar.isIndicator());

		d.findViewById(R.id.hot_play_detail_collection).performClick();
		// Collecting and writing a review both start the login screen instead of doing their work.
		assertEquals(MmLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.hot_play_detail_write_yingping).performClick();
		assertEquals(MmLoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// Idling a second gives any stray grade request time to reach the server before the count
		// is compared.
		TestSupport.idleFor(1000);
		assertEquals(grades, served("POST /movie/pl/pingfen/"));
	}

	@Test
	public void reviewsTabsPagesLikesAndOpens() {
		// Six reviews of 白日焰火 by an audience member of its own.
		JsonObject critic = HotPlaySupport.logIn("hp_critic", "影评人");
		// Six reviews are one more than a page of five, so the list first shows five and load more
		// brings the sixth. Each is posted on object 305 with type 2, using the critic's own
		// user_id and session_id.
		for (int i = 1; i <= 6; i++) {
			HotPlaySupport.post("/pl/news_conmment", "{\"user_id\":\"" + critic.get("user_id").getAsString()
					+ "\",\"session_id\":\"" + critic.get("session_id").getAsString()
					+ "\",\"object_id\":\"305\",\"r_id\":\"0\",\"type\":\"2\",\"title\":\"影评" + i + "\",\"contents\":\"内容" + i + "\"}");
		}
		// A second user reads the list, so the rows start with no like from the reader.
		HotPlaySupport.logIn("hp_reader", "读者");
		HotPlayDetailActivity d = HotPlaySupport.openDetail("白日焰火");
		View pingfen = d.findViewById(R.id.hot_play_detail_pingfen);
		View yingping = d.findViewById(R.id.hot_play_detail_yingping);
		XListView list = d.findViewById(R.id.hot_play_yingping_listview);
		// The screen loads the reviews as it opens; the tab loads them again only after that reply.
		TestSupport.await(() -> rows(list).getCount() == 5);

		// The 影评 tab: the newest five.
		d.findViewById(R.id.hot_play_detail_yingpingBtn).performClick();
		assertEquals(View.GONE, pingfen.getVisibility());
		assertEquals(View.VISIBLE, yingping.getVisibility());
		TestSupport.await(() -> rows(list).getCount() == 5);
		View row = rows(list).getView(0, null, list);
		assertEquals("影评6", text(row, R.id.movie_comment_title));
		assertEquals("内容6", text(row, R.id.movie_comment_content));
		assertEquals("影评人", text(row, R.id.movie_comment_nickname));
		assertEquals("0", text(row, R.id.movie_comment_praise));
		// Only the yyyy-MM-dd HH:mm shape is checked, since the reviews are posted during the run.
		assertTrue(text(row, R.id.movie_comment_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertShows(R.drawable.icon_discuss_praise_no, row.findViewById(R.id.hot_play_zan_image));

		// Loading more that fails is told and ends; the next brings the sixth and ends there; a pull
		// down shows the first five again.
		TestSupport.loadMoreOffline(list, "网络错误!");
		// loadMoreOffline leaves the failure shown; clicking the footer retries against the live
		// server.
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).getCount() == 6);
		// Once the sixth review is in, the footer is gone and no further page is offered.
		assertEquals(View.GONE, list.mFooterView.getVisibility());
		// refreshOffline checks that a failed pull-down reports 网络错误!; the real onRefresh then
		// reloads page one, which drops the sixth row.
		TestSupport.refreshOffline(list, d::onRefresh, "网络错误!");
		d.onRefresh();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		TestSupport.await(() -> rows(list).getCount() == 5);

		// Back on 评分, then "查看全部" turns to the reviews.
		d.findViewById(R.id.hot_play_detail_pingfenBtn).performClick();
		assertEquals(View.VISIBLE, pingfen.getVisibility());
		assertEquals(View.GONE, yingping.getVisibility());
		// 查看全部 both checks the 影评 radio button and shows its page.
		d.findViewById(R.id.hot_play_detail_show).performClick();
		assertTrue(((RadioButton) d.findViewById(R.id.hot_play_detail_yingpingBtn)).isChecked());
		assertEquals(View.VISIBLE, yingping.getVisibility());
		TestSupport.await(() -> rows(list).getCount() == 5);

		// Liking the newest review reloads the list with it liked.
		rows(list).getView(0, null, list).findViewById(R.id.movie_comment_praise).performClick();
		TestSupport.await(() -> rows(list).getCount() == 5
				&& ((MmMovieCommentEntity.DataEntity.ListEntity) rows(list).getItem(0)).getAgree_num().equals("1"));
		row = rows(list).getView(0, null, list);
		assertEquals("1", text(row, R.id.movie_comment_praise));
		assertShows(R.drawable.icon_discuss_praise, row.findViewById(R.id.hot_play_zan_image));

		// A review opens its discussion.
		String id = ((MmMovieCommentEntity.DataEntity.ListEntity) rows(list).getItem(0)).getId();
		// Position 1 of the list's own adapter is row 0 of rows(list), one header ahead, so this
		// opens the review whose id was read above.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(MmDiscussDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("object_id"));
		// is_zan is true because the reader liked this review just before.
		assertTrue(open.getBooleanExtra("is_zan", false));
		assertEquals("detaile", open.getStringExtra("from"));
	}

	@Test
	public void collectsUncollectsAndShares() {
		JsonObject user = HotPlaySupport.logIn("hp_collector", "收藏家");
		HotPlayDetailActivity d = HotPlaySupport.openDetail("心迷宫");
		ImageView collect = d.findViewById(R.id.hot_play_detail_collection);

		collect.performClick();
		// The pressed icon appears only after the server replies, and a popup is shown with it.
		TestSupport.await(() -> HotPlaySupport.shown(collect) == R.drawable.collection_press);
		assertTrue(HotPlaySupport.popup().isShowing());
		collect.performClick();
		TestSupport.await(() -> HotPlaySupport.shown(collect) == R.drawable.collection_selecter);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		d.findViewById(R.id.hot_play_detail_share).performClick();
		PopupWindow board = HotPlaySupport.popup();
		assertTrue(board instanceof CustomShareBoard && board.isShowing());
		// 304 is 心迷宫's id, the same object_id the write-review intent carries in WriteReviewTest;
		// the path ends with the logged-in user's id.
		String report = "GET /movie/pl/share/4/304/" + user.get("user_id").getAsString() + "/";
		TestSupport.await(() -> served(report) == 1);
		// The WeChat button ends here in the 分享失败 toast and closes the board.
		board.getContentView().findViewById(R.id.wechat).performClick();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertFalse(board.isShowing());
	}
}
