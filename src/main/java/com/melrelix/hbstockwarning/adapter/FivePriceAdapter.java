/*
 * Shows the sell and buy levels for a stock as rows of name, price and volume, coloring each price
 * against the previous close. getView shows volume and price only when the price is positive and a
 * no-data text otherwise. Volumes of ten thousand or more are scaled to 万 or 亿 units. The list and
 * previous close can be replaced later through setDataList and setPrePrice.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockStradeBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.ArrayList;
import java.util.List;

public class FivePriceAdapter extends BaseAdapter{
	public static final String TAG = "FivePriceAdapter";
	private LayoutInflater inflater;
	/**
	 * Used by the two-argument constructor, so getCount is 0 until setDataList supplies data.
	 */
	private List<StockStradeBean> mList = new ArrayList<StockStradeBean>(5);
	private Resources mResources;
	private float mPrePrice;	
	
	public FivePriceAdapter(Context con, float preClose, List<StockStradeBean> list) {
		this(con, preClose);
		mList = list;
	}
	
	public FivePriceAdapter(Context con, float preClose) {
		inflater = LayoutInflater.from(con);
		mResources = con.getResources();
		mPrePrice = preClose;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StockStradeBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The child views are looked up on every bind rather than cached in a holder.
			convertView = inflater.inflate(R.layout.vertical_five_price_item, null);
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.txt_name);
		TextView tradePrice = (TextView) convertView.findViewById(R.id.txt_trade_price);
		TextView tradeSum = (TextView) convertView.findViewById(R.id.txt_trade_sum);

		StockStradeBean bean = getItem(position);
		if(bean != null){
			name.setText(bean.getName());
			// 卖盘和买盘数量
			float fSum = (int) bean.getTrade_sum(); 
			
			// The volume is truncated first, e.g. 1234.7 becomes 1234 and is shown as "1234".
			if(bean.getTrade_price() > 0){
				tradeSum.setText(getSumDiaplyStr(fSum));
			}
			
			if(bean.getTrade_price() > 0){
				tradePrice.setText(bean.getTradePriceDisStr());
			}
			else{
				// A non-positive price marks an empty level, so price and volume both show the
				// no-data text.
				tradePrice.setText(R.string.no_data_string);
				tradeSum.setText(R.string.no_data_string);
			}
			tradePrice.setTextColor(getTextColor(bean.getTrade_price()));
		}
		return convertView;
	}

	/**
	 * 显示数量，小于万的显示xxxx;大于等于万且小于千万的显示xxxx.xx万;大于等于千万的显示xxxx.xx亿;
	 * @param fSum
	 * @return
	 */
	private String getSumDiaplyStr(float fSum){
		String disStr = "";
		
		// Example: 12345 falls in the middle band and becomes 1.2345 before formatting with 万;
		// 50,000,000 goes to the last band as 0.5 with 亿.
		if(fSum < 10000.0f){
			disStr = String.valueOf(((int) fSum));
		}else if(fSum >= 10000.0f && fSum < 10000000.0f){
			disStr = AppUtil.TwoDecimalFormat.format(fSum*1.0f/10000.0f) + "万";
		}else{
			disStr = AppUtil.TwoDecimalFormat.format(fSum*1.0f/100000000.0f) + "亿";
		}
		
		return disStr;
	}
	
	public void setDataList(List<StockStradeBean>  list){
		mList = list;
		notifyDataSetChanged();
	}
	
	private int getTextColor(float currPrice) {
		int color = 0;
		HBECLog.v(TAG, "mPrePrice = " + mPrePrice + " price="+ currPrice);
		// With mPrePrice 10.0, a price of 9.8 is green and 10.2 is red, while 0 (an empty level)
		// or exactly 10.0 is light gray.
		if (currPrice == 0 || currPrice == mPrePrice) {
			color = mResources.getColor(R.color.gLightGray);
		} else if (mPrePrice > currPrice) {
			color = mResources.getColor(R.color.cGreen);
		} else {
			color = mResources.getColor(R.color.cRed);
		}

		return color;
	}
	
	public void setPrePrice(float prePrice){
		// The list is not refreshed here, so colors change on the next redraw.
		mPrePrice = prePrice;
	}
}
