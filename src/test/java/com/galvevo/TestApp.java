package com.galvevo;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application the tests run the app in (the app has no Application class of its own). After
 * each test it lets the replies and images still on their way from the stand-in server arrive (until
 * no HTTP or image thread of the xUtils stand-in is at work, at most about 10 s), so that none lands
 * on the main looper while Robolectric sets up the next test, or in the next test.
 */
public class TestApp extends Application implements TestLifecycleApplication {

	/** The device's ANDROID_ID, as a device has one (Robolectric leaves it unset). */
	@Override
	public void onCreate() {
		super.onCreate();
		Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		for (int i = 0; i < 10 || i < 330 && working(); i++) {
			TestSupport.idleFor(0);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		TestSupport.idleFor(0);
	}

	/** Whether a thread of the xUtils stand-in is sending, reading or loading (idle ones wait). */
	private static boolean working() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().startsWith("xutils-") && t.getState() == Thread.State.RUNNABLE);
	}
}
