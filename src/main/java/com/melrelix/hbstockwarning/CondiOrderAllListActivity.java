/*
 * Screen that hosts CondiOrderAllListFragment in R.id.container. initFields reads the stock fields
 * from the intent extras, keeping the defaults when there are none, and process copies them into
 * the fragment's arguments. After a restore, the existing fragment is reused instead of a second
 * one being added. Back presses go to the fragment first, and this screen skips the
 * background-time gesture check.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melrelix.hbstockwarning.fragment.CondiOrderAllListFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 所有的条件预警数据展示
 */
public class CondiOrderAllListActivity extends BaseActivity
{

    private static final String TAG = "CondiOrderAllListActivity";
    private CondiOrderAllListFragment fragment;

    /**
     * Defaults used when the screen starts without extras: empty code and name, a null exchange,
     * security type 4 and create-now on.
     */
    public String stockCode = "";
    public String stockName = "";
    public String exchange;
    public int securityType = 4;
    public boolean createNewNow_flg = true;

    /**
     * Starts the list with no stock, so the intent has no extras and initFields keeps the field
     * defaults.
     */
    public static void startMe(Context context)
    {
        HBECLog.d(TAG, " startMe");
        Intent newintent = new Intent(context, CondiOrderAllListActivity.class);
        context.startActivity(newintent);
    }

    public static void startMe(Context context, String stockCode, String stockName,
                               String exchange, int securityType, boolean createNewNow_flg)
    {
        HBECLog.d(TAG, " startMe");
        Intent newintent = new Intent(context, CondiOrderAllListActivity.class);
        newintent.putExtra("stockCode", stockCode);
        newintent.putExtra("stockName", stockName);
        newintent.putExtra("exchange", exchange);
        newintent.putExtra("securityType", securityType);
        newintent.putExtra("createNewNow_flg", createNewNow_flg);
        context.startActivity(newintent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        HBECLog.d(TAG, " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        HBECLog.d(TAG, " onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.activity_condiorder_alllist_layout;
    }

    @Override
    protected void initFields()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // When extras are present, a missing key reads as null, 0 or false rather than the field
        // default. For example, a missing securityType becomes 0 instead of 4.
        if (bundle != null) {
            stockCode = bundle.getString("stockCode");
            stockName = bundle.getString("stockName");
            exchange = bundle.getString("exchange");
            securityType = bundle.getInt("securityType");
            createNewNow_flg = bundle.getBoolean("createNewNow_flg");
        }
    }

    @Override
    protected void initPageView()
    {

    }

    @Override
    protected void initPageViewListener()
    {

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        HBECLog.d(TAG, "process");
        // After a restore, the fragment manager has already re-added the fragment, so the found
        // instance is kept and nothing new is added.
        if (savedInstanceState != null) {
            fragment = (CondiOrderAllListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                return;
            }
        }
        fragment = new CondiOrderAllListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stockCode", stockCode);
        bundle.putString("stockName", stockName);
        bundle.putString("exchange", exchange);
        bundle.putInt("securityType", securityType);
        bundle.putBoolean("createNewNow_flg", createNewNow_flg);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the add go through even after state is saved. The fragment
        // is added in process unless one was restored from saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Returning false without touching MyApplication's background flag leaves that flag set for
     * the next BaseActivity screen that does run the check.
     */
    @Override
    protected boolean checkGesturePwdLockValid()
    {
        return false;   // 这里不做验证判断
    }

    /**
     * Back is offered to the fragment first. When it returns true the key is consumed and the
     * screen stays open; otherwise BaseActivity finishes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && fragment.onBackPressed()) {
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
}
