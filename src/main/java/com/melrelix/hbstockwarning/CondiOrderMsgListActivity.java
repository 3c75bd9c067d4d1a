/*
 * Message list screen that hosts CondiOrderDoneMsgListFragment. msgclass and newnotifyid are read
 * from the launching intent and replaced by any later intent. A later intent also refreshes the
 * fragment when MyApplication's update flag is set. The fragment is reused after a restore, and
 * the background-time gesture check is skipped.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;

import com.melrelix.hbstockwarning.fragment.CondiOrderDoneMsgListFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * 消息列表界面
 */
public class CondiOrderMsgListActivity extends BaseActivity
{

    private static final String TAG = "CondiOrderMsgListActivity";
    public int msgclass = 0;        // 消息分类
    public int newnotifyid = 0;     // 触发创建新页面的id值
    private CondiOrderDoneMsgListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        HBECLog.d(TAG, " onCreate");
        // These are read before super.onCreate, so they are set before init runs the hooks and
        // adds the fragment.
        msgclass = getIntent().getIntExtra("msgclass", 0);
        newnotifyid = getIntent().getIntExtra("newnotifyid", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        HBECLog.d(TAG, " onNewIntent");
        super.onNewIntent(intent);
        msgclass = intent.getIntExtra("msgclass", 0);
        newnotifyid = intent.getIntExtra("newnotifyid", 0);

        // The static flag is cleared before the refresh, so one flagged update causes one refresh.
        if (MyApplication.jpushinvoke_msglist_isUpate) {
            MyApplication.jpushinvoke_msglist_isUpate = false;
            refreshTodoList();     // 刷新数据
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.activity_condiordermsg_list_layout;
    }

    @Override
    protected void initFields()
    {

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
        if (savedInstanceState != null) {
            fragment = (CondiOrderDoneMsgListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        // A null lookup after a restore also falls through to here, so the container never stays
        // empty.
        if (fragment == null) {
            fragment = new CondiOrderDoneMsgListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean checkGesturePwdLockValid()
    {
        return false;   // 这里不做验证判断
    }

    /**
     * Does nothing until process has set the fragment; otherwise it asks the fragment to reload
     * with argument 1.
     */
    public void refreshTodoList()
    {
        HBECLog.d(TAG, "refreshTodoList");
        if (fragment != null) {
            fragment.refreshData(1);
        }
    }
}
