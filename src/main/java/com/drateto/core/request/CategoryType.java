/*
 * Three fixed category name strings, one each for notion, trade and area.
 */
package com.drateto.core.request;

/**
 * 请求行业类别
 */
public class CategoryType {

    public static final String CATE_NOTION = "Notion";
    public static final String CATE_TRADE = "Trade";
    public static final String CATE_AREA = "Area";
}
