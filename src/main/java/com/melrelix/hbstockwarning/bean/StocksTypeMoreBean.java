/*
 * Models a paged list reply of securities: a result code and a data block with paging fields and a
 * list of items. Each item carries a code, name and change percent, plus an advancer security's
 * code, name, current price and change. Every item value is a String, and getChangePercentFloat
 * turns the change-percent text into a number. The nested classes are static, so they can be built
 * without an outer instance.
 */
package com.melrelix.hbstockwarning.bean;

import com.melrelix.hbstockwarning.tools.HBECLog;

import java.io.Serializable;
import java.util.List;

public class StocksTypeMoreBean implements Serializable, Cloneable{

    protected static final long serialVersionUID = 1L;

    public static final int SECURITY_STATE_LISTED=0;//上市
    public static final int SECURITY_STATE_SUSPENDED=1;//暂停上市
    public static final int SECURITY_STATE_DELIST=2;//终止上市

	/**
	 * Security-type codes; 3 is also the value that StockStradeBean formats with three decimals.
	 */
	public static final int TYPE_FUND = 3;
	public static final int TYPE_STOCK = 4;
	public static final int TYPE_INDEX = 5;
	private int result;
	protected StockTypeBeanData data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public StockTypeBeanData getData() {
		return data;
	}

	public void setData(StockTypeBeanData data) {
		this.data = data;
	}

	public static class StockTypeBeanData implements Serializable {
		private static final long serialVersionUID = -631301002565471622L;
		public int pageNo;
		public int pageSize;
		public int count;
		public int desc;
		public boolean hasNextPage;
		/**
		 * Not initialised here, so it stays null until setList runs; check for null before
		 * iterating.
		 */
		protected List<StockTypeItemBean> list;

		public List<StockTypeItemBean> getList() {
			return list;
		}

		public void setList(List<StockTypeItemBean> list) {
			this.list = list;
		}

		public boolean getHasNextPage() {
			return hasNextPage;
		}

		public void setHasNextPage(boolean hasNextPage) {
			this.hasNextPage = hasNextPage;
		}

	}

	public static class StockTypeItemBean implements Serializable {
		private static final long serialVersionUID = 1993890936060319229L;
		protected String code;
		protected String name;
		protected String changePercent;
		protected String advancerCode;
		protected String advancerName;
		protected String advancerCurrentPrice;
		protected String advancerChg;

		/**
		 * The _currentPrice parameter is stored in advancerCurrentPrice.
		 */
		public StockTypeItemBean(String _code, String _name, String _changePercent, String _advancerCode,
								 String _advancerName, String _currentPrice, String _advancerChg) {
			code = _code;
			name = _name;
			changePercent = _changePercent;
			advancerCode = _advancerCode;
			advancerName = _advancerName;
			advancerCurrentPrice = _currentPrice;
			advancerChg = _advancerChg;
		}
        /**
         * Leaves every field null, for callers that fill the item through setters afterwards.
         */
        public StockTypeItemBean() {
        }

        public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getChangePercent() {
			return changePercent;
		}

		public void setChangePercent(String changePercent) {
			this.changePercent = changePercent;
		}

		public String getAdvancerCode() {
			return advancerCode;
		}

		public void setAdvancerCode(String advancerCode) {
			this.advancerCode = advancerCode;
		}

		public String getAdvancerName() {
			return advancerName;
		}

		public void setAdvancerName(String advancerName) {
			this.advancerName = advancerName;
		}

		public String getAdvancerCurrentPrice() {
			return advancerCurrentPrice;
		}

		public void setAdvancerCurrentPrice(String advancerCurrentPrice) {
			this.advancerCurrentPrice = advancerCurrentPrice;
		}

		public String getAdvancerChg() {
			return advancerChg;
		}

		public void setAdvancerChg(String advancerChg) {
			this.advancerChg = advancerChg;
		}


		/**
		 * Parses changePercent up to its first '%', or the whole string if it has none: "3.25%"
		 * gives 3.25, "-1.5" gives -1.5 and "12%x" gives 12. Any failure returns 0 after an error
		 * log. This covers a null changePercent (indexOf throws), a lone "%" (an empty substring)
		 * and non-numeric text. A real 0 therefore cannot be told apart from a parse failure.
		 * Every call also writes a verbose log.
		 */
		public float getChangePercentFloat() {
			float _rtn = 0;
			try {
				HBECLog.v("TAG", " getChangePercentFloat = " + changePercent);
				int _removePos = changePercent.indexOf("%");
				if(_removePos<0)
				{
					_removePos=changePercent.length();
				}
				_rtn = Float.parseFloat(changePercent.substring(0, _removePos));
			}
			catch (Exception e){
				HBECLog.e("TAG", " getChangePercentFloat = " + changePercent);
			}
			return _rtn;
		}


	}

}
