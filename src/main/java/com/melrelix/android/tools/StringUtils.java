package com.melrelix.android.tools;

/**
 * The update kit's string helpers: the main app's com.melrelix.hbstockwarning.tools.StringUtils under
 * this package.
 */
public class StringUtils extends com.melrelix.hbstockwarning.tools.StringUtils {
}
