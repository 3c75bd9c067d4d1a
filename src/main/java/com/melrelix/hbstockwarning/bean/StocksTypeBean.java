/*
 * Sector move answer whose data carries two StockBean lists, one for industries and one for
 * concepts, each set independently.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 行业、概念板块涨跌（stockService.queryIndustryConceptChange）。
 */
public class StocksTypeBean extends BaseResponse {

	private static final long serialVersionUID = 4460146271826349310L;

	private StocksTypeBeanData data;

	public StocksTypeBeanData getData() {
		return data;
	}

	public void setData(StocksTypeBeanData data) {
		this.data = data;
	}

	/**
	 * Static and itself Serializable, so it needs no outer instance and carries its own
	 * serialVersionUID.
	 */
	public static class StocksTypeBeanData implements Serializable {
		private static final long serialVersionUID = -3329407446611880791L;
		/**
		 * Either list is null when the answer leaves it out.
		 */
		private List<StockBean> industry;
		private List<StockBean> concept;

		public List<StockBean> getIndustry() {
			return industry;
		}

		public void setIndustry(List<StockBean> industry) {
			this.industry = industry;
		}

		public List<StockBean> getConcept() {
			return concept;
		}

		public void setConcept(List<StockBean> concept) {
			this.concept = concept;
		}
	}
}
