package com.melrelix.hbstockwarning.tools;

/**
 * The download of an install package under the name VersionUpdateTask uses:
 * com.melrelix.android.tools.DownLoadMng.
 */
public class DownLoadManager extends com.melrelix.android.tools.DownLoadMng {
}
