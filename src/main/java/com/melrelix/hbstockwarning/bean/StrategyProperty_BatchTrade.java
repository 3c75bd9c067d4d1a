/*
 * Serializable settings for a batch-trade strategy, with a state code, the per-entrust quantity
 * cap and percentages held as BigDecimal for exact decimals.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class StrategyProperty_BatchTrade implements Serializable {

    private static final long serialVersionUID = -8082018861371112265L;
    public int state; // 0-初始 1-运行 2-停用
    public BigDecimal basePrice; //基准价格
    public BigDecimal changesPercent; //浮动百分比
    public int entrustAmountLimit; //委托数量上限
    public BigDecimal currentChangesPercent; //当前百分比

}
