package com.drateto.function.util;

import com.drateto.core.disklrucache.L;

/**
 * Log line of the function layer (routing and events).
 */
public class DratetoLogger {

	public static void log(String msg) {
		// Every message goes out under the one tag "Drateto".
		L.d("Drateto", msg);
	}
}
