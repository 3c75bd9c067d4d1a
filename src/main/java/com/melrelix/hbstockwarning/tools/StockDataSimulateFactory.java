/*
 * Builds a fixed list of three index StockBeans, each with a name, a code and TYPE_INDEX, always
 * in the same order.
 */
package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.bean.StockBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成三大指数的模拟股票数据
 */
public class StockDataSimulateFactory {

    /**
     * Returns a new list on each call, so a caller can change it without affecting later calls.
     */
    public static List<StockBean> getThreeTape() {
        List<StockBean> eclist = new ArrayList<StockBean>(3);
        StockBean ec = produceStockBean("上证指数", "000001", StockBean.TYPE_INDEX);
        eclist.add(ec);

        ec = produceStockBean("深证成指", "399001", StockBean.TYPE_INDEX);
        eclist.add(ec);

        ec = produceStockBean("创业板指", "399006", StockBean.TYPE_INDEX);
        eclist.add(ec);
        return eclist;
    }


    private static StockBean produceStockBean(String name, String code, int securityType) {
        return new StockBean(name, code, securityType);
    }
}
