package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.bean.NewResultCon;
import com.galvevo.server.StubServer;
import com.galvevo.views.XListView;

import java.util.ArrayList;
import java.util.List;

/** What the tests read and do on the home lists and banners, and how they open a news detail. */
public final class Home {

	private Home() {
	}

	/** The data rows of a list (without its headers and footer), once it has its adapter. */
	static ListAdapter rows(XListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : null;
	}

	static int count(XListView list) {
		ListAdapter rows = rows(list);
		return rows == null ? 0 : rows.getCount();
	}

	/** The text each row shows in its view textId. */
	static List<String> texts(XListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < count(list); i++) {
			texts.add(((TextView) rows(list).getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** From the start: the news tab (its title tabId), then the row of news newsId in its list listId; its detail. */
	public static MmDetailsActivity openNews(int tabId, int listId, String newsId) {
		MainActivity main = TestSupport.launchMain();
		main.findViewById(tabId).performClick();
		XListView list = main.findViewById(listId);
		TestSupport.await(() -> count(list) > 0);
		int i = 0;
		while (!((NewResultCon) rows(list).getItem(i)).getId().equals(newsId)) {
			i++;
		}
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return TestSupport.next(main, MmDetailsActivity.class);
	}

	/** The list listener of main's tab at index (its fragment), whose onRefresh a pull calls. */
	static XListView.IXListViewListener tab(MainActivity main, int index) {
		return (XListView.IXListViewListener) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
	}

	/** The banner under root, once it has its pages (titles), showing the first title. */
	public static ViewPager banner(View root, int pagerId, int titleId, List<String> titles) {
		ViewPager pager = root.findViewById(pagerId);
		TestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == titles.size());
		assertEquals(titles.get(0), ((TextView) root.findViewById(titleId)).getText().toString());
		return pager;
	}

	/** Taps the page the pager shows (pages lie side by side, a pager's width each). */
	public static void tapShownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				pager.getChildAt(i).performClick();
				return;
			}
		}
		fail("the pager shows no page");
	}

	/** The next activity `from` started, which must be of class type. */
	static Intent started(Activity from, Class<?> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it == null ? null : it.getComponent().getClassName());
		return it;
	}

	/** How many times the server got this request line. */
	static long times(StubServer server, String line) {
		return server.requests().stream().filter(line::equals).count();
	}
}
