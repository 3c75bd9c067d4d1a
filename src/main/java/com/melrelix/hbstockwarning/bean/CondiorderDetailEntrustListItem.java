package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CondiorderDetailEntrustListItem implements Serializable {

	private static final long serialVersionUID = 5573363173549077048L;
	/*
     *       "name": "浦发银行",
            "code": "600000",
            "exchange": "CN",
            "createTime": 1526703250000,  (委托创建时间/下单时间)
            "entrustDate": 0,    (委托时间)
            "entrustAmount": 900,  (委托数量)
            "entrustPrice": 511224.47,  (委托价格)
            "entrustCode": 0,      (委托编号)
            "entrustType": 1,    (1-买入；2-卖出；3-撤单)
            "entrustResultMsg": "等待下单",  (委托状态描述)
            "abossCode": 2,
            "abossMsg": "",
            "hasRevoke": false,  (是否可撤单)
            "frozen": 20334.66
	 */

	public String code;
	public String name;
	public String exchange;
	/**
	 * long is required: sample values such as 1526703250000 exceed the int maximum of 2147483647.
	 */
	public long createTime;
	public long entrustDate;
	public int entrustAmount;
	/**
	 * BigDecimal keeps prices such as 511224.47 exact.
	 */
	public BigDecimal entrustPrice;
	public int entrustCode;
	public int entrustType;
	public String entrustResultMsg;
	public int abossCode;
	public String abossMsg;
	public boolean hasRevoke;
	public BigDecimal frozen;
	/**
	 * Lists only name, code, exchange, amount and price.
	 */
	@Override
	public String toString() {
		String content=" stockName:" + name;
		 content += " stockCode:" + code ;
		 content += " exchange:" + exchange ;
		 content += " entrustAmount:" + entrustAmount ;
		 content += " entrustPrice:" + entrustPrice ;
		
		 return content;
	}
	
}
