/*
 * One news item of a stock: id, title and date, all strings with getters and setters.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * 个股新闻条目。
 */
public class StockNews implements Serializable {

	private static final long serialVersionUID = 3871449604637618722L;

	private String newsId;
	private String title;
	/**
	 * The date stays text as received; no format is checked here.
	 */
	private String date;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
