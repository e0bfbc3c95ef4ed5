package com.galvevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galvevo.R;
import com.galvevo.TestSupport;
import com.galvevo.activities.AdvertisementActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.WelcomeActivlty;
import com.galvevo.helper.CommonVariables;
import com.galvevo.helper.SharePreferenceHelper;
import com.galvevo.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** The splash (WelcomeActivlty) and the first-run ad pages (AdvertisementActivity). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/** The data file's splash ads, in the order the server lists them. */
	private static final String[] ADS = {"/upload/ad/1.png", "/upload/ad/2.png"};

	@Test
	public void splashShowsTheServersAdsInOrderThenTheMainScreen() throws IOException {
		StubServer server = TestSupport.server();
		TestSupport.launchMain(); // the first run, through the ad pages
		long start = startSplash();
		WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
		ImageView ad1 = welcome.findViewById(R.id.advertisement_1);
		ImageView ad2 = welcome.findViewById(R.id.advertisement_2);
		flow(() -> ad1.getDrawable() instanceof BitmapDrawable && ad2.getDrawable() instanceof BitmapDrawable);

		// 2 s local layer, 3 s logo, then ad 1 for 3 s, ad 2 for 3 s.
		runUntil(start + 6500);
		assertEquals(View.VISIBLE, ad1.getVisibility());
		assertEquals(View.GONE, ad2.getVisibility());
		assertEquals(colour(server.host() + ADS[0]), pixel(ad1));
		runUntil(start + 9500);
		assertEquals(View.GONE, ad1.getVisibility());
		assertEquals(View.VISIBLE, ad2.getVisibility());
		assertEquals(colour(server.host() + ADS[1]), pixel(ad2));
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		runUntil(start + 13000);
		TestSupport.next(welcome, MainActivity.class);
	}

	@Test
	public void firstRunHandsTheAdsToTheAdPagesWhosePage2TapEntersTheApp() {
		StubServer server = TestSupport.server();
		startSplash();
		WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
		flow(() -> ((ImageView) welcome.findViewById(R.id.advertisement_1)).getDrawable() != null);
		runUntil(SystemClock.uptimeMillis() + 13000);
		AdvertisementActivity ads = TestSupport.next(welcome, AdvertisementActivity.class);
		assertEquals(server.host() + ADS[0], ads.getIntent().getStringExtra("Advertis1"));
		assertEquals(server.host() + ADS[1], ads.getIntent().getStringExtra("Advertis2"));

		runUntil(SystemClock.uptimeMillis() + 100);
		ViewPager pages = ads.findViewById(R.id.advertisement);
		assertEquals(2, pages.getAdapter().getCount());
		pages.getChildAt(0).performClick();
		assertNull(shadowOf(ads).peekNextStartedActivity());
		pages.setCurrentItem(1);
		runUntil(SystemClock.uptimeMillis() + 500);
		pages.getChildAt(1).performClick();
		TestSupport.next(ads, MainActivity.class);
		assertTrue(ads.isFinishing());
		assertTrue(SharePreferenceHelper.getGuide(ads));
	}

	/** An empty ad list, or a request that fails, goes on to the main screen at once. */
	@Test
	public void noAdsOrAFailedRequestGoesOnToTheMainScreenAtOnce() throws IOException {
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			byte[] body = "{\"error\":\"0\",\"msg\":\"\",\"data\":[]}".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		try {
			for (String host : new String[] {"http://127.0.0.1:" + empty.getAddress().getPort() + "/movie",
					"http://127.0.0.1:1/movie"}) {
				CommonVariables.RELEASE_HOST = host;
				long start = startSplash();
				WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
				flow(() -> shadowOf(welcome).peekNextStartedActivity() != null);
				assertTrue(SystemClock.uptimeMillis() - start < 2000); // still the first, local layer
				assertEquals(MainActivity.class.getName(),
						shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
			}
		} finally {
			empty.stop(0);
			TestSupport.server();
		}
	}

	/**
	 * Frames (and so the splash's timed layers) come only as the clock moves, frame by frame
	 * (runUntil), and it moves with real time while the test waits for the server (flow): as on a
	 * device. Returns the start time.
	 */
	private static long startSplash() {
		ShadowChoreographer.setPaused(true);
		return SystemClock.uptimeMillis();
	}

	private static void runUntil(long time) {
		while (SystemClock.uptimeMillis() < time) {
			TestSupport.idleFor(16);
		}
	}

	private static void flow(BooleanSupplier cond) {
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			TestSupport.idleFor(16);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(cond.getAsBoolean());
	}

	private static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The colour of the image the server serves at url. */
	private static int colour(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
	}
}
