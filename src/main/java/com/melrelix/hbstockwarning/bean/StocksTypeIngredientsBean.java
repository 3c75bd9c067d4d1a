/*
 * Serializable response for a stock query. It holds a result code and a StockTypeBeanData page
 * with StockBean items and paging fields, along with named codes for security types and listing
 * states.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

public class StocksTypeIngredientsBean  implements Serializable, Cloneable
{
	protected static final long serialVersionUID	= 1L;
	/**
	 * Type codes. CondiorderMsgListItem defaults its securityType to the stock value 4.
	 */
	public static final int TYPE_FUND = 3;
	public static final int TYPE_STOCK = 4;
	public static final int TYPE_INDEX = 5;

	public static final int SECURITY_STATE_LISTED = 0;
	public static final int SECURITY_STATE_SUSPENDED = 1;
	public static final int SECURITY_STATE_DELIST = 2;
	/**
	 * 查询结果
	 */
	private int	result;

	public int getResult()
	{
		return result;
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	protected StockTypeBeanData data;

	public StockTypeBeanData getData()
	{
		return data;
	}

	public void setData(StockTypeBeanData data)
	{
		this.data = data;
	}

	/**
	 * A static nested class, so unlike the inner classes of MyPropertyListItemBean it serializes
	 * without an enclosing object.
	 */
	public static class StockTypeBeanData  implements Serializable
	{
		private static final long serialVersionUID = -631301002565471622L;
		protected List<StockBean> list;
		public int desc;
		public int count;
		public boolean hasNextPage;
		public int pageNo;
		public int pageSize;

		public List<StockBean> getList()
		{
			return list;
		}

		public void setList(List<StockBean> list)
		{
			this.list = list;
		}
	}
}
