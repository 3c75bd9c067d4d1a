/*
 * Builds and reads the first page of a range-trade condition form: a min/max price range, a base
 * price, four percentage inputs, two toggles and a validity-date spinner. Every edit, toggle flip
 * and out-of-range setting change goes through onInputChanged to one external CVFBChangedListener.
 * The toggles also notify the switchChangeListener after they show or hide their section. setValue
 * loads a saved order into the fields, and the getters and checkConditionComplete read them back.
 * initValue must run before the base-price popup opens, because the popup is sized from metric,
 * and setParentFragment must be called before the out-of-range button is clicked.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.conditionfragment.RangTradeFragment;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.DecimalPointControlEditText;
import com.melrelix.hbstockwarning.view.MySpinnerView;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

/**
 * 区间交易条件视图，第一个页面，基准价格回落卖出与拐点买入可以开关
 *
 */
public class RangeTradeConditionView extends ConditionalViewFristBase {
	/**
	 * The same value serves as the log tag and as the last argument to every setUpInputView call
	 * in this class.
	 */
	public static final String TAG = "RangTradeFragment";

	// 区间价格输入框
	protected DecimalPointControlEditText mMinEditText;
	/**
	 * Both range fields get their decimal scale from setMinMaxEditDecimalCount: three places for
	 * funds, two for everything else.
	 */
	protected DecimalPointControlEditText mMaxEditText;
	/** 超出价格区间弹出页 */
	protected Button mTxtOutOfPriceRange;
	protected TextView mTxtInitBasePrice;
	protected TextView mTxtTitleUpSell;
	protected TextView mTxtTitleFallDownSell;
	protected TextView mTxtTitleFallDownBuy;
	protected TextView mTxtTitleUpBuy;
	protected TextView mTxtLableChangRateToggle;
	protected TextView mTxtLableInflectionPointToggle;

	/** 更多页，基准价格滑动时弹出可选条目 */
	protected ImageButton mBtnBasePriceRight;
	protected PopupWindow mPopupWindow;
	protected Button mChooseBtnCurrentPrice;
	protected Button mChooseBtnHoldPrice;
	/**
	 * Both prices are pushed in from outside through setCurrentPrice and setHoldCostPrice, and
	 * they stay 0 until then.
	 */
	protected float mCurrentPrice;// 现价
	protected float mHoldCostPrice;// 持仓成本价
	/**
	 * Filled in initValue and used only to turn dp sizes into pixels for the popup, so it is null
	 * before initValue runs.
	 */
	DisplayMetrics metric;

	/**
	 * The up-sell and down-buy rates always count toward the condition, while the fall-sell and
	 * inflection-point inputs below only count while their toggles are checked.
	 */
	protected LimitTradeConditionInputView mInputViewUpSellChangeRate, 
			mInputViewDownBuyChangeRate;
	protected TradeConditionInputView mInputViewFallDownSellChangeRate, 
			mInputViewInflectionPointBuy;
	protected ToggleButton mTBFallSell, mTBInflectionPoint;
	/** 该部分在折叠时上下浮动 */
	protected View mViewFallSell, mViewIinflectionPoint;
	/** 这两个参数的值用于判断是否超出价格临界点 */
	protected int mAboveUpperPriceSettings;
	/**
	 * Both are loaded from a saved order in setOrderExchangeDisplay and are read back through the
	 * getters.
	 */
	protected int mBelowLimitPriceSettings;

	/**
	 * The label names the action the toggle would perform next, so a checked toggle shows the
	 * "close" text.
	 */
	public static final String LabelOpenChangeRateToggle = "打开回落卖出 ";
	public static final String LabelCloseChangeRateToggle = "关闭回落卖出 ";
	public static final String LabelOpenInflectionPointToggle = "打开拐点买入 ";
	public static final String LabelCloseInflectionPointToggle = "关闭拐点买入 ";

