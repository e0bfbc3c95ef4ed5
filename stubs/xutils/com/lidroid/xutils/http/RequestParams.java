/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, written from its callers. The app
 * only sets a body entity (its JSON StringEntity), which HttpUtils writes as the POST body.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {

	private HttpEntity bodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
