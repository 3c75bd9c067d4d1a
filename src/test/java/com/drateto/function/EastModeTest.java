/*
 * Robolectric tests of the quote display-mode screen opened through SdkEvents. The chosen mode
 * shows as which of two mark images is visible; a choice is written to shared preferences under
 * QUOTATION_MODE and read back when the screen is opened again on the same host. The back control
 * in the title bar removes the screen from its host.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drateto.finance.R;
import com.drateto.function.MySettingFragmentPackage.EastModeFragment;
import com.drateto.function.object.EnumSet;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.utility.CommonUtility;

import standin.TestSupport;

/** The display-mode screen switches between detailed and simple quotes and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class EastModeTest {

	/**
	 * Closes the screens a test opened so the next test starts without them.
	 */
	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@Test
	public void choosingSimpleModeIsSavedAndMarked() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		EastModeFragment mode = (EastModeFragment) SdkEvents.open(host, EnumSet.EventType.EAST_MODE_FRAGMENT,
				new Bundle());
		View root = mode.getView();
		// With no mode saved yet, the big-mode mark shows and the small one is hidden.
		assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewBig).getVisibility());
		assertEquals(View.INVISIBLE, root.findViewById(R.id.imageViewSmall).getVisibility());

		// A click on the simple row saves SIMPLE_MODE at once; the -1 default makes a missing key
		// fail the check.
		root.findViewById(R.id.linearLayoutSmall).performClick();
		assertEquals(EastModeFragment.SIMPLE_MODE, CommonUtility.getSharedPreferences(host)
				.getInt(SharepreferenceKey.QUOTATION_MODE, -1));
		assertEquals(View.INVISIBLE, root.findViewById(R.id.imageViewBig).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewSmall).getVisibility());

		// opened again, the screen starts from the saved mode
		EastModeFragment again = (EastModeFragment) SdkEvents.open(host, EnumSet.EventType.EAST_MODE_FRAGMENT,
				new Bundle());
		// The reopened screen reads the saved mode and marks the simple row.
		assertEquals(View.VISIBLE, again.getView().findViewById(R.id.imageViewSmall).getVisibility());
	}

	@Test
	public void theBarShowsTheTitleAndItsBackLeavesTheScreen() throws Exception {
		SdkHostActivity host = SdkEvents.host(false);
		EastModeFragment mode = (EastModeFragment) SdkEvents.open(host, EnumSet.EventType.EAST_MODE_FRAGMENT,
				new Bundle());
		TextView title = (TextView) mode.getView().findViewById(R.id.text);
		// The title text comes from the me_item_set_mode string resource.
		assertEquals(host.getString(R.string.me_item_set_mode), title.getText().toString());

		mode.getView().findViewById(R.id.back).performClick();
		// After back, the fragment is no longer added to the host.
		assertFalse(mode.isAdded());
	}
}
