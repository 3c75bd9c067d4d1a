/*
 * Fills a new DisplayMetrics from the activity's default display, logs the pixel width and height,
 * and returns it.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
    private static final String TAG = "ScreenUtil";

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        HBECLog.i(TAG, "手机的屏幕分辨率为： " + dm.widthPixels + "X" + dm.heightPixels);
        return dm;
    }
}
