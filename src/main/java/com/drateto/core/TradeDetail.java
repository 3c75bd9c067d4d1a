/*
 * Holds one trading day's financing and stock volumes and amounts, each field a plain string.
 */
package com.drateto.core;

/**
 * 融资融券
 */
public class TradeDetail {
    public String payVolumeStock;
    public String amountFinance;
    public String payAmountFinance;
    public String buyAmountFinance;
    public String sellVolumeStock;
    public String amountStock;
    public String tradingDay;
}
