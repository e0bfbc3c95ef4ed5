/*
 * Returns the activity's default-display width in pixels, read from a filled DisplayMetrics.
 */
package com.galvevo.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

	/** 获取屏幕的宽度 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
