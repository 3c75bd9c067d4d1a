/*
 * Shared interface constants: int codes whose names repeat their values, the location service
 * name, and a temp data path under external storage. As interface fields they are all implicitly
 * public static final, and the path is computed once, when the interface is first initialized.
 */
package com.baidu.location;

import android.os.Environment;

interface LocationConstants {

	/**
	 * value1K and value1 are both 1, so the two cannot be told apart by value.
	 */
	int value1K = 1, value4 = 4, value11 = 11, value12 = 12, value2 = 2,
			value31 = 31, value205 = 205, value208 = 208, value206 = 206,
			value203 = 203, value207 = 207, value202 = 202,
			value201 = 201, value111 = 111,
			value110 = 110, value3 = 3, value51 = 51, value52 = 52,
			value53 = 53, value55 = 55, value54 = 54, value101 = 101, value92 = 92, value91 = 91, value71 = 71,
			value81 = 81, value25 = 25, value41 = 41,value42 = 42,value43 = 43;

	int value61 = 61, value62 = 62, value64 = 64, value63 = 63, value57 = 57;

	int value56 = 56;

	int value12000 = 12000;

	int value22 = 22, value5120 = 5120, value1 = 1;

	String serviceName = "baidu_location_service";

	String tempDataDir = Environment.getExternalStorageDirectory().getPath()
			+ "/baidu/tempdata";

	int value21 = 21, value23 = 23, value24 = 24, value65 = 65, value13 = 13;

	int value26 = 26, value27 = 27, value28 = 28, value14 = 14, value15 = 15;

	int value0 = 0, value204 = 204;

}
