/*
 * Walks the app's start with the choreographer paused, so the splash's timed layers advance only
 * as the test moves the clock. The splash tests first let real time flow until the ads fetched
 * from the server arrive. They then step the clock to points inside each layer's window and check
 * which ad shows and what gets started. A first run, with no guide flag, goes on to the ad pages,
 * while later runs go to the main screen. A local HttpServer serves an empty ad list, an
 * unreachable port makes the request fail, and a held reply arrives after the splash has moved on.
 * The main-screen tests cover tab switching, the drawer, double back to exit, and fetching the
 * stored user's avatar and role.
 */
package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.AdvertisementActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.MmSearchActivity;
import com.galvevo.activities.WelcomeActivlty;
import com.galvevo.bean.LoginResEntity;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.server.StubServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * The start: the splash (WelcomeActivlty), the first-run ad pages (AdvertisementActivity), the main
 * screen (MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The data file's splash ads, in the order the server lists them. */
	private static final String[] ADS = {"/upload/ad/1.png", "/upload/ad/2.png"};

	@Test
	public void splashShowsTheServersAdsInOrderThenTheMainScreen() throws IOException {
		StubServer server = TestSupport.server();
		// This first start sets the guide flag, so this splash ends at the main screen rather than
		// the ad pages.
		TestSupport.launchMain(); // the first run, through the ad pages
		long start = startSplash();
		WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
		ImageView ad1 = welcome.findViewById(R.id.advertisement_1);
		ImageView ad2 = welcome.findViewById(R.id.advertisement_2);
		// Both ad images must be downloaded and decoded before the clock moves, or the timed
		// checks would race the network.
		flow(() -> ad1.getDrawable() instanceof BitmapDrawable && ad2.getDrawable() instanceof BitmapDrawable);

		// 2 s local layer, 3 s logo, then ad 1 for 3 s, ad 2 for 3 s.
		runUntil(start + 6500);
		assertEquals(View.VISIBLE, ad1.getVisibility());
		assertEquals(View.GONE, ad2.getVisibility());
		// The shown bitmap's first pixel matches that of the image fetched straight from the
		// server, proving the right image is in each slot.
		assertEquals(colour(server.host() + ADS[0]), pixel(ad1));
		// 9500 ms lies inside ad 2's window, 8–11 s.
		runUntil(start + 9500);
		assertEquals(View.GONE, ad1.getVisibility());
		assertEquals(View.VISIBLE, ad2.getVisibility());
		assertEquals(colour(server.host() + ADS[1]), pixel(ad2));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		// 13000 ms is past the end of ad 2 at 11 s, leaving a margin for the hand-off.
		runUntil(start + 13000);
		TestSupport.next(welcome, MainActivity.class);
	}

	@Test
	public void firstRunHandsTheAdsToTheAdPagesWhosePage2TapEntersTheApp() {
		StubServer server = TestSupport.server();
		// No launch ran first, so the guide flag is unset and the splash hands off to the ad
		// pages.
		startSplash();
		WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
		flow(() -> ((ImageView) welcome.findViewById(R.id.advertisement_1)).getDrawable() != null);
		runUntil(SystemClock.uptimeMillis() + 13000);
		AdvertisementActivity ads = TestSupport.next(welcome, AdvertisementActivity.class);
		// Both ad URLs travel as extras, in the server's order.
		assertEquals(server.host() + ADS[0], ads.getIntent().getStringExtra("Advertis1"));
		assertEquals(server.host() + ADS[1], ads.getIntent().getStringExtra("Advertis2"));

		// A short step lets the pager create and lay out its pages.
		runUntil(SystemClock.uptimeMillis() + 100);
		ViewPager pages = ads.findViewById(R.id.advertisement);
		assertEquals(2, pages.getAdapter().getCount());
		// A tap on the first page starts nothing; only the last page enters the app.
		pages.getChildAt(0).performClick();
		assertNull(shadowOf(ads).peekNextStartedActivity());
		pages.setCurrentItem(1);
		// 500 ms lets the pager settle on page 1 before its child is tapped.
		runUntil(SystemClock.uptimeMillis() + 500);
		pages.getChildAt(1).performClick();
		TestSupport.next(ads, MainActivity.class);
		assertTrue(ads.isFinishing());
		assertTrue(SharePreferenceHelper.getGuide(ads));
	}

	/**
	 * An empty ad list, or a request that fails, goes on to the main screen at once; an empty list
	 * that comes after the splash has gone on starts nothing more.
	 */
	@Test
	public void noAdsOrAFailedRequestGoesOnToTheMainScreenAtOnce() throws IOException {
		// Port 0 lets the system choose a free port, which is read back below.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler noAds = ex -> {
			// A successful reply whose data list is empty.
			byte[] body = "{\"error\":\"0\",\"msg\":\"\",\"data\":[]}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		};
		CountDownLatch late = new CountDownLatch(1);
		empty.createContext("/", noAds);
		// This handler blocks on the latch, so its reply can be held back until the splash has
		// moved on.
		empty.createContext("/late", ex -> {
			try {
				late.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			noAds.handle(ex);
		});
		empty.start();
		try {
			for (String host : new String[] {"http://127.0.0.1:" + empty.getAddress().getPort() + "/movie",
					"http://127.0.0.1:1/movie"}) {
				// The splash builds its request from this static host, so setting it redirects the
				// ad request.
				CommonVariables.RELEASE_HOST = host;
				long start = startSplash();
				WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
				flow(() -> shadowOf(welcome).peekNextStartedActivity() != null);
				// Reaching main within 2 s shows that an empty list or a failure skips the logo
				// and ad layers.
				assertTrue(SystemClock.uptimeMillis() - start < 2000); // still the first, local layer
				assertEquals(MainActivity.class.getName(),
						shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
			}
			CommonVariables.RELEASE_HOST = "http://127.0.0.1:" + empty.getAddress().getPort() + "/late";
			long start = startSplash();
			WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
			// 2 + 3 + 3 = 8 s, and 9500 ms leaves a margin past the missing ad's slot.
			runUntil(start + 9500); // 2 s local layer, 3 s logo, 3 s for the ad that never came
			assertEquals(MainActivity.class.getName(),
					shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
			ShadowLog.clear();
			late.countDown();
			// Waits for the app's log line for the late reply, so the check below runs after that
			// reply was handled.
			flow(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("请求结果")));
			assertNull(shadowOf(welcome).getNextStartedActivity());
		} finally {
			// Counting down again frees a handler thread still blocked if an assertion failed
			// before the release above.
			late.countDown();
			empty.stop(0);
			TestSupport.server();
		}
	}

	@Test
	public void tabsByTapAndSwipeDrawerFromTheHeadSearchWithTheTabsTitleBackTwiceToLeave() {
		MainActivity main = TestSupport.launchMain();
		ViewPager pager = main.findViewById(R.id.mViewPager);
		assertTab(main, 0, R.color.red, R.drawable.bg_main_toutiao, "头条");

		main.findViewById(R.id.text_entain_news).performClick();
		assertTab(main, 3, R.color.main_pingfen_bg, R.drawable.bg_main_pingfen, "评分");
		// Setting the page directly stands in for a swipe: the header must follow a page change,
		// not only a title tap.
		pager.setCurrentItem(1); // a swipe
		assertTab(main, 1, R.color.main_miwen_bg, R.drawable.bg_main_miwen, "秘闻");

		View drawer = main.findViewById(R.id.slid_user_name);
		// The name view sits in the drawer, so whether it is shown tells whether the drawer is
		// open.
		assertFalse(drawer.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertTrue(drawer.isShown());
		main.findViewById(R.id.top_head).performClick();
		assertFalse(drawer.isShown());

		// Back closes an open drawer; then twice within 2 s leaves.
		main.findViewById(R.id.top_head).performClick();
		// With the drawer open, back only closes it and shows no exit toast.
		back(main);
		assertFalse(drawer.isShown());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		back(main);
		assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The clock has not moved since the previous back, so this one falls within 2 s and the
		// screen finishes.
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
		// The avatar is requested by the path of the stored image URL once the screen loads it.
		TestSupport.await(() -> server.requests().contains("GET " + URI.create(user.getImage_path()).getPath()));
		assertTrue(server.requests().contains("GET /movie/pl/getUserType/" + user.getUser_id()));
		// The stored authentication state ends with the role the server returned for this user.
		TestSupport.await(() -> SharePreferenceHelper.GetAuthenState(main).endsWith("--2"));
	}

	/** The pager shows tab index; the header and cursor take its colours; search gets its title. */
	private static void assertTab(MainActivity main, int index, int colour, int cursor, String title) {
		assertEquals(index, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
		assertEquals(main.getResources().getColor(colour),
				((ColorDrawable) main.findViewById(R.id.title_bar).getBackground()).getColor());
		assertEquals(cursor, shadowOf(main.findViewById(R.id.cursor).getBackground()).getCreatedFromResId());
		// The search screen must receive the current tab's title as its title extra.
		main.findViewById(R.id.top_more).performClick();
		assertEquals(title, Home.started(main, MmSearchActivity.class).getStringExtra("title"));
	}

	private static void back(MainActivity main) {
		// onKeyDown is called directly because the test has no window to dispatch key events
		// through.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Frames (and so the splash's timed layers) come only as the clock moves, frame by frame
	 * (runUntil), and it moves with real time while the test waits for the server (flow): as on a
	 * device. Returns the start time.
	 */
	private static long startSplash() {
		// While frames are paused, timed layers advance only as runUntil steps the clock; the
		// returned uptime anchors the layer times.
		ShadowChoreographer.setPaused(true);
		return SystemClock.uptimeMillis();
	}

	private static void runUntil(long time) {
		// Steps of 16 ms, about one 60 Hz frame, run each frame's callbacks in turn instead of
		// jumping past layer changes.
		while (SystemClock.uptimeMillis() < time) {
			TestSupport.idleFor(16);
		}
	}

	private static void flow(BooleanSupplier cond) {
		// At most 500 rounds of 16 ms of clock plus 20 ms of real sleep, about 10 s of wall time,
		// let network threads deliver.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			TestSupport.idleFor(16);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// After the rounds run out, the condition must hold or the test fails.
		assertTrue(cond.getAsBoolean());
	}

	private static int pixel(ImageView view) {
		// The top-left pixel is enough to tell the two ad images apart.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The colour of the image the server serves at url. */
	private static int colour(String url) throws IOException {
		// Fetches the image directly, without the app, and decodes it to compare its first pixel.
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
	}
}
