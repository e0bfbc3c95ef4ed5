/*
 * A Robolectric test walks from the rank screen's Top 10 button to the top-ten list, checks the 金牌
 * list and then the 黑牌 list, and confirms that a row opens the movie detail. It reuses
 * RankTest.openRank to reach the rank screen and RankTest.assertOpensDetail for the started
 * intent. assertRow builds one row view from the list's adapter and checks its name, value, date
 * and badge.
 */
package com.galvevo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MmMovieRankActivity;
import com.galvevo.activities.MmMovieTopTenActivity;
import com.galvevo.views.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the rank screen's "Top 10" opens the 金牌 / 黑牌 top-ten lists, each row with its rank badge. */
@RunWith(RobolectricTestRunner.class)
public class TopTenTest {

	@Test
	public void goldAndBlackListsWithBadgesOpenDetail() {
		MmMovieRankActivity rank = RankTest.openRank();
		((TitleView) rank.findViewById(R.id.movie_rank_title)).rightView.performClick();
		MmMovieTopTenActivity top = TestSupport.next(rank, MmMovieTopTenActivity.class);
		ListView list = top.findViewById(R.id.movie_top_lisview);
		TestSupport.await(() -> list.getAdapter().getCount() > 0);
		assertEquals("影片排名 TOP10", ((TextView) top.findViewById(R.id.titleTV)).getText().toString());

		// content.json's top10 "1": 心迷宫, 山河故人, 烈日灼心, 一代宗师, 白日焰火.
		assertEquals(5, list.getAdapter().getCount());
		// Badges follow position: the first gold row shows jin_top_1 and the fifth shows
		// jin_top_5.
		assertRow(list, 0, "心迷宫", R.drawable.jin_top_1);
		assertRow(list, 4, "白日焰火", R.drawable.jin_top_5);

		// The 黑牌 button reloads the same ListView, so the wait is for the count to drop to two.
		top.findViewById(R.id.movie_top_heipai).performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 2);
		assertRow(list, 0, "大鱼海棠", R.drawable.hei_top_1);
		assertRow(list, 1, "白日焰火", R.drawable.hei_top_2);

		// This list has no header offset: position 1 is 白日焰火, whose id is 305.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		RankTest.assertOpensDetail(top, "305", "白日焰火");
	}

	/**
	 * The date must match yyyy-mm-dd followed by bracketed text. The badge is compared by the
	 * resource id its drawable was created from, read through Robolectric's shadow.
	 */
	private static void assertRow(ListView list, int position, String title, int badge) {
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(position, null, list);
		assertEquals(title, ((TextView) row.findViewById(R.id.top_ten_item_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.top_ten_item_value)).getText().length() > 0);
		assertTrue(((TextView) row.findViewById(R.id.top_ten_item_date)).getText().toString()
				.matches("\\d{4}-\\d{2}-\\d{2}\\[.+\\]"));
		ImageView img = row.findViewById(R.id.top_ten_img);
		assertEquals(badge, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
