/*
 * Holds shared number formats and picks a price format or a trade icon from a code.
 */
package com.melrelix.hbstockwarning.tools;

import java.text.DecimalFormat;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;

/**
 * 数字格式与交易方向图标.
 */
public class AppUtil {

	public static final DecimalFormat TwoDecimalFormat = new DecimalFormat("0.00");
	public static final DecimalFormat ThreeDecimalFormat = new DecimalFormat("0.000");
	/**
	 * DecimalFormat rounds half-even by default, so 2.5 formats as "2" and 3.5 as "4".
	 */
	public static final DecimalFormat IntFormat = new DecimalFormat("0");
	/** 涨跌幅, 带正负号 */
	public static final DecimalFormat ChangeFormat = new DecimalFormat("+0.00;-0.00");

	/** 证券类型 3 (基金) 价格三位小数, 其余两位 */
	public static DecimalFormat getDecimalFormatBySecurityType(int securityType) {
		// Only TYPE_FUND gets three decimals, so 1.5 prints "1.500" for a fund and "1.50"
		// otherwise.
		return securityType == StockBean.TYPE_FUND ? ThreeDecimalFormat : TwoDecimalFormat;
	}

	/** 委托类型 20 买入, 21 卖出 (下单时为 1 买入, 2 卖出) */
	public static int getTradeOritationIcon(int entrustType) {
		// Only 21 and 2 give the sell icon; every other value, unknown ones included, gives the
		// buy icon.
		return entrustType == 21 || entrustType == 2 ? R.drawable.trade_sell_icon : R.drawable.trade_buy_icon;
	}
}
