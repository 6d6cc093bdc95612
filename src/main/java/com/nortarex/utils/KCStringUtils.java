package com.nortarex.utils;

import android.content.Context;

/**
 * 字符串资源工具
 */
public class KCStringUtils {

	/**
	 * Returns the string resource with the arguments put in its %1$s, %2$s... places. Without
	 * arguments the string is returned as it is, so a plain string may hold a bare '%'.
	 */
	public static String getTextString(Context context, int resId, Object... args) {
		if (args.length == 0) {
			return context.getString(resId);
		}
		// Here the text is formatted, so a bare % in it would throw.
		return context.getString(resId, args);
	}
}
