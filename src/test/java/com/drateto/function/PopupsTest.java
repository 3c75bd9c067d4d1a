/*
 * Robolectric tests that build three DratetoPopwindow popups directly on a host activity, without
 * SDK registration, and drive their buttons. Each test reads the result from the SDK
 * SharedPreferences. The more-options popup edits the comma-separated watch list and voice list.
 * Pressing finish on the font-size popup without picking a size leaves the stored size unchanged.
 * The news-settings popup writes choices at once and restores them on cancel.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.finance.R;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.util.DratetoPopwindow;
import com.drateto.variable.utility.CommonUtility;

import standin.TestSupport;

/** The news-settings popup and the stock more-options popup keep their choices in the SDK prefs. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void moreOptionsAddAndRemoveTheStockAndItsVoice() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		SharedPreferences prefs = CommonUtility.getSharedPreferences(host);
		// One stock is seeded, so adding the popup's stock must append it after that one.
		prefs.edit().putString("CUSTOM_LIST_CODE", "600036.sh").putString("CUSTOM_LIST_NAME", "招商银行")
				.putString("CUSTOM_LIST_SUBTYPE", "1001").commit();
		Bundle config = new Bundle();
		config.putString("id", "600000.sh");
		config.putString("name", "浦发银行");
		config.putString("subtype", "1001");
		config.putInt("length", 120);
		config.putInt("heigh", 44);
		PopupWindow popup = DratetoPopwindow.getEastMoreOpt(host, config, host);
		View view = popup.getContentView();
		TextView custom = (TextView) view.findViewById(R.id.custom);
		// The label offers "add to watch list" because 600000.sh is not yet in the list.
		assertEquals("新增自选", custom.getText().toString());

		custom.performClick();
		// The new code and name are appended at the same position in both lists, after a comma.
		assertEquals("600036.sh,600000.sh", prefs.getString("CUSTOM_LIST_CODE", ""));
		assertEquals("招商银行,浦发银行", prefs.getString("CUSTOM_LIST_NAME", ""));
		// Once the stock is added, the same button offers "remove from watch list".
		assertEquals("删除自选", custom.getText().toString());

		TextView sound = (TextView) view.findViewById(R.id.sound);
		sound.performClick();
		// The voice list holds only the code. The label switches to "turn off voice", and a second
		// click clears the list to "".
		assertEquals("600000.sh", prefs.getString("CUSTOM_LIST_SOUND", ""));
		assertEquals("关闭语音", sound.getText().toString());
		sound.performClick();
		assertEquals("", prefs.getString("CUSTOM_LIST_SOUND", ""));

		custom.performClick();
		// Removal restores the single original entry in both the code and subtype lists, with no
		// trailing comma left behind.
		assertEquals("600036.sh", prefs.getString("CUSTOM_LIST_CODE", ""));
		assertEquals("1001", prefs.getString("CUSTOM_LIST_SUBTYPE", ""));
	}

	@Test
	public void fontSizeFinishWithoutAChoiceKeepsTheStoredSize() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		SharedPreferences prefs = CommonUtility.getSharedPreferences(host);
		// "B" is stored first so the test can tell whether finish overwrites it.
		prefs.edit().putString("NEWS_FONT_SIZE", "B").commit();
		PopupWindow popup = DratetoPopwindow.getEastAdjustFontSize(host, new Bundle());
		popup.getContentView().findViewById(R.id.finish).performClick();
		assertEquals("B", prefs.getString("NEWS_FONT_SIZE", ""));
		assertFalse(popup.isShowing());
	}

	@Test
	public void newsSettingsCancelRollsBackFontAndWifiChoice() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		SharedPreferences prefs = CommonUtility.getSharedPreferences(host);
		PopupWindow popup = DratetoPopwindow.getEastSetting(host, new Bundle(), host);
		View view = popup.getContentView();
		// The stored size is already "S" by the time the popup exists.
		assertEquals("S", prefs.getString("NEWS_FONT_SIZE", ""));

		View big = view.findViewById(R.id.font_size_big);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) is enough to select the big size; the selection reacts to
		// touch, not click.
		big.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The open button turns on wifi-only download. Both choices are written at once, before
		// any confirmation.
		view.findViewById(R.id.open).performClick();
		assertEquals("B", prefs.getString("NEWS_FONT_SIZE", ""));
		assertTrue(prefs.getBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, false));

		// Cancel puts the font size back to "S", clears the wifi flag and dismisses the popup.
		view.findViewById(R.id.cancel).performClick();
		assertEquals("S", prefs.getString("NEWS_FONT_SIZE", ""));
		assertFalse(prefs.getBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, true));
		assertFalse(popup.isShowing());
	}
}
