/*
 * Serializable bean for one entrust (order) record of a condition order, with public fields plus
 * getters and setters. Most getters and setters just pass the field through. getEntrustPrice
 * converts the BigDecimal to float. toString prints the identifying and order fields for logs. The
 * header comment lists the abossCode values and what they mean.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/*
   "warnId": 1540,
        "direction": 1,
        "frozen": 20334.66,
        "abossMsg": "",  委托状态描述  （已废弃）
        "stockName": "浦发银行",
        "entrustDate": 0,  委托时间
        "entrustCode": 0,  委托编号
        "entrustResultCode": 0,  <下2个废弃>   成功0   失败1 证券公司拒绝2
        "hasRevoke": false, 是否可撤单
        "entrustAmount": 900,  委托数量
        "exchange": "CN",
        "stockCode": "600000",
        "entrustPrice": 511224.47,  委托价格
        "entrustStrategy": 1,   <不需要>
        "securityType": 4,   <不需要>
        "createTime": 1526703250000,  委托创建时间/下单时间
        "abossCode": 20   <下2个废弃 显示委托状态描述>    20意味着 等待下单  21意味着 下单成功 剩下的看自己定义
        <<20:WAITING("等待下单"),    //（初始）等待下单
		21:ORDER_SUCCESS("下单成功"),
		22:RISE("涨幅已满足"),
		23:FALL("跌幅已满足"),
		24:SUCCESS("已成交"),
		99:ORDER_FAILED("下单失败");>>
        "entrustResultMsg": "等待下单"  委托状态描述
       */

public class CondiorderEntrustListItem implements Serializable {

    /**
     * Fixed serial id, so serialized copies stay compatible while the fields do not change.
     */
    private static final long serialVersionUID = 4873460945811872511L;

    public int warnId;
    public String stockName;
    public String stockCode;
    /**
     * Defaults to 4 when the data leaves it unset.
     */
    public int securityType = 4;
    public int direction;
    public int entrustAmount;
    public BigDecimal entrustPrice;
    public int getDirection() {
		return direction;
	}

	/**
	 * Leaves out exchange, the status codes, times and frozen; a null price prints as "null".
	 */
	@Override
	public String toString() {
		String content=" warnId:" + warnId;
		content += " stockName:" + stockName;
		content += " stockCode:" + stockCode;
		content += " securityType:" + securityType;
		content += " direction:" + direction;
		content += " entrustAmount:" + entrustAmount;
		content += " entrustPrice:" + entrustPrice;
		return content;
	}

	public int getWarnId() {
        return warnId;
    }

    public void setWarnId(int warnId) {
        this.warnId = warnId;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * Reads the exchange field declared further down the class.
     */
    public String getExchange() {
        return exchange;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(int entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    /**
     * Throws NullPointerException if entrustPrice was never set; float conversion can lose digits,
     * for example 511224.47 becomes about 511224.47 as the nearest float, 511224.46875.
     */
    public float getEntrustPrice() {
        return entrustPrice.floatValue();
    }

    public void setEntrustPrice(BigDecimal entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public int getSecurityType() {
        return securityType;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    /**
     * Declared after the methods; Java field order does not change how the getters see it.
     */
    public String exchange;
    public long entrustDate;
    public int entrustCode;
    /**
     * Per the header comment, 0 means success, 1 failure and 2 refused by the broker.
     */
    public int entrustResultCode;
    public boolean hasRevoke;
    public String entrustResultMsg;
    public long createTime;
    /**
     * Defaults to 20, which the header comment lists as the initial waiting-to-order state.
     */
    public int abossCode=20;
    public String abossMsg;
    /**
     * Frozen amount as a BigDecimal, left null when absent.
     */
    public BigDecimal frozen;
}
