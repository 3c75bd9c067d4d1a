/*
 * Shows either the gesture-verify or the gesture-set layout, chosen from the host activity's
 * gesturemode, and looks up one text view from it. The fragment reads its mode from the activity
 * stored in onAttach, so it must be hosted by a GesturePwdActivity.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;

public class GesturePwdFragment extends BaseFragment implements View.OnClickListener{
	protected static final String TAG = "GesturePwdFragment";
	private boolean isActive = true;
	private GesturePwdActivity mBase;
	private TextView spinner_txt;
	private EditText amount_edit;
	private TextView rankname_txt;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the fragment is attached to any other activity type.
		mBase = (GesturePwdActivity) activity;
	}

	@Override
	public void onResumePage() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isActive = false;
	}

	@Override
	protected int initLayoutID() {
		// Depends on mBase, so this must run after onAttach; any mode other than verify gets the
		// set layout.
		return mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_VERIFY ?R.layout.fragment_gesturepwdverify: R.layout.fragment_gesturepwdset;
	}
	@Override
	protected void initView(View view) {
		rankname_txt = (TextView) view.findViewById(R.id.rankname_txt);
	}

	@Override
	protected void initViewListener() {
		
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	public void onClick(View view) {	
	}

}