	/**
	 * The first title of each pair is shown while the matching follow-up section is open, and the
	 * second while it is closed.
	 */
	public static final String TitleOpenChangeRate = "上涨...后";
	public static final String TitleCloseChangeRate = "上涨...卖出";
	public static final String TitleOpenInflectionPoint = "下跌...后";
	public static final String TitleCloseInflectionPoint = "下跌...买入";

	/**
	 * Assigned by setParentFragment and used only by the out-of-price-range click.
	 */
	private RangTradeFragment mParentFragment;

	public RangeTradeConditionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RangeTradeConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeTradeConditionView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.conditional_range_trade_layout;
	}

	@Override
	protected void initMainView() {
		// tciv_cfbl (base price), msv_cfbl_time and mBottomBtn are inherited fields that are
		// filled here alongside this class's own views.
		mViewFallSell = findViewById(R.id.layout_fall_sell);
		mViewIinflectionPoint = findViewById(R.id.layout_inflection_point_buy);

		mMinEditText = (DecimalPointControlEditText) findViewById(R.id.et_min_price);
		mMaxEditText = (DecimalPointControlEditText) findViewById(R.id.et_max_price);

		mTxtOutOfPriceRange = (Button) findViewById(R.id.txt_outof_price_range);

		mTxtInitBasePrice = (TextView) findViewById(R.id.txt_title_init_baseprice);
		mTxtTitleUpSell = (TextView) findViewById(R.id.txt_title_up_sell);
		mTxtTitleFallDownSell = (TextView) findViewById(R.id.txt_title_down_sell);
		mTxtTitleFallDownBuy = (TextView) findViewById(R.id.txt_title_falldown_buy);
		mTxtTitleUpBuy = (TextView) findViewById(R.id.txt_title_up_buy);

		mTxtLableChangRateToggle = (TextView) findViewById(R.id.txt_label_toggle_changerate);
		mTxtLableInflectionPointToggle = (TextView) findViewById(R.id.txt_label_toggle_inflection_point);

		mBtnBasePriceRight = (ImageButton) findViewById(R.id.btn_baseprice_right);

		tciv_cfbl = (TradeConditionInputView) findViewById(R.id.inputview_base_price);
		mInputViewUpSellChangeRate = (LimitTradeConditionInputView) findViewById(R.id.inputview_up_change);
		mInputViewFallDownSellChangeRate = (TradeConditionInputView) findViewById(R.id.inputview_down_change);
		mInputViewDownBuyChangeRate = (LimitTradeConditionInputView) findViewById(R.id.inputview_inflection_point_down);
		mInputViewInflectionPointBuy = (TradeConditionInputView) findViewById(R.id.inputview_inflection_point_up);

		// 输入框默认颜色显示
		mInputViewUpSellChangeRate.editeColorSwitch(true);
		mInputViewFallDownSellChangeRate.editeColorSwitch(true);
		mInputViewDownBuyChangeRate.editeColorSwitch(true);
		mInputViewInflectionPointBuy.editeColorSwitch(true);

		mTBFallSell = (ToggleButton) findViewById(R.id.btn_toggle_down_sell);
		mTBInflectionPoint = (ToggleButton) findViewById(R.id.btn_toggle_inflection_point);

		msv_cfbl_time = (MySpinnerView) findViewById(R.id.date_spinner);

		mBottomBtn = (ImageView) findViewById(R.id.iv_cfbl_flip);

		// The base-class change callback is routed into the same onInputChanged path as every
		// other input.
		setCVFBChangedListener(new CVFBChangedListener() {
			@Override
			public void afterChanged() {
				onInputChanged();
			}
		});
	}

	@Override
	protected void initPageViewListener() {
		// This view is the single click handler for the help titles, the popup button, the
		// out-of-range button and the date spinner, and onClick dispatches by view id.
		mTxtOutOfPriceRange.setOnClickListener(this);
		mTxtInitBasePrice.setOnClickListener(this);
		mTxtTitleUpSell.setOnClickListener(this);
		mTxtTitleFallDownSell.setOnClickListener(this);
		mTxtTitleFallDownBuy.setOnClickListener(this);
		mTxtTitleUpBuy.setOnClickListener(this);
		mBtnBasePriceRight.setOnClickListener(this);
		msv_cfbl_time.setOnClickListener(this);

		mMinEditText
				.setInputChangedListener(new DecimalPointControlEditText.InputChangedListener() {
					@Override
					public void afterTextChanged(Editable s) {
						onInputChanged();
					}
				});
		mMaxEditText
				.setInputChangedListener(new DecimalPointControlEditText.InputChangedListener() {
					@Override
					public void afterTextChanged(Editable s) {
						onInputChanged();
					}
				});

		// The labels and section visibility are updated first, then the input change is reported,
		// and only then is flipChanged sent, so the listener sees the section already shown or
		// hidden.
		mTBFallSell
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateFallSellToggleState();
						onInputChanged();
						if (mSwitchChangeListener != null) {
							mSwitchChangeListener.flipChanged();
						}
					}
				});
		mTBInflectionPoint
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						updateInflectionPointToggleState();
						onInputChanged();
						if (mSwitchChangeListener != null) {
							mSwitchChangeListener.flipChanged();
						}
					}
				});
		tciv_cfbl
				.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
					@Override
					public void afterChanged(Float value) {
						onInputChanged();
					}
				});
		mInputViewUpSellChangeRate
				.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
					@Override
					public void afterChanged(Float value) {
						onInputChanged();
					}
				});
		mInputViewFallDownSellChangeRate
				.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
					@Override
					public void afterChanged(Float value) {
						onInputChanged();
					}
				});
		mInputViewDownBuyChangeRate
				.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
					@Override
					public void afterChanged(Float value) {
						onInputChanged();
					}
				});
		mInputViewInflectionPointBuy
				.setInputChangedListener(new TradeConditionInputView.OnInputChangedListener() {
					@Override
					public void afterChanged(Float value) {
						onInputChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each help title passes its own view id to showHelpDialog, and a date-spinner click goes
		// to the inherited setTimeListener.
		switch (v.getId()) {
		case R.id.txt_outof_price_range:
			mParentFragment.gotoOutOfPriceRangeSetActivity();

			break;
		case R.id.txt_title_init_baseprice:
			showHelpDialog(R.id.txt_title_init_baseprice);
			break;
		case R.id.btn_baseprice_right:
			showBasePriceChoosePopupWindow();
			break;
		case R.id.txt_title_up_sell:
			showHelpDialog(R.id.txt_title_up_sell);
			break;
		case R.id.txt_title_down_sell:
			showHelpDialog(R.id.txt_title_down_sell);
			break;
		case R.id.txt_title_falldown_buy:
			showHelpDialog(R.id.txt_title_falldown_buy);
			break;
		case R.id.txt_title_up_buy:
			showHelpDialog(R.id.txt_title_up_buy);
			break;
		case R.id.date_spinner:
			setTimeListener();
			break;
		}
	}

	/**
	 * 显示帮助Dialog
	 * 
	 * @param titleId
	 */
	protected void showHelpDialog(int titleId) {
		ConditionHelpDialog.showDialog(getActivity(), titleId);
	}

	/**
	 * 基准价格右边的图标弹出可选框
	 */
	private void showBasePriceChoosePopupWindow() {
		// The popup is built on first use and reused after that.
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		// The popup is 150dp wide, so the offset -150dp plus the button width lines its right edge
		// up with the button's right edge. For example, at density 2 with a 96px button the offset
		// is -300+96=-204px, so the 300px popup ends 96px right of the button's left edge.
		mPopupWindow.showAsDropDown(mBtnBasePriceRight,
				(int) (-150 * metric.density + mBtnBasePriceRight.getWidth()),
				10);
		// The overridden dismiss below hides the shade again, so closing by either choice button
		// or by an outside touch clears it.
		ConditionTradeCreateActivity.showShadeView();
	}

	private void initPopupWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLayoutInflater.inflate(
				R.layout.base_price_choose_popupwindow_layout, null);
		mChooseBtnCurrentPrice = (Button) mView
				.findViewById(R.id.btn_current_price);
		mChooseBtnHoldPrice = (Button) mView.findViewById(R.id.btn_hold_price);
		// 150 by 100 dp, converted to pixels with the screen density.
		mPopupWindow = new PopupWindow(mView, (int) (150 * metric.density),
				(int) (100 * metric.density)) {
			@Override
			public void dismiss() {
				super.dismiss();
				ConditionTradeCreateActivity.hideShadeView();
			}
		};
		mChooseBtnCurrentPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A price still at 0 leaves the base price unchanged, but the popup closes either
				// way.
				if (mCurrentPrice > 0) {
					tciv_cfbl.setTextView(mCurrentPrice);
				}
				mPopupWindow.dismiss();
			}
		});
		mChooseBtnHoldPrice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHoldCostPrice > 0) {
					tciv_cfbl.setTextView(mHoldCostPrice);
				}
				mPopupWindow.dismiss();
			}
		});
		// Making the popup focusable and outside-touchable with a background drawable lets a touch
		// outside it dismiss the popup, which also clears the shade.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void initValue() {
		// The display metrics are measured here, before anything can build the popup.
		metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		initCurrentState();
	}

	public void initCurrentState() {
		// The format and increment come from the inherited getFormat and getIncrement. setValue
		// repeats this setup once mSecurityType is known.
		tciv_cfbl
				.setUpInputView(getFormat(), getIncrement(), -999f, 0, 999,
						"价格（元）", TAG);
		// The two falling-rate inputs receive -99.99f and 0.0f where the rising-rate inputs
		// receive 0.0f and 999f. Likewise, checkConditionComplete requires the former to be
		// negative and the latter to be positive.
		mInputViewUpSellChangeRate.setUpInputView(
				AppUtil.TwoDecimalFormat, 0.01f, 0.0f, 0.0f, 999f, "百分比（%）", TAG);
		mInputViewUpSellChangeRate.setUnitInfor("（%）");

		mInputViewFallDownSellChangeRate.setUpInputView(
				AppUtil.TwoDecimalFormat, 0.01f, 0.0f, -99.99f, 0.0f, "百分比（%）", TAG);
		mInputViewFallDownSellChangeRate.setUnitInfor("（%）");
		mInputViewDownBuyChangeRate.setUpInputView(AppUtil.TwoDecimalFormat,
				0.01f, 0.0f, -99.99f, 0.0f, "百分比（%）", TAG);
		mInputViewDownBuyChangeRate.setUnitInfor("（%）");
		mInputViewInflectionPointBuy
				.setUpInputView(AppUtil.TwoDecimalFormat, 0.01f, 0.0f,
						0.0f, 999f, "百分比（%）", TAG);
		mInputViewInflectionPointBuy.setUnitInfor("（%）");

		msv_cfbl_time.setTxt("长期有效");

		// Check listeners only fire on a change, so the labels and visibility are synced here with
		// the toggles' starting state.
		updateFallSellToggleState();
		updateInflectionPointToggleState();
		setMinMaxEditDecimalCount();
	}

	private void setMinMaxEditDecimalCount() {
		if (mSecurityType == StockBean.TYPE_FUND) {
			mMinEditText.setDecimalScale(3);
			mMaxEditText.setDecimalScale(3);
		} else {
			mMinEditText.setDecimalScale(2);
			mMaxEditText.setDecimalScale(2);
		}
	}

	/**
	 * Deliberately left empty.
	 */
	@Override
	protected void showView() {

	}

	/**
	 * When checked, the label offers to close, the up-sell title switches to its open wording and
	 * the fall-sell section is shown. When unchecked, the label and title revert and the section
	 * is removed from layout with GONE.
	 */
	public void updateFallSellToggleState() {
		if (mTBFallSell.isChecked()) {
			mTxtLableChangRateToggle.setText(LabelCloseChangeRateToggle);
			mTxtTitleUpSell.setText(TitleOpenChangeRate);
			mViewFallSell.setVisibility(VISIBLE);
		} else {
			mTxtLableChangRateToggle.setText(LabelOpenChangeRateToggle);
			mTxtTitleUpSell.setText(TitleCloseChangeRate);
			mViewFallSell.setVisibility(GONE);
		}
	}

	public void updateInflectionPointToggleState() {
		if (mTBInflectionPoint.isChecked()) {
			mTxtLableInflectionPointToggle
					.setText(LabelCloseInflectionPointToggle);
			mTxtTitleFallDownBuy.setText(TitleOpenInflectionPoint);
			mViewIinflectionPoint.setVisibility(VISIBLE);
		} else {
			mTxtLableInflectionPointToggle.setText(LabelOpenInflectionPointToggle);
			mTxtTitleFallDownBuy.setText(TitleCloseInflectionPoint);
			mViewIinflectionPoint.setVisibility(GONE);
		}
	}

	/** 开关切换监听通知RangeTradeFrament */
	public interface switchChangeListener {
		void flipChanged();
	}

	/**
	 * May be null, and both toggle listeners check for that before calling it.
	 */
	protected switchChangeListener mSwitchChangeListener;

	public void setSwitchChangeListener(switchChangeListener mSwitchChangeListener) {
		this.mSwitchChangeListener = mSwitchChangeListener;
	}
	
	public void setCurrentPrice(float price) {
		mCurrentPrice = price;
	}

	public void setHoldCostPrice(float price) {
		mHoldCostPrice = price;
	}

	@Override
	public void clearCurrentState() {
		mMaxEditText.setText("");
		mMinEditText.setText("");
		tciv_cfbl.clearInput();
		
		mInputViewUpSellChangeRate.edittext.setText("");
		mInputViewFallDownSellChangeRate.edittext.setText("");
		mInputViewDownBuyChangeRate.edittext.setText("");
		mInputViewInflectionPointBuy.edittext.setText("");
		
		mTBFallSell.setChecked(false);
		mTBInflectionPoint.setChecked(false);
		
		msv_cfbl_time.setTxt("长期有效");
	}

	@Override
	public void setValue(CondiorderListItem condiorderListItem) {
		// The decimal scale and the base-price format are reapplied before any values load, so the
		// loaded prices are formatted to the right precision.
		mSecurityType = condiorderListItem.getSecurityType();// 跟从父fragment，因为基准价的小数点格式判断需要用到mSecurityType
		setMinMaxEditDecimalCount();
		tciv_cfbl.setUpInputView(getFormat(), getIncrement(), -999f, 0, 999,
				"价格（元）", TAG);
		HBECLog.i(TAG, TAG + " mSecurityType == " + mSecurityType);
		setOrderExchangeDisplay(condiorderListItem);
	}

	private void setOrderExchangeDisplay(CondiorderListItem condiorderListItem) {
		if (condiorderListItem == null) {
			return;
		}
		try {
			StrategyProperty_GridTrade data = null;
			// Only an order with a nonzero warnId and strategy type "9" is parsed. Otherwise data
			// stays null and no field is changed.
			if (condiorderListItem != null && condiorderListItem.getWarnId() != 0) {
				String strategyType = condiorderListItem.getStrategyType();
				if (strategyType.equals("9")) {
					data = CondiStrJoinHelper
							.jsonToGridTrade(condiorderListItem.strategyProperties
									.toString());
				}
			}
			if (data != null) {
				mMinEditText.setText(getFormat().format(
						data.lowerLimitPrice));
				mMaxEditText.setText(getFormat().format(
						data.upperLimitPrice));

				// The base price comes from the order's warnValue, not from the grid-trade
				// properties.
				tciv_cfbl.edittext.setText(getFormat().format(
							condiorderListItem.getWarnValue()));

				mInputViewUpSellChangeRate.edittext.setText(AppUtil.TwoDecimalFormat
						.format(data.increase));
				// A nonzero reactionRatio marks fall-sell as enabled. Checking the toggle fires
				// its listener, which shows the section before the value is filled in.
				if (CondiStrJoinHelper.isDoubleNonZero(data.reactionRatio)) {
					mTBFallSell.setChecked(true);
					mInputViewFallDownSellChangeRate.edittext
							.setText(AppUtil.TwoDecimalFormat
									.format(data.reactionRatio));
				} else {
					mTBFallSell.setChecked(false);
					mInputViewFallDownSellChangeRate.edittext.setText("");
				}
				mInputViewDownBuyChangeRate.edittext.
					setText(AppUtil.TwoDecimalFormat.format(data.decrease));
				// The same rule as for fall-sell applies here, with rallyRatio driving the
				// inflection-point toggle and input.
				if (CondiStrJoinHelper
						.isDoubleNonZero(data.rallyRatio)) {
					mTBInflectionPoint.setChecked(true);
					mInputViewInflectionPointBuy.edittext.setText(AppUtil.TwoDecimalFormat.format(data.rallyRatio));
				} else {
					mTBInflectionPoint.setChecked(false);
					mInputViewInflectionPointBuy.edittext.setText("");
				}
				//时间处理
				if (StringUtils.isEmpty(condiorderListItem.getAvailableDateEnd())) {
					msv_cfbl_time.setTxt("长期有效");
				} else {
					msv_cfbl_time.setTxt((new StringBuilder())
							.append(condiorderListItem.getAvailableDateEnd())
							.append("  收盘前")
							.toString());
				}
				// 超限设置获取
				this.setAboveUpperPriceSettings(data.aboveUpperPriceSettings);
				this.setBelowLimitPriceSettings(data.belowLimitPriceSettings);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Separate from the base-class CVFBChangedListener registered in initMainView, which forwards
	 * into onInputChanged and from there to this listener.
	 */
	private CVFBChangedListener mInputChangedListener = null;

	public void setInputChangeListener(CVFBChangedListener listener) {
		mInputChangedListener = listener;
	}

	/**
	 * The single funnel for every change notification in this view. With no listener set, it only
	 * logs.
	 */
	private void onInputChanged() {
		if (mInputChangedListener != null) {
			mInputChangedListener.afterChanged();
		} else {
			HBECLog.i(TAG, TAG + " firstview onInputChanged() == null");
		}
	}

	/**
	 * Returns true only when the range, base price and up-sell rate are positive, the down-buy
	 * rate is negative, the fall-sell rate is negative if its toggle is on, and the inflection
	 * rate is positive if its toggle is on. Any empty or unparsable field that gets evaluated
	 * throws, so the result stays false. For example, min 10, max 12, base 11, up 5, down -5 with
	 * both toggles off gives true. Turning fall-sell on with its field empty gives false. With a
	 * toggle off, the && short-circuits and its field is never parsed.
	 */
	public boolean checkConditionComplete() {
		boolean result = false;
		try {
			if (Float.parseFloat(mMinEditText.getText().toString()) <= 0
					|| Float.parseFloat(mMaxEditText.getText().toString()) <= 0
					|| Float.parseFloat(tciv_cfbl.getEditContentString()) <= 0
					|| Float.parseFloat(mInputViewUpSellChangeRate
							.getEditContentString()) <= 0
					|| (mTBFallSell.isChecked() && Float
							.parseFloat(mInputViewFallDownSellChangeRate
									.getEditContentString()) >= 0)
					|| Float.parseFloat(mInputViewDownBuyChangeRate
							.getEditContentString()) >= 0
					|| (mTBInflectionPoint.isChecked() && Float
							.parseFloat(mInputViewInflectionPointBuy
									.getEditContentString()) <= 0)) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public void setParentFragment(RangTradeFragment rangTradeFragment) {
		mParentFragment = rangTradeFragment;
	}


	/**
	 * An empty or unparsable field reads as 0, and the failure is logged.
	 */
	public float getRangeMinValueFloat(){
		float min = 0f;
		try {
			min = Float.parseFloat(mMinEditText.getText().toString());
		} catch (Exception e) {
			HBECLog.e("RangeTradeConditionView->getRangeMinValue() 最小值转化出问题");
		}
		return min;
	}

	
	
	public float getRangeMaxValueFloat(){
		float max = 0f;
		try {
			max = Float.parseFloat(mMaxEditText.getText().toString());
		} catch (Exception e) {
			HBECLog.e("RangeTradeConditionView->getRangeMaxValue() 最大值转化出问题");

		}
		return max;
	}
	
	/**
	 * Returns the raw text with no parsing or checking, and the same holds for the max and
	 * base-price string getters.
	 */
	public String getRangeMinValue() {
		return mMinEditText.getText().toString();
	}

	public String getRangeMaxValue() {
		return mMaxEditText.getText().toString();
	}

	public String getBasePrice() {
		return tciv_cfbl.getEditContentString();
	}

	/**
	 * The same 0 fallback as the range getters, reading the base-price input.
	 */
	public float getBasePriceFloat() {
		float basePrice = 0f;
		try {
			basePrice = Float.parseFloat(tciv_cfbl.getEditContentString());
		} catch (Exception e) {
			HBECLog.e("RangeTradeConditionView->getRangeMinValue() 最小值转化出问题");
		}
		return basePrice;
	}

	public String getIncreaseStr() {
		return mInputViewUpSellChangeRate.getEditContentString();
	}

	/**
	 * Falls back to 0 silently when the text does not parse. getDecrease, getReactionRatio and
	 * getRallyRatio below work the same way.
	 */
	public float getIncrease() {
		float increase = 0f;
		try {
			increase = Float.parseFloat(getIncreaseStr());

		} catch (Exception e) {

		}
		return increase;
	}

	public String getDecreaseStr() {
		return mInputViewDownBuyChangeRate.getEditContentString();
	}

	public float getDecrease() {
		float decrease = 0f;
		try {
			decrease = Float.parseFloat(getDecreaseStr());

		} catch (Exception e) {

		}
		return decrease;
	}

	/**
	 * With the toggle off this returns "0" whatever the field holds, so a value typed earlier is
	 * not reported. getRallyRatioStr applies the same rule.
	 */
	public String getReactionRatioStr() {
		return mTBFallSell.isChecked() == false ? "0" :
			mInputViewFallDownSellChangeRate.getEditContentString();
	}

	public float getReactionRatio() {
		float reactionRatio = 0f;
		try {
			reactionRatio = Float.parseFloat(getReactionRatioStr());

		} catch (Exception e) {

		}
		return reactionRatio;
	}

	public String getRallyRatioStr() {

		return mTBInflectionPoint.isChecked() == false ? "0" :
			mInputViewInflectionPointBuy.getEditContentString();
	}

	public float getRallyRatio() {
		float rallyRatio = 0f;
		try {
			rallyRatio = Float.parseFloat(getRallyRatioStr());

		} catch (Exception e) {

		}
		return rallyRatio;
	}

	/**
	 * Returns the long-term text unchanged, or otherwise the first ten characters, which drops the
	 * suffix that setOrderExchangeDisplay appended.
	 */
	public String getDate() {
		return msv_cfbl_time.getTxt().equals("长期有效") ? msv_cfbl_time
				.getTxt() : msv_cfbl_time.getTxt().substring(0, 10);
	}

	public int getAboveUpperPriceSettings() {
		return mAboveUpperPriceSettings;
	}

	public int getBelowLimitPriceSettings() {
		return mBelowLimitPriceSettings;
	}

	/**
	 * 设置超限对应值
	 * 
	 * @param aboveUpperPriceSettings
	 */
	public void setAboveUpperPriceSettings(int aboveUpperPriceSettings) {
		// Reports a change only when the value actually differs, so reloading the same setting
		// does not notify. setBelowLimitPriceSettings behaves the same way.
		if (mAboveUpperPriceSettings != aboveUpperPriceSettings) {
			onInputChanged();
		}
		this.mAboveUpperPriceSettings = aboveUpperPriceSettings;
	}

	public void setBelowLimitPriceSettings(int belowLimitPriceSettings) {
		if (mBelowLimitPriceSettings != belowLimitPriceSettings) {
			onInputChanged();
		}
		this.mBelowLimitPriceSettings = belowLimitPriceSettings;
	}

}
