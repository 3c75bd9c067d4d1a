/*
 * Lets the user pick detail or simple quotation mode, saved as an int under
 * SharepreferenceKey.QUOTATION_MODE. onCreate reads the stored mode, defaulting to DETAIL_MODE.
 * onCreateView builds the screen, wires a row for each mode and marks the current one through
 * setButton. A row click updates Mode, saves it and refreshes the marks, and both back controls
 * call activity.onBackPressed through onClick.
 */
package com.drateto.function.MySettingFragmentPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.utility.CommonUtility;

public class EastModeFragment extends BaseFragment implements View.OnClickListener {
	private View layout;
	private TextView back;
	private ImageView mImageView1;
	private ImageView mImageView2;
	/**
	 * Holds DETAIL_MODE or SIMPLE_MODE; any other stored int leaves both marks hidden in
	 * setButton.
	 */
	private int Mode = 0;
	public static int DETAIL_MODE = 0;
	public static int SIMPLE_MODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configProperties = CommonUtility.getConfigProperties(activity);
		messageProperties = CommonUtility.getMessageProperties(activity);
		Mode = CommonUtility.getSharedPreferences(activity).getInt(
				SharepreferenceKey.QUOTATION_MODE, DETAIL_MODE);
		function.setBottomMenuEnable(true, "Me");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View actionbar = inflater.inflate(R.layout.actionbar_east_me, container,
				false);
		TextView title = (TextView) actionbar.findViewById(R.id.text);
		title.setText(getString(R.string.me_item_set_mode));
		
		View BtnBack = actionbar.findViewById(R.id.BtnBack);
		BtnBack.setVisibility(View.VISIBLE);
		back = (TextView) actionbar.findViewById(R.id.back);
		back.setOnClickListener(this);
		BtnBack.setOnClickListener(this);
		
		// The actionbar is inserted as this layout's first child, so the layout's root must be a
		// ViewGroup or the cast throws.
		layout = inflater.inflate(R.layout.fragment_text_size,
				container, false);
		((ViewGroup) layout).addView(actionbar, 0);
		layout.findViewById(R.id.linearLayoutSmall).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Mode = SIMPLE_MODE;
						// apply() updates the preferences in memory at once and writes to disk
						// asynchronously; the marks follow Mode directly.
						sharedPreferences.edit()
								.putInt(SharepreferenceKey.QUOTATION_MODE, Mode)
								.apply();
						setButton();
					}
				});
		layout.findViewById(R.id.linearLayoutBig).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Mode = DETAIL_MODE;
						sharedPreferences
								.edit()
								.putInt(SharepreferenceKey.QUOTATION_MODE,
										Mode).apply();
						setButton();
					}
				});
		mImageView1 = (ImageView) layout.findViewById(R.id.imageViewBig);
		mImageView2 = (ImageView) layout.findViewById(R.id.imageViewSmall);
		
		((TextView)layout.findViewById(R.id.title)).setText("模式设置");
		((TextView)layout.findViewById(R.id.text_1)).setText("详细报价");
		((TextView)layout.findViewById(R.id.text_2)).setText("简易报价");
		
		// Must follow the two findViewById calls above, since setButton dereferences both image
		// views.
		setButton();
		return layout;
	}

	/**
	 * Shared by the back text and BtnBack, so a click on either one goes back.
	 */
	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}
	
	/**
	 * Clearing both marks first means switching modes never leaves two marks showing.
	 */
	private void setButton() {
		closeAllButton();
		if (Mode == DETAIL_MODE)
			mImageView1.setVisibility(View.VISIBLE);
		else if (Mode == SIMPLE_MODE)
			mImageView2.setVisibility(View.VISIBLE);
	}

	private void closeAllButton() {
		mImageView1.setVisibility(View.INVISIBLE);
		mImageView2.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Calls super.onDestroyView so the base view cleanup runs; the fragment itself stays.
		super.onDestroyView();
	}
}
