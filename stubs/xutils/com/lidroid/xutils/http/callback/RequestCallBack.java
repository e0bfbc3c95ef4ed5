/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): RequestCallBack, the callbacks of HttpUtils.send.
 * All of them run on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Progress in bytes; called once the reply body has been read. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** A reply outside 2xx (error code = status) or an I/O error; msg is the error's message. */
	public abstract void onFailure(HttpException error, String msg);

	/** The request was cancelled. */
	public void onCancelled() {
	}
}
