package com.galvevo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmMovieRankActivity;
import com.galvevo.activities.MmMovieTopTenActivity;
import com.galvevo.helper.CommonVariables;
import com.galvevo.views.TitleView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

/** Job 3: the 评分 tab's 年度 tile opens the rank grid (金牌 type 1, 黑牌 type 2). */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	/** The start, the 评分 tab, its 年度 tile: the rank screen with its first grid loaded. */
	static MmMovieRankActivity openRank() {
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.text_entain_news).performClick();
		TestSupport.await(() -> main.findViewById(R.id.grade_niandu) != null);
		main.findViewById(R.id.grade_niandu).performClick();
		MmMovieRankActivity rank = TestSupport.next(main, MmMovieRankActivity.class);
		GridView grid = rank.findViewById(R.id.movie_rank_GV);
		TestSupport.await(() -> grid.getAdapter().getCount() > 0);
		return rank;
	}

	/** The movie detail (owned by another branch) started last by `from`, as the rank screens start it. */
	static void assertOpensDetail(Activity from, String id, String name) {
		Intent detail = shadowOf(from).getNextStartedActivity();
		assertEquals(HotPlayDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("newsId"));
		assertEquals(name, detail.getStringExtra("name"));
		assertEquals("0", detail.getStringExtra("source"));
	}

	@Test
	public void gridForBothTypesOpensDetailAndTopTen() throws Exception {
		MmMovieRankActivity rank = openRank();
		GridView grid = rank.findViewById(R.id.movie_rank_GV);
		assertEquals("影片排名备选", ((TextView) rank.findViewById(R.id.titleTV)).getText().toString());
		assertTrue(((RadioButton) rank.findViewById(R.id.movie_rank_bangdan)).isChecked());
		// content.json's rank "1" holds four movies; each cell shows its score and its poster.
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertTrue(((TextView) cell.findViewById(R.id.movie_rank_item_grade)).getText().toString()
				.matches("评分  \\d+\\.\\d"));
		ImageView poster = cell.findViewById(R.id.movie_rank_item_img);
		TestSupport.await(() -> poster.getDrawable() != null);

		// 黑牌: type 2, the two other movies.
		rank.findViewById(R.id.movie_rank_mine).performClick();
		TestSupport.await(() -> grid.getAdapter().getCount() == 2);
		assertTrue(((RadioButton) rank.findViewById(R.id.movie_rank_mine)).isChecked());
		assertTrue(TestSupport.server().requests().contains("GET /movie/pl/movie_sort/2"));

		// A reload whose reply comes back empty leaves the grid as it was, its cells still drawn.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		Dialog shown = ShadowDialog.getLatestDialog();
		CommonVariables.RELEASE_HOST = "http://127.0.0.1:" + empty.getAddress().getPort() + "/movie";
		try {
			rank.findViewById(R.id.movie_rank_bangdan).performClick();
			TestSupport.await(() -> ShadowDialog.getLatestDialog() != shown && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			TestSupport.server();
			empty.stop(0);
		}
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertOpensDetail(rank, "302", "大鱼海棠");

		TitleView title = rank.findViewById(R.id.movie_rank_title);
		assertEquals("Top 10", ((TextView) title.rightView.getChildAt(0)).getText().toString());
		title.rightView.performClick();
		TestSupport.next(rank, MmMovieTopTenActivity.class);
	}
}
