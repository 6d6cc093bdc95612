package com.nortarex.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * 页面跳转的工具类方法
 * 
 * @类名称 JumpUiUtils
 */
public class JumpUiUtils {

	/**
	 * 从一个页面到另一个页面
	 * 
	 * @param from
	 *            当前页面
	 * @param to
	 *            需要转到的页面
	 */
	public static void jumpFromTo(Context from, Class<?> to) {
		// Explicit intent to `to` with no extras and no flags. `from` must be able to start an
		// activity in its current task, which in practice means an Activity context.
		Intent intent = new Intent();
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			String sting) {
		Intent intent = new Intent();
		// Stored as a String extra under key `str`. The receiver reads it back with getStringExtra
		// using the same key.
		intent.putExtra(str, sting);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			int sting) {
		Intent intent = new Intent();
		// Stored as an int extra, so the receiver must read it with getIntExtra and a default
		// value.
		intent.putExtra(str, sting);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			int cart_type, String cart_subtype, String ba_username) {
		Intent intent = new Intent();
		// Both values go into one Bundle that is merged into the intent. If `str` equals
		// `cart_subtype`, the later put replaces the earlier one.
		Bundle bundle = new Bundle();
		bundle.putInt(str, cart_type);
		bundle.putString(cart_subtype, ba_username);
		intent.putExtras(bundle);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object) {
		// The constructor sets the target component, the same as setClass in the overloads above.
		Intent i = new Intent(from, to);

		// The cast throws ClassCastException when `object` is not Serializable, and the activity
		// is never started. A null value passes the cast.
		i.putExtra(str, (Serializable) object);

		// NEW_TASK lets `from` be a non-Activity Context. setFlags replaces any flags already on
		// the intent rather than adding to them.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, String String) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, String);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, String String, String str4, int int2) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, String);
		i.putExtra(str4, int2);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, Object int2, String str4, int int3) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		// Despite its name, `int2` is cast to Serializable. An autoboxed Integer qualifies.
		i.putExtra(str2, (Serializable) int2);
		i.putExtra(str4, int3);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, Object int2) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, (Serializable) int2);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			int str2, String int1, int int2) {
		Intent i = new Intent(from, to);

		// Both values are int extras and are read back with getIntExtra.
		i.putExtra(str, str2);
		i.putExtra(int1, int2);


		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, Object int2, String str4,
			Object int3, String str5, String str6, String int4, String int5) {
		Intent i = new Intent(from, to);

		// Three Serializable casts in a row. If any value fails its cast, none of the extras are
		// delivered.
		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, (Serializable) int2);
		i.putExtra(str4, (Serializable) int3);

		i.putExtra(str5, str6);
		i.putExtra(int4, int5);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, Object int2, String str5, String str6,
			String int4, String int5) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, (Serializable) int2);

		i.putExtra(str5, str6);
		i.putExtra(int4, int5);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, Object data, String str4, String info) {
		Intent i = new Intent(from, to);

		i.putExtra(str, (Serializable) object);
		i.putExtra(str2, (Serializable) data);

		i.putExtra(str4, info);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			Object object, String str2, String data, String str4, String info) {
		Intent i = new Intent(from, to);

		// Only the first value needs to be Serializable; the other two are plain String extras.
		i.putExtra(str, (Serializable) object);

		i.putExtra(str2, data);
		i.putExtra(str4, info);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			String object, String str2, String data, String str4, String info) {
		Intent i = new Intent(from, to);

		i.putExtra(str, object);
		i.putExtra(str2, data);
		i.putExtra(str4, info);


		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String str,
			String object, boolean object1) {
		Intent i = new Intent(from, to);

		i.putExtra(str, object);
		i.putExtra("result", object1);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

}
