/*
 * Dialog listing the conditional-order strategies. Tapping one reports its name through
 * ConditionListener, logs an analytics event via MobclickAgent and closes the dialog. The list is
 * built in onCreate from ConditionTypes and the current condition, which comes from the
 * constructor or from setConditionInfo. The cancel image closes the dialog without reporting
 * anything.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.ConditionListAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * <选择策略>dialog
 *
 */
public class ChangeConditionalDialog extends Dialog implements android.view.View.OnClickListener{
	
	/**
	 * Each Type_ constant is an index into ConditionTypes and UmengLabel, so the constants and
	 * both arrays must stay in the same order.
	 */
	public static final int Type_InflectionPointBuy = 0;
	public static final int Type_InflectionPointSell = 1;
	public static final int Type_BatchesBuy = 2;
	public static final int Type_BatchesSell = 3;
	public static final int Type_Range_Trade = 4;
	public static final int Type_Price = 5;
	public static final int Type_Change = 6;
	public static final int Type_Time = 7;
	public static final int Type_StopProfitOrLoss = 8;

	public static String[] ConditionTypes = { "拐点买入", "回落卖出", "分批建仓", "分批出货",  "区间交易", "价格条件", "涨跌幅条件", 
		"时间条件", "止盈止损" };

	private String[] UmengLabel = {
			"CTInflectionPointBuy", "CTInflectionPointSell",  "CTBatchesBuy", "CTBatchesSell", "CTRangTrade"
			,"CTPrice", "CTChange", "CTTime","CTStopLossAndProfit"
	};

	private ListView lv_dcc;
	private ImageView iv_dcc_cancel;
	private ConditionListAdapter mAdapter;
	private ConditionListener onConditionListener;
	private Context context;
	private String mCondition;

	public ChangeConditionalDialog(Context context) {
		super(context, R.style.ConditionConfirmationDialog);
		this.context = context;
	}

	public ChangeConditionalDialog(Context context, String condition) {
		super(context, R.style.ConditionConfirmationDialog);
		this.context = context;
		mCondition = condition;
	}
	
	
	
	// 未找到时返回0
	public static int getIndex(String conditionName) {
		// Names are matched with equals, so an unknown or null name returns 0, the same result as
		// 拐点买入, and the two can't be told apart by the return value.
		int i=0;
		for (i = 0; i < ConditionTypes.length; i++) {
			if(ConditionTypes[i].equals(conditionName)){
				return i;
			}
		}
		return 0;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changecondition);
		// The views must be found before listeners and the adapter are set on them.
		initPageView();
		initPageViewListener();
		init();
	}

	private void initPageView() {
		lv_dcc = (ListView) findViewById(R.id.lv_dcc);
		iv_dcc_cancel = (ImageView) findViewById(R.id.iv_dcc_cancel);

	}
	
	private void initPageViewListener() {
		iv_dcc_cancel.setOnClickListener(this);
	}

	private void init() {
		// API 9 及以上关闭过度滚动效果
    	if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) 
			lv_dcc.setOverScrollMode(ListView.OVER_SCROLL_NEVER);   
    	
		setListAdapter();
		lv_dcc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener must be set through setConditionInfoListener before a row is
				// tapped, because it is called directly here.
				onConditionListener.onClick(ConditionTypes[position]);
				MobclickAgent.onEvent(context, UmengLabel[position]);
				dismiss();
			}
	      });
		
		

	}
	
	public void setConditionInfo(String mStradeCondition){
		mCondition = mStradeCondition;
		// Before onCreate mAdapter is null, so only mCondition is stored and the adapter built in
		// onCreate picks it up; afterwards a new adapter replaces the old one.
		if (mAdapter != null) {
			mAdapter.setCondition(mStradeCondition);
			setListAdapter();
		}
	}

	private void setListAdapter() {
		mAdapter = new ConditionListAdapter(context, mCondition, ConditionTypes);
		lv_dcc.setAdapter(mAdapter);
	}	
	
	
	public void setConditionInfoListener(ConditionListener onConditionListener){
		this.onConditionListener = onConditionListener;
	}
	
	



	public interface ConditionListener{
		void onClick(String  condition);
	}
    
	/**
	 * Only the cancel image is registered with this handler, so any click here just closes the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
}
