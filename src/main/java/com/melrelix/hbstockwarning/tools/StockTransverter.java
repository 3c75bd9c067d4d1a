/*
 * Converts quote items from the quote library into StockBean objects. The quote id is split into
 * code and exchange, the price strings are parsed, the follow flag is taken from the local
 * followed set, and the first status character is mapped to a listing state. The list method maps
 * each element in order and returns an empty list for null input.
 */
package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.bean.StockBean;
import com.drateto.core.QuoteItem;

import java.util.ArrayList;

/**
 * 将行情对象转换为外部使用对象，转换方式：QuoteItem --》StockBean
 */
public class StockTransverter {

	public static final String TAG = "StockTransverter";

	/**
	 * 将QuoteItem集合转换为StockBean集合
	 */
	public static ArrayList<StockBean> transverterListQuoteItemToStockBean(ArrayList<QuoteItem> list) {
		ArrayList<StockBean> beanList = new ArrayList<StockBean>();
		StockBean stockBean;
		// A null list yields an empty, non-null list.
		if (list != null) {
			for (QuoteItem item : list) {
				stockBean = transverterQuoteItemToStockBean(item);
				beanList.add(stockBean);
			}
		}
		return beanList;
	}
	
	/**
	 * 将QuoteItem对象转换为StockBean
	 * @param quote 转换前的对象
	 */
	public static StockBean transverterQuoteItemToStockBean(QuoteItem quote) {
		
		printQuoteInfo(quote);
		
		StockBean bean = new StockBean();
		// Example: id "600000.SH" gives code "600000" and exchange "SH". An id without a dot
		// leaves every field at the StockBean defaults.
		if (StringUtils.isNotEmpty(quote.id) && quote.id.contains(".")) {
			bean.setCode(quote.id.split("\\.")[0]);
			bean.setExchange(quote.id.split("\\.")[1]);
			bean.setName(quote.name);
			bean.setSubType(quote.subtype);
			bean.setSecurityType(StockBean.getSecurityTypeBuSubType(quote.subtype));// 股票分类
			// Fields are parsed in order, and a failure (null or non-numeric) skips the rest.
			// Example: if change fails to parse, both prices are set but changes and percent are
			// not.
			try {
				bean.setPreviousPrice(Float.parseFloat(quote.preClosePrice));
				bean.setCurrentPrice(Float.parseFloat(quote.lastPrice));
				bean.setChanges(Float.parseFloat(quote.change));
				
				// 判断涨跌幅正负
				if (bean.getChanges() < 0 || quote.change != null && quote.change.contains("-")) {
					bean.setChangesPercent(-Float.parseFloat(quote.changeRate));
				} else {
					bean.setChangesPercent(Float.parseFloat(quote.changeRate));
				}
				
			} catch (Exception e) {
			}
			
			// The follow flag reflects the local set at conversion time, keyed by
			// getExchangAndCode.
			if (OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getExchangAndCode())) {
				bean.setFollow(1);
			} else {
				bean.setFollow(0);
			}
			
			// 根据状态首位设置证券状态
			if (StringUtils.isNotEmpty(quote.status) && quote.status.length() == 2) {
				char[] arrStatus = quote.status.toCharArray();
				if (arrStatus[0] == '0') {
					bean.setSecurityState(StockBean.SECURITY_STATE_LISTED);
				} else if (arrStatus[0] == '2') {
					bean.setSecurityState(StockBean.SECURITY_STATE_SUSPENDED);
				} else if (arrStatus[0] == '3') {
					bean.setSecurityState(StockBean.SECURITY_STATE_DELIST);
				}
			}
		}
		return bean;
	}

	/**
	 * Logs each source field at verbose level before conversion.
	 */
	private static void printQuoteInfo(QuoteItem quote) {
		HBECLog.v(TAG, "StockTransverter quote.status = " + quote.status);
		HBECLog.v(TAG, "StockTransverter quote.id = " + quote.id);
		HBECLog.v(TAG, "StockTransverter quote.name = " + quote.name);
		HBECLog.v(TAG, "StockTransverter quote.lastPrice = " + quote.lastPrice);
		HBECLog.v(TAG, "StockTransverter quote.change = " + quote.change);
		HBECLog.v(TAG, "StockTransverter quote.changeRate = " + quote.changeRate);
		HBECLog.v(TAG, "StockTransverter quote.subtype = " + quote.subtype);
		HBECLog.v(TAG, "StockTransverter quote.preClosePrice = " + quote.preClosePrice);
		HBECLog.v(TAG, "StockTransverter ================================ = ");
	}
}
