/*
 * Builds the custom-price panel of a conditional order, where the user types an entrust price and
 * a quantity, and getValue writes them into a CondiorderListItem with entrust strategy 0. Each
 * non-negative price change notifies the parent listener and posts a queryAvailableNum request.
 * Its JSON reply sets buyNum and sellNum, and updateNum writes the buyable or sellable count into
 * the quantity title, depending on direction. changeNum then fills the quantity as quarters of
 * that count in lots of 100. mCondiorderListItem must be set before setPrice, getIncrement,
 * getFormat or updateNum run, because each of them reads it directly.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.QueryAvailabelNumResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ConditionalCustomPriceView extends ConditionalViewSecondBase {
	private final static String TAG = "ConditionalCustomPriceView";
	/**
	 * Last buyable and sellable counts from the server, cut to int. Both stay 0 until the first
	 * reply, so a showView before any reply shows 0 shares.
	 */
	private int buyNum, sellNum;

	public ConditionalCustomPriceView(Context context) {
		super(context);
		init(context);
	}

	protected ConditionalCustomPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected ConditionalCustomPriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void initPageViewListener() {
		super.initPageViewListener();
		tciv_csbl_customprice.setInputChangedListener(mPriceChangeListenr);
	}

	@Override
	protected void showView() {
		tciv_csbl_customprice.setVisibility(View.VISIBLE);
		v_csbl.setVisibility(View.VISIBLE);
		ll_csbl_num.setVisibility(View.VISIBLE);
		// Refreshes the quantity title right away from whatever counts are already stored.
		updateNum();
	}

	@Override
	protected void setPrice() {
		tciv_csbl_customprice.setConditionalOrder();
		// Price input accepts 0 to 10000, stepping by getIncrement and shown with getFormat.
		tciv_csbl_customprice.setUpInputView(getFormat(), getIncrement(), (float)0.00,
				(float)10000, "价格(元)");
		// Only a saved order (warnId non-zero) that used strategy 0 gets its old price back. New
		// orders and orders saved with another strategy start with an empty price.
		if (mCondiorderListItem.getWarnId() != 0 && mCondiorderListItem.getEntrustStrategy()==0) {
			tciv_csbl_customprice.setTextView(mCondiorderListItem.getEntrustPrice());
		}
	}

	protected float getIncrement() {
		// Funds step by 0.001 and all other types by 0.01, matching the three- and two-decimal
		// formats chosen in getFormat.
		return mCondiorderListItem.getSecurityType()==StockBean.TYPE_FUND 
					? (float)0.001 : (float)0.01;
	}

	@Override
	protected void getValue(CondiorderListItem condiOrder) {
		// Overwrites strategy, price, order type 0, exchange method 1 and amount on the given
		// order, reading price and quantity straight from the inputs.
		condiOrder.setEntrustStrategy(0);
		condiOrder.setEntrustPrice(BigDecimal.valueOf(tciv_csbl_customprice
				.getEditContent()));
		condiOrder.setOrderType(0);
		condiOrder.setExchangeMethod(1);
		condiOrder.setEntrustAmount(tciv_csbl_num.getEditContentInt());
	}
	
	/**
	 * 获取可买可卖数量
	 */
	private void getStockHoldInfo(String stockCode, String exchange,
			float price) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("stockCode", stockCode);
		// Exchange is sent only when non-empty, and price only when positive, so a zero price asks
		// for counts with no price.
		if (StringUtils.isNotEmpty(exchange)) {
			map.put("exchange", exchange);
		}
		if (price > 0) {
			map.put("price", String.valueOf(price));
		}
		HttpUtils.getInstance(mContext).post(
			UrlConnectHelper.getServer() + "stockExchangeService.queryAvailableNum", map,mHoldInfoSuccListener, mErrorListener);
	}

	private Response.Listener<String> mHoldInfoSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			if (!StringUtils.isEmpty(response)) {
				Gson mGson = new Gson();
				QueryAvailabelNumResponse mQueryAvailabelNumResponse = mGson
						.fromJson(response, QueryAvailabelNumResponse.class);
				// Replies with result -5 or -6, or with missing outer or inner data, are dropped,
				// leaving the previous counts and title in place.
				if (mQueryAvailabelNumResponse != null
						&& mQueryAvailabelNumResponse.getData() != null
						&& mQueryAvailabelNumResponse.getData().getResult() != -5
						&& mQueryAvailabelNumResponse.getData().getResult() != -6
						&& mQueryAvailabelNumResponse.getData().getData() != null) {
					getTradingInformation(mQueryAvailabelNumResponse.getData().getData());
				}
			}

		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", TAG + error.getStackTrace());
			HBECLog.e("Http", TAG + error.getMessage());
			HBECLog.e("Http", TAG + error);
		}
	};
	
	private void getTradingInformation(
			QueryAvailabelNumResponse.QueryAvailabelNumBean mQueryAvailabelNumBean) {
		// Counts are truncated to int, dropping any fractional part.
		buyNum = (int)mQueryAvailabelNumBean.getBuyableNum();
		sellNum = (int)mQueryAvailabelNumBean.getVendibleNum();
		updateNum();
	}

	private void updateNum() {
		// A negative price blanks the title. Direction 1 shows the buyable count, and every other
		// direction shows the sellable count.
		if (tciv_csbl_customprice.getEditContent()<0) {
			tciv_csbl_num.setTitle("");
		} else if (mCondiorderListItem.getDirection()==1) {			
			businessNum = buyNum;
			tciv_csbl_num.setTitle("可买" + businessNum + "股");
		} else {			
			businessNum = sellNum;
			tciv_csbl_num.setTitle("可卖" + businessNum + "股");
		}
	}

	@Override
	protected void changeNum(int position) {
		// Integer arithmetic rounds down to whole lots. For example, businessNum 1234 at position
		// 3 gives 1234/100=12, 12*3=36, 36/4=9, 9*100=900. At position 1 with 250 it gives
		// 2*1/4=0, which the floor below raises to 100.
		showNum = businessNum / 100 * position / 4 * 100;
		if (showNum < 100) {
			showNum = 100;
		}
		tciv_csbl_num.setTextView(showNum);
	}

	protected DecimalFormat getFormat() {
		// Any type other than fund ends with two decimals; the stock branch keeps the same
		// default.
		DecimalFormat ndf = AppUtil.TwoDecimalFormat;
		if (mCondiorderListItem.getSecurityType() == StockBean.TYPE_FUND) {
			ndf = AppUtil.ThreeDecimalFormat;
		} else if (mCondiorderListItem.getSecurityType() == StockBean.TYPE_STOCK) {
			ndf = AppUtil.TwoDecimalFormat;
		}
		return ndf;
	}
	
	public int getCustomPriceEntrust() {
		// Always returns 0, the same strategy code getValue stores.
		return 0;
	}

	public float getCustomPrice() {
		return tciv_csbl_customprice.getEditContent();
	}

	@Override
	public void clearCurrentState() {
		tciv_csbl_customprice.clearInput();
		tciv_csbl_num.clearInput();
	}

	/**
	 * true	(填写是否完整)
	 */
	@Override
	public boolean checkConditionComplete() {
		boolean result = false;
		// Checks stop at the first failure and only log it: price present, price above 0, quantity
		// present.
		if (tciv_csbl_customprice.getEditContentFloat() == null) {
			HBECLog.e(TAG, TAG + " 委托价格不为空");
		} else if (tciv_csbl_customprice.getEditContent() <= 0) {
			HBECLog.e(TAG, TAG + " 委托价格大于0");
		} else if (tciv_csbl_num.getEditContentFloat() == null) {
			HBECLog.e(TAG, TAG + " 委托数量不为空");
		} else {
			result = true;
		}
		return result;
	}

	protected TradeConditionInputView.OnInputChangedListener mPriceChangeListenr = new TradeConditionInputView.OnInputChangedListener() {
		@Override
		public void afterChanged(Float value) {
			// Nothing happens without a stock code or a value. A negative value only refreshes the
			// title. Otherwise every change sends a new request, and whichever reply arrives last
			// sets the counts.
			if (mCondiorderListItem == null || mCondiorderListItem.getStockCode() == null
					|| mCondiorderListItem.getStockCode().equals("") || value == null) {
				
			} else if (value<0) {
				updateNum();
			} else {
				mCVSBChangedListener.afterChanged();
				getStockHoldInfo(mCondiorderListItem.getStockCode(),mCondiorderListItem.getExchange(), value);
			}
		}
	};
}
