/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the handle HttpUtils.send returns. The app only
 * passes it on (HttpUtilsHelper); nothing cancels or waits on a request, so it has no members.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
