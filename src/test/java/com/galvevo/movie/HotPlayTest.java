package com.galvevo.movie;

import static com.galvevo.movie.HotPlaySupport.rows;
import static com.galvevo.movie.HotPlaySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmHotPlayActivity;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the 评分 tab's hot list (MmHotPlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class HotPlayTest {

	@Test
	public void listPagesRefreshesAndOpensAFilm() {
		ActivityController<MmHotPlayActivity> controller = HotPlaySupport.openHotList(R.id.grade_guanzhong);
		MmHotPlayActivity hot = controller.get();
		XListView list = hot.findViewById(R.id.hot_play_listview);

		// The first page of five, the total, and a row as the 观众 source scores it.
		assertEquals(5, rows(list).getCount());
		assertEquals("6部", text(hot, R.id.hot_play_count));
		View row = rows(list).getView(0, null, list);
		assertEquals("山河故人", text(row, R.id.hot_play_item_name));
		assertEquals("赵涛,张译", text(row, R.id.hot_play_item_values));
		assertTrue(text(row, R.id.hot_play_item_actor).matches("\\d{4}-\\d\\d-\\d\\d  \\[中国大陆\\]"));
		assertEquals("剧情", text(row, R.id.hot_play_item_style));
		assertEquals("8.1", text(row, R.id.hot_play_item_grade));
		assertEquals(8.1f / 2, ((RatingBar) row.findViewById(R.id.hot_play_item_rating)).getRating(), 0.1f);
		HotPlaySupport.assertShows(R.drawable.hot_play_right2, row.findViewById(R.id.hot_play_grade_biao));
		HotPlaySupport.awaitPicture(row.findViewById(R.id.hot_play_item_img));

		// A pull up that fails is told and ends; the next one appends the short second page and ends
		// loading more; a pull down starts again from the first page, and loading more goes on.
		TestSupport.loadMoreOffline(list, "网络错误!");
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).getCount() == 6);
		assertEquals(View.GONE, list.mFooterView.getVisibility());
		TestSupport.refreshOffline(list, hot::onRefresh, "网络错误!");
		hot.onRefresh();
		assertEquals(list.getAdapter().getCount(), list.getCount());
		TestSupport.await(() -> rows(list).getCount() == 5);
		list.mFooterView.performClick();
		TestSupport.await(() -> rows(list).getCount() == 6);

		// The sixth film opens its detail with the list's source.
		list.performItemClick(list.getAdapter().getView(6, null, list), 6, 0);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(HotPlayDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("一代宗师", detail.getStringExtra("name"));
		assertEquals("306", detail.getStringExtra("newsId"));
		assertEquals("0", detail.getStringExtra("source"));

		// Coming back shows the list from its first page again.
		controller.pause().resume();
		TestSupport.await(() -> rows(list).getCount() == 5);
		assertEquals("山河故人", text(rows(list).getView(0, null, list), R.id.hot_play_item_name));

		// A pull down reloads the first page in place of what is shown.
		long before = HotPlaySupport.served("GET /movie/product/movie_list/1/0/0");
		hot.onRefresh();
		TestSupport.await(() -> HotPlaySupport.served("GET /movie/product/movie_list/1/0/0") == before + 1);
		TestSupport.await(() -> rows(list).getCount() == 5);
	}
}
