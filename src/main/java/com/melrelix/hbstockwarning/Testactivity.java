/*
 * Minimal screen that only supplies its layout to BaseActivity and leaves every setup hook empty.
 */
package com.melrelix.hbstockwarning;

public class Testactivity extends BaseActivity  {
    @Override
    protected int initPageLayoutID() {
        return R.layout.actiivty_test;
    }

    @Override
    protected void initFields() {

    }

    @Override
    protected void initPageView() {

    }

    @Override
    protected void initPageViewListener() {

    }
}
