/*
 * Shows a live quote for one security inside a fragment. onCreate reads the code, name and subtype
 * from config. onCreateView inflates the layout, binds the views and, in portrait, shows either
 * the stock block or the index block. refreshData repaints every field from the QuoteItem last
 * handed to setSTKItem, showing the placeholder glyph wherever a source value is missing. The two
 * setQueryLine overloads overwrite the same views with caller-supplied strings. Views from
 * portrait-only rows stay null in landscape, so portrait checks or null checks guard them.
 */
package com.drateto.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

import java.text.DecimalFormat;

public class StockQuote extends BaseFragment {
	private View mLayout;
	private LinearLayout mLinearLayoutChangeRate;
	private TextView mPrice;
	private DratetoTextView mChange;
	private DratetoTextView mChangeRate;
	private TextView mHigh;
	private TextView mOpen;
	private TextView mVolume;
	private TextView mLow;
	private TextView mTurnOverRate;
	private TextView mAmount;
	private TextView mTotalVolume;
	private TextView mFlowVolume;
	private TextView mNetAsset;
	private TextView mPE;
	private TextView mUpStks;
	private TextView mEvenStks;
	private TextView mDownStks;
	private TextView mTextViewStatus;

	/**
	 * Set only through setSTKItem. refresh and both setQueryLine overloads dereference it without
	 * a null check, so setSTKItem must run before any of them.
	 */
	private QuoteItem mStk;

	private String mStockCode = "";
	private String mStockName = "";
	/**
	 * In portrait, "1400" selects the index layout in setView and enables the up/even/down counts
	 * at the end of refresh.
	 */
	private String mSubType;

	public static DecimalFormat TwoDecimalFormat = new DecimalFormat("#0.00");

	public static DecimalFormat IntFormat = new DecimalFormat("0");

	/**
	 * Static, so one value is shared by every instance. Each refresh call rewrites both fields
	 * from whatever it just displayed.
	 */
	public static String CurrentPrice;
	public static String CurrentChangeRate;

	private String qChangeHand = "";

	private String mturnOverRate = "";

	public StockQuote() {
		super();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// config is read with default values, so a missing key yields an empty string rather than
		// null.
		mStockCode = config.getString("code", "");
		mStockName = config.getString("name", "");
		mSubType = config.getString("subtype", "");

		// Drops the last three characters of the code. For example, a code of length 9 keeps its
		// first 6. A code shorter than three characters makes substring throw
		// StringIndexOutOfBoundsException.
		mStockCode = mStockCode.substring(0, mStockCode.length() - 3);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		mLayout = inflater.inflate(R.layout.fragment_stock_quote, container,
				false);
		// initView must run first: setView and later refresh calls rely on the fields it binds
		// from mLayout.
		initView();
		setView();
		return mLayout;
	}

	/**
	 * Portrait toggles the stock and index blocks by subtype. Landscape instead fills the code and
	 * name labels, using the already-trimmed mStockCode.
	 */
	private void setView() {
		if (function.isPortrait()) {
			LinearLayout mStockLayout = (LinearLayout) mLayout
					.findViewById(R.id.item_stock_layout);
			LinearLayout mIndexLayout = (LinearLayout) mLayout
					.findViewById(R.id.item_index_layout);
			if (mSubType.equals("1400")) {
				mStockLayout.setVisibility(View.GONE);
				mIndexLayout.setVisibility(View.VISIBLE);
			} else {
				mStockLayout.setVisibility(View.VISIBLE);
				mIndexLayout.setVisibility(View.GONE);
			}
		} else {
			TextView code = (TextView) mLayout.findViewById(R.id.StockCode);
			code.setText(mStockCode);
			TextView name = (TextView) mLayout.findViewById(R.id.StockName);
			name.setText(mStockName);
		}

	}

