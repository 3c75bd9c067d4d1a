package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;

/**
 * Grid trade settings; boxed Double fields stay null when the server sends no value, so callers
 * must check before unboxing.
 */
public class StrategyProperty_GridTrade implements Serializable {

    private static final long serialVersionUID = 5844948098860988626L;
    public Double upperLimitPrice;// 价格上限
    public Double lowerLimitPrice;// 价格下限
    public String availableDateEnd;// 可用日期上限
    public String availableTimeEnd;// 可用时间上限
    /**
     * Primitive int fields read as 0 when absent, which cannot be told apart from a real zero.
     */
    public int entrustAmount;// 委托数量上限
    public int buyQuantityLimit;// 买入数量上限
    public int belowLimitPriceSettings;// 价格下限设置
    public int aboveUpperPriceSettings;// 价格上限设置
    public Double basePrice;//基准价
    public Double currentChangePercent;
    public Double rallyRatio;//上涨比率
    public Double reactionRatio;//回落比率
    public Double accumulatedRallyRatio;//累计上涨比率
    public Double accumulatedReactionRatio;//累计回落比率
    public Double increase;//涨幅
    public Double decrease;//跌幅
    public int sellQuantity;//每次交易卖出数量
    public int buyStrategy;//买入策略
    public int sellStrategy;//卖出策略
    public int buyQuantity;//每次交易买入数量

}
