/*
 * Two fixed string codes, "01" and "02", for marketing types.
 */
package com.drateto.core;

public class MarketingType {
	public static final String HOME_TOP = "01";
	public static final String HOME_MIDDLE = "02";
}
