package com.galvevo.helper;

import android.content.Context;
import android.widget.Toast;

/**
 * toast信息提示类
 * 
 */
public class ToastHelper extends Toast {

	public ToastHelper(Context context) {
		super(context);
	}

	/**
	 * 显示Toast提示 长时显示
	 * 
	 * @param context
	 *            当前环境
	 * @param msg
	 *            提示信息
	 */
	public static void showToast(Context context, String msg) {

		ToastHelper.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
