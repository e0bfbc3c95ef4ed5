package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmHotPlayActivity;
import com.galvevo.bean.BannerData;
import com.galvevo.bean.NewResultCon;
import com.galvevo.bean.ShareEntity;
import com.galvevo.bean.ThemeBangDanResult;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.server.StubServer;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The six tabs: the news lists 头条, 秘闻, 票房, then 评分, 话题 and 全部. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void headlinesWithBadgesRefreshLoadMoreBannerAndTheirDetails() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		XListView list = main.findViewById(R.id.head_listview);
		banner(main, server, list, R.id.vp, R.id.title, R.id.dian_LL, "1", "头条");
		rows(main, server, list, R.id.head_listview_item_title, "1");
		failedPull(list);
		failedResume(main, list, R.id.head_listview_item_title);
		failedLoadMore(server, list, "1");

		// The data file's first three: hot, recommended, neither.
		int[] badges = {R.drawable.news_head_re, R.drawable.news_head_jian, 0};
		for (int i = 0; i < badges.length; i++) {
			ImageView badge = Home.rows(list).getView(i, null, list).findViewById(R.id.news_fragment_jian);
			assertEquals(badges[i], badge.getVisibility() != View.VISIBLE ? 0 : shadowOf(badge.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void secretsListRefreshBannerAndTheirDetails() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_sports_news).performClick();
		XListView list = main.findViewById(R.id.secret_listview);
		banner(main, server, list, R.id.vp_secret, R.id.title_secret, R.id.dian_LL_secret, "2", "秘闻");
		rows(main, server, list, R.id.box_listview_item_title, "2");
		failedPull(list);
		failedLoadMore(server, list, "2");
		leftBefore(main, server, 1, "GET /movie/product/index/1/2/0", () -> pull(list));
	}

	@Test
	public void boxOfficeListBannerAndTheDateFilters() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_science_news).performClick();
		XListView list = main.findViewById(R.id.boxoffice_listview);
		banner(main, server, list, R.id.vp_box, R.id.title_box, R.id.dian_LL_box, "3", "票房");
		rows(main, server, list, R.id.secret_listview_item_title, "3");
		failedPull(list);
		failedResume(main, list, R.id.secret_listview_item_title);
		failedLoadMore(server, list, "3");
		TextView label = list.findViewById(R.id.dateText_boxoffice);
		List<String> titles = server.newsTitles("3"); // 0, 1, 8, 20, 40 and 60 days old

		// This week, after load more: today's (and not the one 20 days old).
		list.findViewById(R.id.drop_down_arrow).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.thisWeek).performClick();
		assertEquals("本周", label.getText().toString());
		TestSupport.await(() -> Home.texts(list, R.id.secret_listview_item_title).contains(titles.get(0)));
		assertFalse(Home.texts(list, R.id.secret_listview_item_title).contains(titles.get(3)));
		assertTrue(server.requests().contains("GET /movie/product/index/1/3/?date=1"));

		// A picked day: yesterday's; tomorrow cannot be picked: the picker stays at today.
		pick(list, -1);
		TestSupport.await(() -> Home.texts(list, R.id.secret_listview_item_title).equals(titles.subList(1, 2)));
		pick(list, 1);
		TestSupport.await(() -> Home.texts(list, R.id.secret_listview_item_title).equals(titles.subList(0, 1)));
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), label.getText().toString());
		assertTrue(server.requests().contains("GET /movie/product/index/1/3/?search="
				+ LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));

		leftBefore(main, server, 2, "GET /movie/pl/banner/3/0", () -> {
			pull(list);
			TestSupport.await(() -> list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.INVISIBLE); // the list's reply; the banner's request is sent
		});
	}

	@Test
	public void gradesBannerAndRoleTilesWithThePopupForARoleNotTheUsers() {
		StubServer server = TestSupport.server();
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson("13800000002")); // 导演
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();

		List<String> titles = server.bannerTitles("4");
		Home.tapShownPage(Home.banner(main.getWindow().getDecorView(), R.id.grade_vp, R.id.grade_title, titles));
		Intent banner = Home.started(main, BannerDetailsActivity.class);
		assertEquals("评分", banner.getStringExtra("type"));
		assertEquals(titles.get(0), ((BannerData) banner.getSerializableExtra("DATA")).getTitle());

		bannerStartsAgainOnReturn(main, R.id.grade_title, R.id.grade_dian_LL, titles);

		main.findViewById(R.id.grade_guanzhong).performClick();
		assertEquals("0", Home.started(main, MmHotPlayActivity.class).getStringExtra("source"));

		// 演员 is not the user's role: the popup, and 2 s later the list anyway.
		main.findViewById(R.id.grade_yanyuan).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("完成\"演员\"", ((TextView) pop.getContentView().findViewById(R.id.authen_type)).getText().toString());
		assertNull(shadowOf(main).peekNextStartedActivity());
		TestSupport.idleFor(2000);
		assertEquals("1", Home.started(main, MmHotPlayActivity.class).getStringExtra("source"));
		assertFalse(pop.isShowing());

		// 导演 is: once the role has come back (before it, the popup: closed again), it opens at once.
		TestSupport.await(() -> {
			main.findViewById(R.id.grade_daoyan).performClick();
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (shown != pop && shown.isShowing()) {
				shown.dismiss();
				return false;
			}
			return true;
		});
		assertEquals("2", Home.started(main, MmHotPlayActivity.class).getStringExtra("source"));
	}

	@Test
	public void topicsRankingRefreshBannerRowsAndMineNeedsALogin() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_finance_news).performClick();
		XListView list = main.findViewById(R.id.theme_listview);
		// Never refreshed here yet: the current time, not a time kept for another tab.
		assertTrue(((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// The ranking: most joined first; its one short page ends load more.
		TestSupport.await(() -> Home.count(list) == 3 && list.mFooterView.getVisibility() == View.GONE);
		for (int i = 1; i < 3; i++) {
			assertTrue(item(list, i - 1).getCanyu_num() >= item(list, i).getCanyu_num());
		}
		ThemeBangDanResult.DataEntity first = item(list, 0);
		assertEquals("参与 " + first.getCanyu_num() + "  发帖 " + first.getReply_num(),
				((TextView) Home.rows(list).getView(0, null, list).findViewById(R.id.theme_listview_item_values)).getText().toString());
		long before = Home.times(server, "GET /movie/pl/topic_reply/1/0/0");
		Home.tab(main, 4).onRefresh(); // a pull
		TestSupport.await(() -> Home.times(server, "GET /movie/pl/topic_reply/1/0/0") > before && Home.count(list) == 3);
		failedPull(list);

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertDiscussions(main, first.getId(), "" + first.getIs_reply());

		Home.tapShownPage(Home.banner(main.getWindow().getDecorView(), R.id.theme_vp, R.id.theme_title, server.bannerTitles("5")));
		assertDiscussions(main, "401", "0"); // the data file's first topic banner, not joined

		main.findViewById(R.id.theme_mine).performClick();
		Home.started(main, MmLoginActivity.class);
		assertFalse(server.requests().contains("GET /movie/pl/topic_reply/1/0/1"));
	}

	/** Back on the main screen, the topics banner starts again at its first title; its next page moves title and dot on. */
	@Test
	public void topicsBannerStartsAgainOnReturn() {
		List<String> titles = TestSupport.server().bannerTitles("5");
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_finance_news).performClick();
		Home.banner(main.getWindow().getDecorView(), R.id.theme_vp, R.id.theme_title, titles);
		bannerStartsAgainOnReturn(main, R.id.theme_title, R.id.theme_LL, titles);
	}

	/**
	 * Back on the screen after the banner had moved on: it reloads at its first title, and the next
	 * page moves the title and dot on again.
	 */
	private static void bannerStartsAgainOnReturn(MainActivity main, int titleId, int dotsId, List<String> titles) {
		TextView title = main.findViewById(titleId);
		LinearLayout dots = main.findViewById(dotsId);
		TestSupport.idleFor(5000);
		assertEquals(titles.get(1), title.getText().toString());
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		TestSupport.await(() -> title.getText().toString().equals(titles.get(0)));
		TestSupport.idleFor(5000);
		assertEquals(titles.get(1), title.getText().toString());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void allTabShowsItsPageWithTheProgressBar() {
		StubServer server = TestSupport.server();
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_more_news).performClick();
		WebView web = main.findViewById(R.id.electronic_web);
		ProgressBar bar = main.findViewById(R.id.electronic_htmlprogessbar);
		assertEquals(server.host() + "/pl/electronic/", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}

	private static ThemeBangDanResult.DataEntity item(XListView list, int i) {
		return (ThemeBangDanResult.DataEntity) Home.rows(list).getItem(i);
	}

	private static void assertDiscussions(MainActivity main, String newsId, String canYu) {
		Intent it = Home.started(main, MmDiscussListActivity.class);
		assertEquals(newsId, it.getStringExtra("newsId"));
		assertEquals(canYu, it.getStringExtra("CanYuNum"));
	}

	/**
	 * The tab's first page; load more appends the next pages until a short one ends it; a pull loads
	 * page 1 again in place of them, and load more goes on from it again. A row opens its news detail.
	 */
	private static void rows(MainActivity main, StubServer server, XListView list, int titleId, String tab) {
		List<String> titles = server.newsTitles(tab);
		List<String> first = titles.subList(0, Math.min(5, titles.size()));
		TestSupport.await(() -> Home.count(list) == first.size());
		assertEquals(first, Home.texts(list, titleId));

		for (int page = 2; list.mFooterView.getVisibility() == View.VISIBLE; page++) {
			int shown = Home.count(list);
			list.mFooterView.performClick();
			TestSupport.await(() -> Home.count(list) > shown);
			assertTrue(server.requests().contains("GET /movie/product/index/" + page + "/" + tab + "/0"));
		}
		assertEquals(titles, Home.texts(list, titleId));

		String page1 = "GET /movie/product/index/1/" + tab + "/0";
		long before = Home.times(server, page1);
		Home.tab(main, Integer.parseInt(tab) - 1).onRefresh(); // a pull
		TestSupport.await(() -> Home.times(server, page1) > before && Home.count(list) == first.size());
		assertEquals(first, Home.texts(list, titleId));
		list.mFooterView.performClick();
		TestSupport.await(() -> Home.count(list) == titles.size());

		NewResultCon item = (NewResultCon) Home.rows(list).getItem(0);
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Intent detail = Home.started(main, MmDetailsActivity.class);
		assertEquals(item.getId(), detail.getStringExtra("newsId"));
		assertEquals("0", detail.getStringExtra("isCollection"));
		assertEquals(titles.get(0), ((ShareEntity) detail.getSerializableExtra("news")).getTitle());
	}

	/** With no network a pull fails with the message, stops and keeps its rows; online again, the next pull loads. */
	private static void failedPull(XListView list) {
		View spinner = list.findViewById(R.id.xlistview_header_progressbar);
		TestSupport.refreshOffline(list, () -> pull(list), "请检查网络连接是否正常");
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		pull(list);
		TestSupport.await(() -> spinner.getVisibility() == View.INVISIBLE && Home.count(list) > 0);
	}

	/** With no network a return to the screen fails with the message, and the emptied list shows no rows. */
	private static void failedResume(MainActivity main, XListView list, int titleId) {
		list.setSelection(list.getHeaderViewsCount()); // the rows in view
		TestSupport.idleFor(100);
		try {
			TestSupport.offline();
			ShadowToast.reset();
			new Instrumentation().callActivityOnPause(main);
			new Instrumentation().callActivityOnResume(main);
			TestSupport.await(() -> "请检查网络连接是否正常".equals(ShadowToast.getTextOfLatestToast()));
			TestSupport.idleFor(100);
			assertNull(list.findViewById(titleId));
		} finally {
			TestSupport.server();
		}
		pull(list);
		TestSupport.await(() -> Home.count(list) > 0);
	}

	/** With no network load more fails with the message and stops; online again it asks for the same page. */
	private static void failedLoadMore(StubServer server, XListView list, String tab) {
		int shown = Home.count(list);
		TestSupport.loadMoreOffline(list, "请检查网络连接是否正常");
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		String page2 = "GET /movie/product/index/2/" + tab + "/0";
		long before = Home.times(server, page2);
		list.mFooterView.performClick();
		TestSupport.await(() -> Home.times(server, page2) > before && Home.count(list) > shown);
	}

	/**
	 * What send starts asks for `line`; the tab at index leaves (its fragment removed, as when the
	 * screen is closed) before the reply, which then arrives and is dropped.
	 */
	private static void leftBefore(MainActivity main, StubServer server, int index, String line, Runnable send) {
		long before = Home.times(server, line);
		send.run();
		FragmentManager fragments = main.getSupportFragmentManager();
		fragments.beginTransaction().remove((Fragment) Home.tab(main, index)).commit();
		fragments.executePendingTransactions();
		TestSupport.await(() -> Home.times(server, line) > before);
		for (int i = 0; i < 30; i++) { // about a second, for the reply to arrive
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			TestSupport.idleFor(0);
		}
	}

	/** A pull: at the list's top, the finger drags the list down past the header's height and lets go. */
	private static void pull(XListView list) {
		list.setSelection(0);
		TestSupport.idleFor(100);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 110; y <= 600; y += 70) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** The banner's titles and dots, its scrolling by itself, a tap on it opening its detail. */
	private static void banner(MainActivity main, StubServer server, XListView list, int pagerId, int titleId,
			int dotsId, String category, String type) {
		List<String> titles = server.bannerTitles(category);
		ViewPager pager = Home.banner(list, pagerId, titleId, titles);
		TextView title = list.findViewById(titleId);
		LinearLayout dots = list.findViewById(dotsId);
		assertEquals(titles.size(), dots.getChildCount());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		TestSupport.idleFor(5000);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(titles.get(1), title.getText().toString());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		Home.tapShownPage(pager);
		Intent detail = Home.started(main, BannerDetailsActivity.class);
		assertEquals(type, detail.getStringExtra("type"));
		BannerData data = (BannerData) detail.getSerializableExtra("DATA");
		assertEquals(titles.get(1), data.getTitle());
		assertEquals(server.host() + "/product/detail/" + data.getObject_id(), data.getURL());

		// A pull reloads the banner at its first title; the next page moves title and dot on again.
		Home.tab(main, Integer.parseInt(category) - 1).onRefresh();
		TestSupport.await(() -> title.getText().toString().equals(titles.get(0)));
		TestSupport.idleFor(5000);
		assertEquals(titles.get(1), title.getText().toString());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	/** Picks the day `days` from today in the box office's date dialog and confirms it. */
	private static void pick(XListView list, int days) {
		list.findViewById(R.id.chooseDateBtn_boxoffice).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.await(() -> !dialog.isShowing());
	}
}
