/*
 * Backs a slidable list of condition orders in which each row shows the order's description, an
 * icon chosen from its stop-loss/stop-profit flag or trade direction, two hidden menu buttons and
 * a button that slides the row open. Subclasses supply the row layout id, fill the remaining
 * fields in updateItemView and handle taps on the left and right menu buttons. The bean is stored
 * as the tag of both menu buttons so the shared clickListener can tell which order was tapped. The
 * slide button's tag holds the row's ScrollLinerLayout for the sliding list view.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hb.views.PinnedSectionListView;
import com.hb.views.ScrollLinerLayout;
import com.hb.views.SlideGroupListView;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.ConditionOrderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑显示操作菜单的条件单列表Adapter
 */
public abstract class ConditionSlideListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
	/**
	 * Starts empty so getCount returns 0 when the constructor receives null.
	 */
	private List<ConditionOrderBean> dataList = new ArrayList<ConditionOrderBean>();
	private LayoutInflater inflater;
	private Context context;
	protected int layoutResource;
	/**
	 * Its refreshable view must be a SlideGroupListView for the slide button to have any effect.
	 */
	protected PullToRefreshBase mRefreshView;

	protected View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View arg0)
		{
			// The tag is the bean set in setHideMenuClickListener, so this listener works only on
			// the two menu views wired there.
			ConditionOrderBean bean = (ConditionOrderBean) arg0.getTag();
			switch (arg0.getId())
			{
			case R.id.tv_table_item_left:
				leftMenuFunction(bean);
				break;
			case R.id.tv_table_item_right:
				rightMenuFunction(bean);
				break;
			}
		}
	};

	public ConditionSlideListAdapter(Context context, int resource, List<ConditionOrderBean> objects, PullToRefreshBase refreshView)
	{
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		layoutResource = resource;
		
		if (objects != null)
		{
			// The caller's list is used directly, so addArrayList later appends into that same
			// list object.
			dataList = objects;
		}

		mRefreshView = refreshView;
	}

	public int getCount()
	{
		return dataList.size();
	}

	public ConditionOrderBean getItem(int position)
	{
		return dataList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Two types are declared but every row reports type 1 and isItemViewTypePinned returns
		// false, so no row is ever pinned as a section header.
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	public boolean isItemViewTypePinned(int viewType)
	{
		return false;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null)
		{
			// Only rows inflated here carry a ViewHolder tag; any other convertView leaves holder
			// null and the row unfilled.
			view = getInflateView();
		}
		// 对每个条目id进行赋值
		ViewHolder holder = (ViewHolder) view.getTag();
		ConditionOrderBean bean = getItem(position);
		
		if (holder != null && bean != null)
		{
			//条件单描述
			holder.tv_icoll_condition.setText(bean.getDescrition());
			//条件单类型图标
			setConditionTypeIcon(holder, bean);

			// The subclass hook runs after the shared fields are set, so it can fill the name,
			// code, number and price and may also replace what was set above.
			updateItemView(holder, bean);
			
			setHideMenuClickListener(holder, bean);

			// The slide button's tag is the row's ScrollLinerLayout, which sildeListener reads
			// back to tell the list which row to slide.
			holder.function_butt.setTag(holder.ScrollItem);
			holder.function_butt.setOnClickListener(sildeListener);
			
		}
		
		return view;
	}

	/** 滑动监听 */
	private View.OnClickListener sildeListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			try
			{
				// If the tag or refreshable view has the wrong type, the exception is caught and
				// ignored, so the tap does nothing.
				ScrollLinerLayout ScrollItem = (ScrollLinerLayout)view.getTag();
				ImageView imageview = (ImageView)view;
				
				((SlideGroupListView) mRefreshView.getRefreshableView()).slideItem(ScrollItem, imageview);
				
			}
			catch (Exception e)
			{

			}
		}

	};

	private View getInflateView()
	{
		ViewHolder holder = new ViewHolder();
		View convertView = inflater.inflate(layoutResource, null);
		
		holder.ScrollItem = (ScrollLinerLayout)convertView.findViewById(R.id.scroll_item);
		holder.iv_icoll_icon = (ImageView) convertView.findViewById(R.id.iv_icoll_icon);
		holder.tv_icoll_stockname = (TextView) convertView.findViewById(R.id.tv_icoll_stockname);
		holder.tv_icoll_stockcode = (TextView) convertView.findViewById(R.id.tv_icoll_stockcode);
		holder.tv_icoll_num = (TextView) convertView.findViewById(R.id.tv_icoll_num);
		holder.tv_icoll_price = (TextView) convertView.findViewById(R.id.tv_icoll_price);
		holder.tv_icoll_condition = (TextView) convertView.findViewById(R.id.tv_icoll_condition);
		
		holder.tv_table_item_left = (TextView) convertView.findViewById(R.id.tv_table_item_left);
		holder.tv_table_item_right = (TextView) convertView.findViewById(R.id.tv_table_item_right);
		holder.function_butt = (ImageView) convertView.findViewById(R.id.function_butt);

		convertView.setTag(holder);

		return convertView;
	}
	
	protected void setConditionTypeIcon(ViewHolder holder, ConditionOrderBean bean){
		// Stop-loss/stop-profit orders take priority and pick their icon from upOrDown; all other
		// orders are marked by direction.
		if (bean.isStopLossProfitCondition()) {
			setStopLossAndStopProfitIcon(holder, bean);
		}else {
			setItemIconByDirection(holder, bean);
		}
	}
	
	private void setStopLossAndStopProfitIcon(ViewHolder holder, ConditionOrderBean bean){
		// upOrDown 0 means a falling trigger and shows the stop-loss icon; any other value shows
		// stop-profit.
		if (bean.getUpOrDown() == 0) { // 跌
			holder.iv_icoll_icon
					.setImageResource(R.drawable.icon_stop_loss);
		} else { // 涨
			holder.iv_icoll_icon
					.setImageResource(R.drawable.icon_stop_profit);
		}
	}
	
	private void setItemIconByDirection(ViewHolder holder, ConditionOrderBean bean){
		switch(bean.getDirection()){
		// Only direction 1 shows the buy icon; 0 and any other code show sell.
		case 1:
			holder.iv_icoll_icon
			.setImageResource(R.drawable.condition_buy);
			break;
		default:
			holder.iv_icoll_icon
			.setImageResource(R.drawable.condition_sell);
			break;
		}
	}

	protected  void setHideMenuClickListener(ViewHolder holder, ConditionOrderBean bean){
	
		// The bean is set again on every bind because a recycled row would otherwise keep its
		// previous order and pass it to the menu callback.
		holder.tv_table_item_left.setTag(bean);
		holder.tv_table_item_right.setTag(bean);
		holder.tv_table_item_left.setOnClickListener(clickListener);
		holder.tv_table_item_right.setOnClickListener(clickListener);
		
	}
	
	protected abstract void leftMenuFunction(ConditionOrderBean objBean);
	
	protected abstract void rightMenuFunction(ConditionOrderBean objBean);

	protected abstract void updateItemView(ViewHolder holder, ConditionOrderBean bean);
	
	public Resources getResources()
	{
		return context.getResources();
	}

	public class ViewHolder
	{
		public ScrollLinerLayout ScrollItem;
		public ImageView iv_icoll_icon;
		public TextView tv_icoll_stockname;
		public TextView tv_icoll_stockcode;
		public TextView tv_icoll_num;
		public TextView tv_icoll_price;
		public TextView tv_icoll_condition;
		public TextView tv_table_item_left;
		public TextView tv_table_item_right;
		public ImageView function_butt;
	}

	public void setArrayList(List<ConditionOrderBean> list)
	{
		// Replaces the list reference; the argument must not be null, since getCount calls size on
		// it.
		dataList = list;
		this.notifyDataSetChanged();
	}

	public void addArrayList(List<ConditionOrderBean> list)
	{
		// Appends into whatever list object is current, which may be the caller's own list from
		// the constructor or setArrayList.
		dataList.addAll(list);
		this.notifyDataSetChanged();
	}
}
