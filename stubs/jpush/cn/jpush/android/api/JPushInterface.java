/*
 * Stand-in for JPush (cn.jpush.android.api): the push service cannot be had here, so this keeps
 * only its local state, the stopped/resumed switch and the alias, in a preferences file of its own.
 * Nothing is sent or received. Written from the app's callers (SettingsActivity, the alias set
 * after login).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_STOPPED = "stopped";
	private static final String KEY_ALIAS = "alias";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	/** Stores the alias; the callback, if any, is told it succeeded (code 0). */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	/** The alias last set, or null. Not part of JPush: lets a test read what the app set. */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, null);
	}
}
