/*
 * Checks which screen each drawer entry starts on a freshly launched main screen. Logged out,
 * search, feedback, app recommend and settings open directly, while collections, messages and user
 * info start the login screen instead. Once a new user's login is stored before launch, those
 * three open their own screens. started consumes the next started intent and returns its class
 * name.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.AppRecommendActivity;
import com.galvevo.activities.CollectionsActivity;
import com.galvevo.activities.FeedbackActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MineMessageActivity;
import com.galvevo.activities.MmSearchActivity;
import com.galvevo.activities.SettingsActivity;
import com.galvevo.activities.UserInfoActivity;
import com.galvevo.login.MmLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DrawerView's entries: which screen each opens, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerViewTest {

	@Test
	public void entriesOpenTheirScreensAndGatedOnesTheLoginWhenLoggedOut() {
		MainActivity main = TestSupport.launchMain();
		Drawer.tap(main, R.id.slid_search_btn);
		// The search entry opens the all-categories search, passed as the "title" extra.
		assertEquals("全部", TestSupport.next(main, MmSearchActivity.class).getIntent().getStringExtra("title"));
		Drawer.tap(main, R.id.slid_fankui_btn);
		TestSupport.next(main, FeedbackActivity.class);
		Drawer.tap(main, R.id.slid_app_btn);
		TestSupport.next(main, AppRecommendActivity.class);
		Drawer.tap(main, R.id.slid_setting_btn);
		TestSupport.next(main, SettingsActivity.class);
		// Each gated tap must start login; started consumes the intent, so each iteration checks
		// only its own.
		for (int gated : new int[] {R.id.slid_shoucang_btn, R.id.slid_message_btn, R.id.slid_user_info}) {
			Drawer.tap(main, gated);
			assertEquals(MmLoginActivity.class.getName(), started(main));
		}
	}

	@Test
	public void gatedEntriesOpenTheirScreensWhenLoggedIn() {
		// The login is stored before the launch so the main screen starts logged in.
		Drawer.login(Drawer.newUser());
		MainActivity main = TestSupport.launchMain();
		Drawer.tap(main, R.id.slid_shoucang_btn);
		TestSupport.next(main, CollectionsActivity.class);
		Drawer.tap(main, R.id.slid_message_btn);
		TestSupport.next(main, MineMessageActivity.class);
		Drawer.tap(main, R.id.slid_user_info);
		// Only the started class is checked for the user info entry; its screen is not built here.
		assertEquals(UserInfoActivity.class.getName(), started(main));
	}

	private static String started(MainActivity main) {
		// Taking the next started intent removes it from the queue.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}
}
