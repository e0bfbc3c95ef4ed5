/*
 * Tests MmSearchActivity opened by the main screen's search button: the initial category label,
 * the empty-search toast, the clear button, a search per popup category checked in the server's
 * request log, the all-categories results with each row opening the screen for its type, a query
 * containing a space, and cancel. titles reads every row's text through the adapter; open clicks a
 * row and returns the started intent after checking its target class.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.HotPlayDetailActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmDetailsActivity;
import com.galvevo.activities.MmDiscussListActivity;
import com.galvevo.activities.MmSearchActivity;
import com.galvevo.bean.ShareEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MmSearchActivity, opened by the main screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class MmSearchActivityTest {

	/**
	 * The same words are searched under every category and then looked for in the results.
	 */
	private static final String WORDS = "大鱼海棠";

	@Test
	public void searchByCategoryClearCancelAndOpenResultsByType() {
		MainActivity main = TestSupport.launchMain();
		main.findViewById(R.id.top_more).performClick();
		MmSearchActivity search = TestSupport.next(main, MmSearchActivity.class);
		TextView category = search.findViewById(R.id.newsTitleTV);
		// The category label starts as the main screen's current title.
		assertEquals(MainActivity.strTitle, category.getText().toString());
		EditText box = search.findViewById(R.id.searchBox);
		View clear = search.findViewById(R.id.clearBtn);

		// The keyboard's search action with nothing typed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要查询的信息", ShadowToast.getTextOfLatestToast());

		// The clear button shows while there is text; both of its methods empty the box.
		box.setText(WORDS);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		// Each category of the popup searches its type.
		String[] labels = {"头条", "秘闻", "票房", "评分", "话题", "全部"};
		int[] buttons = {R.id.topNews, R.id.secretNews, R.id.boxofficeNews, R.id.commenNews, R.id.topicNews, R.id.allNews};
		for (int i = 0; i < buttons.length; i++) {
			search.findViewById(R.id.newsDropDownImg).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(buttons[i]).performClick();
			assertEquals(labels[i], category.getText().toString());
			box.setText(WORDS);
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The type in the path is (i+1)%6: 1 to 5 for the first five categories and 6%6 = 0
			// for 全部.
			String line = "GET /movie/pl/search/" + (i + 1) % 6 + "?search=" + WORDS;
			// Waits for the server to log the request, since the search is asynchronous.
			TestSupport.await(() -> TestSupport.server().requests().contains(line));
		}

		// 全部: the news, the film and the topic that mention the words, each opening its screen.
		ListView list = search.findViewById(R.id.hotWordsListView);
		// These are the results of the last search in the loop, the all-categories one.
		TestSupport.await(() -> titles(list).size() == 3);
		assertEquals(List.of("动画电影《大鱼海棠》口碑发酵", "大鱼海棠", "国产动画的未来在哪里"), titles(list));
		// The hot-search section is hidden once results are shown.
		assertEquals(View.GONE, search.findViewById(R.id.hot_search).getVisibility());

		// Row 0 is news 105, opened with type "1", the server host as image path and a ShareEntity
		// for sharing.
		Intent news = open(search, list, 0, MmDetailsActivity.class);
		assertEquals("105", news.getStringExtra("newsId"));
		assertEquals("1", news.getStringExtra("type"));
		assertEquals(TestSupport.server().host(), news.getStringExtra("imagePath"));
		assertTrue(news.getSerializableExtra("news") instanceof ShareEntity);
		// Row 1 is film 302, opened with its name and source "0".
		Intent movie = open(search, list, 1, HotPlayDetailActivity.class);
		assertEquals("302", movie.getStringExtra("newsId"));
		assertEquals("大鱼海棠", movie.getStringExtra("name"));
		assertEquals("0", movie.getStringExtra("source"));
		// Row 2 is topic 402, opened in the discussion list.
		assertEquals("402", open(search, list, 2, MmDiscussListActivity.class).getStringExtra("newsId"));

		// Text with a space goes out encoded and is found.
		box.setText("长城 ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The trailing space must not stop the single matching title from being found.
		TestSupport.await(() -> titles(list).equals(List.of("《长城》定档贺岁，张艺谋再战大片")));

		search.findViewById(R.id.cancelBtn).performClick();
		// Cancel closes the search screen.
		assertTrue(search.isFinishing());
	}

	private static List<String> titles(ListView list) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view builds a fresh row for each position.
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.hotwordTV)).getText().toString());
		}
		return shown;
	}

	private static Intent open(MmSearchActivity search, ListView list, int row, Class<?> target) {
		// The built row view is passed in, with the position also used as the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Taking the next started intent consumes it, so each open call sees only its own.
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
