/*
 * Static helpers convert between date strings and Date or Calendar values, shift dates by days,
 * months or any Calendar field, and measure spans. Each call builds its own SimpleDateFormat or
 * DateFormat in the default locale and time zone, so no formatter state is shared. Many methods
 * swallow parse failures and return their own default (empty string, null, zero, false or true),
 * while parse, getSystemTime(String) and dateToString(String) let exceptions reach the caller. The
 * rollDate overloads all end in dateToString(Date, String), and getDateExtends(String) depends on
 * getLastDateOfMonth(String).
 */
package com.nortarex.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static final String MONTH_NOFULL_FORMAT = "yyyyMM";
	// 时间(不完整的)
	public static final String HOUR_NOFULL_FORMAT = "yyyyMMddkk";
	// 日期
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	// 时间
	public static final String TIME_FORMAT = "yyyy-MM-dd kk:mm:ss";
	// 日期(不完整的)
	public static final String DATE_NOFUll_FORMAT = "yyyyMMdd";
	// 时间(不完整的)
	public static final String TIME_NOFUll_FORMAT = "yyyyMMddkkmmss";
	
	/**
	 * 获取系统日期
	 *
	 * @return String
	 */
	public static String getSystemTime() {
		Date today = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(today).trim();
	}
	
	/**
	 * An invalid pattern throws IllegalArgumentException here, unlike format(), which falls back
	 * to yyyyMMdd.
	 */
	public static String getSystemTime(String dateFormat) {
		Date today = new Date();
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		return format.format(today);
	}
	
	/**
	 * 根据参入当前时间给的格式获得相对应的指定日期
	 * @param dateFormat 日期的形式
	 * @param oddDate 当前时间
	 * @param num 你想得到的日期的日期距离当前时间的日期数
	 * @return String 相对应的日期（格式与参入的dateFormat 相同）
	 */
	public static String getSpecifyDate(String dateFormat, String oddDate, int num) {
		// Stays empty if parsing fails, so callers get "" for bad input instead of an exception.
		String newdate="";
		try {
			SimpleDateFormat df =new SimpleDateFormat(dateFormat);
			Date d = df.parse(oddDate);
			if (num < 0) {
				// A day is fixed at 86,400,000 ms, and 24L forces long arithmetic so large num
				// cannot overflow int. Example: num = -2 subtracts 172,800,000 ms from the parsed
				// instant.
				newdate = df.format(new Date(d.getTime() - Math.abs(num) * 24L * 60* 60 * 1000));
			} else if (num > 0) {
				newdate = df.format(new Date(d.getTime() + num * 24L * 60 * 60* 1000));
			} else {
				// With num = 0 the parsed date is only reformatted, so the result is the input
				// normalised to dateFormat.
				newdate = df.format(new Date(d.getTime() + num * 24L * 60 * 60* 1000));
			}
		} catch (Exception ex) {
		}
		return newdate;
	}
	
	public static String stringFormat(String value) {
		String sReturn = "";
		if (value != null) {
			// Only lengths 14, 19, 8 and 10 are converted, and null or any other length yields "".
			// Slicing is purely by position; characters are not checked.
			if (value.length() == 14) // 实现yyyyMMddHHmmss转yyyy-MM-dd hh:mm:ss
			{
				sReturn = value.substring(0, 4) + "-" + value.substring(4, 6)
						+ "-" + value.substring(6, 8) + " "
						+ value.substring(8, 10) + ":"
						+ value.substring(10, 12) + ":"
						+ value.substring(12, 14);
			} else if (value.length() == 19) // 实现yyyy-MM-dd hh:mm:ss转yyyyMMddHHmmss
			{
				// The 19-character form skips the separators at indexes 4, 7, 10, 13 and 16 and
				// keeps the digit pairs between them.
				sReturn = value.substring(0, 4) + value.substring(5, 7)
						+ value.substring(8, 10) + value.substring(11, 13)
						+ value.substring(14, 16) + value.substring(17, 19);
			} else if (value.length() == 8) // 实现yyyyMMdd转yyyy-MM-dd
			{
				sReturn = value.substring(0, 4) + "-" + value.substring(4, 6)
						+ "-" + value.substring(6, 8);
			} else if (value.length() == 10) // 实现yyyy-MM-dd转yyyyMMdd
			{
				sReturn = value.substring(0, 4) + value.substring(5, 7)
						+ value.substring(8, 10);
			}
		}
		return sReturn;
	}
	
	/**
	 * 将yyyyMMdd格式的字符串转换为Date类型的日期，如果转换失败，返回null
	 * @param date Date
	 * @return Date
	 */
	public static Date parseMedium(String date) {
		Date dt = null;

		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
			// rolls into the next year instead of failing.
			dt = new SimpleDateFormat(DatePatten.yyyyMMdd).parse(date);
		} catch (ParseException e) {

		}

		return dt;
	}

	/**
	 * 将字符串按照参数的格式转换为Date类型的日期。
	 * @param source
	 * @param pattern
	 * @return
	 * @throws ParseException 解析失败
	 */
	public static Date parse(String source, String pattern)
			throws ParseException {
		return new SimpleDateFormat(pattern).parse(source);
	}

	/**
	 * 将Date类型的日期转换为yyyyMMdd格式的字符串
	 * @param date 需要转换的日期
	 * @return yyyyMMdd格式的字符串
	 */
	public static String formatMedium(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DatePatten.yyyyMMdd);
		return sdf.format(date);
	}

	/**
	 * 将Date按照DateFormat.FULL的规则进行格式初始化
	 * @param date 时间
	 * @return String 返回安规范转换的时间
	 */
	public static String formatFull(Date date) {
		if (date == null) {
			return null;
		}

		// Full style gives the weekday and month names of the device's default locale and no time
		// of day, so output differs between locales.
		return DateFormat.getDateInstance(DateFormat.FULL).format(date);
	}

	/**
	 * 获取明天的日期
	 * @return
	 */
	public static Date tomorrow() {
		Calendar calendar = Calendar.getInstance();
		// Only the date moves; the current time of day is kept.
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	/**
	 * 根据日期转换年月日格式
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(Date date, String pattern) {
		DateFormat dateFormat = null;

		try {
			dateFormat = new SimpleDateFormat(pattern);
		} catch (IllegalArgumentException e) {
			// Reached only for a malformed pattern. getMonthDayOfToday, getNextMonth,
			// getHourMinuteSecondOfToday and getYesterday all format through this method.
			dateFormat = new SimpleDateFormat(DATE_NOFUll_FORMAT);
		}

		return dateFormat.format(date);
	}

	/**
	 * 获得这个月份的第一天
	 * @param date
	 * @return
	 */
	public static Date getFirstDateOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Time of day from the input is kept.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * 获取这个月的最后一天日期
	 * @param date
	 * @return
	 */
	public static Date getLastDateOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// getActualMaximum accounts for month length and leap years, giving 28, 29, 30 or 31.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * 根据YYYYMM的String类型的日期， 返回这个月最后一天的String类型的日期
	 * @param yearMonth
	 * @return
	 */
	public static String getLastDateOfMonth(String yearMonth) {
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DAY_OF_MONTH);
		// Expects at least six leading digits as yyyyMM. For null, shorter text or non-digits the
		// catch restores today's fields, so the current month's length is returned.
		try {
			iYear = Integer.parseInt(yearMonth.substring(0, 4));
			// Calendar months are 0-based, so the text month is reduced by one.
			iMonth = Integer.parseInt(yearMonth.substring(4, 6)) - 1;
			// 使用1号，避免当前日期超出目标月份天数时滚动到下个月
			iDay = 1;
		} catch (Exception e) {
			iYear = c.get(Calendar.YEAR);
			iMonth = c.get(Calendar.MONTH);
			iDay = c.get(Calendar.DAY_OF_MONTH);
		}

		c.set(iYear, iMonth, iDay);
		// The return value is the day count as text, not a full date. Example: month part 02 gives
		// "28" or "29" depending on the parsed year.
		return String.valueOf(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 获得这个月的最后一天
	 * @return
	 */
	public static int getLastDayOfCurrMonth() {
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DAY_OF_MONTH);
		// Sets each field to its own current value, so the calendar is unchanged before the
		// maximum is read.
		c.set(iYear, iMonth, iDay);

		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 返回今天的日期
	 * @return
	 */
	public static String getMonthDayOfToday() {
		return format(new Date(), "MMdd");
	}

	/**
	 * 日期扩展展示
	 * @param date
	 * @return
	 */
	public static String getDateExtends(String date) {
		// Needs at least six characters in yyyyMM form. The range always starts on day 01 and ends
		// on the day count from getLastDateOfMonth, for example a month 02 in a non-leap year ends
		// on 28日.
		return date.substring(0, 4) + "年" + date.substring(4, 6)
				+ "月01日至" + date.substring(0, 4) + "年" + date.substring(4, 6) + "月"
				+ getLastDateOfMonth(date) + "日";
	}

	/**
	 * 获取时间扩展
	 * @param month
	 * @return
	 */
	public static String getDateExtends(String month, String beginDate,
			String endDate) {
		// beginDate and endDate are inserted as given, so any zero padding is up to the caller.
		return month.substring(0, 4) + "年"
				+ month.substring(4, 6) + "月" + beginDate + "日至"
				+ month.substring(0, 4) + "年" + month.substring(4, 6) + "月"
				+ endDate + "日";
	}

	/**
	 * 获取下一个月份
	 * @return
	 */
	public static String getNextMonth() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add clamps the day to the target month's length, for example the 31st moves to
		// the 30th of a 30-day month. Output is yyyy-MM.
		calendar.add(Calendar.MONTH, 1);
		return format(calendar.getTime(), "yyyy-MM");
	}

	/**
	 * 获取今日的时分秒
	 * @return
	 */
	public static String getHourMinuteSecondOfToday() {
		return format(new Date(), "HHmmss");
	}

	/**
	 * 将月份加上的得到的结果
	 * @param date 时间
	 * @param amount 加上的数目
	 * @return
	 */
	public static Date addMonth(Date date, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Same clamping as getNextMonth; a negative amount moves backwards.
		calendar.add(Calendar.MONTH, amount);
		return calendar.getTime();
	}

	/**
	 * Prints today in the default locale's SHORT, MEDIUM, LONG and FULL date styles, one per line,
	 * to standard output.
	 */
	protected static void showFormat() {
		Date today = new Date();
		DateFormat df = null;

		df = DateFormat.getDateInstance(DateFormat.SHORT);
		System.out.println(df.format(today));
		df = DateFormat.getDateInstance(DateFormat.MEDIUM);
		System.out.println(df.format(today));
		df = DateFormat.getDateInstance(DateFormat.LONG);
		System.out.println(df.format(today));
		df = DateFormat.getDateInstance(DateFormat.FULL);
		System.out.println(df.format(today));
	}

	/**
	 * 计算时间
	 * @param day1
	 * @param day2
	 * @return float 返回时间
	 */
	public static float accountBetweenDays(String day1, String day2) {
		DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		float yearnum = 0;
		try {
			java.util.Date date1 = df.parse(day1);
			java.util.Date date2 = df.parse(day2);
			// Both strings must be yyyy/MM/dd HH:mm:ss. The millisecond gap is divided by
			// 86,400,000 to get days, then by 365 to get years, ignoring leap days. Example: 730
			// days apart gives 2.0, and day2 before day1 gives a negative value. Any parse or
			// other failure leaves 0.
			yearnum = (float) ((date2.getTime() - date1.getTime())
					/ (double) (1000 * 3600 * 24) / 365);
		} catch (ParseException e1) {
		} catch (Exception e1) {
		}
		return yearnum;
	}

	/**
	 * 计算时间差
	 * @param day1
	 * @param day2
	 * @return
	 */
	public static float accountBetweenDays(String day1, Calendar day2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = day2.getTime();
		// Formatting the Calendar and reparsing it with the same pattern drops its milliseconds.
		// Unlike the other overload, day1 here must use dashes.
		String tempDay1 = df.format(date);
		float yearnum = 0;
		try {
			java.util.Date date1 = df.parse(day1);
			java.util.Date date2 = df.parse(tempDay1);
			yearnum = (float) ((date2.getTime() - date1.getTime())
					/ (double) (1000 * 3600 * 24) / 365);
		} catch (ParseException e1) {
		} catch (Exception e1) {
		}
		return yearnum;
	}

	/**
	 * 时间转化成时分秒毫秒
	 * @param ms
	 * @return
	 */
	public static long[] toHMS(long ms) {
		// Example: 3,723,004 ms gives h = 1, m = 2, s = 3, mi = 4. Hours are not wrapped at 24.
		long h = ms / 1000 / 60 / 60; //小时数
		long m = (ms - h * 60 * 60 * 1000) / 1000 / 60; //分钟数
		long s = ms / 1000 - h * 60 * 60 - m * 60; //秒数
		long mi = ms - h * 60 * 60 * 1000 - m * 60 * 1000 - s * 1000; //毫秒
		return new long[] { h, m, s, mi }; //0-时 1-分 2-秒 3-毫秒
	}

	/**
	 * 转化成字符串的格式
	 * @param ms
	 * @return
	 */
	public static String toHMString(long ms) {
		long h = ms / 1000 / 60 / 60;
		long m = (ms - h * 60 * 60 * 1000) / 1000 / 60;
		long s = ms / 1000 - h * 60 * 60 - m * 60;
		long mi = ms - h * 60 * 60 * 1000 - m * 60 * 1000 - s * 1000;

		String time = "";
		// Each unit is prepended, so larger units end up first and zero units are left out.
		// Example: 3,723,004 ms becomes "1小时2分3秒4毫秒", 3,600,000 becomes "1小时", and 0 becomes "".
		if (mi > 0) {
			time = mi + "毫秒" + time;
		}
		if (s > 0) {
			time = s + "秒" + time;
		}
		if (m > 0) {
			time = m + "分" + time;
		}
		if (h > 0) {
			time = h + "小时" + time;
		}

		return time;
	}

	/**
	 * 判断时间是否在两个时间之内
	 * @param firtsTime
	 * @param secondTime
	 * @return atDate isIn true说明在 
	 */
	public static boolean isInTwoTime(String firtsTime, String secondTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		boolean isIn = true;
		try {
			java.util.Date date1 = df.parse(firtsTime);
			java.util.Date date2 = df.parse(secondTime);
			// Formatting now and parsing it back strips the time of day, so the comparison is by
			// calendar day.
			String now = df.format(new Date());
			java.util.Date date3 = df.parse(now);

			// Both ends are inclusive: a today equal to either bound counts as inside. Because
			// isIn starts true, a parse failure also returns true.
			if (date3.getTime() - date1.getTime() < 0) {
				isIn = false;
			} else if (date3.getTime() - date2.getTime() > 0) {
				isIn = false;
			}

		} catch (ParseException e1) {
		} catch (Exception e1) {
		}
		return isIn;
	}

	/**
	 * 将时间转换成字符串的形式
	 * @param
	 * @return
	 */
	public static String dateToString(String pattern) {
		// No fallback here: a malformed pattern throws.
		DateFormat df = new SimpleDateFormat(pattern);

		return df.format(new Date());
	}

	/**
	 * 获得当前指定年份
	 * @return
	 */
	public static int getYear() {
		return java.util.Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当期月份
	 * @return
	 */
	public static int getMonth() {
		// Calendar.MONTH is 0-based, so adding one gives 1 to 12.
		return java.util.Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * field is a Calendar constant such as Calendar.DATE or Calendar.MONTH, and step may be
	 * negative. A null or empty pattern becomes yyyyMMdd in dateToString.
	 */
	public static String rollDate(int field, String pattern, int step) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, step);
		Date date = calendar.getTime();
		return DateUtil.dateToString(date, pattern);
	}

	/**
	 * 可指定date的滚动日期
	 * @param iDate
	 * @param field
	 * @param pattern
	 * @param step
	 * @return
	 */
	public static String rollDate(Date iDate, int field, String pattern,
			int step) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(iDate);
		calendar.add(field, step);
		Date date = calendar.getTime();
		return DateUtil.dateToString(date, pattern);
	}

	/**
	 * 返回指定日期的滚动日期
	 * @param calendar
	 * @param field
	 * @param pattern
	 * @param step
	 * @return
	 */
	public static String rollDate(Calendar calendar, int field, String pattern,
			int step) {
		// Changes the caller's Calendar in place, so repeated calls on the same object add up.
		calendar.add(field, step);
		Date date = calendar.getTime();
		return DateUtil.dateToString(date, pattern);
	}

	public static String dateToString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		// A null or empty pattern defaults to yyyyMMdd, so only a non-empty malformed pattern can
		// throw.
		if (pattern == null || (pattern != null && pattern.equals("")))// 如果未传入格式或者格式为空,则默认格式为yyyyMMdd
		{
			pattern = "yyyyMMdd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 比较当前时间是否在2个时间段之间
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static boolean isLegalTime(String startDate, String endDate) {
		boolean legalTime = false;
		try {

			Calendar todayCal = Calendar.getInstance();
			String today = getSystemTime("yyyyMMdd");
			// The 1-based month from the strings goes to Calendar's 0-based field less one. Each
			// set() keeps the current time of day.
			todayCal.set(Integer.parseInt(today.substring(0, 4)), Integer
					.parseInt(today.substring(4, 6)) - 1, Integer.parseInt(today
					.substring(6, 8)));

			Calendar startCal = Calendar.getInstance();
			startCal.set(Integer.parseInt(startDate.substring(0, 4)), Integer
					.parseInt(startDate.substring(4, 6)) - 1, Integer
					.parseInt(startDate.substring(6, 8)));

			Calendar endCal = Calendar.getInstance();
			endCal.set(Integer.parseInt(endDate.substring(0, 4)), Integer
					.parseInt(endDate.substring(4, 6)) - 1, Integer.parseInt(endDate
					.substring(6, 8)));

			// after and before are strict comparisons. Any exception, such as from null, short or
			// non-numeric strings, leaves the result false.
			if (todayCal.after(startCal) && todayCal.before(endCal)) {
				legalTime = true;
			}
		} catch (Exception ex) {

		}
		return legalTime;
	}

	/**
	 * 计算秒数 String格式：yyyyMMddkkmmss
	 * @param sDateFrom
	 * @param sDateEnd
	 * @return
	 */
	public static long getSecondsDate(String sDateFrom, String sDateEnd) {
		// In both strings the kk hour field reads 1 to 24. The result is whole seconds from start
		// to end, negative if sDateEnd is earlier, and 0 if either string fails to parse.
		SimpleDateFormat format = new SimpleDateFormat(TIME_NOFUll_FORMAT);
		long l = 0;
		try {
			long lDateFrom = format.parse(sDateFrom).getTime();
			l = (format.parse(sDateEnd).getTime() - lDateFrom) / 1000;
		} catch (Exception e) {
			l = 0;
		}
		return l;
	}

	/*
	 * 计算当前日期的昨天
	 */
	public static String getYesterday(String pattern)
	{
		Calendar calendar = Calendar.getInstance();
	    // Only the date moves back one day; the time of day is kept. A malformed pattern falls
	    // back to yyyyMMdd through format().
	    calendar.add(Calendar.DATE,-1);

	    return DateUtil.format(calendar.getTime(), pattern);
	}

	public static void main(String[] args) {
		// Prints isLegalTime for a fixed start and end to standard output.
		System.out.println(isLegalTime("20100901", "20100930"));
	}
	
}
