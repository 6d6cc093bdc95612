/*
 * Static helpers that open another activity from the given Context through an explicit Intent
 * aimed at the target class, after attaching from zero to five extras under keys the caller
 * supplies. The overloads differ only in how many extras they take and of which types. Object
 * values are cast to Serializable, String and int values go in as they are, and one overload also
 * adds a boolean under a fixed key. The first four overloads start the activity with no flags, and
 * every later one sets FLAG_ACTIVITY_NEW_TASK, so those can also be called from a Context that is
 * not an Activity.
 */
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
		// The intent starts empty and gets its explicit component from setClass, which gives the
		// same target as the Intent(from, to) constructor used by the later overloads.
		Intent intent = new Intent();
		intent.setClass(from, to);
		// No flags are set, so the new activity starts in the caller's task, which needs `from` to
		// be an Activity.
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			String value) {
		Intent intent = new Intent();
		// Stored as a String extra under `key`. The receiver reads it back with getStringExtra
		// using the same key.
		intent.putExtra(key, value);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			int value) {
		Intent intent = new Intent();
		// Stored as an int extra. The receiver reads it with getIntExtra under the same key and
		// must supply a default for when it is absent.
		intent.putExtra(key, value);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			int value, String key2, String value2) {
		Intent intent = new Intent();
		// Both values go into one Bundle that is merged into the intent. If `key` equals
		// `key2`, the later put replaces the earlier one.
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		bundle.putString(key2, value2);
		// putExtras copies every mapping of the bundle into the intent's extras, so the receiver
		// reads both values straight from the intent.
		intent.putExtras(bundle);
		intent.setClass(from, to);
		from.startActivity(intent);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value) {
		// The constructor sets the explicit component from the Context and the class in a single
		// step.
		Intent i = new Intent(from, to);

		// The cast throws ClassCastException when `value` is not Serializable, and the activity
		// is never started. A null value passes the cast.
		i.putExtra(key, (Serializable) value);

		// setFlags replaces every flag with FLAG_ACTIVITY_NEW_TASK alone; this flag is what allows
		// a non-Activity Context such as an Application to start an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, String value2) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		// Written after the first extra, so if `key2` equals `key` this String replaces the
		// Serializable value.
		i.putExtra(key2, value2);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, String value2, String key3, int value3) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		i.putExtra(key2, value2);
		// Stored as an int extra, so the receiver reads it with getIntExtra and not as a
		// Serializable.
		i.putExtra(key3, value3);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, Object value2, String key3, int value3) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		// `value2` is cast to Serializable. An autoboxed Integer qualifies.
		i.putExtra(key2, (Serializable) value2);
		i.putExtra(key3, value3);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, Object value2) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		i.putExtra(key2, (Serializable) value2);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			int value, String key2, int value2) {
		Intent i = new Intent(from, to);

		i.putExtra(key, value);
		// Both ints share one extras map, so duplicate keys keep the last value: key "id" with 1
		// and key2 "id" with 2 leaves the receiver with 2.
		i.putExtra(key2, value2);


		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);
	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, Object value2, String key3,
			Object value3, String key4, String value4, String key5, String value5) {
		Intent i = new Intent(from, to);

		// Each of the three casts runs before startActivity, so a value that is not Serializable
		// in any position aborts the whole jump.
		i.putExtra(key, (Serializable) value);
		i.putExtra(key2, (Serializable) value2);
		i.putExtra(key3, (Serializable) value3);

		// The two String extras are written after the Serializable ones, so on a duplicate key the
		// String wins.
		i.putExtra(key4, value4);
		i.putExtra(key5, value5);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, Object value2, String key3, String value3,
			String key4, String value4) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		i.putExtra(key2, (Serializable) value2);

		// String extras are read back with getStringExtra, while the two Serializable values above
		// need getSerializableExtra.
		i.putExtra(key3, value3);
		i.putExtra(key4, value4);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, Object value2, String key3, String value3) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);
		i.putExtra(key2, (Serializable) value2);

		// Only one String extra follows the two Serializable values, so three extras reach the
		// target in all.
		i.putExtra(key3, value3);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			Object value, String key2, String value2, String key3, String value3) {
		Intent i = new Intent(from, to);

		i.putExtra(key, (Serializable) value);

		// These are the only two String extras; the single Object before them still goes through
		// the Serializable cast.
		i.putExtra(key2, value2);
		i.putExtra(key3, value3);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			String value, String key2, String value2, String key3, String value3) {
		Intent i = new Intent(from, to);

		// The only NEW_TASK overload that needs no cast, so it cannot throw ClassCastException.
		i.putExtra(key, value);
		i.putExtra(key2, value2);
		i.putExtra(key3, value3);


		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

	public static void jumpFromTo(Context from, Class<?> to, String key,
			String value, boolean result) {
		Intent i = new Intent(from, to);

		i.putExtra(key, value);
		// The boolean always goes under the literal key "result", whatever the caller passes as
		// `key`; if `key` is also "result", the boolean replaces the String.
		i.putExtra("result", result);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(i);

	}

}
