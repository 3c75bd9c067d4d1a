/*
 * Strings of a single control character, used as the record and field separators when splitting
 * reply text.
 */
package com.drateto.core.parser;

public class SplitType {
	public static final String SPLIT_0x02 = String.valueOf((char) 0x02);
	public static final String SPLIT_0x03 = String.valueOf((char) 0x03);
	public static final String SPLIT_0x04 = String.valueOf((char) 0x04);
}
