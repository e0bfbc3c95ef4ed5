/*
 * Drives the settings screen row by row against the test server and real files: the version and
 * cache-size labels, the clear-cache confirm dialog, the push switch and its icon, the store
 * rating link and its fallback message, the about page, and logout with its confirm dialog. The
 * first test writes a 1 MiB file into the image cache before opening the screen, because the size
 * label is read when the screen opens. It removes what it made afterwards, even on failure. The
 * helpers read and press the latest AlertDialog, so each dialog must be handled before the next
 * click opens another.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.SettingsActivity;
import com.galvevo.activities.XeYiActivity;
import com.galvevo.helper.CommonMethods;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.views.TitleView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** SettingsActivity: version, cache, push, rating, about and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** The image cache the screen measures and clears (a fixed path of the app's). */
	private static final File CACHE = new File("/sdcard/galvevo/images");

	@Test
	public void showsVersionAndCacheClearsItSwitchesPushRatesAndOpensAbout() throws IOException {
		// Remembered so that the cleanup deletes /sdcard itself only when the mkdirs below created
		// it.
		boolean hadSdcard = new File("/sdcard").exists();
		try {
			CACHE.mkdirs();
			// 1024 * 1024 zero bytes is exactly 1 MiB, which the size label must show as 1.0MB.
			Files.write(new File(CACHE, "poster.png").toPath(), new byte[1024 * 1024]);
			SettingsActivity screen = Drawer.open(R.id.slid_setting_btn, SettingsActivity.class);
			assertEquals("1.0", text(screen, R.id.versionCode));
			assertEquals("1.0MB", text(screen, R.id.catch_size));

			// Clearing asks first: 取消 keeps the cache, 确定 clears it after the loading second.
			screen.findViewById(R.id.settint_clearcatch).performClick();
			assertEquals("确定清除缓存的数据和图片", message());
			// Cancel goes first, so the test can show the cache still exists after a refusal.
			press(AlertDialog.BUTTON_NEGATIVE);
			assertTrue(CACHE.exists());
			screen.findViewById(R.id.settint_clearcatch).performClick();
			press(AlertDialog.BUTTON_POSITIVE);
			// The clear completes only after the screen's one-second loading step, so the clock is
			// moved on before 0.0MB is read.
			TestSupport.idleFor(1000);
			assertEquals("0.0MB", text(screen, R.id.catch_size));
			assertFalse(CACHE.exists());

			// The push switch stops and resumes push, its icon following.
			ImageView push = screen.findViewById(R.id.setting_tongzhi);
			push.performClick();
			assertTrue(JPushInterface.isPushStopped(screen));
			assertEquals(R.drawable.setting_check, shadowOf(push.getDrawable()).getCreatedFromResId());
			push.performClick();
			assertFalse(JPushInterface.isPushStopped(screen));
			assertEquals(R.drawable.setting_checked, shadowOf(push.getDrawable()).getCreatedFromResId());
			// Stopped, then the screen opened again: it shows push off, and a tap resumes it.
			push.performClick();
			// A fresh screen must read the stopped state when it opens and show the off icon,
			// rather than defaulting to on.
			ImageView again = Drawer.open(R.id.slid_setting_btn, SettingsActivity.class).findViewById(R.id.setting_tongzhi);
			assertEquals(R.drawable.setting_check, shadowOf(again.getDrawable()).getCreatedFromResId());
			again.performClick();
			// Checked through the first screen's context, so the state changed by the second
			// screen's tap is seen to be shared, not kept per screen.
			assertFalse(JPushInterface.isPushStopped(screen));

			screen.findViewById(R.id.setting_grade).performClick();
			Intent rate = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			assertEquals("market://details?id=com.galvevo", rate.getDataString());
			// With no app store to take it, the screen says so.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			screen.findViewById(R.id.setting_grade).performClick();
			assertEquals("未找到应用市场", message());

			screen.findViewById(R.id.setting_about).performClick();
			XeYiActivity about = TestSupport.next(screen, XeYiActivity.class);
			assertEquals("电影爱好者", ((TitleView) about.findViewById(R.id.title_xieyi)).titleTV.getText().toString());
			assertEquals(TestSupport.server().host() + "/pl/about_movie/",
					shadowOf((WebView) about.findViewById(R.id.xieyiWeb)).getLastLoadedUrl());
		} finally {
			// If /sdcard existed before, only the cache directory goes; otherwise the whole
			// /sdcard tree that mkdirs created is removed.
			SettingsActivity.delete(hadSdcard ? CACHE : new File("/sdcard"));
		}
	}

	@Test
	public void logoutAsksThenForgetsTheUserAndTheDrawerShowsThePlaceholder() {
		// A stored login makes the main screen start logged in, so the drawer shows this user's
		// name.
		SharePreferenceHelper.setLoginInfo(RuntimeEnvironment.getApplication(), TestSupport.server().userJson("13800000001"));
		MainActivity main = TestSupport.launchMain();
		assertEquals("影迷老王", text(main, R.id.slid_user_name));
		Drawer.tap(main, R.id.slid_setting_btn);
		SettingsActivity screen = TestSupport.next(main, SettingsActivity.class);

		screen.findViewById(R.id.setting_cancle).performClick();
		assertEquals("确定退出登录吗?", message());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(CommonMethods.ifLogin(screen));
		screen.findViewById(R.id.setting_cancle).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(CommonMethods.ifLogin(screen));
		// Confirming clears the stored login and closes the settings screen.
		assertTrue(screen.isFinishing());

		// Back on the main screen, the drawer shows the placeholder name.
		new Instrumentation().callActivityOnResume(main);
		assertEquals("用户名", text(main, R.id.slid_user_name));

		// Logged out, the same row asks to log in first.
		screen.findViewById(R.id.setting_cancle).performClick();
		assertEquals("请先登录", message());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A button of the latest dialog, its click run. */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the click posted to the main looper, so its effects are visible to the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
