/*
 * Plain holder of share-change fields, each value kept as a string.
 */
package com.drateto.core;

/**
 * 股本变动
 */
public class StockShareChangeInfo {
    public String totalShare;
    public String CONSTDESC_;
    public String aListedShare;
    public String lastChangeDate;
}
