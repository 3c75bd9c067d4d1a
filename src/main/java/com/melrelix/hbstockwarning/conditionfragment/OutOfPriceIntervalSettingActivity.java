/*
 * Settings screen for two price-interval choices, "AboveUpper" and "BelowLimit", each stored as 0
 * or 1. The starting values come from the launching intent's extras and are shown as radio
 * buttons. Every finish, including the title bar's back icon, writes the current choices back as a
 * RESULT_OK result.
 */
package com.melrelix.hbstockwarning.conditionfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class OutOfPriceIntervalSettingActivity extends BaseActivity{

	private int mAboveUpperSolution;
	private int mBelowLimitSolution;
	
	private HBTitleView mTitleView;
	
	private RadioButton mRBOverDownNoAction;
	private RadioButton mRBOverDownSell;
	private RadioButton mRBOverUpNoAction;
	private RadioButton mRBOverUpNoSell;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_outof_price_interval;
	}

	/**
	 * Needs the launching intent to carry an extras bundle; a missing key defaults to 0.
	 */
	@Override
	protected void initFields() {
		Bundle b = getIntent().getExtras();
		if (b.containsKey("AboveUpper")){
			mAboveUpperSolution = b.getInt("AboveUpper");
		} else {
			mAboveUpperSolution = 0;
		}
		
		if (b.containsKey("BelowLimit")){
			mBelowLimitSolution = b.getInt("BelowLimit");
		} else {
			mBelowLimitSolution = 0;
		}
	}

	@Override
	protected void initPageView() {
		setTitle();
		mRBOverDownNoAction = (RadioButton) findViewById(R.id.rb_overdown_noaction);
		mRBOverDownSell = (RadioButton) findViewById(R.id.rb_overdown_sell);
		mRBOverUpNoAction = (RadioButton) findViewById(R.id.rb_overup_noaction);
		mRBOverUpNoSell = (RadioButton) findViewById(R.id.rb_overup_sell);
		
		// "AboveUpper" drives the OverDown pair and "BelowLimit" the OverUp pair; a value other
		// than 0 or 1 leaves both buttons of that pair unchecked.
		mRBOverDownNoAction.setChecked(mAboveUpperSolution==0);
		mRBOverDownSell.setChecked(mAboveUpperSolution==1);
		mRBOverUpNoAction.setChecked(mBelowLimitSolution==0);
		mRBOverUpNoSell.setChecked(mBelowLimitSolution==1);
	}

	@Override
	protected void initPageViewListener() {
	}
	
	/**
	 * 设置标题栏
	 */
	protected void setTitle() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mTitleView.setFastMenuEnabled(false);
		mTitleView.setTitle("超出价格设置");
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void finish() {
		// The result is set before super.finish so that the caller receives it.
		setSolutionResult();
		super.finish();
		overridePendingTransition(0, R.anim.slide_right_out);
	}

	private void setSolutionResult() {
		Intent data = new Intent();
		// Anything other than the no-action button being checked, even both buttons unchecked, is
		// returned as 1.
		data.putExtra("AboveUpper", mRBOverDownNoAction.isChecked()?0:1);
		data.putExtra("BelowLimit", mRBOverUpNoAction.isChecked()?0:1);
		setResult(Activity.RESULT_OK, data);
	}

}
