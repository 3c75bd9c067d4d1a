/*
 * Holds one market key's parsed settings, filled by MarketInfo.get.
 */
package com.drateto.core;

public class MarketInfoItem {
	public String market;
	public String subType;
	public String key;
	public int unit;
	public String[][] timezone;
	public int driftLen;
	public int suffixRetainLen;
}
