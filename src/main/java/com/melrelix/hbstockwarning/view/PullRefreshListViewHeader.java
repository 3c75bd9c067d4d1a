/*
 * Header view whose visible height is driven from outside: its content container starts at zero
 * height and is bottom-aligned, so raising the height through setVisiableHeight uncovers it from
 * the bottom edge up. setState switches the tip between pull and release text and refreshes the
 * last-update label from the time captured by setUpdateTime.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

import java.util.Date;

public class PullRefreshListViewHeader extends LinearLayout{
	
	private LinearLayout mContainer;
	private TextView tv_lvhr_headerTextviewTips;
	private LinearLayout ll_lvhr_head_contentLayout;
	private TextView tv_lvhr_headerLastUpdate;
	
	public PullRefreshListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private int mState=STATE_NORMAL;
	public final static int STATE_NORMAL=0;
	public final static int STATE_READY=1;
	
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// The container starts at height 0 inside a bottom-gravity layout, so a larger height
		// reveals the content from the bottom edge upward.
		mContainer=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_headrefresh, null);
		addView(mContainer,lp);
		setGravity(Gravity.BOTTOM);
		ll_lvhr_head_contentLayout=(LinearLayout) findViewById(R.id.ll_lvhr_head_contentLayout);
		tv_lvhr_headerTextviewTips=(TextView) findViewById(R.id.tv_lvhr_headerTextviewTips);
		tv_lvhr_headerLastUpdate=(TextView) findViewById(R.id.tv_lvhr_headerLastUpdate);
	}
	
	public void setState(int state){
		// Calls with the current state return early, so the texts change only on a real state
		// change; the label shows the time from the last setUpdateTime call.
		if(state==mState)return;
		tv_lvhr_headerLastUpdate.setText("上次更新:"+upadtetime);
		switch(state){
		case STATE_NORMAL:
			tv_lvhr_headerTextviewTips.setText("下拉刷新");
			break;
		case STATE_READY:
			tv_lvhr_headerTextviewTips.setText("松开刷新");
			break;
		default:
		}
		mState=state;
	}
	
	/**
	 * 设置可见高度，小于0时按0处理
	 * @param height
	 */
	public void setVisiableHeight(int height){
		if (height < 0){
			height = 0;
		}
		LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams)mContainer.getLayoutParams();
		lp.height=height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight(){
		// Reads the laid-out height, which can lag a recent setVisiableHeight until the next
		// layout pass.
		return mContainer.getHeight();
	}
	
	/**
	 * 更新时间
	 */
	private String upadtetime;
	
	/**
	 * 将更新时间设为当前时间
	 */
	public void setUpdateTime(){
		upadtetime=new Date().toLocaleString();
	}
	
}
