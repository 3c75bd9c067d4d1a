/*
 * Stand-in for the video account-opening SDK's base activity (com.jalvirex.adf.activitys.BasicActivity).
 */
package com.jalvirex.adf.activitys;

import android.app.Activity;

public class BasicActivity extends Activity {
}
