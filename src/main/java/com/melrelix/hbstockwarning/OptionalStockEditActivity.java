/*
 * Screen backed by the activity_optionalstock_edit layout; its BaseActivity hooks for fields,
 * views and listeners are all empty, and onResume only calls the parent.
 */
package com.melrelix.hbstockwarning;

public class OptionalStockEditActivity extends BaseActivity {

    private static final String TAG = "OptionalStockEditActivity";

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_optionalstock_edit;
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
