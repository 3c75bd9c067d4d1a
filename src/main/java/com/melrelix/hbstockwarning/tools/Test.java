/*
 * Builds fixed sample stock data: one bean, a list of ten beans and two such lists. Each call
 * creates new StockBean instances, so no bean is shared between lists or groups.
 */
package com.melrelix.hbstockwarning.tools;

import com.melrelix.hbstockwarning.bean.StockBean;

import java.util.ArrayList;
import java.util.List;

public class Test {
	public static StockBean getStockBean(){
		StockBean mStockBean=new StockBean();
		mStockBean.setName("滨江集团");
		mStockBean.setCode("002244");
		mStockBean.setCurrentPrice(17.83f);
		mStockBean.setChangesPercent(4.97f);
		mStockBean.setExchange("SZ");
		return mStockBean;
	}

	public static List<StockBean> getStockList(){

		List<StockBean> stockList=new ArrayList<StockBean>();

		// Ten separate beans with identical field values.
		for(int i=0;i<10;i++){
			stockList.add(getStockBean());
		}

		return stockList;

	}


	public static List<List<StockBean>> getGroupStockList() {

		List<List<StockBean>> listGroupStockList=new ArrayList<List<StockBean>>();

		// Two groups, each a fresh list of ten new beans.
		for(int i=0;i<2;i++){
			listGroupStockList.add(getStockList());
		}

		return listGroupStockList;

	}

}
