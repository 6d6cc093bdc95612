/*
 * Returns one cookie store kept on the BaseApplication object. The first call creates it, so later
 * callers, such as HttpUtil, share the same cookies.
 */
package com.nortarex.utils;

import android.app.Activity;

import com.nortarex.application.BaseApplication;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

public class CookieUtil {
	public static CookieStore getCookie(Activity act) {
		// The cast needs the activity's application to be a BaseApplication, or a
		// ClassCastException follows.
		CookieStore cookieStore = ((BaseApplication) act.getApplication())
				.getCookieStore();
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
			((BaseApplication) act.getApplication())
					.setCookieStore(cookieStore);
		}
		return cookieStore;
	}
}
