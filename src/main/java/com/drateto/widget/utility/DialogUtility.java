package com.drateto.widget.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drateto.widget.DratetoDialog;

/**
 * Builds the SDK's dialogs.
 */
public class DialogUtility {

	/**
	 * @param cancelable whether Back closes the dialog
	 * @param touchOutsideCancel whether a touch outside closes it
	 */
	public static DratetoDialog showOneButtonAlertDialog(Activity activity, int id, String title, String msg,
			String button, DialogInterface.OnClickListener listener, boolean cancelable,
			boolean touchOutsideCancel) {
		DratetoDialog dialog = new DratetoDialog(activity, id);
		dialog.setTitleText(title);
		dialog.setMessage(msg);
		dialog.addButton(button, listener, DialogInterface.BUTTON_POSITIVE);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(touchOutsideCancel);
		return dialog;
	}

	/**
	 * A list of choices; data holds "title" (optional) and "menu" (the choices).
	 */
	public static Dialog showMenuAlertDialog(Context context, Bundle data,
			AdapterView.OnItemClickListener listener) {
		DratetoDialog dialog = new DratetoDialog(context, 0);
		dialog.setTitleText(data.getString("title"));
		String[] menu = data.getStringArray("menu");
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				menu == null ? new String[0] : menu));
		list.setOnItemClickListener(listener);
		dialog.setContent(list);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static Dialog showTwoButtonViewDialog(Context context, String title, View view, String ok,
			DialogInterface.OnClickListener okListener, String cancel,
			DialogInterface.OnClickListener cancelListener) {
		DratetoDialog dialog = new DratetoDialog(context, 0);
		dialog.setTitleText(title);
		dialog.setContent(view);
		dialog.addButton(ok, okListener, DialogInterface.BUTTON_POSITIVE);
		dialog.addButton(cancel, cancelListener, DialogInterface.BUTTON_NEGATIVE);
		return dialog;
	}
}
