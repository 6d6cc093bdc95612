/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils (xUtils 2 is served by no registry), written
 * from the app's calls: new HttpUtils(), configCookieStore, configTimeout and the 4-argument send.
 * send hands the request to Apache HttpClient's DefaultHttpClient on a worker thread; the callback
 * runs on the main thread: onStart at once (the app sends from the main thread), then onSuccess with
 * the body as a String (2xx) or onFailure (any other status, or an I/O error).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private CookieStore cookieStore;
	private int timeout = 15000;

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/** Connect and read timeout, in milliseconds. */
	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Returns nothing, where xUtils returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		// Each request gets a new client and onLoading is never called, where xUtils reuses one
		// client per HttpUtils and reports progress through onLoading.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
					HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
					if (cookieStore != null) {
						client.setCookieStore(cookieStore);
					}
					String uri = url;
					if (params != null && !params.getQueryStringParams().isEmpty()) {
						uri += (uri.contains("?") ? "&" : "?")
								+ URLEncodedUtils.format(params.getQueryStringParams(), HTTP.UTF_8);
					}
					HttpRequest request = new HttpRequest(method, uri);
					if (params != null && !params.getBodyParams().isEmpty()) {
						request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), HTTP.UTF_8));
					}
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					String body = entity == null ? null : EntityUtils.toString(entity, HTTP.UTF_8);
					if (status >= 200 && status < 300) {
						@SuppressWarnings("unchecked")
						final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} else {
						String reason = response.getStatusLine().getReasonPhrase();
						postFailure(mainHandler, callBack, new HttpException(status + " " + reason), reason);
					}
				} catch (Exception e) {
					// I/O errors, and a URL that does not parse
					postFailure(mainHandler, callBack, new HttpException(e), e.getMessage());
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
	}

	private static void postFailure(Handler mainHandler, final RequestCallBack<?> callBack,
			final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
