/*
 * Shows one condition order read-only. initFields takes the ConditionOrderBean passed as the
 * "Conditional_Item" serializable extra, and initPageView looks up the eight detail rows into
 * ViewHold. process then fills those rows from the bean. The bean field and the row references are
 * shared state, so the fill step depends on both having been set first. Closing from the title's
 * left icon goes through finish, which plays a slide-down exit.
 */
package com.melrelix.hbstockwarning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrelix.hbstockwarning.bean.ConditionOrderBean;
import com.melrelix.hbstockwarning.view.ConditionOrderDetailRow;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class ConditionOrderDetailActivity extends BaseActivity
{
	private ConditionOrderBean mConditionOrderInfo;
	private Intent mCreateConditionOrderIntent;
	private ViewHold mViewHold;
	private HBTitleView mTitleView;

	public static class ViewHold
	{
		ConditionOrderDetailRow RowCode, RowName, RowDirection, RowTriggerPrice, RowConditionState, RowEntrustPrice, RowEntrustAmount, RowOrderState;

	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_conditionalorderdetail;
	}

	@Override
	protected void initFields()
	{
		mCreateConditionOrderIntent = new Intent();
		mViewHold = new ViewHold();
		getIntentData(getIntent());
	}

	/**
	 * Leaves mConditionOrderInfo null when the extra is absent; setPageContent reads it without a
	 * check, so callers have to put the bean under this key.
	 */
	private void getIntentData(Intent getIntent)
	{
		if (getIntent.hasExtra("Conditional_Item"))
		{
			mConditionOrderInfo = (ConditionOrderBean) getIntent.getSerializableExtra("Conditional_Item");
		}
	}

	@Override
	protected void initPageView()
	{
		mTitleView = (HBTitleView) findViewById(R.id.title_view);
		mViewHold.RowCode = (ConditionOrderDetailRow) findViewById(R.id.row_code);
		mViewHold.RowName = (ConditionOrderDetailRow) findViewById(R.id.row_name);
		mViewHold.RowDirection = (ConditionOrderDetailRow) findViewById(R.id.row_direction);
		mViewHold.RowTriggerPrice = (ConditionOrderDetailRow) findViewById(R.id.row_trigger_price);
		mViewHold.RowConditionState = (ConditionOrderDetailRow) findViewById(R.id.row_condition_state);
		mViewHold.RowEntrustPrice = (ConditionOrderDetailRow) findViewById(R.id.row_entrust_price);
		mViewHold.RowEntrustAmount = (ConditionOrderDetailRow) findViewById(R.id.row_entrust_amount);
		mViewHold.RowOrderState = (ConditionOrderDetailRow) findViewById(R.id.row_trade_state);
	}

	@Override
	protected void initPageViewListener()
	{
	}

	@Override
	protected void process(Bundle savedInstanceState)
	{
		super.process(savedInstanceState);
		setTitle();
		setPageContent();
	}

	private void setTitle()
	{
		mTitleView.setTitle("条件单详情");
		mTitleView.setLeftImg(R.drawable.popupmenu_cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConditionOrderDetailActivity.this.finish();
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void setPageContent()
	{
		// Each row shows the bean's own formatted text; only the trigger row also has its label
		// changed below.
		mViewHold.RowCode.setRowValue(mConditionOrderInfo.getStockCodeAndExchange());
		mViewHold.RowName.setRowValue(mConditionOrderInfo.getStockName());
		mViewHold.RowDirection.setRowValue(mConditionOrderInfo.getDirectionValue());
		mViewHold.RowEntrustPrice.setRowValue(mConditionOrderInfo.getEntrustPriceStr());
		// Concatenating an empty string turns the amount into text, e.g. 500 becomes "500".
		mViewHold.RowEntrustAmount.setRowValue(mConditionOrderInfo.getEntrustAmount() + "");
		mViewHold.RowConditionState.setRowValue(mConditionOrderInfo.getStrategyStateValue());
		// The trigger row's label depends on the strategy type: 3 labels the warn value as a
		// trigger change, 6 as a rate of return, and any other type as a trigger price. For
		// example, type 6 shows "收益率：" followed by getWarnValueStr().
		if(mConditionOrderInfo.getStrategyType() == 3){
			mViewHold.RowTriggerPrice.setRow("触发涨跌幅：", mConditionOrderInfo.getWarnValueStr());
		}else if(mConditionOrderInfo.getStrategyType() == 6){
			mViewHold.RowTriggerPrice.setRow("收益率：", mConditionOrderInfo.getWarnValueStr());
		}else{
			mViewHold.RowTriggerPrice.setRow("触发价格：", mConditionOrderInfo.getWarnValueStr());
		}
		
		
		// Only strategy state 3 tints the condition state value red; other states keep the row's
		// default color.
		if (mConditionOrderInfo.getStrategyState() == 3)
		{
			mViewHold.RowConditionState.setRowValueColor(R.color.c_red01);
		}
		// For states 0 and 1 the order state row is removed from the layout (GONE); every other
		// state shows the exchange state text in it.
		if (mConditionOrderInfo.getStrategyState() == 0 || mConditionOrderInfo.getStrategyState() == 1)
		{
			mViewHold.RowOrderState.setVisibility(View.GONE);
		} else
		{
			mViewHold.RowOrderState.setRowValue(mConditionOrderInfo.getExchangeStateValue());
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Runs after super.finish so the page underneath gets no enter animation and this one
		// slides out downward.
		overridePendingTransition(0, R.anim.slide_bottom_out);
	}

	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return false;
	}
}
