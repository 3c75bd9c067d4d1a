package com.melrelix.android.tools;

/**
 * The update kit's JSON helpers: the main app's com.melrelix.hbstockwarning.net.JsonUtils under this
 * package.
 */
public class JsonUtils extends com.melrelix.hbstockwarning.net.JsonUtils {
}
