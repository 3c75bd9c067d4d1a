/*
 * Plain holder of share-structure figures, share totals and their ratios by category, each kept as
 * a string with no numeric checks.
 */
package com.drateto.core;

/**
 * 股本结构
 */
public class StockShareInfo {
    public String totalShareUL;
    public String HRatio;
    public String ARatio;
    public String AListedShare;
    public String BListedShare;
    public String BRatio;
    public String totalShareUR;
    public String URRatio;
    public String totalShare;
    public String totalShareL;
    public String LRatio;
    public String ULRatio;
    public String HTotalShare;
}
