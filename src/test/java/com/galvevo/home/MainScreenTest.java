package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmSearchActivity;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/** MainActivity: the six tabs, the drawer, search, the user and role, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void tabsByTapAndSwipeDrawerFromTheHeadSearchWithTheTabsTitleBackTwiceToLeave() {
		MainActivity main = TestSupport.launchMain();
		ViewPager pager = main.findViewById(R.id.mViewPager);
		assertTab(main, 0, R.color.red, R.drawable.bg_main_toutiao, "头条");

		main.findViewById(R.id.text_entain_news).performClick();
		assertTab(main, 3, R.color.main_pingfen_bg, R.drawable.bg_main_pingfen, "评分");
		pager.setCurrentItem(1); // a swipe
		assertTab(main, 1, R.color.main_miwen_bg, R.drawable.bg_main_miwen, "秘闻");

		View drawer = main.findViewById(R.id.slid_user_name);
		assertFalse(drawer.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertTrue(drawer.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertFalse(drawer.isShown());

		// Back closes an open drawer; then twice within 2 s leaves.
		main.findViewById(R.id.top_head).performClick();
		back(main);
		assertFalse(drawer.isShown());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		back(main);
		assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theStoredUserIsInTheDrawerAndTheRoleIsFetchedOnResume() {
		StubServer server = TestSupport.server();
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), server.userJson("13800000002"));
		MainActivity main = TestSupport.launchMain();
		LoginResEntity.DataEntity user = SharePreferenceHelper.getUserInfo(main);

		assertEquals("导演小李", ((TextView) main.findViewById(R.id.slid_user_name)).getText().toString());
		TestSupport.await(() -> server.requests().contains("GET " + URI.create(user.getImage_path()).getPath()));
		assertTrue(server.requests().contains("GET /movie/pl/getUserType/" + user.getUser_id()));
		TestSupport.await(() -> SharePreferenceHelper.GetAuthenState(main).endsWith("--2"));
	}

	/** The pager shows tab index; the header and cursor take its colours; search gets its title. */
	private static void assertTab(MainActivity main, int index, int colour, int cursor, String title) {
		assertEquals(index, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertEquals(main.getResources().getColor(colour),
				((ColorDrawable) main.findViewById(R.id.title_bar).getBackground()).getColor());
		assertEquals(cursor, shadowOf(main.findViewById(R.id.cursor).getBackground()).getCreatedFromResId());
		main.findViewById(R.id.top_more).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(MmSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(title, search.getStringExtra("title"));
	}

	private static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
