package com.melrelix.android.tools;

/**
 * The update kit's toasts: the main app's com.melrelix.hbstockwarning.tools.ToastT under this package.
 */
public class ToastT extends com.melrelix.hbstockwarning.tools.ToastT {
}
