/*
 * Serializable settings for a turning-point strategy: a state code plus base price and turn-back
 * percentages held as BigDecimal.
 */
package com.melrelix.hbstockwarning.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class StrategyProperty_TurnPointTrade implements Serializable {

    private static final long serialVersionUID = -1164442326091361793L;
    public int state; // 0-初始 1-运行 2-停用
    public BigDecimal basePrice; //基准价格
    public BigDecimal turnBackPercent; //转折百分比
    public BigDecimal currentTurnBackPercent; //当前百分比

}
