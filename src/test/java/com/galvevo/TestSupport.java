package com.galvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galvevo.activities.AdvertisementActivity;
import com.galvevo.activities.MainActivity;
import com.galvevo.activities.WelcomeActivlty;
import com.galvevo.helper.CommonVariables;
import com.galvevo.server.StubServer;
import com.galvevo.views.XListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the Robolectric tests: one stand-in server shared by the tests, and waiting for the
 * app's HTTP replies, which reach the main looper from background threads.
 */
public class TestSupport {

	private static StubServer server;

	/** The shared server, started on first use; CommonVariables.RELEASE_HOST points at it. */
	public static synchronized StubServer server() {
		if (server == null) {
			server = StubServer.start();
		}
		CommonVariables.RELEASE_HOST = server.host();
		return server;
	}

	/**
	 * Points the app at a closed port on this machine, so that its next requests fail as they do
	 * with no network; server() points it back.
	 */
	public static void offline() {
		CommonVariables.RELEASE_HOST = "http://127.0.0.1:1/movie";
	}

	/**
	 * A pull up (a tap on the list's footer) while the app is offline; returns once the screen has
	 * told the failure with a toast, which must read message.
	 */
	public static void loadMoreOffline(XListView list, String message) {
		whileOffline(list.mFooterView::performClick, message);
	}

	/** A pull down (refresh) while offline, told as loadMoreOffline tells it; the list keeps the rows it had. */
	public static void refreshOffline(XListView list, Runnable refresh, String message) {
		int rows = list.getAdapter().getCount();
		whileOffline(refresh, message);
		assertEquals(rows, list.getAdapter().getCount());
	}

	private static void whileOffline(Runnable action, String message) {
		int toasts = ShadowToast.shownToastCount();
		offline();
		try {
			action.run();
			await(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals(message, ShadowToast.getTextOfLatestToast());
		} finally {
			server();
		}
	}

	/**
	 * Idles the main looper every 20 ms (real time) until cond holds; fails the test after about
	 * 10 s. (Counted in sleeps: under Robolectric, System.nanoTime here is the paused clock.)
	 */
	public static void await(BooleanSupplier cond) {
		for (int tries = 0; ; tries++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (tries == 500) {
				List<String> seen = server == null ? List.of() : server.requests();
				fail("the condition did not hold within 10 s; last requests to the server: "
						+ seen.subList(Math.max(0, seen.size() - 5), seen.size()));
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Advances the Robolectric clock by ms, running what falls due on the main looper. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The start, as the launcher does it: launches WelcomeActivlty, runs its splash (ads from the
	 * server) and returns the MainActivity it starts. On a first run (the guide flag unset) the
	 * splash opens the two ad pages (AdvertisementActivity) instead: swipes to the second and taps
	 * it, as a person does, which opens MainActivity.
	 */
	public static MainActivity launchMain() {
		server();
		// The splash posts its ads request at once; the first ad lands on its view when the reply
		// and the image have arrived (an empty or failed reply starts MainActivity at once).
		WelcomeActivlty welcome = Robolectric.buildActivity(WelcomeActivlty.class).setup().get();
		ImageView ad1 = welcome.findViewById(R.id.advertisement_1);
		await(() -> ad1.getDrawable() != null || shadowOf(welcome).peekNextStartedActivity() != null);
		// Its timed layers and ads (at most 11 s) end by starting MainActivity, or on a first run
		// the ad pages.
		for (int i = 0; i < 40 && shadowOf(welcome).peekNextStartedActivity() == null; i++) {
			idleFor(500);
		}
		Intent started = shadowOf(welcome).peekNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(AdvertisementActivity.class.getName())) {
			AdvertisementActivity ads = next(welcome, AdvertisementActivity.class);
			ViewPager pages = ads.findViewById(R.id.advertisement);
			pages.setCurrentItem(1);
			idleFor(500);
			pages.getChildAt(1).performClick();
			return next(ads, MainActivity.class);
		}
		return next(welcome, MainActivity.class);
	}

	/** Builds and shows the activity that `from` started last, which must be of class `type`. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
