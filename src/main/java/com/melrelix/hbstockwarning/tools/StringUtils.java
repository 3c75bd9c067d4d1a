/*
 * Provides null-tolerant string checks, decimal rounding and comparison of dotted version numbers.
 */
package com.melrelix.hbstockwarning.tools;

import java.math.BigDecimal;

/**
 * 字符串工具; com.melrelix.android.tools.StringUtils 也走这里.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null, "" 或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 全是英文字母 */
	public static boolean isLetter(String str) {
		// Only ASCII letters match, so accented or CJK characters make it false.
		return !isEmpty(str) && str.matches("[a-zA-Z]+");
	}

	/** 全是数字 */
	public static boolean isNum(String str) {
		return !isEmpty(str) && str.matches("[0-9]+");
	}

	/** 四舍五入保留 scale 位小数 */
	public static String formatDouble(double value, int scale) {
		// Going through Double.toString rounds the printed decimal: formatDouble(2.675, 2) gives
		// "2.68", while the exact binary value of 2.675 lies just below it and would round to
		// "2.67".
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 比较两个版本号 (如 1.2.10 与 1.3): 大于返回1，相等返回0，小于返回-1 */
	public static int compareVersion(String version, String otherVersion) {
		String[] a = isBlank(version) ? new String[0] : version.trim().split("\\.");
		String[] b = isBlank(otherVersion) ? new String[0] : otherVersion.trim().split("\\.");
		// A missing part counts as 0, so "1.0" equals "1"; for "1.2.10" against "1.3" the second
		// parts 2 < 3 decide and give -1.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length ? toLong(a[i]) : 0;
			long y = i < b.length ? toLong(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static long toLong(String part) {
		// Non-digits are stripped, so "2b3" reads 23 and "beta" reads 0; a part with more digits
		// than a long holds throws NumberFormatException.
		String digits = part.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}
}
