/*
 * A lazily created singleton for HTTP calls that carry the application's shared cookies.
 * getInstance must run first: it stores the application context, takes the cookie store from
 * CookieUtil and binds it into localContext, so every request executed with that context reads and
 * saves cookies in the application-wide store. getValiImg posts to a fixed URL and decodes the
 * response body into a Bitmap. destory clears the instance and context but leaves cookieStore and
 * localContext set until the next getInstance replaces them.
 */
package com.nortarex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/*
 * 操作http协议的utils
 */

public class HttpUtil {
	private HttpUtil() {
	}

	private static HttpUtil httpUtil;
	public static CookieStore cookieStore;
	public static HttpContext localContext;
	private static Context context;

	/**
	 * Only the first activity's application context is kept; later calls ignore their argument
	 * until destory() clears the instance.
	 */
	public static HttpUtil getInstance(Activity act) {
		// Not synchronized, so the null check and setup assume calls come from one thread.
		if (httpUtil == null) {
			context = act.getApplicationContext();
			httpUtil = new HttpUtil();
			cookieStore = CookieUtil.getCookie(act);
			localContext = new BasicHttpContext();
			localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
		return httpUtil;
	}

	public boolean isConnect() {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public Bitmap getValiImg() {
		String url = "https://www.vendor-site.example/attachcode";
		HttpPost post = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		Bitmap bitmap = null;
		try {
			if (isConnect()) {
				// 10,000 ms covers only connection setup; reads have no limit set here.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				HttpResponse httpResponse = httpClient.execute(post,
						localContext);
				// Any status other than 200, no network, or any exception leaves bitmap null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream in = httpResponse.getEntity().getContent();
					byte[] data = new byte[1024];
					int count = -1;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((count = in.read(data)) != -1) {
						bos.write(data, 0, count);
					}
					byte[] temp = bos.toByteArray();
					bitmap = BitmapFactory.decodeByteArray(temp, 0,
							temp.length);
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call makes its own client, so its connection manager is shut down in finally
			// even on error.
			httpClient.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	public static void destory() {
		// The next getInstance call rebuilds the instance, context, cookie store and localContext.
		httpUtil = null;
		context = null;
	}
}
