/*
 * Builds the trigger-condition form for a daily rise/fall percentage, reusing
 * ConditionalViewFristBase and showing the percentage input, the date picker and the buy/sell
 * choice. setWarnValue configures tciv_cfbl for two-decimal values from -999 to 999 in 0.01 steps
 * and restores a saved order's value. The date dialog stores only a date, labelled as before the
 * close, in mDate. checkConditionComplete requires both a value and a date, and checkParamCorrect
 * then rejects values outside ±10 with a toast. Getters expose the value, the date and the
 * direction code (1 buy, 2 sell).
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.T;

/**
 * 用于处理有 "日涨幅"这个条件的 触发条件view	<p>
 * 需要在{@link ConditionalViewFristBase} 基础上 做出改变，修改点为：显示为正负小数；验证参数是否合理
 */

public class ConditionalUpDownView extends ConditionalViewFristBase
{
	private static String TAG = "ConditionalUpDownView";
	
	public ConditionalUpDownView(Context context)
	{
		super(context);
	}

	public ConditionalUpDownView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ConditionalUpDownView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initValue()
	{
		// Making the fields visible here means they appear as soon as values are initialised, with
		// no separate showView call needed.
		showView();
	}
	
	@Override
	protected void showView()
	{
		// 显示界面
		tv_cfbl_conditiontitle.setVisibility(View.VISIBLE);
		tciv_cfbl.setVisibility(View.VISIBLE);
		tv_cfbl_timetitle.setVisibility(View.VISIBLE);
		msv_cfbl_time.setVisibility(View.VISIBLE);
		rb_cfbl_buy.setVisibility(View.VISIBLE);
		rb_cfbl_sell.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置涨跌幅条件内容
	 */
	@Override
	protected void setWarnValue()
	{
		tv_cfbl_conditiontitle.setText("触发日涨跌幅");
		
		tciv_cfbl.editeColorSwitch(true);
		tciv_cfbl.setEditTextColor(tciv_cfbl.getEditContent());
		tciv_cfbl.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, -999f, 999f, "日涨跌幅(%)");		// 设置小数
		tciv_cfbl.setUnitInfor("%");
		tciv_cfbl.setConditionalOrder();
		
		// 已设置。则设置成有日涨幅的样子
		if (mCondiorderListItem != null && mCondiorderListItem.getWarnId() != 0) 
		{
			// Only a saved condition (nonzero warnId) puts its stored warn value into the input.
			tciv_cfbl.setTextView(mCondiorderListItem.getWarnValue().floatValue());
		}
		
		// -999 is the lower bound passed to setUpInputView. When the content differs from it and
		// the text is non-empty, the hint becomes "1"; otherwise the descriptive hint is shown.
		if (tciv_cfbl.getEditContent() != -999f && !tciv_cfbl.getEditContentString().equals(""))
		{
			tciv_cfbl.setEditHint("1");
		}
		else
		{
			tciv_cfbl.setEditHint("日涨跌幅(%)");
		}
		
		// The text colour is refreshed only when a parsed value exists, so an empty field keeps
		// the colour set earlier from getEditContent.
		if (tciv_cfbl.getEditContentFloat() != null) 
		{
			tciv_cfbl.setEditTextColor(tciv_cfbl.getEditContentFloat());
		}
		
	}
	
	@Override
	protected void setDirection()
	{
		super.setDirection();
		// 已设置，则恢复已保存的方向
		if (mCondiorderListItem != null && mCondiorderListItem.getWarnId() != 0) 
		{
			direction = mCondiorderListItem.getDirection();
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
	
	/**
	 * 价格变化监听
	 */
	protected TradeConditionInputView.OnInputChangedListener mPriceChangeListenr = new TradeConditionInputView.OnInputChangedListener()
	{
		
		@Override
		public void afterChanged(Float content)
		{
			// The new value is ignored; only the change event is forwarded to the shared listener.
			mCVFBChangedListener.afterChanged();
		}
	};
	
	/**
	 * 时间选择监听时重写
	 */
	protected ChangeDateDialog.OnDateListener mOnBirthListener = new ChangeDateDialog.OnDateListener()
	{

		@Override
		public void onClick(String date, String time)
		{
			// The picked time is discarded, because this condition is always evaluated before the
			// close of the chosen date.
			mDate = date;		// 日期
			msv_cfbl_time.setTxt(mDate + "　收盘前");
			mCVFBChangedListener.afterChanged();
		}
	};
	
	/**
	 * 检查必填条件
	 */
	public boolean checkConditionComplete()
	{
		if (tciv_cfbl.getEditContentFloat() == null)
		{
			HBECLog.e("涨跌幅不能为空");
			return false;
		}
		// Only a null date fails here; once a date has been picked it is kept.
		if (mDate == null)
		{
			HBECLog.e("日期不能为空");
			return false;
		}
		return true;
	}
	
	/**
	 * 检查参数是否合理
	 */
	public boolean checkParamCorrect()
	{
		// The value must be non-null, as checked by checkConditionComplete, or unboxing throws.
		// Bounds are inclusive: 12.5 shows the rise toast and returns false, while exactly -10
		// passes.
		if (tciv_cfbl.getEditContentFloat() > 10f) 
		{
			T.showLong(mContext, "触发日涨幅过高");
		} 
		else if (tciv_cfbl.getEditContentFloat() < -10f) 
		{
			T.showLong(mContext, "触发日跌幅过高");
		} 
		else 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 获取涨跌幅
	 */
	public float getUpDown()
	{
		return tciv_cfbl.getEditContent();
	}
	
	public String getUpDownString()
	{
		// Formats the same raw value that getUpDown returns with the two-decimal format used for
		// the input.
		return AppUtil.TwoDecimalFormat.format(tciv_cfbl.getEditContent());
	}
	
	public String getEndDate()
	{
		return mDate;
	}
	
	public int getDirection()
	{
		return isbuy ? 1 : 2;
	}
}
