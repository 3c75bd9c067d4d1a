package com.drateto.core;

/**
 * 服务器时间及各市场日期 (echo reply headers t and ex)
 */
public class Echo {
    public String timestamp;
    /**
     * sh, sz and hk each carry one market's date, kept as text.
     */
    public String sh;
    public String sz;
    public String hk;
}
