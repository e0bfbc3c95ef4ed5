/*
 * Extends the xUtils HttpUtils so every request made through send can show a loading dialog. send
 * wraps the caller's callback in one that shows the dialog before forwarding onStart, and
 * dismisses it in a finally block after success, failure or cancellation, so it closes even when
 * the caller's handler throws. The showDailog flag, fixed at construction, turns the dialog on or
 * off.
 */
package com.galvevo.helper;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.galvevo.views.LoadingDailog;

public class HttpUtilsHelper extends HttpUtils {

	private LoadingDailog loadingDailog = null;

	private boolean showDailog = true;

	private Context context;

	public HttpUtilsHelper(Context context, String loadingMsg) {
		this.context = context;
		loadingDailog = new LoadingDailog(context, loadingMsg);
	}

	/**
	 * @param context
	 * @param loadingMsg
	 * @param showDailog
	 *            true:提交时显示等待弹出窗口；false:提交时不显示等待弹出窗口
	 */
	public HttpUtilsHelper(Context context, String loadingMsg, boolean showDailog) {
		this.context = context;
		// The dialog is built even when showDailog is false; it is then never shown.
		loadingDailog = new LoadingDailog(context, loadingMsg);
		this.showDailog = showDailog;
	}

	public HttpUtilsHelper(Context context) {
		this(context, "正在加载...");
	}

	@Override
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {

		RequestCallBack<T> realCallback = new RequestCallBack<T>() {
			@Override
			public void onStart() {
				if (showDailog)
					loadingDailog.ShowDialog();
				// callBack is dereferenced on every event, so callers must pass a non-null one.
				callBack.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callBack.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<T> responseInfo) {
				try {
					callBack.onSuccess(responseInfo);
				} finally {
					if (showDailog)
						loadingDailog.DismissDialog();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				try {
					callBack.onFailure(error, msg);
				} finally {
					if (showDailog)
						loadingDailog.DismissDialog();
				}
			}

			@Override
			public void onCancelled() {
				try {
					callBack.onCancelled();
				} finally {
					if (showDailog)
						loadingDailog.DismissDialog();
				}
			}
		};

		HttpHandler<T> result = null;

		try {
			// If sending throws, the error is shown in an alert and null is returned, so callers
			// must check the handler before using it.
			result = super.send(method, url, params, realCallback);
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.Alert(context, "接口调用异常：" + e.getMessage());
		}

		return result;
	}
}
