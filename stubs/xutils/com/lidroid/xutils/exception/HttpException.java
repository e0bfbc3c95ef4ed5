/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): HttpException, the error handed to onFailure. Its code
 * is the HTTP status of a reply outside 2xx, 0 for an I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
