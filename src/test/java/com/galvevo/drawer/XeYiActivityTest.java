/*
 * Builds XeYiActivity directly with different intents and checks the title and URL that each
 * intent selects. An empty intent gives the agreement page, and a "URL" extra gives an ad page at
 * that address. The agreement test also checks that links stay inside the WebView. It also checks
 * that back walks the WebView's history before finishing the screen.
 */
package com.galvevo.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.XeYiActivity;
import com.galvevo.views.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * XeYiActivity's agreement page (no extras, as the registration screen opens it) and an ad page
 * ("URL", which no screen passes yet), built directly; the about page is opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class XeYiActivityTest {

	@Test
	public void showsTheAgreementAndGoesBackThroughItsLinksBeforeClosing() {
		String host = TestSupport.server().host();
		XeYiActivity page = open(new Intent());
		WebView web = page.findViewById(R.id.xieyiWeb);
		assertEquals("使用条款和隐私政策", title(page));
		assertEquals(host + "/pl/xieyi/", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView has history only from pushed entries, so each loaded page is pushed
		// by hand for back to step through.
		shadowOf(web).pushEntryToHistory(host + "/pl/xieyi/");

		// A link loads in the page itself; back returns to the agreement, then closes the screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/pl/about_movie/"));
		assertEquals(host + "/pl/about_movie/", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(host + "/pl/about_movie/");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(host + "/pl/xieyi/", web.getUrl());
		assertFalse(page.isFinishing());
		// Only one history entry is left, so this back finishes the screen.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void showsAnAdPage() {
		String ad = TestSupport.server().host() + "/product/detail/201";
		XeYiActivity page = open(new Intent().putExtra("URL", ad));
		assertEquals("广告详情", title(page));
		assertEquals(ad, shadowOf((WebView) page.findViewById(R.id.xieyiWeb)).getLastLoadedUrl());
	}

	private static XeYiActivity open(Intent extras) {
		// setClass keeps the caller's extras on the same intent.
		Intent intent = extras.setClass(RuntimeEnvironment.getApplication(), XeYiActivity.class);
		// setup runs create, start and resume, so the page has already loaded its URL when it is
		// returned.
		return Robolectric.buildActivity(XeYiActivity.class, intent).setup().get();
	}

	private static String title(XeYiActivity page) {
		return ((TitleView) page.findViewById(R.id.title_xieyi)).titleTV.getText().toString();
	}
}
