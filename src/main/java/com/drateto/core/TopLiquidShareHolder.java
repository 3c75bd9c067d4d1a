/*
 * One row of the top liquid shareholder list: seven string fields, the same set TopShareHolder
 * carries.
 */
package com.drateto.core;

/**
 * 十大流通股东
 */
public class TopLiquidShareHolder {
    public String SHNO_;
    public String SHNAME_;
    public String SHCODE_;
    public String PCTTOTALSHAREUR_;
    public String DIFF_;
    public String HOLDASHAREUR_;
    public String ENDDATE_;
}
