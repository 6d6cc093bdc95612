/*
 * Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (xUtils 2 is served by no
 * registry), written from the app's calls: it only reaches RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * Has no exception code, unlike xUtils.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
