/*
 * Tests the collections screen against a user whose collections exist only at the StubServer. open
 * creates the user, posts six collect calls, stores the login and opens the screen from the
 * drawer, leaving the first page of five rows; the user, screen and list fields it sets are shared
 * by the helpers. rows reads titles through the adapter, skipping header and footer views; row
 * lays the list out so that on-screen child views exist and maps a data position to one; tap sends
 * a down and an up event. The tests cover loading more, refreshing, offline failures, opening rows
 * by type, and swipe-to-delete with both a successful and a refused delete.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.CollectionsActivity;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.bean.CollectionsResult;
import com.galvevo.views.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** CollectionsActivity and its CollectionsAdapter, with a user who collected six items at the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {

	/**
	 * Login data of the user that open() created; serverList takes its user_id from here.
	 */
	private JsonObject user;
	private CollectionsActivity screen;
	private XListView list;

	/** The user collects 101, 102, 103, 111 (news) and 301, 302 (films); the list shows the newest first. */
	private void open() {
		user = Drawer.newUser();
		// Each pair is an object id and a type: "1" and "2" for news, "4" for films.
		String[][] items = {{"101", "1"}, {"102", "1"}, {"103", "1"}, {"111", "2"}, {"301", "4"}, {"302", "4"}};
		for (String[] item : items) {
			Drawer.post(user, "/pl/collect", "object_id", item[0], "type", item[1]);
		}
		Drawer.login(user);
		screen = Drawer.open(R.id.slid_shoucang_btn, CollectionsActivity.class);
		list = screen.findViewById(R.id.collection_list);
		// A first page holds five of the six collected items.
		TestSupport.await(() -> rows().size() == 5);
	}

	@Test
	public void listsLoadsMoreRefreshesAndOpensRowsByType() {
		open();
		// Newest first means 302, 301, 111, 103, 102; the oldest, 101, is left for the second
		// page.
		assertEquals(List.of("大鱼海棠", "山河故人", "剧组探班：深夜片场的十二小时", "新版《西游记》主演阵容曝光",
				"暑期档票房突破百亿，国产片占七成"), rows());

		// A footer tap loads the second page, adding 101's title as the sixth row.
		list.mFooterView.performClick();
		TestSupport.await(() -> rows().size() == 6);
		assertEquals("《长城》定档贺岁，张艺谋再战大片", rows().get(5));
		// An offline refresh must show the network message; the online refresh after it drops back
		// to the first five rows.
		TestSupport.refreshOffline(list, screen::onRefresh, "请检查网络连接是否正常");
		screen.onRefresh();
		TestSupport.await(() -> rows().size() == 5);
		// A failed load more says so; the next one asks for the same page again.
		TestSupport.loadMoreOffline(list, "请检查网络连接是否正常");
		list.mFooterView.performClick();
		TestSupport.await(() -> rows().size() == 6);
		assertEquals("《长城》定档贺岁，张艺谋再战大片", rows().get(5));

		// Down and up both at x=40 is a plain tap; row 0 is film 302, which opens the film detail
		// screen with source "0".
		tap(row(0), 40, 40);
		Intent movie = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotPlayDetailActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals("302", movie.getStringExtra("newsId"));
		assertEquals("大鱼海棠", movie.getStringExtra("name"));
		assertEquals("0", movie.getStringExtra("source"));
		// Row 3 is news 103, which opens the news detail screen marked as a collection with "1".
		tap(row(3), 40, 40);
		Intent news = shadowOf(screen).getNextStartedActivity();
		assertEquals(MmDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("103", news.getStringExtra("newsId"));
		assertEquals("1", news.getStringExtra("isCollection"));
	}

	@Test
	public void swipingARowOpenDeletesItAndAFailedDeleteSaysSo() {
		open();
		// Swiped open (a drag, no tap), then its delete panel.
		HorizontalScrollView row = row(2);
		// Scrolling by the action panel's width leaves the row swiped open with its delete panel
		// showing.
		row.scrollTo(row.findViewById(R.id.action).getWidth(), 0);
		// Down at x=300 and up at x=100 is a 200-pixel drag, so no screen may start.
		tap(row, 300, 100);
		assertNull(shadowOf(screen).getNextStartedActivity());
		// Row 2 is item 111; after the delete the list has four rows and the server's list no
		// longer mentions "111".
		row.findViewById(R.id.action).performClick();
		TestSupport.await(() -> rows().size() == 4);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(rows().contains("剧组探班：深夜片场的十二小时"));
		assertFalse(serverList().toString().contains("\"111\""));

		// The item of the first row is deleted elsewhere first: the server refuses.
		String id = ((CollectionsResult.DataEntity.ListEntity) adapter().getItem(list.getHeaderViewsCount())).getId();
		Drawer.call("GET", "/pl/collect_del/" + id, null);
		row(0).findViewById(R.id.action).performClick();
		// The refused delete shows its toast and leaves all four rows in place.
		TestSupport.await(() -> "删除收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows().size());
	}

	private ListAdapter adapter() {
		return list.getAdapter();
	}

	/** The titles the list shows. */
	private List<String> rows() {
		List<String> titles = new ArrayList<>();
		// Starts after the header views and stops before the footer views, so only data rows are
		// read, each built fresh with a null convert view.
		for (int i = list.getHeaderViewsCount(); i < adapter().getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) adapter().getView(i, null, list).findViewById(R.id.collection_title)).getText().toString());
		}
		return titles;
	}

	/** The row view on screen for a data position. */
	private HorizontalScrollView row(int position) {
		// An exact 1080×4000 size is tall enough for every row to be laid out as a child.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		// Children are counted from the first visible position, so the child index is header count
		// + position − first visible; with no scrolling and one header, position 2 is child 3.
		return (HorizontalScrollView) list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** A finger down at x and up at x2 on the row. */
	private static void tap(View row, int x, int x2) {
		// Both events share the down time t, with the up 50 ms later.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, 20, 0));
	}

	private JsonArray serverList() {
		// Page 1 of the user's collection list, fetched by the test itself; the caller reads
		// data.list.
		JsonObject reply = Drawer.call("GET", "/pl/collect_list/" + user.get("user_id").getAsString() + "/1", null);
		return reply.getAsJsonObject("data").getAsJsonArray("list");
	}
}
