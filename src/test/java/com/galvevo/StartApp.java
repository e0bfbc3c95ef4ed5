package com.galvevo;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvevo.activities.MainActivity;
import com.galvevo.bean.NewResultCon;
import com.galvevo.server.StubServer;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: what the launcher does. Starts the stand-in server, launches WelcomeActivlty, runs
 * its splash through to MainActivity and prints what the main screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StubServer server = TestSupport.server();

		MainActivity main = TestSupport.launchMain();

		// The first tab (NewsFragment) loads its first page of headlines, then its banner.
		TestSupport.await(() -> rows(main) != null && rows(main).getCount() > 0);
		XListView list = main.findViewById(R.id.head_listview);
		ViewPager banner = list.findViewById(R.id.vp);
		TestSupport.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

		int[] tabIds = {R.id.text_top_news, R.id.text_sports_news, R.id.text_science_news,
				R.id.text_entain_news, R.id.text_finance_news, R.id.text_more_news};
		List<String> tabs = new ArrayList<>();
		for (int id : tabIds) {
			tabs.add(((TextView) main.findViewById(id)).getText().toString());
		}

		ListAdapter adapter = rows(main);
		List<String> headlines = new ArrayList<>();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			String title = ((TextView) row.findViewById(R.id.head_listview_item_title)).getText().toString();
			headlines.add(title);
			NewResultCon item = (NewResultCon) adapter.getItem(i);
			String badge = row.findViewById(R.id.news_fragment_jian).getVisibility() != View.VISIBLE ? ""
					: "1".equals(item.getIs_hot()) ? "[热] " : "[荐] ";
			shown.add(badge + title);
		}

		TextView bannerTitle = list.findViewById(R.id.title);
		List<String> banners = new ArrayList<>();
		for (int i = 0; i < banner.getAdapter().getCount(); i++) {
			banner.setCurrentItem(i, false);
			banners.add(bannerTitle.getText().toString());
		}
		banner.setCurrentItem(0, false);

		System.out.println("== 主屏 (" + server.host() + ")");
		System.out.println("tabs: " + String.join(" | ", tabs));
		System.out.println("头条:");
		for (String s : shown) {
			System.out.println("  " + s);
		}
		System.out.println("banner: " + String.join(" | ", banners));

		List<String> expected = server.newsTitles("1");
		assertEquals(expected.subList(0, Math.min(5, expected.size())), headlines);
		assertEquals(server.bannerTitles("1"), banners);
	}

	/** The headline rows of the first tab (without the list's own header and footer), once it exists. */
	private static ListAdapter rows(MainActivity main) {
		XListView list = main.findViewById(R.id.head_listview);
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}
}
