/*
 * Declares static native methods implemented in the Base93 native library, which the static block
 * loads once when the class is first initialized.
 */
package com.drateto.util;

public class Base93 {
	static {
		System.loadLibrary("Base93");
	}

	public static native void setCacheSize(int size);

	public static native String getEncodeNumberByCache(String num);

	public static native String getDecodeNumberByCache(String num);

	public static native String getEncodeNumber(String num);

	public static native String getDecodeNumber(String base93encodeNumber);
}
