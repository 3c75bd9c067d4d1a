/*
 * Feeds an expandable market list in which each group is a titled section and each child is a row
 * built from StockBean data. Groups 0 and 1 report a single child row holding a grid of
 * categories, and tapping one opens MarketTypeIngredientsActivity with a query type, title and
 * code. Every other group shows one stock per row with a focus toggle, price and change text.
 * Focus clicks go to mStockFocusUtil and StockFocusListener and update the bean's follow flag. The
 * header methods drive the list's floating group header. setDataList must run before the list asks
 * for counts, because groupList and childrenDataList start null.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.MarketTypeIngredientsActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.StockFocusListener;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.MyExpandableListView;
import com.melrelix.hbstockwarning.view.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.bouncycastle.util.Strings;

public class MarketListViewAdapter extends BaseExpandableListAdapter implements MyExpandableListView.HeaderAdapter {
	/**
	 * Set to the click time on each focus toggle and handed to mStockFocusUtil before the listener
	 * is called.
	 */
	private long requestTime = 0;
	private static final String QUERYTYPE_IDUSTRY = "industry";
	private static final String QUERYTYPE_CONCEPT = "concept";

	private Context mContext;
	private MyExpandableListView mListview;

	private List<String> groupList;// 组列表 
	private List<List<StockBean>> childrenDataList;// 子列表
	private StockFocusUtil mStockFocusUtil;
	private DecimalFormat mDecimalFormat;
	private LayoutInflater inflater;
	private StockFocusListener mStockFocusListener;
	private List<View.OnClickListener> mClickListerList;

	/**
	 * TYPE_1 is the grid row used by groups 0 and 1, and TYPE_2 is the row with one stock.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;

	public void setStockFocusListener(StockFocusListener listener) {
		this.mStockFocusListener = listener;
	}

	@SuppressWarnings("deprecation")
	public MarketListViewAdapter(Context context, List<View.OnClickListener> OnClickListener, MyExpandableListView listview,
								 StockFocusUtil pStockFocusUtil, DecimalFormat mDecimalFormat) {
		super();
		if (context != null) {
			this.mContext = context;
			// The inflater is created only when a context is given; getInfalter creates it lazily
			// on first use otherwise.
			inflater = getInfalter();
		}
		this.mClickListerList = OnClickListener;
		this.mListview = listview;
		this.mStockFocusUtil = pStockFocusUtil;
		this.mDecimalFormat = mDecimalFormat;
	}

	/**
	 * 初始化组列表和子列表
	 */
	public void setDataList(List<String> pGroupList, List<List<StockBean>> pChildrenDataList) {
		this.groupList = pGroupList;
		this.childrenDataList = pChildrenDataList;
		notifyDataSetChanged();
	}

	@Override
	public StockBean getChild(int groupPosition, int childPosition) {
		// Yields null when the group has no list or childPosition is past its end, e.g. a group of
		// 3 stocks asked for childPosition 3.
		return getChildList(groupPosition) != null && childPosition < getChildList(groupPosition).size() ?
				getChildList(groupPosition).get(childPosition) : null;
	}

	public List<StockBean> getChildList(int groupPosition) {
		// Yields null when there are no groups of data at all or groupPosition is beyond the outer
		// list.
		return childrenDataList.size() > 0 && groupPosition < childrenDataList.size() ?
				childrenDataList.get(groupPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Only getChildView calls this, to choose the row layout by group index alone.
	 */
	public int getItemViewType(int groupPosition) {
		return groupPosition == 0 || groupPosition == 1 ? TYPE_1 : TYPE_2;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean b, View view,
							 ViewGroup viewGroup) {
		int type = getItemViewType(groupPosition);
		switch (type) {
			case TYPE_1:
				//行业类别界面 和 概念板块界面
				view = getInfalter().inflate(R.layout.item_marketlist_markettype, null);
				NoScrollGridView gv_imt_type = ((NoScrollGridView) view.findViewById(R.id.gv_mlmt_type));
				gv_imt_type.setSelector(new ColorDrawable(0)); // 透明选中背景
				// Kept final so the click listener reads the same list that built the grid.
				final List<StockBean> list_sb = getChildList(groupPosition);
				if (list_sb != null) {
					GridViewMarketTypeAdapter gridAdapter = new GridViewMarketTypeAdapter(mContext, list_sb);
					gv_imt_type.setAdapter(gridAdapter);
					gv_imt_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
							Intent intent = new Intent(mContext, MarketTypeIngredientsActivity.class);
							Bundle bundle = new Bundle();
							// Group 0 opens the industry query and group 1 the concept query; the
							// tapped item's name and code go along as title and code.
							if (groupPosition == 0) {
								bundle.putString("queryType", QUERYTYPE_IDUSTRY);
							} else {
								bundle.putString("queryType", QUERYTYPE_CONCEPT);
							}
							bundle.putString("title", list_sb.get(position).getName());
							bundle.putString("code", list_sb.get(position).getCode());
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}
				break;
			case TYPE_2:
				view = getInfalter().inflate(R.layout.m_listview_item_layout, null);
				final ToggleButton focusBtn = (ToggleButton) view.findViewById(R.id.btn_focus);
				TextView stockNameTxt = (TextView) view.findViewById(R.id.txt_stock_name);
				TextView stockCodeTxt = (TextView) view.findViewById(R.id.txt_stock_code);
				TextView currentPriceTxt = (TextView) view.findViewById(R.id.txt_current_price);
				TextView changeRatioTxt = (TextView) view.findViewById(R.id.txt_change_ratio);
				TextView halfStateTxt = (TextView) view.findViewById(R.id.list_item_name_haltState);

				final StockBean bean = getChild(groupPosition, childPosition);
				// With no bean at this position, the freshly inflated row is returned empty.
				if (bean == null) {
					return view;
				}
				// The toggle's selected state comes from OptionalStockJudgeUtil, keyed by the
				// lowercase exchange code, not from the bean's follow field.
				focusBtn.setSelected(OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getCodeExchangeLowCase()));
				focusBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mStockFocusUtil != null) {
							HBECLog.i("http", "bean.getFollow() = " + bean.getFollow());
							// The time and the button are passed to mStockFocusUtil before the
							// listener fires, so both are set when the focus request starts.
							requestTime = Calendar.getInstance().getTimeInMillis();
							mStockFocusUtil.setRequestTime(requestTime);
							mStockFocusUtil.setToggleButton(focusBtn);
							// The button only flips when the network is connected, but the
							// listener call and the follow flag update happen either way.
							if (!focusBtn.isSelected()) {
								if(NetUtils.isConnected(mContext)){
									focusBtn.setSelected(true);
								}
								onStockFocused(bean);
								bean.setFollow(1);
							} else {
								if(NetUtils.isConnected(mContext)){
									focusBtn.setSelected(false);
								}
								onStockUnFocused(bean);
								bean.setFollow(0);

							}
						}
					}

				});
				stockNameTxt.setText(bean.getName());
				// The exchange-and-code text is shown upper-cased, and the code view keeps its
				// layout text when that value is empty.
				if (StringUtils.isNotEmpty(bean.getExchangAndCode())) {
					stockCodeTxt.setText(Strings.toUpperCase(bean.getExchangAndCode()));
				}
				if (bean.isHaltState()) {
					halfStateTxt.setVisibility(View.VISIBLE);
				} else {
					halfStateTxt.setVisibility(View.INVISIBLE);
				}
				// Rows whose quote data is missing show only name, code and halt state, with price
				// and change left as inflated.
				boolean isZeroPrice = bean.isDataNull();
				if (isZeroPrice) {
					return view;
				}
				currentPriceTxt.setText(mDecimalFormat.format(bean.getCurrentPriceMarket()));
				StringBuffer sb = new StringBuffer();
				// Group 4 shows the wave value in black on white without bold; a plus sign is
				// added only for positive values, and zero gets no sign.
				if (groupPosition == 4) {
					if (bean.getWave() != 0) {
						sb.append(bean.getWave() > 0 ? "+" : "");
					}
					sb.append(AppUtil.TwoDecimalFormat.format(bean.getWave()) + "%");

					currentPriceTxt.setTextColor(getResources().getColor(R.color.c_black01));
					changeRatioTxt.setTextColor(getResources().getColor(R.color.c_black01));
					changeRatioTxt.setBackgroundColor(getResources().getColor(R.color.c_white01));
					TextPaint tp = currentPriceTxt.getPaint();
					tp.setFakeBoldText(false);
					tp = changeRatioTxt.getPaint();
					tp.setFakeBoldText(false);
				} else {
					// In other groups the price colour and the change background drawable both
					// depend on the up or down direction, and the text is drawn bold.
					currentPriceTxt.setTextColor(ColorForUpDownHelper.getChangeShowColorId(getActivity(),
							bean.isChangeUp(), bean.getCurrentPriceMarket()));
					changeRatioTxt.setTextColor(getResources().getColor(R.color.c_white01));
					if (!isZeroPrice) {
						// The plus sign follows isChangeUp, not the sign of the percent.
						sb.append(bean.isChangeUp() ? "+" : "");
						sb.append(AppUtil.TwoDecimalFormat.format(bean.getChangesPercent()) + "%");
						changeRatioTxt.setBackgroundResource(ColorForUpDownHelper.getChangeShowDrawableId(getActivity(),
								bean.isChangeUp(), bean.getChangesPercent()));
					} else {
						sb.append("0.00%");
						changeRatioTxt.setBackgroundResource(ColorForUpDownHelper.getChangeShowDrawableId(getActivity(),
								bean.isChangeUp(), 0));
					}
					TextPaint tp = currentPriceTxt.getPaint();
					tp.setFakeBoldText(true);
					tp = changeRatioTxt.getPaint();
					tp.setFakeBoldText(true);
				}
				changeRatioTxt.setText(sb.toString());
				break;
		}
		return view;
	}

	private Resources getResources() {
		return mContext.getResources();
	}

	private Context getActivity() {
		return mContext;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups 0 and 1 always report one child, the grid row; other groups report their list
		// size, or 0 when there is no data, with a negative position read as group 0.
		return groupPosition == 0 || groupPosition == 1 ? 1 : //行业 或概念 只有一行 因为是Gridview
				childrenDataList.size() <= 0 ? 0 : //无数据时没有子项
						childrenDataList.get(groupPosition < 0 ? 0 : groupPosition).size();
	}

	@Override
	public String getGroup(int position) {
		// A negative position is shifted up by one, so -1 reads group 0.
		int pPosition = position < 0 ? position + 1 : position;
		return groupList.get(pPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
		// A recycled group view is reused; a new one is inflated only when none is passed and an
		// inflater exists.
		if (convertView == null && inflater != null) {
			convertView = inflater.inflate(R.layout.m_listview_group_layout, null);
		}
		//获取Item控件 设置数据
		TextView groupNameTxt = (TextView) convertView.findViewById(R.id.txt_group_name);
		groupNameTxt.setText(getGroup(groupPosition));
		TextView moreNameTxt = (TextView) convertView.findViewById(R.id.txt_more);
		// The "more" click listener is matched to the group by index and attached only when the
		// list has an entry for it.
		if (mClickListerList != null && mClickListerList.size() > groupPosition) {
			moreNameTxt.setOnClickListener(mClickListerList.get(groupPosition));
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		// A collapsed group shows the up triangle and an expanded group the down triangle.
		if (isExpanded == false) {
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

	private void onStockFocused(StockBean bean) {
		if (mStockFocusListener != null) {
			mStockFocusListener.onStockFocused(bean);
		}
	}

	private void onStockUnFocused(StockBean bean) {
		if (mStockFocusListener != null) {
			mStockFocusListener.onDeleteStockFocus(bean);
		}
	}

	private LayoutInflater getInfalter() {
		if (inflater == null) {
			inflater = LayoutInflater.from(mContext);
		}
		return inflater;
	}

	// 悬浮组头状态：2 被推上, 0 隐藏, 1 显示
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// The header is pushed up (2) on a group's last child, hidden (0) on a collapsed group's
		// own row (childPosition -1), and shown (1) otherwise; e.g. with 5 children, childPosition
		// 4 gives 2.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !mListview.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
								int childPosition, int alpha) {
		// Only the group title is written into the floating header.
		String groupData = this.getGroup(groupPosition);
		TextView txtGroupName = ((TextView) header
				.findViewById(R.id.txt_group_name));
		txtGroupName.setText(groupData);
	}

	/**
	 * Stores the click status the list reports for each group; groups never set read back as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Negative positions and unknown groups both fall back to status 0.
		if (groupPosition >= 0 && groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

}
