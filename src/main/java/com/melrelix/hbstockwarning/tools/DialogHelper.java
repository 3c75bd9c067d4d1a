/*
 * Builds and shows modal AlertDialogs: single-choice lists over strings or a custom adapter, plus
 * a plain message box. The string pickers keep the chosen index in the TextView's tag and its
 * label in the view's text, so reopening a picker on the same view preselects the last choice.
 * Each pick closes the dialog and reports the index through OnItemSelected. The extra button and
 * the cancel listeners take no action.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class DialogHelper {
    /**
     * Receives the zero-based index of the item picked in a list dialog.
     */
    public static interface OnItemSelected {
        public void itemSelected(int position);
    }

    /**
     * Preselects the index stored in the view's tag, or the first item when the tag is null; a
     * non-null tag must hold an Integer or the cast fails.
     */
    public static void radioDialog(Context context, final TextView view, String title, final String[] list, final OnItemSelected selected) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setSingleChoiceItems(list, (view.getTag() == null) ? 0 : (Integer) view.getTag(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The callback runs before the view is updated, so inside itemSelected the view
                // still shows the previous text and tag.
                selected.itemSelected(which);
                view.setText(list[which]);
                // Storing the index lets the next call on this view preselect it; for example,
                // picking list[2] sets the tag to 2.
                view.setTag(which);
            }
        });
        adb.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        adb.show();

    }

    public static void simpleDialog(Context context, String message, String title) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        adb.show();

    }

    /**
     * Works like the other overload, but index is used for preselection only while the view has no
     * tag; after a first pick the stored tag wins.
     */
    public static void radioDialog(Context context, final TextView view, String title, final String[] list, int index, final OnItemSelected selected) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setSingleChoiceItems(list, (view.getTag() != null) ? (Integer) view.getTag() : index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                selected.itemSelected(which);
                view.setText(list[which]);
                view.setTag(which);
            }
        });
        adb.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        adb.show();
    }

    /**
     * Returns without showing anything when the context or adapter is null or the adapter has no
     * items. Unlike the string pickers, it updates no view, so the caller must keep track of the
     * choice.
     */
    public static void imageRadioDialog(Context context, BaseAdapter adapter, String title, int index, final OnItemSelected selected) {
        if (context == null || adapter == null || adapter.isEmpty()) {
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle(title);
        adb.setPositiveButton("取消", null);
        adb.setSingleChoiceItems(adapter, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                selected.itemSelected(which);
            }
        });
        adb.show();
    }
}
