/*
 * Shows simple modal dialogs and reports the button press through an IDialogCallBack. The two
 * short Alert overloads pass the platform info icon into the titled Alert; the untitled Alert adds
 * control over cancelling, and SettingAlert adds a cancel button wired to Cancle. Each method does
 * nothing for a null context and catches and prints any exception from building or showing the
 * dialog.
 */
package com.galvevo.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galvevo.interfaces.IDialogCallBack;

public class DialogHelper {

	public static void Alert(Context context, String msg) {
		Alert(context, android.R.drawable.ic_dialog_info, msg, null);
	}

	public static void Alert(Context context, String msg,
			final IDialogCallBack callback) {
		Alert(context, android.R.drawable.ic_dialog_info, msg, callback);
	}

	/**
	 * 普通信息提示框
	 * 
	 * @param context
	 *            当前环境
	 * @param msg
	 *            提示信息
	 * @param callback
	 *            确定事件
	 * @param ico
	 *            图标
	 */
	public static void Alert(Context context, int ico, String msg,
			final IDialogCallBack callback) {
		if (context != null) {
			try {
				new AlertDialog.Builder(context).setTitle("电影爱好者").setIcon(ico)
						.setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A null callback is allowed; the press then only closes the
								// dialog.
								if (callback != null)
									callback.Confirm();
							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 普通信息提示框
	 * 
	 * @param context
	 *            当前环境
	 * @param msg
	 *            提示信息
	 * @param callback
	 *            确定事件
	 */
	public static void Alert(Context context, String msg, boolean cancel,
			final IDialogCallBack callback) {
		if (context != null) {
			try {

				// With cancel true the dialog can be dismissed with the back key, and no callback
				// runs then, as no cancel listener is set.
				new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancel)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callback != null)
									callback.Confirm();
							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 确认操作提示框
	 * 
	 * @param context
	 *            当前环境
	 * @param mes
	 *            提示信息
	 * @param callback
	 *            确定事件、取消事件
	 */
	public static void SettingAlert(Context context, String mes,
			final IDialogCallBack callback) {
		if (context != null) {
			try {
				new AlertDialog.Builder(context).setTitle("电影爱好者").setMessage(mes)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface, int i) {
								// Same null rule as the confirm button; Cancle runs only for this
								// button, not when the dialog is dismissed with the back key.
								if (callback != null)
									callback.Cancle();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (callback != null)
									callback.Confirm();
							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
