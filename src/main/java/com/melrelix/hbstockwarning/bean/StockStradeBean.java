/*
 * Holds one trade row: a name, a price and a sum, plus a security type that decides how the price
 * is shown. getTradePriceDisStr formats trade_price with the DecimalFormat that getDecimalFormat
 * picks. Set securityType before calling it; only the four-argument constructor sets it.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.AppUtil;

import java.text.DecimalFormat;

public class StockStradeBean {
    private String name;
    private float trade_price;
    /**
     * Defaults to 0 unless the four-argument constructor sets it. This class has no setter for it,
     * so from outside it is fixed after construction.
     */
    protected int securityType;
    private float trade_sum;

    public StockStradeBean() {
        super();
    }

    public StockStradeBean(String name, float trade_price, float trade_sum) {
        super();
        this.name = name;
        this.trade_price = trade_price;
        this.trade_sum = trade_sum;
    }

    public StockStradeBean(String name,float trade_price,float trade_sum,int _securityType){
        this(name,trade_price,trade_sum);
        this.securityType=_securityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getTrade_price() {
        return trade_price;
    }
    public String getTradePriceDisStr(){
        java.text.DecimalFormat df=getDecimalFormat();
        return df.format(this.trade_price);
    }
    public void setTrade_price(float trade_price) {
        this.trade_price = trade_price;
    }

    public float getTrade_sum() {
        return trade_sum;
    }

    public void setTrade_sum(float trade_sum) {
        this.trade_sum = trade_sum;
    }

    //五档数据小数点位数根据证券不同而不同
    public DecimalFormat getDecimalFormat() {
        DecimalFormat df;
        // Only 3 selects AppUtil.ThreeDecimalFormat, the same value as
        // StocksTypeMoreBean.TYPE_FUND. The default 0 and every other value fall through to
        // AppUtil.TwoDecimalFormat. The shared static instance is returned, not a new one.
        switch (this.securityType) {
            case 3:
                df = AppUtil.ThreeDecimalFormat;
                break;
            default:
                df = AppUtil.TwoDecimalFormat;
                break;
        }
        return df;
    }

}
