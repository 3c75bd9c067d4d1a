/*
 * Static helpers that turn Dates into strings in several fixed patterns and back, count seconds
 * from a fixed base date, and do calendar arithmetic such as Monday-based weeks, first Fridays,
 * relative "time ago" labels and a check for minutes after a 9:00 opening. The formatters are
 * shared static instances. getInstance lazily builds a pattern-to-formatter cache that formatDate
 * and parseDate reuse, and on that same first call it fills monthMap, so parseMobileDate calls
 * getInstance before reading monthMap. The string field readers run their input through
 * getFormateDate so AM/PM text is rewritten to yyyy-MM-dd HH:mm:ss before fixed character offsets
 * are sliced.
 */
package com.melrelix.hbstockwarning.tools;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {
	public final static String DATE_ENGLISH_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_STRING1 = "yyyy-MM-dd";
	public static final String DATE_FORMAT_STRING2 = "yyyy年MM月dd";
	public static final String DATE_FORMAT_STRING3 = "yyyyMMdd";
	public static final String DATE_FORMAT_STRING4 = "yyyy / MM / dd";

	/**
	 * Base instant for getSeconds, parsed with DATE_FORMAT in the default time zone.
	 */
	private static final String BASIC_DATE = "2000-01-01 00:00:00";

	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.S");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat datetimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat(
			"yyyyMMdd");
	public static final SimpleDateFormat HHmm = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat(
			"yyyyMMdd HH:mm:ss");
	public static final SimpleDateFormat yyyyMMddHHmmssFile = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	public static final SimpleDateFormat PLAYBILL_TIME_PATTERN = new SimpleDateFormat(
			"yyyyMMdd HH:mm");
	public static final SimpleDateFormat ENGLISH_SDF = new SimpleDateFormat(
			"EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
	public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat yyyy_MM_dd_2 = new SimpleDateFormat(
			"yyyy / MM / dd");

	public static final String TIME_HHMM_PATTERN = "HH:mm";
	public static final String DATE_TIME_PLAYBILL_PATTERN = "yyyyMMdd HH:mm";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME1_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_MS_PATTERN = "yyyy-MM-dd HH:mm:ss.S";
	public static final String TIME_PATTERN = "HH:mm:ss";
	public static final String DATE_TIME_NO_SPACE_PATTERN = "yyyyMMddHHmmss";
	public static final String DATE_YYYYMMDD_PATTERN = "yyyyMMdd";
	public static final String DATE_TIME_NO_HORI_PATTERN = "yyyyMMdd HH:mm:ss";

	/**
	 * Pattern-to-formatter cache, null until getInstance first runs; formatDate and parseDate add
	 * any pattern they don't find.
	 */
	private static Map<String, SimpleDateFormat> patternFormatMap;

	/**
	 * The first call also fills monthMap, which parseMobileDate reads.
	 */
	public static Map<String, SimpleDateFormat> getInstance() {
		if (patternFormatMap == null) {
			patternFormatMap = new HashMap<String, SimpleDateFormat>();
			patternFormatMap.put("yyyy-MM-dd HH:mm:ss.S", timeFormat);
			patternFormatMap.put("yyyy-MM-dd HH:mm:ss", dateFormat);
			patternFormatMap.put("yyyyMMdd", yyyyMMdd);
			patternFormatMap.put("HH:mm", HHmm);
			patternFormatMap.put("yyyyMMdd HH:mm:ss", yyyyMMddHHmmss);
			patternFormatMap.put("yyyyMMddHHmmss", yyyyMMddHHmmssFile);
			patternFormatMap.put("yyyyMMdd HH:mm", PLAYBILL_TIME_PATTERN);
			patternFormatMap.put("EEE MMM dd HH:mm:ss zzz yyyy", ENGLISH_SDF);
			monthMap.put("一", 1);
			monthMap.put("二", 2);
			monthMap.put("三", 3);
			monthMap.put("四", 4);
			monthMap.put("五", 5);
			monthMap.put("六", 6);
			monthMap.put("七", 7);
			monthMap.put("八", 8);
			monthMap.put("九", 9);
			monthMap.put("十", 10);
			monthMap.put("十一", 11);
			monthMap.put("十二", 12);
		}
		return patternFormatMap;
	}

	/**
	 * Looks up a cached formatter for the pattern, creating and caching one on a miss, so later
	 * calls with the same pattern reuse it.
	 */
	public static String formatDate(String pattern, Date adate) {
		SimpleDateFormat sdf = getInstance().get(pattern);
		if (sdf == null) {
			sdf = new SimpleDateFormat(pattern);
			getInstance().put(pattern, sdf);
		}
		return sdf.format(adate);
	}

	/**
	 * Formats today plus num days with the pattern and parses that text back, so the result keeps
	 * only the pattern's precision, e.g. "yyyy-MM-dd" with num 1 gives midnight tomorrow.
	 */
	public static Date dateToDate(String pattern, int num) {
		return parseDate(pattern, getOperationDate(pattern, num));
	}

	public static Date parseDate(String pattern, String dateStr) {
		SimpleDateFormat sdf = getInstance().get(pattern);
		if (sdf == null) {
			sdf = new SimpleDateFormat(pattern);
			getInstance().put(pattern, sdf);
		}
		Date date = null;
		try {
			// A string that can't be parsed leaves date null, and callers such as parseDateStr
			// test for that null.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private DateUtil() {

	}

	/**
	 * Reduces a yyyy-MM-dd HH:mm:ss string to HH:mm, e.g. "2012-11-01 10:36:00" gives "10:36";
	 * null or empty input is returned unchanged.
	 */
	public static String strToString(String date) {
		String s = date;
		try {
			if (date != null && !"".equals(date)) {
				// Cleared before parsing so a string that fails to parse comes back as "" rather
				// than as the original text.
				s = "";
				Date dateStr = dateFormat.parse(date);
				s = HHmm.format(dateStr);
			}
		} catch (Exception ex) {
			HBECLog.e("" + ex.getStackTrace());
		}
		return s;
	}

	public static String dateToString(Date date) {
		String returnValue = "";
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			returnValue = df.format(date);
		}
		return returnValue;
	}

	public static Date convertStringToDate(String aMask, String strDate)
			throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(aMask);
		try {
			Date date = df.parse(strDate);
			return date;
		} catch (ParseException pe) {
			// Rethrows with the same message and error offset, so callers see where parsing
			// stopped.
			throw new ParseException(pe.getMessage(), pe.getErrorOffset());
		}
	}

	public static String getTimeNow(Date theTime) {
		return getDateTime("HH:mm:ss", theTime);
	}

	public static String getDateTime(String aMask, Date aDate) {
		String returnValue = "";
		if (aDate != null) {
			SimpleDateFormat df = new SimpleDateFormat(aMask);
			returnValue = df.format(aDate);
		}
		return returnValue;
	}

	public static String convertDateToString(Date aDate, String pattern) {
		return (aDate == null) ? "" : getDateTime(pattern, aDate);
	}

	public static java.sql.Date convertDateToSqlDate(Date date) {
		return new java.sql.Date(date.getTime());
	}

	public static java.sql.Timestamp convertDateToTimestamp(Date date) {
		return new java.sql.Timestamp(date.getTime());
	}

	public static String getNowTime(Date date) {
		return date == null ? "" : timeFormat.format(date);
	}

	/**
	 * Normalises a timestamp string through Timestamp.valueOf and reformats it without the
	 * fraction, e.g. "2012-11-01 10:36:00.5" gives "2012-11-01 10:36:00"; any exception, including
	 * from null or malformed input, returns the input unchanged.
	 */
	public static String getDateTime(String sdate) {
		try {
			java.sql.Timestamp date = stringToTimestamp(sdate);
			sdate = dateFormat.format(date);
		} catch (Exception e) {

		}
		return sdate;
	}

	public static java.sql.Timestamp stringToTimestamp(String timestampStr) {
		return ((timestampStr == null || timestampStr.length() < 1) ? null
				: java.sql.Timestamp.valueOf(timestampStr));
	}

	/**
	 * 以周一为一周第一天，得到指定日期所在周七天的日期
	 */
	public static String[] getWholeWeekByDate(Date date) {
		// Slots 0 to 6 hold Monday through Sunday of the week containing date, each as yyyy-MM-dd.
		String[] ss = new String[7];

		Calendar calendar = Calendar.getInstance();
		// j runs from Calendar.MONDAY (2) to Calendar.SATURDAY (7), filling slots 0 to 5; the
		// calendar is reset to date on each pass because set moves it.
		for (int i = 0, j = 2; i < 6 && j < 8; i++, j++) {
			calendar.setTime(date);
			// The first day of the week is set to Monday before DAY_OF_WEEK so the day is resolved
			// within a Monday-based week.
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.set(Calendar.DAY_OF_WEEK, j);
			ss[i] = getFormatDate(calendar.getTime());
		}
		calendar.setTime(date);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// Monday plus 6 gives the last day of that Monday-based week for slot 6.
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);
		ss[6] = getFormatDate(calendar.getTime());
		return ss;
	}

	/**
	 * 根据指定日期获得未来七天的日期
	 */
	public static String[] getWeatherWeekByDate(Date date) {
		String[] ss = new String[7];
		Calendar calendar = Calendar.getInstance();
		// Day i is date plus i days, so slot 0 is date itself and slot 6 is six days later.
		for (int i = 0; i < 7; i++) {
			calendar.setTime(date);
			calendar.add(Calendar.DATE, i);
			ss[i] = yyyy_MM_dd.format(calendar.getTime());
		}
		return ss;
	}

	public static String getFormatDate(Date d) {
		return yyyy_MM_dd.format(d);
	}

	public static String getFormatDateTime(Date d) {
		return datetimeFormat.format(d);
	}

	public static String getFormatDate2(Date d) {
		return yyyy_MM_dd_2.format(d);
	}

	public static Date getDateByString(String strDate) throws ParseException {
		return yyyyMMdd.parse(strDate);
	}

	public static Date getPlayBillTimeByPattern(String date)
			throws ParseException {
		return PLAYBILL_TIME_PATTERN.parse(date);
	}

	/**
	 * 得到现在时间
	 * 
	 * @return 字符串 yyyy-MM-dd HH:mm:ss形式
	 */
	public static String getNowTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		Date date = new Date();
		String nowTime = df.format(date);
		return nowTime;
	}

	/**
	 * 数字化排列的当前时间 比如2011-12-01 00:00:01就是这种格式“20111201000001”
	 */
	public static String getNowTimeNumber() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
		Date date = new Date();
		String nowTime = df.format(date);
		return nowTime;
	}

	/**
	 * 根据Date得到对应的秒数（自2000-01-01 00:00:00起）
	 */
	public static Long getSeconds(Date date) {
		if (date == null)
			return null;
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		// Parsing with a ParsePosition returns null on failure instead of throwing.
		java.util.Date basicDate = formatter.parse(BASIC_DATE, new ParsePosition(0));
		long secLong = (date.getTime() - basicDate.getTime()) / 1000;
		return secLong;
	}
	
	/**
	 * 根据时间Str得到对应秒数
	 * 
	 * @param dateStr
	 * @param df 为空时使用yyyy-MM-dd HH:mm:ss
	 */
	public static Long getSeconds(String dateStr, String df) {
		Long seconds = null;
		if (dateStr == null || "".equals(dateStr))
			return seconds;
		if (df == null || "".equals(df))
			df = DATE_FORMAT;
		SimpleDateFormat formatter = new SimpleDateFormat(df);
		// An unparseable string yields a null date, which getSeconds(Date) turns into a null
		// result.
		java.util.Date date = formatter.parse(dateStr, new ParsePosition(0));
		seconds = getSeconds(date);
		return seconds;
	}

	public static Date getDateByStringyyyyMMddHHmmss(String pattern) throws ParseException {
		return yyyyMMddHHmmssFile.parse(pattern);
	}

	public static Date getFormatDateByEnglishSDF(String s) {
		Date date = null;
		try {
			date = ENGLISH_SDF.parse(s);
		} catch (ParseException p) {

		}
		return date;
	}

	public static String getFormatDateByyyyyMMddHHmmssFile(Date d) {
		return yyyyMMddHHmmssFile.format(d);
	}

	/**
	 * Rewrites "yyyy-MM-dd HH:mm:ss" text as "yyyyMMddHHmmss", e.g. "2014-12-05 09:30:00" gives
	 * "20141205093000"; returns null if parsing fails.
	 */
	public static String formateStrDate(String d) {
		String formatDateByyyyyMMddHHmmssFile = null;
		try {
			formatDateByyyyyMMddHHmmssFile = getFormatDateByyyyyMMddHHmmssFile(dateFormat
					.parse(d));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDateByyyyyMMddHHmmssFile;
	}

	public static Date addDate(Date date, int num) {
		Calendar startDT = Calendar.getInstance();
		startDT.setTime(date);
		startDT.add(Calendar.DAY_OF_MONTH, num);
		return startDT.getTime();
	}

	/**
	 * Formats the current moment shifted by num days, e.g. num -1 gives yesterday in the pattern;
	 * a null pattern gives "".
	 */
	public static String getOperationDate(String pattern, int num) {
		if (pattern == null)
			return "";
		Calendar startDT = Calendar.getInstance();
		startDT.setTime(new Date());
		startDT.add(Calendar.DAY_OF_MONTH, num);
		return new SimpleDateFormat(pattern).format(startDT.getTime());
	}

	/**
	 * Parses "MMM dd, yyyy" text with Chinese locale month names and reformats it with pattern;
	 * any parse failure returns the fixed "20140101".
	 */
	public static String parseChinaDate(String pattern, String dateStr) {
		try {
			DateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.CHINA);
			df.setTimeZone(TimeZone.getDefault());
			Date date = df.parse(dateStr);
			DateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "20140101";
	}

	/**
	 * Chinese month words to month numbers 1 to 12, empty until getInstance first runs.
	 */
	private static Map<String, Integer> monthMap = new HashMap<String, Integer>();

	/**
	 * 解析“十二月 05, 2014”形式的中文日期，按pattern格式化；无法解析时返回“20140101”
	 */
	public static String parseMobileDate(String pattern, String datestr) {
		if (StringUtils.isBlank(datestr) || !datestr.contains("月")
				|| !datestr.contains(",")) {
			return "20140101";
		} else {
			// Called for its side effect of filling monthMap.
			getInstance();
			// For "十二月 05, 2014": month is "十二", day skips "月" and the space to give "05", and
			// year is "2014"; a month word missing from monthMap makes get return null and the
			// unboxing throws.
			String month = datestr.substring(0, datestr.indexOf("月"));
			String day = datestr.substring(datestr.indexOf("月") + 2,
					datestr.indexOf(","));
			String year = datestr.substring(datestr.indexOf(", ") + 2);
			Calendar ca = Calendar.getInstance();
			// Calendar的月份从0开始
			ca.set(Integer.valueOf(year),
					Integer.valueOf(monthMap.get(month)) - 1,
					Integer.valueOf(day));
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.format(ca.getTime());
		}
	}

	/**
	 * Converts dateStr from fromPattern to toPattern, or "" when parseDate can't read it.
	 */
	public static String parseDateStr(String toPattern, String fromPattern,
			String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(toPattern);
		Date date = DateUtil.parseDate(fromPattern, dateStr);
		return date == null ? "" : sdf.format(date);
	}

	// 计算两个时间距离多少时间
	public static String getMinute(String time) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long between = 0;
		String other = "";
		try {
			Date begin = dfs.parse(time);
			other = String.valueOf(begin.getMonth() + 1) + "-"
					+ String.valueOf(begin.getDate());
			// The current time is formatted and parsed back through the same pattern so both ends
			// drop milliseconds before subtracting.
			String endtime = dfs.format(new Date());
			Date end = dfs.parse(endtime);
			// Parse failure leaves between at 0, which falls through every branch below and
			// returns "".
			between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Example: 90000 seconds gives day 1 and "昨天"; 5400 gives day 0, hour 1 and "1小时前"; 1500
		// gives minute 25 and "10分钟前". A time in the future gives negative parts and "".
		long day = between / (24 * 3600);
		long hour = between % (24 * 3600) / 3600;
		long minute = between % 3600 / 60;

		String msg = "";
		if (day > 0) {
			if (day>=1 && day < 2) {
				msg = "昨天";
			} else if (day>=2 && day < 3) {
				msg = "前天";
			} else
				if (day >= 3) {
				// Three days or more shows the begin date's month and day, e.g. "11-1".
				msg = other;
			}
		} else if (hour > 0) {
			if (hour >= 1 && hour < 3) {
				msg = "1小时前";
			} else if (hour >= 3 && hour < 6) {
				msg = "3小时前";
			} else if (hour >= 6 && hour < 12) {
				msg = "6小时前";
			} else if (hour >= 12 && hour < 24) {
				msg = "半天前";
			}
		} else if (minute > 0) {
			if (minute >= 30 && minute < 60) {
				msg = "半小时前";
			} else if (minute >= 10 && minute < 30) {
				msg = "10分钟前";
			} else if (minute < 10) {
				msg = "刚才";
			}
		}
		return msg;
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的小时
	 */
	public static String getHour(String date) {
		// Characters 11 to 13 of "2012-11-01 10:36:00" give "10".
		return getFormateDate(date).substring(11, 13);
	}

	/**
	 * 
	 * @param date 2012-11-01 10:36:00类型的日期的小时
	 */
	public static int getHourInt(String date) {
		return Integer.parseInt(getHour(date));
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的分钟
	 */
	public static String getSecond(String date) {
		// Characters 14 to 16 of "2012-11-01 10:36:00" give "36".
		return getFormateDate(date).substring(14, 16);
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的分钟
	 */
	public static int getSecondInt(String date) {
		return Integer.parseInt(getSecond(getFormateDate(date)));
	}

	/**
	 * 传入日期，返回该日期属于周一到周日的星期几
	 */
	public static int dayOfTheWeek(Date date) {
		// Returns the index plus one of the matching yyyy-MM-dd entry, so Monday is 1 and Sunday
		// is 7; 0 only if no entry matches.
		String[] dateArray = getWholeWeekByDate(date);
		String today = yyyy_MM_dd.format(date);
		for (int i = 0; i < dateArray.length; i++) {
			if (today.equals(dateArray[i])) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * 传入2012-10-08格式的日期，返回该日期属于周一到周日的星期几
	 */
	public static int dayOfTheWeek(String date) {
		// The deprecated Date constructor takes year minus 1900 and a 0-based month, hence the
		// offsets.
		return dayOfTheWeek(new Date(getYearOfDate(date) - 1900,
				getMonthOfDate(date) - 1, getDayOfDate(date)));
	}

	/**
	 * @purpose 两个时间参数的日期格式为yyyy-MM-dd, 比较前者是否比后者小 true：后者小 ; false: 前者小
	 */
	public static boolean compateTwoDate(String date1, String date2) {
		Log.v("date", "date1 = " + date1);
		Log.v("date", "date2 = " + date2);
		// Offsets 0-4, 5-7 and 8-10 assume yyyy-MM-dd text; the result is true when date1 is the
		// same day as or later than date2.
		long m1 = new Date(Integer.parseInt(date1.substring(0, 4)) - 1900,
				Integer.parseInt(date1.substring(5, 7)) - 1,
				Integer.parseInt(date1.substring(8, 10)), 0, 0, 0).getTime();
		long m2 = new Date(Integer.parseInt(date2.substring(0, 4)) - 1900,
				Integer.parseInt(date2.substring(5, 7)) - 1,
				Integer.parseInt(date2.substring(8, 10)), 0, 0, 0).getTime();
		long ilen = m1 - m2;
		return ilen >= 0;
	}

	/**
	 * 获取本月第一个星期五
	 */
	public static Date getFirstFridayOfMonth(int year, int month) {
		// Only year, month and day are set, so the returned Date keeps the current time of day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year); // 设置年
		cal.set(Calendar.MONTH, month - 1); // 设置月
		cal.set(Calendar.DAY_OF_MONTH, 1); // 设置1号
		// 让日期逐日加1，直到星期五
		while (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) {
			cal.add(Calendar.DATE, 1);
		}
		// 10月份的第一个星期五若在7号之前，则顺延一周
		if (cal.get(Calendar.MONTH) == Calendar.OCTOBER) {
			int date = cal.get(Calendar.DATE);
			// Example: if October's first Friday is the 3rd it becomes the 10th; the 7th itself is
			// kept.
			if (date < 7) {
				date += 7;
			}
			cal.set(Calendar.DATE, date);
		}
		return cal.getTime();
	}

	/**
	 * 传入2012-10-08格式的日期，获取本月第一个星期五——String
	 */
	public static String getFirstFridayOfMonthString(String date) {
		int year = getYearOfDate(date);
		int month = getMonthOfDate(date);
		return yyyy_MM_dd.format(getFirstFridayOfMonth(year, month));
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的年份
	 */
	public static int getYearOfDate(String date) {
		return Integer.parseInt(getFormateDate(date).substring(0, 4));
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的月份
	 */
	public static int getMonthOfDate(String date) {
		return Integer.parseInt(getFormateDate(date).substring(5, 7));
	}

	public static String getCurrentMonthOfDate() {
		return yyyy_MM_dd.format(new Date(getCurrentTimeMillis())).substring(5, 7);
	}

	/**
	 * 取2012-11-01 10:36:00类型的日期的天
	 */
	public static int getDayOfDate(String date) {
		return Integer.parseInt(getFormateDate(date).substring(8, 10));
	}

	/**
	 * 传入2012-10-08格式的日期，获取前{preNum}个月的第一个星期五字符串，若是负数返回“NAN”
	 */
	public static String getPreMonthDate(String curDate, int preNum) {
		String s;
		if (preNum < 0) {
			s = "NAN";
		} else {
			int year = getYearOfDate(curDate);
			int month = getMonthOfDate(curDate);

			// Whole years are taken off first, e.g. preNum 14 from 2012-03 leaves year 2011 and
			// preNum 2, giving January 2011.
			if (preNum >= 12) {
				int yearInterval = preNum / 12;
				year = year - yearInterval;
				preNum = preNum % 12;
			}
			// Borrowing a year when the months would reach zero or below, e.g. month 2 with preNum
			// 2 gives December of the previous year.
			if (month <= preNum) {
				month = month + 12;
				year = year - 1;
				month = month - preNum;
			} else {
				month = month - preNum;
			}

			Date preDate = getFirstFridayOfMonth(year, month);
			s = yyyy_MM_dd.format(preDate);
		}
		return s;
	}

	public static String getYestodayDate() {
		// Subtracts 86,400,000 ms, exactly 24 hours, from now.
		long lt = Calendar.getInstance().getTimeInMillis() - 1000 * 60 * 60 * 24;
		return dateFormat.format(new Date(lt));
	}

	public static String getFormateDate(String dateString) {
		// Date(String) reads the AM/PM text, and reformatting gives the fixed layout that the
		// substring-based readers expect.
		if (dateString.contains("AM") || dateString.contains("PM")) {
			Date date = new Date(dateString);
			dateString = dateFormat.format(date);
		}
		return dateString;
	}

	/**
	 * 是否是开盘后30分钟
	 */
	public static boolean isAfterKaipan() {
		return isAfterOpeningQuotation(30);
	}

	/**
	 * 是否是开盘后15分钟
	 */
	public static boolean isAfterCallAuction() {
		return isAfterOpeningQuotation(15);
	}

	/**
	 * 开盘Minute分钟之后
	 */
	public static boolean isAfterOpeningQuotation(int minute) {
		// The same calendar holds now and is then moved to today at 09:minute:00, e.g. 09:30:00
		// for minute 30.
		Calendar calendarStart = Calendar.getInstance();
		long millsNow = calendarStart.getTimeInMillis();

		calendarStart.set(Calendar.HOUR_OF_DAY, 9);
		calendarStart.set(Calendar.MINUTE, minute);
		calendarStart.set(Calendar.SECOND, 00);
		long minMillis = calendarStart.getTimeInMillis();

		calendarStart.set(Calendar.HOUR_OF_DAY, 15);
		calendarStart.set(Calendar.MINUTE, 01);
		calendarStart.set(Calendar.SECOND, 00);

		// Strictly after: exactly at the threshold millisecond returns false.
		return millsNow > minMillis;
	}

	/**
	 * 获取当前毫秒数
	 */
	public static long getCurrentTimeMillis() {
		Calendar calendarStart = Calendar.getInstance();
		return calendarStart.getTimeInMillis();
	}

	/**
	 * 获取yyyy-MM-dd
	 */
	public static String getYearMonthDay(String dateString) {
		return dateString.substring(0, 10);
	}

	/**
	 * Adds minutes to a yyyy-MM-dd HH:mm:ss string, e.g. "2014-12-05 23:50:00" plus 20 gives
	 * "2014-12-06 00:10:00"; a string that can't be parsed gives a null date to setTime.
	 */
	public static String addMimutes(String dateString,int addMimute){
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		java.util.Date date = formatter.parse(dateString, new ParsePosition(0));
		Calendar c = Calendar.getInstance(); 
        c.setTime(date); 
        c.add(Calendar.MINUTE, addMimute);
		return dateFormat.format(c.getTime());
	}
}
