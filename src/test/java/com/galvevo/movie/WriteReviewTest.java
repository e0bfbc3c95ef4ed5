/*
 * A Robolectric test starts writing a review from the movie detail and drives a writer built from
 * the detail's intent. It then hands the writer's result back, so the detail's 影评 tab lists the
 * new review first. The shared server's POST count is taken before sending, so that one new
 * request can be told apart from other tests' requests.
 */
package com.galvevo.movie;

import static com.galvevo.movie.HotPlaySupport.rows;
import static com.galvevo.movie.HotPlaySupport.served;
import static com.galvevo.movie.HotPlaySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MmWritePlayDiscussActivity;
import com.galvevo.views.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: writing a review (MmWritePlayDiscussActivity) from the movie detail, and back. */
@RunWith(RobolectricTestRunner.class)
public class WriteReviewTest {

	@Test
	public void aPostedReviewShowsInTheDetail() {
		HotPlaySupport.logIn("wr_writer", "写手");
		HotPlayDetailActivity d = HotPlaySupport.openDetail("心迷宫");

		d.findViewById(R.id.hot_play_detail_write_yingping).performClick();
		// The detail starts the writer for a result, so the captured intent is kept for
		// receiveResult below.
		ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(MmWritePlayDiscussActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("304", started.intent.getStringExtra("object_id"));
		assertEquals("0", started.intent.getStringExtra("source"));
		// Robolectric does not launch started activities by itself, so the writer is built from
		// the captured intent.
		MmWritePlayDiscussActivity w = Robolectric.buildActivity(MmWritePlayDiscussActivity.class, started.intent).setup().get();
		View send = w.findViewById(R.id.rightView);
		long posts = served("POST /movie/pl/news_conmment");

		// Without a title nothing is sent.
		((EditText) w.findViewById(R.id.play_discuss_ET_values)).setText("节奏紧凑，层层反转。");
		// The title is still empty here and the writer stays open; the later count of posts + 1
		// shows that this tap sent nothing.
		send.performClick();
		assertFalse(w.isFinishing());

		((EditText) w.findViewById(R.id.play_discuss_ET_head)).setText("小成本的好故事");
		send.performClick();
		TestSupport.await(w::isFinishing);
		assertEquals(posts + 1, served("POST /movie/pl/news_conmment"));
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

		// Back on the detail, the 影评 tab lists it first.
		shadowOf(d).receiveResult(started.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		d.findViewById(R.id.hot_play_detail_yingpingBtn).performClick();
		XListView list = d.findViewById(R.id.hot_play_yingping_listview);
		TestSupport.await(() -> rows(list).getCount() > 0);
		View row = rows(list).getView(0, null, list);
		assertEquals("小成本的好故事", text(row, R.id.movie_comment_title));
		assertEquals("节奏紧凑，层层反转。", text(row, R.id.movie_comment_content));
		assertEquals("写手", text(row, R.id.movie_comment_nickname));
	}
}