	/**
	 * The total, flow, net-asset, PE and up/even/down views are looked up only in portrait. In
	 * landscape they remain null, which is why the colour helper and refresh check before touching
	 * them.
	 */
	private void initView() {
		mLinearLayoutChangeRate = (LinearLayout) mLayout
				.findViewById(R.id.linearLayoutChangeRate);
		mTextViewStatus = (TextView) mLayout.findViewById(R.id.status);

		mPrice = (TextView) mLayout.findViewById(R.id.item_price);
		mChange = (DratetoTextView) mLayout.findViewById(R.id.item_change);
		mChangeRate = (DratetoTextView) mLayout.findViewById(R.id.item_change_rate);
		mHigh = (TextView) mLayout.findViewById(R.id.item_high);
		mOpen = (TextView) mLayout.findViewById(R.id.item_open);
		mVolume = (TextView) mLayout.findViewById(R.id.item_volume);
		mLow = (TextView) mLayout.findViewById(R.id.item_low);

		mTurnOverRate = (TextView) mLayout.findViewById(R.id.item_turnover_rate);
		mAmount = (TextView) mLayout.findViewById(R.id.item_amount);

		if (function.isPortrait()) {
			mTotalVolume = (TextView) mLayout.findViewById(R.id.item_total_volume);
			mFlowVolume = (TextView) mLayout.findViewById(R.id.item_flow_volume);
			mNetAsset = (TextView) mLayout.findViewById(R.id.item_net_asset);
			mPE = (TextView) mLayout.findViewById(R.id.item_pe);
			mUpStks = (TextView) mLayout.findViewById(R.id.item_up_stks);
			mEvenStks = (TextView) mLayout.findViewById(R.id.item_even_stks);
			mDownStks = (TextView) mLayout.findViewById(R.id.item_down_stks);
		}
	}

	@Override
	public void setSTKItem(QuoteItem stk) {
		// Only stores the quote. Nothing is repainted until refreshData is called.
		mStk = stk;
	}

	@Override
	public void refreshData() {
		refresh();
	}

