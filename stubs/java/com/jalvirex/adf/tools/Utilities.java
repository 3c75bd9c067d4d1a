/*
 * Stand-in for the video account-opening SDK's tool class (com.jalvirex.adf.tools.Utilities); only
 * the member the app calls.
 */
package com.jalvirex.adf.tools;

public class Utilities {

	/** true for null, "" or text of blanks only. */
	public static boolean isEmptyAsString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
