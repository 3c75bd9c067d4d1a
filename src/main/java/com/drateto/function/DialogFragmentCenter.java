/*
 * Static holder for a single process-wide listener; setListener overwrites the field, so only the
 * last listener registered is kept, and passing null clears it.
 */
package com.drateto.function;

import android.app.Activity;
import android.app.DialogFragment;

import com.drateto.function.object.IFunction;

public class DialogFragmentCenter {
	public static DratetoDialogFragmentInterface mDratetoDialogFragmentInterface;

	public DialogFragmentCenter() {
		super();
	}

	public static void setListener(DratetoDialogFragmentInterface listener) {
		mDratetoDialogFragmentInterface = listener;
	}

	public static DialogFragment getEastSetting(Activity activity,
			final IFunction function) {
		return null;
	}
	
	/**
	 * Implemented by callers of setListener.
	 */
	public static interface DratetoDialogFragmentInterface{
		public void onDismissDialogFragment();
	}
}
