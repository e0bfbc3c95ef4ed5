/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, of which the app uses only the method
 * enum passed to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	/** The methods HttpURLConnection can send. */
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE
	}
}
