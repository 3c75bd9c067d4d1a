/*
 * Paged news answer: NewsPage holds a count and this page's StockNews items.
 */
package com.melrelix.hbstockwarning.bean;

import java.util.List;

/**
 * 个股新闻分页（newsService.queryNewsList）。
 */
public class StockNewsResponse extends BaseResponse {

	private static final long serialVersionUID = -891447020127052512L;

	private NewsPage data;

	public NewsPage getData() {
		return data;
	}

	public void setData(NewsPage data) {
		this.data = data;
	}

	public static class NewsPage {
		/**
		 * count has no setter, so only reflection-based parsing fills it; it is 0 if absent.
		 */
		private int count;
		private List<StockNews> list;

		public int getCount() {
			return count;
		}

		public List<StockNews> getList() {
			return list;
		}

		public void setList(List<StockNews> list) {
			this.list = list;
		}
	}
}
