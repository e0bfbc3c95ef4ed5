/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): LogUtils, logging through android.util.Log with the
 * caller's class, method and line as the tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {

	private LogUtils() {
	}

	public static void d(String content) {
		Log.d(callerTag(), content);
	}

	public static void e(String content, Throwable tr) {
		Log.e(callerTag(), content, tr);
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName()
				+ "(L:" + caller.getLineNumber() + ")";
	}
}
