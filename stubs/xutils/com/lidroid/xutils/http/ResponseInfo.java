/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the reply handed to onSuccess. The app
 * reads only result, the reply body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
