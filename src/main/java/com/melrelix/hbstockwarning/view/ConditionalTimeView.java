/*
 * Builds the trigger-condition form for a time-based condition on top of ConditionalViewFristBase,
 * showing the time title, the date picker field and the buy/sell radio buttons. setTime fills the
 * picker label, either from a date and time already chosen or from a saved order whose strategy
 * type is "5". A tap opens ChangeDateDialog, and its listener writes mDate and mTime and notifies
 * mCVFBChangedListener. checkConditionComplete and the getters then read those same two fields,
 * with direction reported as 1 for buy and 2 for sell.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 用于处理有 "时间"这个条件的 触发条件view	<p>
 * 需要在{@link ConditionalViewFristBase} 基础上 添加时间的点击事件、初始化内容等
 */

public class ConditionalTimeView extends ConditionalViewFristBase
{
	public ConditionalTimeView(Context context)
	{
		super(context);
	}

	public ConditionalTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ConditionalTimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initValue()
	{
	}
	
	@Override
	public void showView()
	{
		// 显示界面
		tv_cfbl_timetitle.setVisibility(View.VISIBLE);
		msv_cfbl_time.setVisibility(View.VISIBLE);
		rb_cfbl_buy.setVisibility(View.VISIBLE);
		rb_cfbl_sell.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void setTime()
	{
		
		tv_cfbl_timetitle.setText("触发时间");
		
		// Each later step overwrites this default, so a saved order's time wins over a freshly
		// chosen one, which wins over the placeholder.
		msv_cfbl_time.setTxt("选择日期");		
		
		// 如果已经选择了时间，则显示该日期和时间
		if (mTime != null && !mTime.equals("")) 
		{
			msv_cfbl_time.setTxt(mDate + "　" + mTime);
		}
		
		// 已保存的条件单，显示该条件单的时间
		if (mCondiorderListItem != null && mCondiorderListItem.getStrategyType() != null && mCondiorderListItem.getStrategyType().equals("5")) 
		{
			if (mCondiorderListItem.getAvailableDateBegin() != null && !mCondiorderListItem.getAvailableDateBegin().equals("") && mCondiorderListItem.getAvailableTimeBegin() != null && !mCondiorderListItem.getAvailableTimeBegin().equals("")) 
			{
				// Copying the saved values into mDate and mTime lets checkConditionComplete and
				// the getters see the saved time even if the user never opens the dialog.
				msv_cfbl_time.setTxt(mCondiorderListItem.getAvailableDateBegin() + "　" + mCondiorderListItem.getAvailableTimeBegin());				
				mDate = mCondiorderListItem.getAvailableDateBegin();
				mTime = mCondiorderListItem.getAvailableTimeBegin();
			}
			
		}
	}
	
	@Override
	protected void setDirection()
	{
		super.setDirection();
		// 触发方向
		// 已设置，则恢复已保存的方向
		if (mCondiorderListItem.getWarnId() != 0) 
		{
			direction = mCondiorderListItem.getDirection();
			// Only 1 selects buy; any other saved value falls through to sell.
			if (direction == 1) 
			{
				isbuy = true;
				rb_cfbl_buy.setChecked(true);	// 设置买入勾选
			} 
			else 
			{
				isbuy = false;
				rb_cfbl_sell.setChecked(true);	// 设置卖出勾选
			}
			rb_cfbl_buy.setText(buys[0]);
			rb_cfbl_sell.setText(sells[0]);
		}
	}
	
	@Override
	protected void setTimeListener()
	{
		// A new dialog is built on each tap, and the listener is attached after show(), so the
		// picked date and time arrive through mOnBirthListener.
		ChangeDateDialog mChangeDateDialog = new ChangeDateDialog(mContext);
		mChangeDateDialog.date_index("");
		mChangeDateDialog.show();
		mChangeDateDialog.setBirthdayListener(mOnBirthListener);
	}
	
	/**
	 * 时间选择监听时重写
	 */
	protected ChangeDateDialog.OnDateListener mOnBirthListener = new ChangeDateDialog.OnDateListener()
	{

		@Override
		public void onClick(String date, String time)
		{
			mDate = date;		// 日期
			mTime = time;		// 时间
			// The full-width space matches the separator setTime uses, so the label looks the same
			// whether it comes from a new pick or from a saved order.
			msv_cfbl_time.setTxt(mDate + "　" + mTime);
			mCVFBChangedListener.afterChanged();
		}
	};
	
	/**
	 * 清空现在的值，包括：
	 * 清空时间的显示内容，并且重置
	 */
	@Override
	public void clearCurrentState()
	{
		super.clearCurrentState();
		msv_cfbl_time.setTxt("选择日期");		// 选择时间
	}
	
	public boolean checkConditionComplete()
	{
		// Both the date and the time must be non-null and non-empty; an empty string fails just as
		// null does.
		if (mDate == null || mDate.equals("") || mTime == null || mTime.equals(""))
		{
			HBECLog.e("日期不能为空");
			return false;
		}
		return true;
	}
	
	public String getBeginDate()
	{
		return mDate;
	}
	
	public String getBeginTime()
	{
		return mTime;
	}
	
	public int getDirection()
	{
		// This mirrors setDirection's restore, where a saved direction of 1 means buy.
		return isbuy ? 1 : 2;
	}
	
	/**
	 * 获取显示的日期
	 * [2014年12月16日10点23分]
	 */
	public String getShowDate()
	{
		// mDate must split on '-' into at least three parts and mTime on ':' into at least two, or
		// the index access throws.
		String[] sps = mDate.split("-");
		String[] sts = mTime.split(":");
		return sps[0] + "年" + sps[1] + "月" + sps[2] + "日" + sts[0] + "点" + sts[1] + "分" ;
	}
	
	/**
	 * 获取显示的日期
	 * [2014年12月16日]
	 */
	public String getShowDate1()
	{
		String[] sps = mDate.split("-");
		return sps[0] + "年" + sps[1] + "月" + sps[2] + "日" ;
	}
}
