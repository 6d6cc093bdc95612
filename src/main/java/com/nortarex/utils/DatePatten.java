/*
 * Shared SimpleDateFormat pattern strings. DateUtil takes yyyyMMdd from here for parseMedium and
 * formatMedium. Every constant's value equals its name, except hhmmss, which holds the
 * colon-separated 24-hour "HH:mm:ss".
 */
package com.nortarex.utils;

public interface DatePatten {
	public static final String yyyyMMdd = "yyyyMMdd";
	public static final String yyyy_MM = "yyyy-MM";	
	public static final String yyyyMM = "yyyyMM";
	public static final String yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";
	public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";
	/** 使用java.util.Date时的时间格式。 */
	public static final String yyyyMMddHH = "yyyyMMddHH";
	public static final String HHmmss = "HHmmss";
	public static final String MMdd = "MMdd";
	public static final String MM = "MM";
	/** 时间的另一种显示格式 */
	public static final String hhmmss = "HH:mm:ss";
}
