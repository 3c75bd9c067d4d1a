/*
 * Delegates to UUIDHelp.getUUID and returns the same process-wide identifier.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;

public class UniqueIdUtil {
	
	public static String getUniqueId(Context context) {
		return UUIDHelp.getUUID(context);
	}
}
