/*
 * Starts a support-library fragment transaction with slide animations chosen by direction and
 * returns it uncommitted, so the caller must add its operations and commit it.
 */
package com.melrelix.hbstockwarning.tools;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melrelix.hbstockwarning.R;

public class FragmentTransactionUtil {

	public static enum AnimationOrientation{Left,Right,NullAnimation};
	
	public static FragmentTransaction obtainFragmentTransaction(
			FragmentActivity context, AnimationOrientation orientation) {
		FragmentTransaction ft = context.getSupportFragmentManager()
				.beginTransaction();
		switch (orientation) {
		case Left:
			// Left also sets pop animations, so going back slides in reverse. Right sets none for
			// pops, and NullAnimation leaves the transaction unanimated.
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
					R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case Right:
			ft.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case NullAnimation:
			break;
		default:
			break;
		}
		return ft;
	}

}
