/*
 * Shows the message history inside a MessageListFragment. It is opened from push notifications
 * whose extras carry a message class and a notification id. The list is refreshed only when
 * MyApplication.jpushinvoke_msglist_isUpate is set; onNewIntent and onResume each clear that flag
 * before refreshing, so one set flag leads to one refresh. refreshMessageList compares the
 * incoming class with msgclass and tells the fragment whether the class changed.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;

import com.melrelix.hbstockwarning.fragment.MessageListFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

/***
 * 消息记录
 *
 */

public class MessageListActivity extends BaseActivity {
    private static final String TAG = "MessageListActivity";
    public int msgclass=0;//消息类别
    public int newnotifyid=0;

    private MessageListFragment msglistfragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HBECLog.d(TAG, " onCreate");
        //获取由JPush发出的消息
        msgclass = getIntent().getIntExtra("msgclass", 0);
        newnotifyid = getIntent().getIntExtra("newnotifyid", 0);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        HBECLog.d(TAG, " onNewIntent");
        super.onNewIntent(intent);
        //获取由JPush发出的消息
        int newmsgcls = intent.getIntExtra("msgclass", 0);
        newnotifyid = intent.getIntExtra("newnotifyid", 0);

        if(MyApplication.jpushinvoke_msglist_isUpate) {
            MyApplication.jpushinvoke_msglist_isUpate=false;
            //接着处理是否需要刷新数据
            refreshMessageList(newmsgcls);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing the stored msgclass means the fragment is always told the class has not changed.
        if(MyApplication.jpushinvoke_msglist_isUpate) {
            MyApplication.jpushinvoke_msglist_isUpate=false;
            //接着处理是否需要刷新数据
            refreshMessageList(msgclass);
        }
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_messagelist_layout;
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

    @Override
    protected void process(Bundle savedInstanceState) {
        HBECLog.d(TAG,"process");
        // A fragment restored from saved state is kept instead of adding another copy.
        msglistfragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (msglistfragment != null) {
            return;
        }
        // Create a new Fragment to be placed in the activity layout
        msglistfragment = new MessageListFragment();

        //在Activity启动时提供一个Fragment
        getSupportFragmentManager().beginTransaction().add(R.id.container, msglistfragment).commitAllowingStateLoss();
    }


    public void refreshMessageList(int newmsgcls){
        HBECLog.d(TAG, " refreshMessageList");
        // With msgclass 0 and an incoming 2, msgclass becomes 2 and refreshData(true) is called; a
        // second call with 2 gives refreshData(false).
        boolean bneedworking=(newmsgcls!=msgclass)?true:false;
        if(bneedworking) {
            msgclass=newmsgcls;
        }

        // Before process has placed the fragment, only msgclass is updated and no refresh happens.
        if(msglistfragment!=null) {

            msglistfragment.refreshData(bneedworking);
        }


    }

    @Override
    protected boolean checkGesturePwdLockValid() {
        return false;
    }

}
