package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.BannerDetailsActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmHotPlayActivity;
import com.galvevo.bean.BannerData;
import com.galvevo.bean.ThemeBangDanResult;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.login.MmLoginActivity;
import com.galvevo.server.StubServer;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The 评分, 话题 and 全部 tabs. */
@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

	@Test
	public void gradesBannerAndRoleTilesWithThePopupForARoleNotTheUsers() {
		StubServer server = TestSupport.server();
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson("13800000002")); // 导演
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();

		List<String> titles = server.bannerTitles("4");
		ViewPager pager = main.findViewById(R.id.grade_vp);
		TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == titles.size());
		assertEquals(titles.get(0), ((TextView) main.findViewById(R.id.grade_title)).getText().toString());
		Home.tapShownPage(pager);
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(BannerDetailsActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals("评分", banner.getStringExtra("type"));
		assertEquals(titles.get(0), ((BannerData) banner.getSerializableExtra("DATA")).getTitle());

		main.findViewById(R.id.grade_guanzhong).performClick();
		assertHotPlay(main, "0");

		// 演员 is not the user's role: the popup, and 2 s later the list anyway.
		main.findViewById(R.id.grade_yanyuan).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("完成\"演员\"", ((TextView) pop.getContentView().findViewById(R.id.authen_type)).getText().toString());
		assertNull(shadowOf(main).peekNextStartedActivity());
		TestSupport.idleFor(2000);
		assertHotPlay(main, "1");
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
		assertHotPlay(main, "2");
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

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertDiscussions(main, first.getId(), "" + first.getIs_reply());

		ViewPager pager = main.findViewById(R.id.theme_vp);
		List<String> titles = server.bannerTitles("5");
		TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == titles.size());
		assertEquals(titles.get(0), ((TextView) main.findViewById(R.id.theme_title)).getText().toString());
		Home.tapShownPage(pager);
		assertDiscussions(main, "401", "0"); // the data file's first topic banner, not joined

		main.findViewById(R.id.theme_mine).performClick();
		assertEquals(MmLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(server.requests().contains("GET /movie/pl/topic_reply/1/0/1"));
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

	private static void assertHotPlay(MainActivity main, String source) {
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MmHotPlayActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(source, it.getStringExtra("source"));
	}

	private static void assertDiscussions(MainActivity main, String newsId, String canYu) {
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MmDiscussListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(newsId, it.getStringExtra("newsId"));
		assertEquals(canYu, it.getStringExtra("CanYuNum"));
	}
}
