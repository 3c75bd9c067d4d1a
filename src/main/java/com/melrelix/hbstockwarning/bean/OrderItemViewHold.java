package com.melrelix.hbstockwarning.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.ScrollLinerLayout;

/**
 * A plain holder for one list row's views, filled once and reused to avoid repeated view lookups.
 */
public class OrderItemViewHold {
	/**
	 * 整个条目
	 */
	public View ViewItem;
	
	/**
	 * 交易市场细节 如沪a 深b 港股
	 */
	public TextView TxtMarketDetail;
	
	/**
	 * 股票代码
	 */
	public TextView TxtCode;
	
	/**
	 * 股票名称
	 */
	public TextView TxtName;
	
	/**
	 * 委托方向 如买入、卖出
	 */
	public TextView TxtSection;
	
	/**
	 * 委托状态 如已委托 'W' 已成  'c' 部撤 'd' 待撤 'b'
	 */
	public TextView TxtState;
	
	
	/**
	 * 右侧区域 滑出覆盖层 根据委托状态显示成交数量 或 可撤数量
	 */
	public View DeleteFrameLayout;
	
	/**
	 * 委托价格 委托是委托哪个价格,成交是成交哪个价格 label 
	 */
	public TextView TxtPriceLabel;
	
	/**
	 * 委托价格 委托是委托哪个价格,成交是成交哪个价格
	 */
	public TextView TxtPrice;
	
	/**
	 * 委托数量 委托是委托多少股或份,成交是成交多少股或份 label
	 */
	public TextView TxtAmountLabel;
	
	/**
	 * 委托数量 委托是委托多少股或份,成交是成交多少股或份
	 */
	public TextView TxtAmount;
 
	/**
	 * 委托日期或者成交日期
	 */
	public TextView TxtDate;
	
	/**
	 * 用于控制条目滑动的一块区域
	 */
	public ScrollLinerLayout ScrollItem;
	
	/**
	 * 用于显示左侧交易方式的图标 如限价委托 普通委托
	 */
	public ImageView ImageTradeStyleIcon;
	
	/**
	 * 用于显示右侧批量撤单 或单独撤单的图标 如批量撤单 \ 单独撤单
	 */
	public ImageView ImageFunctionIcon;
	
}
