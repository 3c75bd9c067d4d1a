/*
 * Binds a grouped stock list in which group i is titled by groupList.get(i) and its rows are the
 * StockBeans in childrenDataList.get(i). Both lists start null and are supplied together by
 * setDataList, so it must run before the list asks for counts. Child rows show name, code, halt
 * flag, price and change text, and their focus toggle records the request with StockFocusUtil and
 * reports to the optional StockFocusListener. The adapter also serves the pinned-header callbacks
 * of MyExpandableListView: header state from child position and expansion, the group title on the
 * header, and per-group click status kept in a SparseIntArray.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.view.MyExpandableListView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 分组listview adapter
 * 
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter implements MyExpandableListView.HeaderAdapter {
	public static final String TAG = "MyExpandableListViewAdapter";

	private Context mContext;
	private MyExpandableListView mListview;
	private List<String> groupList;
	private List<List<StockBean>> childrenDataList;
	private LayoutInflater inflater;
	private List<View.OnClickListener> mClickListerList;
	private StockFocusUtil mStockFocusUtil;
	private DecimalFormat mDecimalFormat;
	/**
	 * Time in milliseconds of the latest focus tap, handed to mStockFocusUtil along with the
	 * tapped button.
	 */
	private long requestTime = 0;

	// 保存组名的点击状态
	private SparseIntArray groupStatusMap = new SparseIntArray();

	// 自选股关注接口回调
	private StockFocusListener mStockFocusListener;

	/**
	 * Context and inflater are set only for a non-null context; the DecimalFormat is used for the
	 * current price text in child rows.
	 */
	public MyExpandableListViewAdapter(Context context, List<View.OnClickListener> onClickListerList,
			MyExpandableListView pMyExpandableListView, StockFocusUtil stockFocusUtil, DecimalFormat decimalFormat) {
		if (null != context) {
			this.mContext = context;
			this.inflater = getInfalter();
		}
		mClickListerList = onClickListerList;
		mListview = pMyExpandableListView;
		mStockFocusUtil = stockFocusUtil;
		mDecimalFormat = decimalFormat;
	}

	/**
	 * 设置自选股关注监听器
	 */
	public void setStockFocusListener(StockFocusListener listener) {
		this.mStockFocusListener = listener;
	}

	/**
	 * 加载数据
	 */
	public void setDataList(List<String> pGroupList, List<List<StockBean>> pChildrenDataList) {
		// The lists are parallel: the entry at index i in the group names is the title for the
		// child list at index i.
		this.groupList = pGroupList;
		this.childrenDataList = pChildrenDataList;

		// 通知数据刷新绘制
		notifyDataSetChanged();
	}

	@Override
	public StockBean getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException from List.get when either index is out of range.
		return childrenDataList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child position alone, so rows in different groups share ids; hasStableIds
		// reports false to match.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (null == convertView) {
			// Rows are recycled through convertView and keep the previous row's colors, background
			// and bold state, so the branches below set these explicitly.
			convertView = getInfalter().inflate(R.layout.m_listview_item_layout, null);
		}

		// 当前行的股票对象
		final StockBean bean = getChild(groupPosition, childPosition);
		final ToggleButton focusBtn = (ToggleButton) convertView.findViewById(R.id.btn_focus);// 自选股按钮
		TextView stockNameTxt = (TextView) convertView.findViewById(R.id.txt_stock_name);// 股票名称
		TextView stockCodeTxt = (TextView) convertView.findViewById(R.id.txt_stock_code);// 股票代码HK01000
		TextView currentPriceTxt = (TextView) convertView.findViewById(R.id.txt_current_price);// 当前价格
		TextView changeRatioTxt = (TextView) convertView.findViewById(R.id.txt_change_ratio);// 涨跌幅

		TextView halfStateTxt = (TextView) convertView.findViewById(R.id.list_item_name_haltState);// 停牌的标志

		// 自选股按钮是否选中
		focusBtn.setSelected(bean.isFocus());

		// 关注监听
		focusBtn.setOnClickListener(new View.OnClickListener() {

			// The button's current selected state picks the direction: unselected means follow,
			// selected means unfollow.
			@Override
			public void onClick(View v) {
				if (null == mStockFocusUtil) {
					HBECLog.e(TAG, "mStockFocusUtil == null reutrn");
					return;
				}

				HBECLog.i("http", "bean.getFollow() = " + bean.getFollow());
				// Timestamp and button are stored on the util before the listener is called, so
				// they describe this tap.
				requestTime = Calendar.getInstance().getTimeInMillis();
				mStockFocusUtil.setRequestTime(requestTime);// 记录请求时间
				mStockFocusUtil.setToggleButton(focusBtn);

				if (!focusBtn.isSelected()) {// 没有收藏自选股,要去收藏
					// The button flips only when NetUtils reports a connection; the listener call
					// and setFollow still run when offline.
					if (NetUtils.isConnected(mContext)) {// 有网络时才切换按钮状态
						focusBtn.setSelected(true);
					}
					onStockFocused(bean);// 加入自选股
					bean.setFollow(1);// 标记为已关注

				} else {// 要去取关、删除自选股

					if (NetUtils.isConnected(mContext)) {// 有网络时才切换按钮状态
						focusBtn.setSelected(false);
					}

					onStockUnFocused(bean);// 取消自选股
					bean.setFollow(0);// 标记为未关注
				}
			}
		});

		// 设置股票名字、代码
		stockNameTxt.setText(bean.getName());
		stockCodeTxt.setText(bean.getExchangAndCode());

		// 停牌状态显示， true表示显示停牌标志
		if (bean.isHaltState()) {
			halfStateTxt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the flag's space in the row layout.
			halfStateTxt.setVisibility(View.INVISIBLE);
		}

		// 判断是否无数据
		boolean isZeroPrice = bean.isDataNull();

		// With no data, both price and change show the placeholder string in grey on a white
		// background.
		if (isZeroPrice){
			// 填充当前价格和涨跌幅
			currentPriceTxt.setTextColor(getResources().getColor(R.color.c_grey03));
			currentPriceTxt.setText(R.string.no_data_string);
			changeRatioTxt.setTextColor(getResources().getColor(R.color.c_grey03));
			changeRatioTxt.setBackgroundColor(getResources().getColor(R.color.c_white01));
			changeRatioTxt.setText(R.string.no_data_string);
		} else {
			currentPriceTxt.setText(mDecimalFormat.format(bean.getCurrentPriceMarket()));

			// 设置股票涨跌幅
			StringBuffer sb = new StringBuffer();

			// 第3组显示波动幅度，不加粗、不着色
			if (groupPosition == 2) {
				// Group index 2 shows the wave value unbolded in black; "+" is prepended only for
				// a positive non-zero value, e.g. 1.5 gets "+" then the two-decimal text and "%",
				// 0 gets no sign, and a negative value keeps the formatter's minus.
				if (0.00f != bean.getWave()) {
					sb.append(bean.getWave() > 0 ? "+" : "");
				}
				sb.append(AppUtil.TwoDecimalFormat.format(bean.getWave()) + "%");

				currentPriceTxt.setTextColor(getResources().getColor(R.color.c_black01));
				changeRatioTxt.setBackgroundColor(getResources().getColor(R.color.c_white01));
				currentPriceTxt.getPaint().setFakeBoldText(false); // 取消加粗样式
				changeRatioTxt.getPaint().setFakeBoldText(false); // 取消加粗样式
			} else {
				// Other groups color the price and pick the change badge drawable through
				// ColorForUpDownHelper from the up flag and the value.
				currentPriceTxt.setTextColor(ColorForUpDownHelper.getChangeShowColorId(getActivity(),
						bean.isChangeUp(), bean.getCurrentPriceMarket()));
				changeRatioTxt.setTextColor(getResources().getColor(R.color.c_white01));
				// 不为空判断
				if (!isZeroPrice) {
					// The sign comes from isChangeUp, not from the sign of the percent value.
					sb.append(bean.isChangeUp() ? "+" : "");
					sb.append(AppUtil.TwoDecimalFormat.format(bean.getChangesPercent()) + "%");
					changeRatioTxt.setBackgroundResource(ColorForUpDownHelper.getChangeShowDrawableId(getActivity(),
							bean.isChangeUp(), bean.getChangesPercent()));
				} else {
					sb.append("0.00%");
					changeRatioTxt.setBackgroundResource(ColorForUpDownHelper.getChangeShowDrawableId(getActivity(),
							bean.isChangeUp(), 0.0f));
				}
				// Bold is set here and cleared in the group-2 branch, so a recycled row moving
				// between groups gets the right weight.
				currentPriceTxt.getPaint().setFakeBoldText(true); // 设置加粗
				changeRatioTxt.getPaint().setFakeBoldText(true); // 设置加粗
			}

			changeRatioTxt.setText(sb.toString());
		}

		return convertView;
	}

	private Resources getResources() {
		return mContext.getResources();
	}

	private Context getActivity() {
		return mContext;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty outer list yields 0 children; a negative position is raised by one, so -1 reads
		// group 0.
		if (childrenDataList.size() <= 0) {
			return 0;
		}
		if (groupPosition < 0) {
			groupPosition++;
		}
		return childrenDataList.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		// As in getChildrenCount, -1 is mapped to group 0.
		if (groupPosition < 0) {
			groupPosition++;
		}
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The inflater is null only when the constructor received a null context.
		if (convertView == null && null != inflater) {
			convertView = inflater.inflate(R.layout.m_listview_group_layout, null);
		}

		// 设置组名
		TextView groupNameTxt = (TextView) convertView.findViewById(R.id.txt_group_name);
		groupNameTxt.setText(getGroup(groupPosition));

		// 设置更多（TextView）点击监听
		TextView moreNameTxt = (TextView) convertView.findViewById(R.id.txt_more);
		// The click listener list is indexed by group position; groups past its end get no
		// listener set here.
		if (null != mClickListerList && mClickListerList.size() > groupPosition) {
			moreNameTxt.setOnClickListener(mClickListerList.get(groupPosition));
		}

		// 设置指示器
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);

		// A collapsed group shows the up triangle and an expanded one the down triangle.
		if (!isExpanded) {
			imageView.setBackgroundResource(R.drawable.up_triangle_bitmap);
		} else {
			imageView.setBackgroundResource(R.drawable.down_triangle_bitmap);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * 关注股票
	 */
	private void onStockFocused(StockBean model) {
		// The listener is optional; when unset, the bean's follow flag still changes in the click
		// handler but nothing is reported.
		if (null != mStockFocusListener) {
			mStockFocusListener.onStockFocused(model);
		}
	}

	/**
	 * 取消关注股票
	 */
	private void onStockUnFocused(StockBean model) {
		if (null != mStockFocusListener) {
			mStockFocusListener.onDeleteStockFocus(model);
		}
	}

	private LayoutInflater getInfalter() {

		// Created once and cached, so later inflations reuse the same inflater.
		if (null == this.inflater) {
			this.inflater = LayoutInflater.from(mContext);
		}
		return this.inflater;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 when childPosition is the group's last child (header pushed up), 0 for the
		// group row (-1) of a collapsed group, else 1; e.g. with 3 children, position 2 gives 2;
		// for an empty group childCount-1 is -1, so the group row gives 2 before the collapse
		// check.
		final int childCount = getChildrenCount(groupPosition);
		// 2: 被推上去，0: 隐藏，1: 显示
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !mListview.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		// Only the group title is copied onto the pinned header; the alpha argument is not used.
		String groupData = this.getGroup(groupPosition);
		((TextView) header.findViewById(R.id.txt_group_name)).setText(groupData);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		this.groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Negative positions and groups never set read as status 0.
		if (groupPosition >= 0 && groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
}
