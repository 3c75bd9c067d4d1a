/*
 * Base adapter holding the item list, context, ListView, display preference and slide-out state,
 * leaving row creation to subclasses through newConvertView. Its getView creates a row only when
 * none is recycled, stores the position in the row's click handler and hides the last row's
 * divider; subclasses call it first and then fill content. One slideon_index (row index plus one,
 * 0 for none) keeps at most one button bar open; switchSlideState changes it, and
 * ButtClickBaseHandler calls it on main-area clicks before refreshing the list. Static and
 * protected helpers format begin times, trigger times, entrust lines and direction labels.
 */
package com.melrelix.hbstockwarning.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiOrderListItemBaseViewHold;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.DateUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 
 * 预警/条件单列表项 数据基础adapter
 * 
 */
public abstract class CondiorderListBaseAdapter<T> extends BaseAdapter {

	public static final String TAG = "CondiorderListBaseAdapter";


	protected List<T> mList;
	protected Context mContext;
	public ListView mListview;

	// 数据项点击（详情、撤单、修改、暂停）事件监听
	public static interface CondiorderOPListener {
		/**
		 * 查看详情
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPDetail(int ptype, int index);

		/**
		 * 查看股票行情
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPQuotation(int ptype, int index);

		/**
		 * 删除动作
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPDelete(int ptype, int index);

		/**
		 * 修改动作
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPModify(int ptype, int index);

		/**
		 * 暂停动作
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPPause(int ptype, int index);

		/**
		 * 取消动作
		 * 
		 * @param ptype
		 * @param index
		 */
		void onOPCancel(int ptype, int index);
	}

	/**
	 * Storing index plus one lets 0 mean none while row 0 can still be open.
	 */
	protected int slideon_index = 0;//0表示没有都在侧滑，N>0表示N-1号位置被侧滑了
	protected CondiorderOPListener item_oplistener;

	/**
	 * Defaults to true and is overwritten in the constructor from the stored preference.
	 */
	protected boolean stockcolorflg=true;

	public CondiorderListBaseAdapter(Context context, ListView listview) {

		mContext = context;
		mListview = listview;

		//从SharedPreferences中获取默认的颜色显示模式
		Object obj=SPUtils.get(mContext, "red_show_up", true);
		// The result is cast and unboxed, so a stored red_show_up value must be a Boolean.
		if(null!=obj){
			stockcolorflg=(boolean) obj;
		}
	}

	public ListView getListView() {
		return mListview;
	}

	public void setOPListener(CondiorderOPListener listener) {
		item_oplistener = listener;
	}

	/**
	 * 子类中创建列表项视图
	 * 
	 * @return
	 */
	protected abstract View newConvertView();

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its holder in the tag, so only a new row needs newConvertView.
		if (convertView == null) {
			convertView = newConvertView();
		}

		if (convertView != null) {
			CondiOrderListItemBaseViewHold hold = (CondiOrderListItemBaseViewHold) convertView
					.getTag();
			// Rewritten on every bind because a recycled row may have shown another position.
			if (hold.clkHandler != null) {
				// 初始化绑定点击回调，保存当前item位置索引
				hold.clkHandler.setPosIndex(position);
			}

			hold.divider_line.setVisibility(position == (getCount() - 1) ? View.GONE
					: View.VISIBLE);// 最后一个item隐藏底部分隔符
		}

