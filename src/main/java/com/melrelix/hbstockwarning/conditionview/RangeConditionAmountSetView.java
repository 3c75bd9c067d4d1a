/*
 * Second-step view for the range (grid) strategy that adds a maximum-holding field to the
 * inherited quantity form. It supplies its own layout and binds its extra views after the
 * inherited ones. It re-validates the maximum holding whenever the bottom view reports a change or
 * the field's text changes. A maximum holding is valid when it is 0 or empty, meaning no limit, or
 * at least the entrust number. Each re-validation updates the field's border and error tip and
 * then notifies the optional CVFBChangedListener. When editing a saved strategy of type "9",
 * setValue parses its properties before the inherited setup and writes the grid's quantities after
 * it.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;

public class RangeConditionAmountSetView extends ConditionalBottomSecondView {
	public static final String TAG = "RangTradeFragment";

	private EditText mMaxHoldEdit;
	private View mMaxHoldLayout;
	private TextView mTxtMaxHoldErrorTip;
	private TextView mLabelMaxHoldTitle;

	/**
	 * Filled only by setValue when editing a strategy of type "9"; it stays null for new orders.
	 */
	private StrategyProperty_GridTrade mRangeData;

	/**
	 * Optional; when unset, onInputChanged only logs.
	 */
	private ConditionalViewFristBase.CVFBChangedListener mInputChangedListener;

	public RangeConditionAmountSetView(Context context) {
		super(context);
	}

	public RangeConditionAmountSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeConditionAmountSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.range_condtion_amount_setview_layout;
	}

	@Override
	protected void initMainView() {
		// The inherited views are bound first, then the maximum-holding views from this layout.
		super.initMainView();
		mMaxHoldLayout = findViewById(R.id.max_hold_layout);
		mMaxHoldEdit = (EditText) findViewById(R.id.edit_max_hold_count);
		mTxtMaxHoldErrorTip = (TextView) findViewById(R.id.txt_max_hold_error_tip);
		mLabelMaxHoldTitle = (TextView) findViewById(R.id.txt_title_max_hold);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();

		// Validity depends on the entrust number as well as the limit, so any change reported by
		// the bottom view re-checks the limit.
		setCBSVChangedListener(new ConditionalBottomSecondView.CBSVChangedListener() {
			@Override
			public void afterChanged() {
				setMaxHoldAreaState();
			}
		});

		mMaxHoldEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				setMaxHoldAreaState();
			}
		});

		// Of the rules the help text lists, isMaxHoldSetCorrect checks the empty or zero case and
		// the lower bound against the entrust number.
		mLabelMaxHoldTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConditionHelpDialog.showDialog(RangeConditionAmountSetView.this.getActivity(),
						"用于控制策略执行时，所产生持仓的最大限制。",
						"可选填;\n不填写，代表无限制;\n100的整数倍;\n不得低于“每笔委托数量”;");
			}
		});
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		// 区间策略不需要自定义
		goneCustomprice();
	}
	
	@Override
	public boolean checkConditionComplete() {
		// Both the inherited check and the maximum-holding rule must pass.
		boolean isRightAmount = super.checkConditionComplete();
		return isRightAmount && isMaxHoldSetCorrect();
	}

	public void setInputChangeListener(ConditionalViewFristBase.CVFBChangedListener listener) {
		mInputChangedListener = listener;
	}

	private void onInputChanged() {
		if (mInputChangedListener != null) {
			mInputChangedListener.afterChanged();
		} else {
			HBECLog.i(TAG, "RangTradeFragment firstview onInputChanged() == null");
		}
	}

	/**
	 * 持仓上限，"0"或空时代表不设置上限
	 *
	 * @return
	 */
	public int getMaxHold() {
		// Empty text, non-numeric text and values past the int range all throw during parsing and
		// fall back to 0, which means no limit.
		int maxHold = 0;
		try {
			maxHold = Integer.parseInt(mMaxHoldEdit.getEditableText().toString());
		} catch (Exception e) {
		}
		return maxHold;
	}

	/**
	 * 根据持仓上限是否合法刷新显示状态
	 */
	public void setMaxHoldAreaState() {
		if (isMaxHoldSetCorrect()) {
			showMaxHoldNormalState();
		} else {
			showMaxHoldErrorState();
		}
		// The listener is notified on every refresh, whether the state changed or not.
		onInputChanged();
	}

	/**
	 * 持仓上限是否合法<br>
	 * 为0（不设置上限）或不低于每笔委托数量
	 * 
	 * @return
	 */
	private boolean isMaxHoldSetCorrect() {
		// Example: with an entrust number of 200, a limit of 100 is invalid, while 0 or 300 is
		// valid.
		return getMaxHold() == 0 || getMaxHold() >= getEntrustNum();
	}

	private void showMaxHoldErrorState() {
		mMaxHoldLayout.setBackgroundResource(R.drawable.shape_radius5white_redstoke);
		mTxtMaxHoldErrorTip.setVisibility(View.VISIBLE);
	}

	private void showMaxHoldNormalState() {
		mMaxHoldLayout.setBackgroundResource(R.drawable.shape_radius5white);
		mTxtMaxHoldErrorTip.setVisibility(View.GONE);
	}

	public String getBuyQuantityLimitStr() {
		// Empty text becomes "0" so getBuyQuantityLimit can parse it.
		return StringUtils.isEmpty(mMaxHoldEdit.getEditableText().toString()) ? "0" : mMaxHoldEdit
				.getEditableText().toString();
	}

	public long getBuyQuantityLimit() {
		// Unlike getMaxHold, text that is not a number makes Long.parseLong throw
		// NumberFormatException instead of falling back to 0.
		return Long.parseLong(this.getBuyQuantityLimitStr());
	}

	@Override
	public void setValue(CondiorderListItem condiorderListItem) {
//		条件单修改时，需要明确这是买卖方向，不要被网格买卖方式影响条件单的不同买卖方向
		if (condiorderListItem != null && condiorderListItem.getWarnId() != 0 && condiorderListItem.getStrategyType().equals("9")) {
			condiorderListItem.setDirection(0);
			mRangeData = CondiStrJoinHelper.jsonToGridTrade(condiorderListItem.strategyProperties.toString());
			if (mRangeData != null) {
				// A buyStrategy of 1 maps to entrust strategy 1, and any other value maps to 2.
				if(mRangeData.buyStrategy==1) {
					condiorderListItem.setEntrustStrategy(1);
				}else {
					condiorderListItem.setEntrustStrategy(2);
				}
			} else {
				HBECLog.e(TAG, "RangTradeFragment" + "mRangeData == null ");
			}
		} else{
			HBECLog.e(TAG, "RangTradeFragment" + "condiorderListItem != null && condiorderListItem.getWarnId() != 0 && condiorderListItem.getStrategyType().equals(AppConstantUtil.ConditionType_Range_Trading) ");
		}
		HBECLog.e(TAG, "RangTradeFragment" + "condiorderListItem.getEntrustStrategy() = " + condiorderListItem.getEntrustStrategy());
		// Runs after the item is adjusted, so the inherited setup sees direction 0 and the mapped
		// entrust strategy.
		super.setValue(condiorderListItem);
		if (mRangeData != null) {
			// Written after super.setValue, so the grid's buyQuantity is the value that ends up in
			// the entrust field.
			setEntrustNumString(mRangeData.buyQuantity + "");
			// Only a positive limit is written; otherwise the field keeps its current text.
			if (mRangeData.buyQuantityLimit > 0) {
				HBECLog.e(TAG, "RangTradeFragment" + "mRangeData.buyQuantityLimit == mRangeData.buyQuantityLimit ");
				if (mMaxHoldEdit != null)
					mMaxHoldEdit.setText(mRangeData.buyQuantityLimit + "");
			}
		}
	}
}
