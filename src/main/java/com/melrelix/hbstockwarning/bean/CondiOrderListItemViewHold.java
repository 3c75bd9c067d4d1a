package com.melrelix.hbstockwarning.bean;

import android.view.View;
import android.widget.TextView;

/**
 * Adds the text fields and action buttons of one condition-order row to the shared holder.
 */
public class CondiOrderListItemViewHold extends CondiOrderListItemBaseViewHold{
	
	public View cancelorder_prefix;
	
	public TextView textCurrentInfo;
	public TextView tv_cmi_strategystate;
	public TextView txtName;
	public TextView txtCode;
	public TextView txtConditionOrder_EntrustTypelabel; //条件单Type 条件单TAG
	public TextView txtConditionOrder_Typelabel; //持仓表现
	public TextView txtConditionOrder_EntrustInfo; // entrustResultMsg、删单原因
	public TextView txtConditionOrder_CondiInfo; //条件单触发后消息
	public TextView txtConditionOrder_EntrustDateTime; //条件单最上部的时间
	public TextView txt_Entrustresult; //等待下单 成功  已经下买入单
	
	public View quotation_butt; // 行情 按钮
	public View modify_butt; //修改 按钮
	public View pause_butt; //暂停 按钮
	public View del_butt; //删除 按钮

	public View detail_txt;
	public View detail_butt; //设置条件 按钮
	
	public View entrustdetail_butt; //委托详情 按钮

	public View cancelorder_butt; //撤单 按钮
	
}
