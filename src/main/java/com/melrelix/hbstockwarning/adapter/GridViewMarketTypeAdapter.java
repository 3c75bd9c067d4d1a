/*
 * Fills a three-column grid of market or sector tiles, each showing a StockBean's name and change
 * percent plus its leading stock's name, price and change. Percent strings are parsed by dropping
 * their last character. The sign then decides both the color requested from ColorForUpDownHelper
 * and whether a plus sign is added. Tiles are recycled through a ViewHolder tag, and a vertical
 * divider is shown on every tile except the first in each row.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 大盘走势和板块走势Adapter<br>
 */
public class GridViewMarketTypeAdapter extends BaseAdapter {
	
	/** LayoutInflater实例*/
	private LayoutInflater inflater;
	
	/** 上下文环境引用*/
	private Context mContext;
	
	/** 界面Item信息*/
	private List<StockBean> dataList  = new ArrayList<StockBean>();
	
	/** ViewHolder视图对象*/
	private ViewHolder holder;
	
	/** 格式化两位小数*/
	private DecimalFormat mTwoDecimalFormat = new DecimalFormat("#0.00");
	
	/**
	 * These are fields, not locals, so each bind overwrites what the previous tile left; the parse
	 * below sets changePercent and num on every path for that reason.
	 */
	private float changePercent = 0f;
	private int num;
	private  int color;
	
	/** GridView列数*/
	private static int COLUMNSNUM = 3;

	/**GridViewMarketTypeAdapter构造方法
	 * @param context 上下文引用
	 * @param dataList 界面Item信息
	 */
	public GridViewMarketTypeAdapter(Context context, List<StockBean> dataList) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// The list is held by reference and must not be null, since getCount calls size on it.
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public StockBean getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_marketlist_markettype_gv, null);
			holder = new ViewHolder();
			
			holder.tv_imlmtgv_typename = (TextView)convertView.findViewById(R.id.tv_imlmtgv_typename);
			holder.tv_imlmtgv_rose = (TextView)convertView.findViewById(R.id.tv_imlmtgv_rose);
			
			holder.tv_tv_imlmtgv_stockname = (TextView)convertView.findViewById(R.id.tv_tv_imlmtgv_stockname);
			holder.tv_imlmtgv_stockvalue = (TextView)convertView.findViewById(R.id.tv_imlmtgv_stockvalue);
			holder.tv_imlmtgv_stockrose = (TextView)convertView.findViewById(R.id.tv_imlmtgv_stockrose);
			
			holder.v_imlmtgv_leftline = convertView.findViewById(R.id.v_imlmtgv_leftline);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		StockBean bean = getItem(position);

		//判断position决定左边竖线是否需要显示
		if (position%COLUMNSNUM != 0) {
			// Positions 1, 2, 4, 5 and so on get the divider, while 0, 3, 6 (the first column)
			// hide it; e.g. position 4 gives 4 % 3 = 1.
			holder.v_imlmtgv_leftline.setVisibility(View.VISIBLE);
		}else {
			holder.v_imlmtgv_leftline.setVisibility(View.GONE);
		}
		
		if (bean != null) {
			holder.tv_imlmtgv_typename.setText(bean.getName());
			
			boolean isChangeUp = true;
			String changePercentString = bean.getChangePercent();
			try{
				
				// Drops the trailing character, e.g. "-1.25%" becomes -1.25, giving isChangeUp
				// false and num 1; a null or empty string throws and lands in the catch.
				changePercent = Float.parseFloat(changePercentString.substring(0, changePercentString.length() - 1));
				
				if (changePercent < 0) {
					isChangeUp = false;
					num = 1;
				} else if (changePercent > 0) {
					isChangeUp = true;
					num = 1;
				} else {
					// num is 1 for any non-zero change and 0 for none, and isChangeUp keeps its
					// default true here and after a parse failure.
					num = 0;
				}
			}catch (Exception e) {
				// 解析失败时不沿用上一项的涨跌幅
				changePercent = 0;
				num = 0;
			}
			
			color = ColorForUpDownHelper.getChangeShowColorId(mContext, isChangeUp, num);
			
			holder.tv_imlmtgv_rose.setTextColor(color);
			// 增加百分号，添加加号或者减号
			if (changePercent > 0) {
				// The string already carries its percent sign, so only a plus is added: "1.25%"
				// shows as "+1.25%", and negatives keep their own minus.
				holder.tv_imlmtgv_rose.setText("+"
						+ (bean.getChangePercent()));
			} else {
				holder.tv_imlmtgv_rose
						.setText(bean.getChangePercent());
			}
			
			// 领涨股股票名称
			if (StringUtils.isEmpty(bean.getAdvancerName())) {
				holder.tv_tv_imlmtgv_stockname
						.setText(mContext.getString(R.string.no_data_string));
			} else {
				holder.tv_tv_imlmtgv_stockname.setText(bean
						.getAdvancerName());
			}
			
			// 领涨股价格
			if (bean.getAdvancerCurrentPrice() == 0) {
				// A price of exactly 0 counts as missing; otherwise "#0.00" turns 12.5 into
				// "12.50" and 0.3 into "0.30".
				holder.tv_imlmtgv_stockvalue
						.setText(mContext.getString(R.string.no_data_string));
			} else {
				holder.tv_imlmtgv_stockvalue.setText(mTwoDecimalFormat
						.format(bean.getAdvancerCurrentPrice()));
			}
			
			// 领涨股涨跌幅
			String advancerChgString  = bean.getAdvancerChg();
			try{
				// Same suffix-stripping parse as above; a zero change shows the no-data text
				// rather than the number, and any parse failure falls back to no-data too.
				float chgNum = Float.parseFloat(advancerChgString.substring(0, advancerChgString.length() - 1));
				
				if (chgNum == 0) {
					holder.tv_imlmtgv_stockrose
							.setText(mContext.getString(R.string.no_data_string));
				} else if (chgNum > 0) {
					holder.tv_imlmtgv_stockrose.setText("+" + bean.getAdvancerChg());
				} else {
					holder.tv_imlmtgv_stockrose.setText(bean.getAdvancerChg());
				}
			}catch (Exception e) {
				holder.tv_imlmtgv_stockrose
						.setText(mContext.getString(R.string.no_data_string));
			}
			
			
		}
		
		
		return convertView;
	}
	
	
	/**看板子列表适配器中缓存的控件*/
	public static class ViewHolder{
		/**板块名*/
		public TextView  tv_imlmtgv_typename;
		/**板块涨幅*/
		public TextView  tv_imlmtgv_rose;
		
		/**领涨股股票名*/
		public TextView  tv_tv_imlmtgv_stockname;
		/**领涨股股值*/
		public TextView  tv_imlmtgv_stockvalue;
		/**领涨股涨跌幅*/
		public TextView  tv_imlmtgv_stockrose;

		/**每一行左侧竖线*/
		public View v_imlmtgv_leftline;
	}

}