		return convertView;
	}

	public T getItem(int position) {
		// setListData must have been called with a list long enough for position, since mList is
		// read directly.
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setListData(List<T> list) {
		// Keeps the caller's list object itself; later changes to it appear after
		// notifyDataSetChanged.
		mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	// 获取当前侧滑项状态
	protected boolean getSlideState(int index) {
		// Example: with slideon_index 0 every row is closed; with 1 only index 0 is open.
		return slideon_index > 0 && slideon_index == index + 1;
	}

	//上一个滚上去的item是否为最后一个
	// 侧滑状态需要滚上去
	private boolean lastitem_scrollup_flg = false;

	// 清除当前侧滑状态
	protected void clrSlideOnIndex() {
		slideon_index = 0;
	}

	// 切换侧滑状态
	protected void switchSlideState(int index) {

		// 只有多于3个item的列表的最后一个item才需要滚动
		int total = getCount();
		// True only for the last row of a list with more than three rows, e.g. index 4 of 5.
		boolean lastitem_flg = index == (total - 1) && total > 3;

		if (getSlideState(index)) {// 目前处于侧滑展开状态
			slideon_index = 0;// 重置当前侧滑状态
			// 判断是否需要向上滚动
			if (lastitem_scrollup_flg && lastitem_flg) {
				lastitem_scrollup_flg = true;
				scrollBy(false, R.dimen.condiorer_op_bottombar_height);
			}
		} else {
			// No bar is open, so this row opens: index 2 sets slideon_index to 3.
			if (slideon_index == 0) {// 目前处于关闭状态
				slideon_index = index + 1;

				// 判断是否需要向下滚动
				if (lastitem_flg) {
					lastitem_scrollup_flg = true;
					scrollBy(true, R.dimen.condiorer_op_bottombar_height);
				}
			} else {// 目前只是切换了侧滑位置(调用列表刷新后，触发一次getSlideState(index))
				// Another row is open; this click closes it without opening the clicked row, so a
				// second click opens it.
				slideon_index = 0;// 重置当前侧滑状态
			}

		}

	}

	private void scrollBy(boolean upordown, int dimens_offset) {
		HBECLog.i(TAG, "scrollBy dimens_offset:" + dimens_offset);
		// getDimensionPixelOffset converts the dimension resource to whole pixels; false for
		// upordown makes the offset negative.
		int yoffset = mContext.getResources().getDimensionPixelOffset(
				dimens_offset);

		if (!upordown) {
			yoffset = -yoffset;
		}

	}

	// 获取条件单有效开始时间
	public static String getAvailBeginTimeStr(CondiorderListItem item) {
		// Joins begin date and begin time with one space; a null field appears as the text null.
		return item.availableDateBegin + " " + item.availableTimeBegin;
	}

	// 获取委托/成交时间
	@SuppressLint("SimpleDateFormat")
	public static String getTriggerTimeStr(CondiorderListItem item) {
		// Returns the stored, already formatted trigger date unchanged.
		return item.formattedTriggerDate;
	}

	protected void setEntrustInfoContent(TextView textview, String pricestr,
			String amountstr) {
		if (textview != null) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(mContext.getResources().getString(R.string.entrust_price));
			sb.append(" ");
			sb.append(pricestr);
			sb.append("     ");
			sb.append(mContext.getResources().getString(R.string.label_entrust_amount));
			sb.append(amountstr);

			textview.setText(sb);
		}

	}

	protected void setEntrustTypeContent(TextView textview, String typestr,
										 int direction) {

		if (textview != null) {

			// The resource id of the direction label also selects the background and text colors.
			int direct_strid = CondiStrJoinHelper.joinCondiDirectStrResId(mContext, typestr,
					direction);

			int bgcolorresid = CondiStrJoinHelper.getBGColorResIdByDirect(direct_strid);
			int textcolorresid = CondiStrJoinHelper.getTextColorResIdByDirect(direct_strid);

			textview.setBackgroundResource(bgcolorresid);
			textview.setTextColor(mContext.getResources().getColor(
					textcolorresid));
			textview.setText(direct_strid);
		}

	}


	protected String getTimeStr(long time) {
		HBECLog.d(TAG, " getTriggerTimeStr time:" + time);
		SimpleDateFormat sdf = DateUtil.dateFormat;
		// setTimeZone changes the formatter object held in DateUtil.dateFormat itself, so it stays
		// at GMT+8 for later users of that field.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		HBECLog.d(TAG, " getTriggerTimeStr1: " + sdf.format(new Date(time)));
		return sdf.format(new Date(time));
	}

	// 父类定义按钮点击事件处理器
	public class ButtClickBaseHandler implements View.OnClickListener {

		protected int pos;
		protected CondiorderListBaseAdapter<T> adapter;

		public ButtClickBaseHandler(CondiorderListBaseAdapter<T> listAdapter) {

			adapter = listAdapter;
		}

		public void setPosIndex(int pos) {
			this.pos = pos;
		}

		public int getPosIndex() {
			return pos;
		}

		public void onClick(View v) {

			// Only the main area is handled here: it toggles this row's bar and refreshes every
			// row so the previously open row closes; other ids are left to the subclass.
			if (v.getId() == R.id.all_part) {// 块-点击策略
				// 改变侧滑按钮状态
				adapter.switchSlideState(pos);

				// 通知adapter 刷新指定位置item
				adapter.notifyDataSetChanged();
			} else if (item_oplistener == null) {
				return;
			}
		}

	}
}
