/*
 * Feeds a list of nine condition-order types to a list view, pairing each caller-supplied title
 * with a fixed icon, a highlighted icon and a built-in description at the same index. getView
 * builds or recycles a row through a ViewHolder tag and fills it. It then highlights the row whose
 * title equals the current condition, or that has focus, in blue with the highlighted icon.
 * setCondition only changes the stored title, so the new highlight appears when rows are next
 * drawn.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 条件单类型选择界面Adapter
 */
public class ConditionListAdapter extends BaseAdapter{
	/** 上下文引用*/
	private Context mContext;

	/** LayoutInflater实例*/
	private LayoutInflater mInflater;
	
	/** 条件单类型字符串资源数组*/
	private String[] conditionTitles;
	
	/** 内部界面UI集缓存类*/
	private ViewHolder holder = null;
	
	/** 当前条件单类型*/
	private String mCondition;
	
	/** 条件单类型的图标资源id数组*/
	private int[] conditionTypeImages = new int[] {
			R.drawable.conditiontype_turnbuy,
			R.drawable.conditiontype_turnsell, 
			R.drawable.conditiontype_batchbuy,
			R.drawable.conditiontype_batchsell,
			R.drawable.conditiontype_gridtrade,
			R.drawable.conditiontype_price, 
			R.drawable.conditiontype_change, 
			R.drawable.conditiontype_time,
			R.drawable.conditiontype_lossprofit};
	
	/** 条件单类型被选择时的图标资源id数组*/
	private int[] conditionTypeImages_on = new int[] {
			R.drawable.conditiontype_turnbuy_on,
			R.drawable.conditiontype_turnsell_on, 
			R.drawable.conditiontype_batchbuy_on,
			R.drawable.conditiontype_batchsell_on,
			R.drawable.conditiontype_gridtrade_on, 
			R.drawable.conditiontype_price_on, 
			R.drawable.conditiontype_change_on, 
			R.drawable.conditiontype_time_on,
			R.drawable.conditiontype_lossprofit_on};
	
	/** 条件单类型介绍字符串资源数组*/
	private String[] conditionIntroducts = new String[] {
			"当下跌途中出现反弹时买入操作", 
			"当上涨途中出现回落时卖出操作",
			"当出现持续下跌时设置多次买入",
			"当出现持续上涨是设置多次卖出", 
			"箱体运行中，根据涨跌情况，自动做出买卖操作策略",
			"当达到设置的股价时自动委托", 
			"当达到设置的涨跌幅时自动委托", 
			"当达到设置的时间时自动委托",
			"当收益率达到设置的值时自动下止损或止盈单"};

	/**条件单类型构造方法,
	 * @param Context context 上下文引用,
	 * @param String condition 当前选择的条件单名称,
	 * @param String conditionTitles[] 条件单名称字符串资源数组,
	 */
	public ConditionListAdapter(Context context, String condition,
			String[] conditionTitles) {
		// Kept because getView reads colors from its resources on every row.
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCondition = condition;
		// The caller's array is held as is and its length sets the row count; since each position
		// also indexes the three nine-entry arrays, it must have at most nine titles, in the same
		// order as the icons and descriptions.
		this.conditionTitles = conditionTitles;
	}

	/**重载方法<br>
	 * 获取条件单名称个数
	 * 
	 * @return int 返回条件单名称字符串个数 
	 */
	@Override
	public int getCount() {
		return conditionTitles.length;
	}

	/**重载方法<br>
	 * 获取条件单名称项
	 * 
	 * @return Object 始终返回null 
	 */
	@Override
	public Object getItem(int position) {
		// Rows are filled by position from the arrays, so callers must use the position or the
		// title array rather than this item.
		return null;
	}

	/**重载方法<br>
	 * 获取条件单名称项id
	 * 
	 * @return long 返回条件单名称Item对象id 
	 */
	@Override
	public long getItemId(int position) {
		// Ids are simply 0 to getCount()-1.
		return position;
	}
	
	/**重载方法<br>
	 * 获取条件单名称项视图
	 * 
	 * @param int position 当前位置
	 * @param View convertView 当前视图
	 * @param ViewGroup parent 父级视图
	 * 
	 * @return View 返回条件单名称Item视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			// A row is inflated only when there is none to recycle; its children are looked up
			// once and stored as the view's tag so reused rows skip findViewById.
			convertView = mInflater.inflate(R.layout.item_conditionlist, null);
			holder = new ViewHolder();
			
			holder.iv_icl_icon = (ImageView)convertView.findViewById(R.id.iv_icl_icon);
			holder.tv_icl_title = (TextView)convertView.findViewById(R.id.tv_icl_title);
			holder.tv_icl_introduct = (TextView)convertView.findViewById(R.id.tv_icl_introduct);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//设置界面详细信息
		holder.iv_icl_icon.setImageResource(conditionTypeImages[position]);
		holder.tv_icl_title.setText(conditionTitles[position]);
		holder.tv_icl_introduct.setText(conditionIntroducts[position]);
		
		//当前选择条件与字符串相同需要选择相应ImageView对象
		if (conditionTitles[position].equals(mCondition) || convertView.isFocused()){
			// Example: with mCondition equal to conditionTitles[5], row 5 gets blue title and
			// description plus conditionTypeImages_on[5], and every other row takes the else
			// branch.
			holder.tv_icl_title.setTextColor(mContext.getResources().getColor(R.color.c_blue01));
			holder.tv_icl_introduct.setTextColor(mContext.getResources().getColor(R.color.c_blue01));
			holder.iv_icl_icon.setImageResource(conditionTypeImages_on[position]);
		}else{
			// All three values are set again here because a recycled row may still show the
			// highlight from the position it held before.
			holder.tv_icl_title.setTextColor(mContext.getResources().getColor(R.color.c_black01));
			holder.tv_icl_introduct.setTextColor(mContext.getResources().getColor(R.color.c_grey02));
			holder.iv_icl_icon.setImageResource(conditionTypeImages[position]);
		}
		
		return convertView;
	}
	
	/**<br>
	 * 设置当前选择条件
	 */
	public void setCondition(String condition){
		// The adapter does not refresh itself, so rows already on screen keep their old highlight
		// until redrawn.
		mCondition = condition;
	}
	
	/**自定义缓存界面UI集类*/
	public static class ViewHolder{
		/** ImageView显示图片*/
		public ImageView iv_icl_icon;
		/** TextView显示标题*/
		public TextView  tv_icl_title;
		/** TextView显示介绍*/
		public TextView tv_icl_introduct;
	}

}
