/*
 * Builds conditional orders through ConditionTradeCreateActivity for 浦发银行 and checks what reaches
 * the stub server. Each test reuses CondiOrderListTest's account setup, opens MainActivity and
 * then the create page, picks the price-condition type, fills trigger price and quantity, and taps
 * the title's right button. A valid order without the service passes through the intro dialog and
 * the confirm dialog before the server holds one more order. An out-of-range trigger price stops
 * at a toast, with no dialog and no new order.
 */
package com.melrelix.hbstockwarning.condi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.dialog.CondiOrderIntroDialog;

import standin.TestSupport;
import standin.api.CondiOrderEndpoints;

/** Creating a price-condition order: type choice, the open-service dialog, the confirm dialog, the saved order. */
@RunWith(RobolectricTestRunner.class)
public class CondiOrderCreateTest {

	@After
	public void close() {
		TestSupport.closeScreens();
	}

	@BeforeClass
	public static void servers() throws Exception {
		TestSupport.startServers();
	}

	@Before
	public void account() {
		// A fresh CondiOrderListTest instance runs that class's @Before setup. It provides a
		// related account with condition-trade permission, a stored trade password, and the intro
		// marked as seen.
		new CondiOrderListTest().account();
	}

	static Activity open() {
		// The app's main screen is always there underneath; the order pages send through it.
		TestSupport.firstFrame(Robolectric.buildActivity(MainActivity.class));
		// The page reads the stock from the CondiorderListItem extra: security type 4, code
		// 600000, market sh and the name.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ConditionTradeCreateActivity.class)
				.putExtra("CondiorderListItem", new CondiorderListItem(4, "600000", "sh", "浦发银行"));
		return TestSupport.opened(Robolectric.buildActivity(ConditionTradeCreateActivity.class, i).setup()).get();
	}

	/** Picks the condition type at the given place of ChangeConditionalDialog.ConditionTypes. */
	static void chooseType(Activity a, int position) {
		a.findViewById(R.id.msv_cbfl_order).performClick();
		// Opens the type spinner, then clicks the row at the given position in the latest dialog's
		// list. The looper is idled so the choice is applied before returning.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dcc);
		types.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(View parent, int inputId, String text) {
		((TextView) parent.findViewById(inputId).findViewById(R.id.edittext)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void priceOrderOpensServiceConfirmsAndIsSaved() throws Exception {
		// Revoking the service on the server and clearing the local permission sends the submit
		// through the agreement dialog.
		CondiOrderEndpoints.revokePermission(null);
		UnifyDataController.setConditionTradePermission(false);
		int before = CondiOrderEndpoints.orders(null).size();
		Activity a = open();
		chooseType(a, 5); // 价格条件
		View first = a.findViewById(R.id.first_condition_view);
		type(first, R.id.tciv_cfbl, "9.00");
		first.findViewById(R.id.iv_cfbl_flip).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(a.findViewById(R.id.content_layout), R.id.tciv_csbl_num, "200");
		// The title bar's right text acts as the submit button.
		a.findViewById(R.id.hbtv_acoc).findViewById(R.id.right_text).performClick();
		// No service yet: the agreement dialog; agreeing opens it on the server and goes on.
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro instanceof CondiOrderIntroDialog);
		intro.findViewById(R.id.btn_dct_ok).performClick();
		// Polls until the latest dialog is no longer the intro and has a save button, which marks
		// the confirm dialog.
		TestSupport.waitFor("confirm dialog", () -> !(ShadowDialog.getLatestDialog() instanceof CondiOrderIntroDialog)
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_dcc_save) != null, 10000);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("价格条件", ((TextView) confirm.findViewById(R.id.tv_dcc_type)).getText().toString());
		assertEquals("200", ((TextView) confirm.findViewById(R.id.tv_dcc_num)).getText().toString());
		confirm.findViewById(R.id.btn_dcc_save).performClick();
		TestSupport.waitFor("saved", () -> CondiOrderEndpoints.orders(null).size() == before + 1, 10000);
		// The newest saved order must have strategy type 1 and 200 to entrust. Its warnValue is
		// compared as a BigDecimal by value, so 9.0 and 9.00 both match.
		Map<String, Object> saved = CondiOrderTypesTest.newest();
		assertEquals("1", saved.get("strategyType"));
		assertEquals(0, new java.math.BigDecimal("9.00").compareTo((java.math.BigDecimal) saved.get("warnValue")));
		assertEquals(200, saved.get("entrustAmount"));
		TestSupport.waitFor("page closes", () -> a.isFinishing(), 5000);
	}

	@Test
	public void triggerPriceOutOfRangeIsRefused() throws Exception {
		int before = CondiOrderEndpoints.orders(null).size();
		Activity a = open();
		chooseType(a, 5);
		View first = a.findViewById(R.id.first_condition_view);
		// A trigger price of 10000 must be refused with the range toast and nothing else.
		type(first, R.id.tciv_cfbl, "10000");
		first.findViewById(R.id.iv_cfbl_flip).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(a.findViewById(R.id.content_layout), R.id.tciv_csbl_num, "200");
		// Dialogs are reset so getLatestDialog returns null unless submitting opens a new one.
		ShadowDialog.reset();
		a.findViewById(R.id.hbtv_acoc).findViewById(R.id.right_text).performClick();
		assertEquals("触发价应在0 ~ 10000之间", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertEquals(before, CondiOrderEndpoints.orders(null).size());
	}
}
