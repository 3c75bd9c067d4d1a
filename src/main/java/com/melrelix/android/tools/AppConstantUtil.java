/*
 * Result codes as text and int: 1 means success, 0 error or failure.
 */
package com.melrelix.android.tools;

public class AppConstantUtil {
	
	public static final String RESULT_OK = "1";
	
	public static final int RESULT_OK_INT = 1;
	
	public static final String RESULT_ERROR = "0";
	
	public static final int RESULT_FAILED_INT = 0;
	
}
