/*
 * Row holder for a condition-order message item: text views, a divider, and a click handler type
 * taken from CondiOrderDoneMsgListFragment.
 */
package com.melrelix.hbstockwarning.bean;

import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.fragment.CondiOrderDoneMsgListFragment;

public class CondiOrderMsgItemViewHold {
	public TextView txtMsg;
	public TextView txtName;
	public TextView txtCode;
	public TextView txtConditionOrder_Typelabel; //条件单Type 条件单TAG
	public TextView txtConditionOrder_Content; // 条件单消息 内容
	public TextView txtConditionOrder_TriggerDateTime; // 条件单触发后时间 持仓表现
	public CondiOrderDoneMsgListFragment.ButtClickHandler clkHandler;
	public View divider_line;
	
}
