package com.melrelix.android.tools;

/**
 * The update kit's log: the main app's com.melrelix.hbstockwarning.tools.HBECLog under this package.
 */
public class HBECLog extends com.melrelix.hbstockwarning.tools.HBECLog {
}