	@SuppressLint("ResourceAsColor")
	private void refresh() {

		// Only the one literal compared here counts as the normal state. Any other message hides
		// the change views and shows the message text instead.
		String statusMsg = CommonUtility.getStockStatusMsg(mStk);
		if (statusMsg.equals("正常交易")) {
			mLinearLayoutChangeRate.setVisibility(View.VISIBLE);
			mTextViewStatus.setVisibility(View.GONE);
			mChange.setVisibility(View.VISIBLE);
			mChangeRate.setVisibility(View.VISIBLE);
		} else {
			// The shared colour applied at the end of this branch lasts only on views that the
			// steps below don't recolour. Price, high, open, low, the volume value and the up/down
			// counts each get their own colour again later.
			mLinearLayoutChangeRate.setVisibility(View.VISIBLE);
			mTextViewStatus.setVisibility(View.VISIBLE);
			mChange.setVisibility(View.GONE);
			mChangeRate.setVisibility(View.GONE);
			mTextViewStatus.setText(statusMsg);
			mTextViewStatus.setTextSize(20);
			changeAllTextViewColor(getResources().getColor(R.color.stock_content_text_color));
		}
		// 當前價
		if (mStk.upDownFlag == null || mStk.upDownFlag.equals("!")) {
			// A null or "!" flag shows the previous close as-is, without formateString and without
			// changing the colour.
			mPrice.setText(mStk.preClosePrice);
		} else {
			mPrice.setTextColor(STKItemUtility.getColor(mStk.upDownFlag));
			mPrice.setText(formateString(mStk.lastPrice, false));
		}
		// Captured after either branch, so it holds whatever text the price view now shows.
		CurrentPrice = mPrice.getText().toString();
		// 漲跌
		if (mStk.upDownFlag != null) {
			mChange.setTextColor(STKItemUtility.getColor(mStk.upDownFlag));
		}
		// A missing change shows the placeholder. When status is exactly two characters starting
		// with "0" (e.g. "01"), the text becomes an explicit zero instead: "0.000" for subtype
		// 1100, otherwise "0.00".
		if (mStk.change == null || mStk.change.length() == 0 || mStk.change.equals("-")) {
			mChange.setTextSize(UICalculator.getRatioWidth(activity, 12));
			mChange.setTextColor(Color.parseColor("#FFC1C1C1"));
			mChange.setText("一");
			mChange.setGravity(Gravity.CENTER);
			mChange.invalidate();
			if (mStk.status != null && mStk.status.length() == 2 && mStk.status.substring(0, 1).equals("0")) {
				// 無漲跌值時顯示零，子類型1100取三位小數
				if ("1100".equals(mStk.subtype)) {
					mChange.setText("0.000");
				} else {
					mChange.setText("0.00");
				}
			}
		} else {
			// substring(1) removes the first character of change, and the sign is then rebuilt
			// from upDownFlag. For example, change "+0.35" with flag "/" shows "-0.35". A
			// one-character change such as "5" leaves an empty string, which formateString turns
			// into the placeholder.
			mChange.setTextSize(UICalculator.getRatioWidth(activity, 12));
			// A null upDownFlag gives no sign and the level colour.
			if ("-".equals(mStk.upDownFlag) || "/".equals(mStk.upDownFlag)) {
				mChange.setText("-"
						+ formateString(mStk.change.substring(1, mStk.change.length()), false));
			} else if ("+".equals(mStk.upDownFlag) || "*".equals(mStk.upDownFlag)) {
				mChange.setText("+"
						+ formateString(mStk.change.substring(1, mStk.change.length()), false));
			} else {
				mChange.setText(formateString(mStk.change.substring(1, mStk.change.length()),
						false));
			}

			mChange.setTextColor(STKItemUtility.getColor(mStk.upDownFlag));
			mChange.setGravity(Gravity.CENTER);
			mChange.invalidate();
		}

		// 漲跌幅
		if (mStk.upDownFlag != null) {
			mChangeRate.setTextColor(STKItemUtility.getColor(mStk.upDownFlag));
		}
		// A missing rate stores "0" in CurrentChangeRate even when the zero-status override below
		// shows "0.00%".
		if (mStk.changeRate == null || mStk.changeRate.length() == 0 || mStk.changeRate.equals("-")) {
			mChangeRate.setTextSize(UICalculator.getRatioWidth(activity, 12));
			mChangeRate.setTextColor(Color.parseColor("#FFC1C1C1"));
			mChangeRate.setText("一");
			mChangeRate.setGravity(Gravity.CENTER);
			mChangeRate.invalidate();
			CurrentChangeRate = "0";
			if (mStk.status != null && mStk.status.length() == 2 && mStk.status.substring(0, 1).equals("0")) {
				mChangeRate.setText("0.00%");
			}
		} else {
			mChangeRate.setTextSize(UICalculator.getRatioWidth(activity, 12));
			// Unlike change, the rate is used whole and gets "%" appended. For example, rate
			// "1.25" with flag "-" shows "-1.25%" and stores "-1.25" in CurrentChangeRate.
			if ("-".equals(mStk.upDownFlag) || "/".equals(mStk.upDownFlag)) {
				mChangeRate.setText("-" + formateString(mStk.changeRate, true));
				CurrentChangeRate = "-"+mStk.changeRate;
			} else if ("+".equals(mStk.upDownFlag) || "*".equals(mStk.upDownFlag)) {
				mChangeRate.setText("+" + formateString(mStk.changeRate, true));
				CurrentChangeRate = mStk.changeRate;
			} else {
				mChangeRate.setText(formateString(mStk.changeRate, true));
				CurrentChangeRate = mStk.changeRate;
			}

			mChangeRate.setTextColor(STKItemUtility.getColor(mStk.upDownFlag));
			mChangeRate.setGravity(Gravity.CENTER);
			mChangeRate.invalidate();
		}

		// 最高
		mHigh.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.highPrice));
		// highPrice must be non-null by this point, since equals is called on it before any null
		// test.
		if (mStk.highPrice.equals("-")) {
			mHigh.setText("一");
		} else {

			// In portrait, a value longer than 7 characters is handed to setAutoText, which gets a
			// sixth of the screen width to fit the text. Shorter values, and every landscape
			// value, are set directly.
			if(function != null && function.isPortrait()){
				if (mStk.highPrice != null && mStk.highPrice.length() > 7) {
					UICalculator.setAutoText(mHigh, mStk.highPrice,
							(int) UICalculator.getWidth(activity) / 6,
							(int) UICalculator.getRatioWidth(activity, (int) mHigh.getTextSize()),
							STKItemUtility.formatColor(mStk.preClosePrice, mStk.highPrice));
				} else {
					mHigh.setText(formateString(mStk.highPrice, false));
					mHigh.setTextColor(STKItemUtility
							.formatColor(mStk.preClosePrice, mStk.highPrice));

				}
			}else{
				mHigh.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.highPrice));
				mHigh.setText(formateString(mStk.highPrice, false));
			}
		}
		// 開盤
		mOpen.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.openPrice));
		// Same placeholder and fitting rules as the high price, coloured against the previous
		// close.
		if (mStk.openPrice.equals("-")) {
			mOpen.setText("一");
		} else {
			if(function != null && function.isPortrait()){
				if (mStk.openPrice != null && mStk.openPrice.length() > 7) {
					UICalculator.setAutoText(mOpen, mStk.openPrice,
							(int) UICalculator.getWidth(activity) / 6,
							(int) UICalculator.getRatioWidth(activity, (int) mOpen.getTextSize()),
							STKItemUtility.formatColor(mStk.preClosePrice, mStk.openPrice));
				} else {
					mOpen.setText(formateString(mStk.openPrice, false));
					mOpen.setTextColor(STKItemUtility
							.formatColor(mStk.preClosePrice, mStk.openPrice));

				}
			}else{
				mOpen.setText(formateString(mStk.openPrice, false));
				mOpen.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.openPrice));

			}
		}
		// 最低
		mLow.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.lowPrice));
		// Same placeholder and fitting rules as the high price. lowPrice must be non-null when
		// equals is called on it.
		if (mStk.lowPrice.equals("-")) {
			mLow.setText("一");
		} else {
			if(function != null && function.isPortrait()){
				if (mStk.lowPrice != null && mStk.lowPrice.length() > 7) {
					UICalculator.setAutoText(mLow, mStk.lowPrice,
							(int) UICalculator.getWidth(activity) / 6,
							(int) UICalculator.getRatioWidth(activity, (int) mLow.getTextSize()),
							STKItemUtility.formatColor(mStk.preClosePrice, mStk.lowPrice));
				} else {
					mLow.setText(formateString(mStk.lowPrice, false));
					mLow.setTextColor(STKItemUtility
							.formatColor(mStk.preClosePrice, mStk.lowPrice));

				}
			}else{
				mLow.setText(formateString(mStk.lowPrice, false));
				mLow.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, mStk.lowPrice));
			}
		}
		// 今量
		if (mStk.volume == null || mStk.volume.equals("") || mStk.volume.equals("-")) {
			mVolume.setTextColor(getResources().getColor(R.color.stock_content_text_color));
			mVolume.setText("一");
		} else {
			if(function != null && function.isPortrait()){
				if (mStk.lowPrice != null && FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype).length() > 6) {
					UICalculator.setAutoText(mVolume, FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype),
							(int) UICalculator.getWidth(activity) / 6,
							(int) UICalculator.getRatioWidth(activity, (int) mVolume.getTextSize()),
							STKItemUtility.getColor(SkinKey.Z13));
				} else {
					mVolume.setText(FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype));
					mVolume.setTextColor(Color.parseColor("#FF4883F6"));
				}
			}else{
				mVolume.setText(FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype));
				mVolume.setTextColor(Color.parseColor("#FF4883F6"));
			}
		}
		// 換手率
		mTurnOverRate.setTextColor(getResources().getColor(R.color.stock_content_text_color));
		if (mStk.turnoverRate == null || mStk.turnoverRate.equals("-")) {
			mTurnOverRate.setText(formateString(mStk.preClosePrice, false));
		} else {
			mTurnOverRate.setText(formateString(mStk.preClosePrice, false));
		}

		// 今額
		mAmount.setTextColor(getResources().getColor(R.color.stock_content_text_color));
		// Only null or empty count as missing here. A "-" value is passed on to formatAmount.
		if (mStk.amount == null || mStk.amount.equals("")) {
			mAmount.setText("一");
		} else {
			if(function != null && function.isPortrait()){
				if (mStk.amount != null && FormatUtility.formatAmount(mStk.amount).length() > 6) {
					// This setAutoText call passes no colour, so the view keeps the content colour
					// set above.
					UICalculator.setAutoText(mAmount, FormatUtility.formatAmount(mStk.amount),
							(int) UICalculator.getWidth(activity) / 6,
							(int) UICalculator.getRatioWidth(activity, (int) mAmount.getTextSize()));
				} else {
					mAmount.setText(FormatUtility.formatAmount(mStk.amount));
				}
			}else{
				mAmount.setText(FormatUtility.formatAmount(mStk.amount));

			}
		}

		// Portrait-only block: these views were bound only in portrait, so this guard keeps the
		// landscape path free of null views.
		if(function != null && function.isPortrait()){
			// 總股本
			if (mStk.totalValue == null || mStk.totalValue.equals("")) {
				mTotalVolume.setTextColor(getResources().getColor(R.color.stock_content_text_color));
				mTotalVolume.setText("一");
			} else {
				// Share counts get an eighth of the screen width, and formatted text longer than 4
				// characters is auto-fitted.
				if (mStk.totalValue != null && FormatUtility.formatAmount(mStk.totalValue).length() > 4) {
					UICalculator.setAutoText(mTotalVolume, FormatUtility.formatAmount(mStk.totalValue),
							(int) UICalculator.getWidth(activity) / 8,
							(int) UICalculator.getRatioWidth(activity, (int) mTotalVolume.getTextSize()),
							getResources().getColor(R.color.stock_content_text_color));
				} else {
					mTotalVolume.setText(FormatUtility.formatAmount(mStk.totalValue));
					mTotalVolume.setTextColor(getResources().getColor(R.color.stock_content_text_color));
				}
			}

			// 流通股
			if (mStk.flowValue == null || mStk.flowValue.equals("")) {
				mFlowVolume.setTextColor(getResources().getColor(R.color.stock_content_text_color));
				mFlowVolume.setText("一");
			} else {
				if (mStk.flowValue != null && FormatUtility.formatAmount(mStk.flowValue).length() > 4) {
					UICalculator.setAutoText(mFlowVolume, FormatUtility.formatAmount(mStk.flowValue),
							(int) UICalculator.getWidth(activity) / 8,
							(int) UICalculator.getRatioWidth(activity, (int) mFlowVolume.getTextSize()),
							getResources().getColor(R.color.stock_content_text_color));
				} else {
					mFlowVolume.setText(FormatUtility.formatAmount(mStk.flowValue));
					mFlowVolume.setTextColor(getResources().getColor(R.color.stock_content_text_color));

				}
			}

			// 淨資產
			mNetAsset.setTextColor(getResources().getColor(R.color.stock_content_text_color));
			if (mStk.roe == null || mStk.roe.equals("")) {
				mNetAsset.setText("一");
			} else {
				// The length test uses the raw roe string. Long values are auto-fitted unformatted
				// into a ninth of the width. Short ones go through formateString without "%".
				if (mStk.roe != null && mStk.roe.length() > 5) {
					UICalculator.setAutoText(mNetAsset, mStk.roe,
							(int) UICalculator.getWidth(activity) / 9,
							(int) UICalculator.getRatioWidth(activity, (int) mNetAsset.getTextSize()),
							SkinUtility.getColor(SkinKey.Z06));
				} else {
					mNetAsset.setText(formateString(mStk.roe, false));
				}
			}

			// 市盈率
			mPE.setTextColor(getResources().getColor(R.color.stock_content_text_color));
			if (mStk.pe == null || mStk.pe.equals("")) {
				mPE.setText("一");
			} else {
				if (mStk.pe != null && mStk.pe.length() > 5) {
					UICalculator.setAutoText(mPE, mStk.pe,
							(int) UICalculator.getWidth(activity) / 9,
							(int) UICalculator.getRatioWidth(activity, (int) mPE.getTextSize()),
							getResources().getColor(R.color.stock_content_text_color));
				} else {
					mPE.setText(formateString(mStk.pe, false));
				}
			}
			// 上涨家数
			if(mSubType.equals("1400")){
				mUpStks.setText(TextUtils.isEmpty(mStk.upCount) ? "一" : mStk.upCount);
				if(mUpStks.getText().equals("一")) {
					mUpStks.setTextColor(Color.parseColor("#FFC1C1C1"));
				}else {
					mUpStks.setTextColor(Color.parseColor("#FFea4f4d"));
				}

				// 持平家数
				mEvenStks.setTextColor(SkinUtility.getColor(SkinKey.Z06));
				mEvenStks.setText(TextUtils.isEmpty(mStk.sameCount) ? "一" : mStk.sameCount);
				// 下跌家数
				mDownStks.setText(TextUtils.isEmpty(mStk.downCount) ? "一" : mStk.downCount);
				if(mDownStks.getText().equals("一")) {
					mDownStks.setTextColor(Color.parseColor("#FFC1C1C1"));
				}else {
					mDownStks.setTextColor(Color.parseColor("#FF34cb89"));
				}
			}
		}


	}

	/**
	 * mChange and mChangeRate are bound in both orientations and are set directly. The rest go
	 * through the null-tolerant helper because they may be unbound in landscape.
	 */
	private void changeAllTextViewColor(int node) {
		mChange.setTextColor(node);
		mChangeRate.setTextColor(node);
		setTextColor(mOpen, node);
		setTextColor(mHigh, node);
		setTextColor(mLow, node);
		setTextColor(mVolume, node);
		setTextColor(mTurnOverRate, node);
		setTextColor(mAmount, node);
		setTextColor(mTotalVolume, node);
		setTextColor(mFlowVolume, node);
		setTextColor(mNetAsset, node);
		setTextColor(mPE, node);
		setTextColor(mUpStks, node);
		setTextColor(mEvenStks, node);
		setTextColor(mDownStks, node);
	}

	private void setTextColor(TextView textView, int node) {
		if (textView != null) {
			textView.setTextColor(node);
		}
	}

	/**
	 * Colours price, change and rate by comparing qPrice with the stored previous close, so mStk
	 * must already be set. mChange and mChangeRate are used under the mPrice check because
	 * initView binds all three together.
	 */
	public void setQueryLine(String qPrice, String qVolume, String qchange, String qchangeRate,
			String qchangeHand) {
		this.qChangeHand = qchangeHand;

		if (mPrice != null) {
			mPrice.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, qPrice));
			mChange.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, qPrice));
			mChangeRate.setTextColor(STKItemUtility.formatColor(mStk.preClosePrice, qPrice));
			mPrice.setText(qPrice);
		}
		if (mVolume != null) {
			mVolume.setTextColor(SkinUtility.getColor(SkinKey.Z13));
			mVolume.setText(qVolume);
		}

		if (mChange != null) {
			mChange.setText(qchange);
			mChange.invalidate();
		}
		if (mChangeRate != null) {
			String QchangeRate = "一";
			// The rate gets "%" appended unless it is the placeholder itself. For example, "1.2"
			// becomes "1.2%" and "一" stays "一".
			if (QchangeRate.equals(qchangeRate))
				mChangeRate.setText(qchangeRate);
			else
				mChangeRate.setText(qchangeRate + "%");
			mChangeRate.invalidate();
		}
		mTurnOverRate.setText(formateString(mStk.preClosePrice, false));

	}

	/**
	 * Like the shorter overload, but every colour is computed against the caller's qyPrice instead
	 * of mStk, and open, high and low are written too. The volume colour is left as it was.
	 */
	public void setQueryLine(String qOpen, String qHigh, String qLow, String qPrice,
			String qVolume, String qchange, String qchangeRate, String turnoverRate, String qyPrice) {
		this.mturnOverRate = turnoverRate;

		if (mOpen != null) {
			mOpen.setTextColor(STKItemUtility.formatColor(qyPrice, qOpen));
			mOpen.setText(qOpen);
		}
		if (mHigh != null) {
			mHigh.setTextColor(STKItemUtility.formatColor(qyPrice, qHigh));
			mHigh.setText(qHigh);
		}
		if (mLow != null) {
			mLow.setTextColor(STKItemUtility.formatColor(qyPrice, qLow));
			mLow.setText(qLow);
		}
		if (mPrice != null) {
			mPrice.setTextColor(STKItemUtility.formatColor(qyPrice, qPrice));
			mChange.setTextColor(STKItemUtility.formatColor(qyPrice, qPrice));
			mChangeRate.setTextColor(STKItemUtility.formatColor(qyPrice, qPrice));
			mPrice.setText(qPrice);
		}

		if (mVolume != null) {
			mVolume.setText(qVolume);
		}

		if (mChange != null) {
			mChange.setText(qchange);
			mChange.invalidate();
		}
		if (mChangeRate != null) {
			String qChangeRate = "一";
			if (qChangeRate.equals(qchangeRate))
				mChangeRate.setText(qchangeRate);
			else
				mChangeRate.setText(qchangeRate + "%");
			mChangeRate.invalidate();
		}

		if (mTurnOverRate != null) {
			mTurnOverRate.setText(qyPrice);
		} else if (mTurnOverRate != null) {
			mTurnOverRate.setText(formateString(mStk.preClosePrice, false));
		}

	}

	/**
	 * Null or empty input returns the placeholder without "%". Otherwise "%" is appended only when
	 * haveper is true. For example, ("2.5", true) gives "2.5%" and ("", true) gives "一".
	 */
	private String formateString(String src, boolean haveper) {
		if (src == null || src.equals("")) {
			src = "一";
		} else {
			if (haveper)
				src += "%";
		}
		return src;
	}

}
