/*
 * A Robolectric test that opens the TEST event's fragment without SDK registration or servers. It
 * checks the pinned-header list's item count and that a header tap and a row tap show different
 * toasts.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.drateto.finance.R;
import com.drateto.function.MySettingFragmentPackage.EastTestFragment;
import com.drateto.function.object.EnumSet;

import standin.TestSupport;

/** The pinned-header demo lists 7 sections of 15 rows and tells header taps from row taps. */
@RunWith(RobolectricTestRunner.class)
public class EastTestFragmentTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void sectionsAndRowsAnswerDifferently() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		EastTestFragment test = (EastTestFragment) SdkEvents.open(host, EnumSet.EventType.TEST, new Bundle());
		ListView list = (ListView) test.getView().findViewById(R.id.pinnedListView);
		// Each of the 7 sections is one header plus 15 rows, giving 7 × 16 = 112 items.
		assertEquals(7 * 16, list.getAdapter().getCount());

		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Layout creates the child views that getChildAt passes to performItemClick.
		list.layout(0, 0, 480, 800);
		// Position 0 is the first section's header and shows the "thanks for visiting" toast.
		// Position 3 is a row in that section and shows "welcome".
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("谢谢光临", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(3), 3, 0);
		assertEquals("欢迎光临", ShadowToast.getTextOfLatestToast());
	}
}
