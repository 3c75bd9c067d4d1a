/*
 * Fills the rows of one of three lists (condition orders, price warnings, reserved buy orders),
 * choosing the row layout and which operation buttons exist from the list type fixed at
 * construction (0, 1 or 2). The base adapter's getView creates or reuses a row through
 * newConvertView and stores the row position in its click handler; getView here then fills the
 * state badge, name, code, market line, condition text, entrust text and direction label, mostly
 * through CondiStrJoinHelper keyed on the numeric strategy type. Clicks go through
 * ButtClickHandler, which copies the clicked position into focusindex before toggling the row's
 * button bar or calling the operation listener. The shared delete dialog reads that same
 * focusindex when confirmed, so it acts on the row clicked last.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiOrderListItemViewHold;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StrategyProperty_BatchTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_TurnPointTrade;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.PushForbidDialog;

/**
 * 
 * 预警/条件单列表项 数据填充adapter
 * 
 */

public class CondiorderListAdapter extends
		CondiorderListBaseAdapter<CondiorderListItem> {

	public static final String TAG = "CondiorderListAdapter";
	private PushForbidDialog mDialog;
	/**
	 * Position of the row clicked last, written by ButtClickHandler.onClick and read when the
	 * delete dialog is confirmed; 0 until the first click.
	 */
	private int focusindex=0;
	/**
	 * Never changes after construction; it is also passed as the ptype argument of every operation
	 * listener call made here.
	 */
	private int listtype;//0-条件单，1-预警列表，2-预约挂买列表

	public CondiorderListAdapter(
			Context context,int listtype, ListView listview) {
		super(context, listview);
		this.listtype=listtype;
	}

	@Override
	protected View newConvertView() {

		// Builds one row and its holder; the holder is stored as the view tag so getView can
		// refill a recycled row without repeating the findViewById lookups. Only list type 2 uses
		// the entrust layout, all others the monitor layout.
		CondiOrderListItemViewHold mCondiOrderListItemViewHold = new CondiOrderListItemViewHold();
		// 创建itemview对象和viewhold
		int itemlayoutid=R.layout.condiorder_monitorlist_item;
		if(listtype==2){//预约挂买列表
			itemlayoutid=R.layout.condiorder_entrustlist_item;
		}
		// With a null root the layout_ attributes on the row's root element are not applied; the
		// ListView gives the row its own layout params when adding it.
		View convertView = LayoutInflater.from(mContext).inflate(
				itemlayoutid, null);

		// findview
		mCondiOrderListItemViewHold.tv_cmi_strategystate = (TextView) convertView
				.findViewById(R.id.tv_cmi_strategystate);
		mCondiOrderListItemViewHold.slidearrow_butt = (ImageView) convertView
				.findViewById(R.id.slidearrow_butt);
		// 侧拉按钮区父容器
		mCondiOrderListItemViewHold.slidebutt_part = convertView
				.findViewById(R.id.slidebutt_part);
		// 主区域父容器
		mCondiOrderListItemViewHold.all_part = convertView
				.findViewById(R.id.all_part);
		// 股票名称
		mCondiOrderListItemViewHold.txtName = (TextView) convertView
				.findViewById(R.id.txtName);
		// code
		mCondiOrderListItemViewHold.txtCode = (TextView) convertView
				.findViewById(R.id.txtCode);
		// 当前行情信息
		mCondiOrderListItemViewHold.textCurrentInfo = (TextView) convertView
				.findViewById(R.id.textCurrentInfo);
		// 条件单、预警 条件类型
		mCondiOrderListItemViewHold.txtConditionOrder_Typelabel = (TextView) convertView
				.findViewById(R.id.txtConditionOrder_Typelabel);
		// 条件内容信息
		mCondiOrderListItemViewHold.txtConditionOrder_CondiInfo = (TextView) convertView
				.findViewById(R.id.txtConditionOrder_CondiInfo);
		// 委托、成交 信息
		mCondiOrderListItemViewHold.txtConditionOrder_EntrustInfo = (TextView) convertView
				.findViewById(R.id.txtConditionOrder_EntrustInfo);
		// 委托、成交 条件类型
		mCondiOrderListItemViewHold.txtConditionOrder_EntrustTypelabel = (TextView) convertView
				.findViewById(R.id.txtConditionOrder_EntrustTypelabel);
		// 委托、成交 时间
		mCondiOrderListItemViewHold.txtConditionOrder_EntrustDateTime = (TextView) convertView
				.findViewById(R.id.txtConditionOrder_EntrustDateTime);
		// 底部操作按钮
		if(listtype==0){//条件列表才会显示
			// The four operation buttons are looked up only for list type 0; for other types these
			// holder fields stay unset, which is why getView checks pause_butt for null before
			// reading its label.
			mCondiOrderListItemViewHold.modify_butt = convertView
					.findViewById(R.id.modify_butt);
			mCondiOrderListItemViewHold.pause_butt = convertView
					.findViewById(R.id.pause_butt);
			mCondiOrderListItemViewHold.del_butt = convertView
					.findViewById(R.id.del_butt);
			mCondiOrderListItemViewHold.detail_butt = convertView
					.findViewById(R.id.detail_butt);
		}
		// 条目间分割线
		mCondiOrderListItemViewHold.divider_line = convertView
				.findViewById(R.id.divider_line);

		// init
		// 条目点击事件
		mCondiOrderListItemViewHold.clkHandler = new ButtClickHandler(this);
		// One handler per row serves the main area, the slide area and, for type 0, all four
		// buttons; onClick tells them apart by view id.
		mCondiOrderListItemViewHold.all_part.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
		mCondiOrderListItemViewHold.slidebutt_part.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
		if(listtype==0){
			// 待操作按钮点击事件
			mCondiOrderListItemViewHold.modify_butt
					.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
			mCondiOrderListItemViewHold.pause_butt
					.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
			mCondiOrderListItemViewHold.del_butt
					.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
			mCondiOrderListItemViewHold.detail_butt
					.setOnClickListener(mCondiOrderListItemViewHold.clkHandler);
		}else{
			//条目点击事件背景样式
			mCondiOrderListItemViewHold.all_part.setBackgroundResource(R.drawable.listitem_bg_sel);
		}


		convertView.setTag(mCondiOrderListItemViewHold);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Must run first: it creates or reuses the row, saves the position into the click handler
		// and hides the divider on the last row; the rest of this method only fills content.
		View itemview = super.getView(position, convertView, parent);

		CondiorderListItem item = super.getItem(position);
		CondiOrderListItemViewHold mcur_ViewHold = (CondiOrderListItemViewHold) itemview
				.getTag();
		// Reserved-buy rows never show the slide arrow or button bar; other types show the arrow
		// on every row and open the bar only on the row whose index plus one equals slideon_index.
		if(listtype==2){//预约挂买列表
			mcur_ViewHold.slidearrow_butt.setVisibility(View.GONE);
			mcur_ViewHold.slidebutt_part.setVisibility(View.GONE);
		}else{
			//侧拉按钮
			mcur_ViewHold.slidearrow_butt.setVisibility(View.VISIBLE);
			// Example: after a click on row 2 slideon_index is 3, so getSlideState(2) is true and
			// row 2 shows the up arrow with its bar visible while every other row shows the down
			// arrow and a hidden bar.
			int slidearrow_butt_resid = getSlideState(position) ? R.drawable.arrowpage_up
					: R.drawable.arrowpage_down;
			mcur_ViewHold.slidearrow_butt
					.setImageResource(slidearrow_butt_resid);
			// 待操作按钮区
			mcur_ViewHold.slidebutt_part
					.setVisibility(getSlideState(position) ? View.VISIBLE
							: View.GONE);

			// 刷新待操作按钮显示状态(取消/恢复按钮)
			TextView pause_txt = mcur_ViewHold.pause_butt == null ? null : (TextView) mcur_ViewHold.pause_butt
					.findViewById(R.id.pause_txt);
			//1=监控状态；2=暂停状态；5=异常终止
			if (pause_txt != null) {
					// State "1" (monitoring) labels the button pause with the pause icon; every
					// other state, including "2" and "5", labels it resume with the resume icon.
					pause_txt.setText(item.strategyState.equalsIgnoreCase("1") ? R.string.pause_order
							: R.string.resume_order);
				int icon_resid = item.strategyState.equalsIgnoreCase("1") ? R.drawable.pause
						: R.drawable.resume;
				// The icon is drawn left of the text; passing null for the other three sides
				// clears any drawable there.
				pause_txt.setCompoundDrawablesWithIntrinsicBounds(
						mContext.getResources().getDrawable(icon_resid), null,
						null, null);
			}
		}
		//条件状态显示与否
		if (item.strategyState.equals("2")) {
			// State "2" gets the paused badge and "5" the abnormal-termination badge;
			// strategyState must be non-null, since equals is called on it directly.
			mcur_ViewHold.tv_cmi_strategystate.setVisibility(View.VISIBLE);
			mcur_ViewHold.tv_cmi_strategystate.setText("已暂停");
			mcur_ViewHold.tv_cmi_strategystate.setBackgroundColor(Color
					.parseColor("#FFE4EDFE"));
			mcur_ViewHold.tv_cmi_strategystate.setTextColor(Color
					.parseColor("#FF4883F6"));
		} else if (item.strategyState.equals("5")) {
			mcur_ViewHold.tv_cmi_strategystate.setVisibility(View.VISIBLE);
			mcur_ViewHold.tv_cmi_strategystate.setText("异常终止");
			mcur_ViewHold.tv_cmi_strategystate.setBackgroundColor(Color
					.parseColor("#FFFCE5E5"));
			mcur_ViewHold.tv_cmi_strategystate.setTextColor(Color
					.parseColor("#FFEA4F4D"));
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so rows without a badge keep the
			// same layout as rows with one.
			mcur_ViewHold.tv_cmi_strategystate.setVisibility(View.INVISIBLE);
		}
		//股票名称
		mcur_ViewHold.txtName.setText(item.stockName);
		//股票代码
		mcur_ViewHold.txtCode
				.setText(item.stockCode
						+ (item.exchange == null ? "" : ("." + item.exchange)));
		//策略类型
		mcur_ViewHold.txtConditionOrder_Typelabel.setText(CondiStrJoinHelper.joinCondiTypeStr(
				mContext, item.strategyType, item.direction));

		// Each of these four setters fills one text area and looks up the strategy type again on
		// its own.
		setStockInfoContent(mcur_ViewHold.textCurrentInfo, item);
		setCondiInfoContent(mcur_ViewHold.txtConditionOrder_CondiInfo, item);
		setEntrustInfoContent(mcur_ViewHold.txtConditionOrder_EntrustInfo, item);
		setEntrustTypeContent(
				mcur_ViewHold.txtConditionOrder_EntrustTypelabel, item);

		return itemview;
	}

	/**
	 * A null TextView means the row has no such view and nothing is set; the text is plain, built
	 * by getCondiInfoStrByItem.
	 */
	private void setCondiInfoContent(TextView textview, CondiorderListItem item) {
		if (textview != null) {
			String condiinfo_str = getCondiInfoStrByItem(item);
			textview.setText(condiinfo_str);
		}
	}

	/**
	 * Built in a SpannableStringBuilder so the helpers can add colored spans; stockcolorflg, read
	 * from the red_show_up preference in the base adapter, is passed to every change-percent
	 * helper.
	 */
	private void setStockInfoContent(TextView textview, CondiorderListItem item) {
		if (textview != null) {

			SpannableStringBuilder sb = new SpannableStringBuilder();
			//判断策略类型 获取当前策略信息
			int strategytype = CondiStrJoinHelper.getStrategyType(item.strategyType);
			// Types 1 and 5 show the current price, 3 and 5 the change percent, 6 the profit
			// percent; 7 to 9 parse strategyProperties and add nothing when parsing returns null;
			// any other type leaves the view empty.
			switch (strategytype) {
			case 1:// 价格
				CondiStrJoinHelper.joinPriceStrByItem(mContext, sb, R.string.current_price0,
						item.securityType, item.currentPrice);
				break;
			case 3:// 涨跌幅
				CondiStrJoinHelper.joinStockChangeStrByItem(mContext, sb, R.string.ups_downs0,
						stockcolorflg, item.changesPercent);
				break;

			case 5:// 定时
				CondiStrJoinHelper.joinPriceStrByItem(mContext, sb, R.string.current_price0,
						item.securityType, item.currentPrice);
                                // Timed strategies show both price and change, separated by three
                                // spaces.
                                sb.append("   ");
                                CondiStrJoinHelper.joinStockChangeStrByItem(mContext, sb, R.string.ups_downs0,
                                                stockcolorflg, item.changesPercent);

                                break;
			case 6:// 止盈止损
				CondiStrJoinHelper.joinStockChangeStrByItem(mContext, sb,
						R.string.current_lossprofit0, stockcolorflg,
						item.profitPercent);
				break;
			case 7:// 转点交易
			{
				// 解析条件策略参数
				StrategyProperty_TurnPointTrade props = CondiStrJoinHelper.jsonToTurnPointTrade(item.strategyProperties);
				if (props != null) {
					CondiStrJoinHelper.joinInfoSpannableStr_TurnPoint(mContext, sb, false,
							item.direction, item.securityType,
							item.currentPrice, stockcolorflg, props);
				}
			}
			break;
			case 8:// 分批交易
			{
				// 解析条件策略参数
				StrategyProperty_BatchTrade props = CondiStrJoinHelper.jsonToBatchTrade(item.strategyProperties);
				if (props != null) {
					// 添加条件内容
					CondiStrJoinHelper.joinInfoSpannableStr_BatchTrade(mContext, sb, false,
							item.securityType, item.currentPrice,
							stockcolorflg, props);
				}
			}
			break;
			case 9:// 网格交易
			{
				// 解析条件策略参数
				StrategyProperty_GridTrade props = CondiStrJoinHelper.jsonToGridTrade(item.strategyProperties);
				if (props != null) {
					// Grid trading takes its change percent from the parsed properties, converted
					// by newBigDecimal, rather than from item.changesPercent.
					CondiStrJoinHelper.joinInfoSpannableStr_GridTrade(
							mContext,
							sb,
							false,
							item.securityType,
							CondiStrJoinHelper.newBigDecimal(props.currentChangePercent),
							stockcolorflg, props);
				}
			}
			break;
			default:
				break;
			}

			textview.setText(sb);
		}
	}

	/**
	 * Grid trading (type 9) sets flg and gets its entrust text from the parsed properties, left
	 * empty if parsing returns null; every other type falls through to the price and amount line
	 * below.
	 */
	private void setEntrustInfoContent(TextView textview,
			CondiorderListItem item) {

		if (textview != null && item != null) {
			boolean flg = false;
			SpannableStringBuilder sb = new SpannableStringBuilder();

			int strategytype = CondiStrJoinHelper.getStrategyType(item.strategyType);
			switch (strategytype) {
			case 9:// 网格交易
				flg = true;
				// 解析条件策略参数
				StrategyProperty_GridTrade props = CondiStrJoinHelper.jsonToGridTrade(item.strategyProperties);
				if (props != null) {
					CondiStrJoinHelper.joinEntrustInfoStrByItem_GridTrade(mContext, sb, item, props);
				}
				break;
			}

			if (!flg) {
				String pricestr;
				String amountstr;

				pricestr = CondiStrJoinHelper.joinEntrustPriceStr(mContext,
						item.entrustStrategy, item.securityType,
						item.entrustPrice, false);
				amountstr = CondiStrJoinHelper.getAmountStr(item.entrustAmount);
				// Layout is: entrust price label, one space, price, three spaces, amount label,
				// amount; the base class's version of this line uses five spaces instead.
				sb.append(mContext.getResources().getString(R.string.entrust_price));
				sb.append(" ");
				sb.append(pricestr);
				sb.append("   ");
				sb.append(mContext.getResources().getString(R.string.label_entrust_amount));
				sb.append(amountstr);

			}

			textview.setText(sb);
		}

	}

	private void setEntrustTypeContent(TextView textview, CondiorderListItem item) {
		// Resolves to the base class's (TextView, String, int) overload, which sets label text,
		// background and text color from type and direction.
		setEntrustTypeContent(textview, item.strategyType, item.direction);
	}



	// 条件内容
	private String getCondiInfoStrByItem(CondiorderListItem item) {
		// Returns plain text. Types 1, 3 and 6 call warnValue.floatValue(), so warnValue must be
		// non-null for them; type 5 shows the begin date and time; 7 to 9 add nothing if their
		// properties fail to parse; any other type yields an empty string.
		StringBuilder sb = new StringBuilder();
		// 判断策略类型
		int strategytype = CondiStrJoinHelper.getStrategyType(item.strategyType);

		switch (strategytype) {
		case 1:// 价格提醒
			CondiStrJoinHelper.joinCondiInfoStrByItem_PriceCondiOrer(mContext, sb,
					item.securityType, item.warnValue.floatValue(),
					item.upOrDown);
			break;
		case 3:// 涨跌幅提醒
			CondiStrJoinHelper.joinCondiInfoStrByItem_ChangeCondiOrer(mContext, sb,
					item.warnValue.floatValue(), item.upOrDown);
			break;
		case 5:// 定时
			CondiStrJoinHelper.joinCondiInfoStrByItem_TimeCondiOrer(mContext, sb,
					getAvailBeginTimeStr(item));
			break;
		case 6:// 止盈止损
			CondiStrJoinHelper.joinCondiInfoStrByItem_LossPriftCondiOrer(mContext, sb,
					item.warnValue.floatValue(), item.upOrDown);
			break;
		case 7:// 转点交易
		{
			// Direction 1 counts as buying; any other value is passed as not buying.
			boolean isbuy = item.direction == 1;

			// 解析条件策略参数
			StrategyProperty_TurnPointTrade props = CondiStrJoinHelper.jsonToTurnPointTrade(item.strategyProperties);
			if (props != null) {
				// 添加条件内容
				CondiStrJoinHelper.joinCondiInfoStrByItem_TurnpointTrade(mContext, sb, isbuy,
						item.securityType, item.warnValue, props);
			}
		}
			break;
		case 8:// 分批交易
		{
			// Direction 1 counts as adding; any other value is passed as not adding.
			boolean isadd = item.direction == 1;

			// 解析条件策略参数
			StrategyProperty_BatchTrade props = CondiStrJoinHelper.jsonToBatchTrade(item.strategyProperties);
			if (props != null) {
				// 添加条件内容
				CondiStrJoinHelper.joinCondiInfoStrByItem_BatchTrade(mContext, sb, isadd,
						item.securityType, item.warnValue, props);
			}
		}
			break;
		case 9:// 网格交易
		{
			// 解析条件策略参数
			StrategyProperty_GridTrade props = CondiStrJoinHelper.jsonToGridTrade(item.strategyProperties);
			if (props != null) {
				CondiStrJoinHelper.joinCondiInfoStrByItem_GridTrade(mContext, sb,
						item.securityType, item.warnValue, props);
			}
		}
			break;
		default:
			break;

		}

		return sb.toString();
	}


	/**
	 * An inner class, so it reads listtype and writes focusindex of the enclosing adapter.
	 */
	public class ButtClickHandler extends
			CondiorderListBaseAdapter<CondiorderListItem>.ButtClickBaseHandler {

		public ButtClickHandler(CondiorderListBaseAdapter<CondiorderListItem> listAdapter) {
			super(listAdapter);
		}

		@Override
		public void onClick(View v) {
			// Copying the position here lets the one shared delete dialog act on whichever row was
			// clicked last.
			focusindex = getPosIndex();
			HBECLog.i(TAG, "onClick index " + focusindex);
			// On reserved-buy rows a main-area click does not toggle a button bar; it performs a
			// ListView item click at this position with id 0, and only when an operation listener
			// has been set.
			if(listtype==2&&v.getId() == R.id.all_part){//预约挂买列表//直接进入挂买确认页面。
				if(item_oplistener!=null){
					ListView listview=adapter.getListView();
					if(listview!=null){
						listview.performItemClick(listview, focusindex, 0);
					}
				}
			}else{
				// The base handler toggles the button bar and refreshes the list on main-area
				// clicks; the switch below handles the four buttons, which exist only in list type
				// 0.
				super.onClick(v);
				switch (v.getId()) {
					case R.id.modify_butt:// 块-修改
						// 当前确定的条件单数据
						HBECLog.i(TAG,
								"modify condiorde with index " + focusindex);
						// Modify, pause and delete first toggle this row's slide state, closing
						// its open bar; detail leaves the bar as it is.
						adapter.switchSlideState(pos);
						item_oplistener.onOPModify(listtype, focusindex);
						break;

					case R.id.pause_butt:// 块-暂停/恢复
						HBECLog.i(TAG,
								"pause condiorde with index " + focusindex);
						adapter.switchSlideState(pos);
						item_oplistener.onOPPause(listtype, focusindex);
						break;

					case R.id.del_butt:// 块-删除
						HBECLog.i(TAG,
								"delete condiorde with index " + focusindex);
						// Delete does not call the listener here; onOPDelete runs only when the
						// dialog's confirm button is pressed.
						adapter.switchSlideState(pos);
						//删除条件单前，确认对话框
						showDelConfirmDialog();
						break;

					case R.id.detail_butt:// 块-详情
						HBECLog.i(TAG,
								"getdetail condiorde with index " + focusindex);
						item_oplistener.onOPDetail(listtype, focusindex);
						break;
				}
			}
		}
	}

	// 删除确认对话框
	protected void showDelConfirmDialog() {
		HBECLog.d(TAG, "showDelConfirmDialog");
		// The dialog is built once and reused; its confirm listener reads focusindex when pressed,
		// not when built, so later uses still target the current row.
		if (mDialog == null) {
			mDialog = new PushForbidDialog(mContext);
			mDialog.setDiloagTitle(R.string.d_del_condiorder_tip);
			mDialog.setDiloagContent(R.string.d_del_condiorder_msg);
			mDialog.setCheckBoxVisibility(View.GONE);
			mDialog.setImageIcon(R.drawable.d_clear_msg_icon);

			// 设置取消按钮
			mDialog.setLeftButton(-1,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 执行取消功能代码
							mDialog.dismiss();

						}
					});

			// 设置确定按钮
			mDialog.setRightButton(
					R.drawable.d_btn_sure_sel,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//通知UI 删除当前条件项
							item_oplistener.onOPDelete(listtype, focusindex);
							mDialog.dismiss();
						}
					});
		}

		// Shown on every call, whether the dialog was just built or reused.
		mDialog.show();
	}
}
