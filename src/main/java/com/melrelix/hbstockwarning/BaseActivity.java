/*
 * Base screen class for the app's activities. onCreate tints the status bar and then runs init,
 * which sets the layout and calls the subclass hooks initFields, initPageView,
 * initPageViewListener and process in that order. The chainable title setters only store values,
 * and updateTitleBarShow applies them to the action bar. onResume and onPause report to the
 * analytics and push services, move the activity in and out of the shared ActivityManager stack
 * and track isActivityActive. On each resume, a guarded screen may be sent to GesturePwdActivity
 * to set or verify a gesture pattern, based on SPUtils preferences and static fields on
 * MyApplication.
 */
package com.melrelix.hbstockwarning;

import SystemBarTintManager.SystemStatusManager;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity
{

    private TextView headtitle;
    private TextView headsubtitle;
    private ImageView leftimgbt;
    private ImageView rightimgbt;
    private ActionBar actionBar;

    private ViewGroup mDeafultTitleView;    // 默认标题栏
    private ViewGroup mCustomTitleView;     // 自定义的标题栏
    /**
     * Title text waits here until updateTitleBarShow copies it into the default bar. A null title
     * leaves the view's text unchanged, and the subtitle is shown only when both strings are set.
     */
    private String mTitleNameStr = null;
    private String mSubTitleNameStr = null;
    private int leftimg_resid = 0;          // 左按钮图标
    private int rightimg_resid = 0;         // 右按钮图标
    /**
     * When a listener is null, the left button keeps the back handler that initDeafultTitleBar
     * installs.
     */
    private View.OnClickListener leftimgbt_onclick;
    private View.OnClickListener rightimgbt_onclik;

    /**
     * True from onResume until the next onPause.
     */
    protected boolean isActivityActive;
    protected boolean isGesturePwdGuarded = false;    // 本页面是否会启动手势密码保护

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This runs before init, so the translucent window flag and the tint are in place before
        // setContentView is called.
        setTranslucentStatus();
        init(savedInstanceState);
    }

    /**
     * Inflates a new default bar on each call and looks up its views. If there is no action bar,
     * it does nothing and the view fields keep their old values.
     */
    protected void initDeafultTitleBar()
    {
        actionBar = getActionBar();
        if (actionBar != null)
        {
            // The bar is inflated with no parent because updateTitleBarShow later hands it to the
            // action bar as its custom view.
            mDeafultTitleView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.title_back_layout, null);
            headtitle = (TextView) mDeafultTitleView.findViewById(R.id.title_txt);
            headsubtitle = (TextView)mDeafultTitleView.findViewById(R.id.subtitle_txt);
            leftimgbt = (ImageView) mDeafultTitleView.findViewById(R.id.left_imgbt);
            if (leftimgbt != null) {
                View.OnClickListener backclick = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The arrow fakes a back key press, so it goes through onKeyDown and any
                        // subclass override of it, such as back handling in a fragment.
                        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                };
                leftimgbt.setOnClickListener(backclick);
            }
            rightimgbt = (ImageView) mDeafultTitleView.findViewById(R.id.right_imgbt);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        HBECLog.d("BaseActivity", "==== onResume() = " + getActivity().getClass().getName());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);     // jpush 统计
        // onPause pushes this activity onto the ActivityManager stack, and this pops it again when
        // the screen returns.
        popFromMyActivityStack();
        // On every resume, a stored trade password that TradePwdController reports as unavailable
        // is deleted.
        if (TradePwdController.checkPwdIsUnavailable()) {
            TradePwdController.deleteTradePWD();
        }
        isActivityActive = true;

        controlGesturePwd();
    }

    /**
     * Decides which gesture screen to open, if any. Nothing opens for an unguarded screen, in
     * guest mode, or when the gesturepwd_enable preference is false (the default is true). Setup
     * opens when no pattern is stored, and verification when a pattern is stored and
     * key_gesturepwd_checked is false. For example, a guarded screen with a saved pattern and the
     * checked flag false opens GesturePwdActivity in verify mode.
     */
    private void controlGesturePwd()
    {
         // 手势密码检查
        checkGesturePwdLockValid();
        if (getGesturePwdGuardflg()) {
            // 进入后台再返回，判断是否需要需要手势密码验证
            if (!UnifyDataController.isGuestMode()
                    && (Boolean) SPUtils.get(getActivity(), "gesturepwd_enable", true)) {
                Object pwdstr_obj = SPUtils.get(getActivity(), "gesture_pwd", "");
                // The preference defaults to an empty string, so a user who never saved a pattern
                // is sent to set one up.
                if (StringUtils.isEmpty((String)pwdstr_obj)) {
                    // 初始化手势密码
                    initGesturePwd();
                } else { // 验证
                    boolean gesturepwd_checkedflg = (Boolean) SPUtils.get(getActivity(), "key_gesturepwd_checked", false);
                    if (!gesturepwd_checkedflg) {
                        checkGesturePwd();
                    }else {
                        HBECLog.v("TAG", " TTTTTT 手势密码已经验证过");
                    }
                }
            }
        }
    }

    /**
     * Opens the setup flow with a fade-in. The 0 passed to overridePendingTransition gives the
     * current screen no exit animation.
     */
    private void initGesturePwd()
    {
        Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
        // The init mode opens GesturePwdActivity to set a pattern, with skipping allowed and back
        // not exiting the app.
        intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
        intent.putExtra("skip_enableflg", true);
        intent.putExtra("backtoexit_flg", false);
        getActivity().startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    private void checkGesturePwd()
    {
        Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
        // Opens verification. The locked screen's class name is passed along with it.
        intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_VERIFY);
        intent.putExtra("lockedacti_classname", getActivity().getClass().getName());
        getActivity().startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);     // jpush 统计
        MobclickAgent.onPause(this);
        // Any loading dialog is closed when the screen leaves the foreground, so it does not stay
        // over the next screen.
        dismissLoadingDialog();
        pushToMyActivityStack();
        isActivityActive = false;
    }

    @Override
    protected void onDestroy()
    {
        // Drops references to the title views and strings before the framework finishes destroying
        // the activity.
        mTitleNameStr = null;
        mSubTitleNameStr = null;
        mDeafultTitleView = null;
        mCustomTitleView = null;
        headtitle = null;
        headsubtitle = null;
        leftimgbt = null;
        rightimgbt = null;
        actionBar = null;
        super.onDestroy();
    }

    /**
     * In this method, back finishes the activity and reports the key as handled, while other keys
     * go to the framework. Subclasses that want to catch back first override this and call it as a
     * fallback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        HBECLog.d("BaseActivity", "onKeyDown keycode:" + keyCode + " KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);

        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            result = true;
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void showLoadingDialog()
    {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg)
    {
        LoadingDialog.ShowDialog(this, msg);
    }

    public void dismissLoadingDialog()
    {
        LoadingDialog.deleteLoadingDialog();
    }

    /**
     * This hook runs last in init, after the view hooks. It is empty here, so subclasses override
     * it only when they need savedInstanceState.
     */
    protected void process(Bundle savedInstanceState) {

    }

    /**
     * A layout id of 0 skips setContentView. The hooks then run in a fixed order, so views are
     * looked up before listeners are attached and before process runs.
     */
    protected void init(Bundle savedInstanceState)
    {
        int layoutid=initPageLayoutID();
        if(layoutid!=0){
            setContentView(layoutid);
        }
        initFields();
        initPageView();
        initPageViewListener();
        process(savedInstanceState);
    }

    protected abstract int initPageLayoutID();

    protected abstract void initFields();

    protected abstract void initPageView();

    protected abstract void initPageViewListener();

    /**
     * Color resource used for the status bar tint. Subclasses can override it, and
     * setTranslucentStatus reads it once during onCreate.
     */
    protected int getStatusColor(){
        return R.color.app_title_background;
    }


    public void pushToMyActivityStack() {
        HBECLog.i("BaseActivity", "pushToMyActivityStack when:" + getClass().getName());
        ActivityManager.getActivityManager().pushActivity(this);
    }

    public void popFromMyActivityStack() {
        HBECLog.i("BaseActivity", "popFromMyActivityStack when:" + getClass().getName());
        ActivityManager.getActivityManager().popActivity(this);
    }

    /**
     * On API 19 and later, this ORs FLAG_TRANSLUCENT_STATUS into the window flags. The
     * SystemStatusManager tint is then applied on every API level.
     */
    @TargetApi(19)
    private void setTranslucentStatus(){
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        // enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(getStatusColor());
    }

    /**
     * After a trip to the background, this compares the time away with MyApplication's minimum
     * delay. Example: backgrounded at 10000 ms and resumed at 12000 ms gives a delay of 2000. If
     * the minimum is 5000, the MyApplication verify flag is cleared; otherwise
     * key_gesturepwd_checked is reset to false so that controlGesturePwd asks for verification.
     * The background flag is cleared first, so the check runs once per trip. This version returns
     * false, and subclasses override it to skip the check.
     */
    protected boolean checkGesturePwdLockValid()
    {
        HBECLog.d("BaseActivity", "checkGesturePwdLockValid homeKeyGotoBackgroud_flg:" + MyApplication.homeKeyGotoBackgroud_flg);
        if (MyApplication.homeKeyGotoBackgroud_flg) {
            MyApplication.homeKeyGotoBackgroud_flg = false;    // 重置进入后台的标志
            long nowtimetlk = System.currentTimeMillis();
            long delay = nowtimetlk - MyApplication.homeKeyGotoBackgroud_timeclk;
            HBECLog.i("BaseActivity", "checkGesturePwdLockValid nowtimetck:" + nowtimetlk
                    + " delay:" + delay + " minDelayClks:" + MyApplication.homeKeyBackResume_GesturePwdVerify_minDelayClks);
            if (delay < MyApplication.homeKeyBackResume_GesturePwdVerify_minDelayClks) {
                // 延时时间过短，忽略
                MyApplication.homeKeyGotoBackgroud_pwdverify_flg = false;
            } else {
                // 判断是否需要需要手势密码验证
                SPUtils.put(getActivity(), "key_gesturepwd_checked", false);
            }
        }
        return false;
    }

    /**
     * Opens verification for the current screen, except when that screen is GesturePwdActivity
     * with gesturemode 3, or MainActivity with guarding off. Unlike checkGesturePwd, it sets no
     * custom transition.
     */
    private void gotoGesturePwdVerifyActivity()
    {
        HBECLog.d("BaseActivity", "gotoGesturePwdVerifyActivity");
        boolean curracti_isofverify = false;
        Activity curr = getActivity();
        if (curr.getClass() == GesturePwdActivity.class) {
             GesturePwdActivity acti = (GesturePwdActivity)curr;
            if (acti.gesturemode == 3) {
                curracti_isofverify = true;
            } else {
                curracti_isofverify = false;
            }
        }
        if (!curracti_isofverify) {
            if (curr.getClass() == MainActivity.class) {
                MainActivity acti = (MainActivity)curr;
                if (!acti.getGesturePwdGuardflg()) {
                    return;
                }
            }
            Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
            intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_VERIFY);
            intent.putExtra("lockedacti_classname", curr.getClass().getName());
            getActivity().startActivity(intent);
        }
    }

    // 设置是否有手势密码保护功能
    protected void setGesturePwdGuardflg(boolean guardflg)
    {
        isGesturePwdGuarded = guardflg;
    }

    // 获取是否有手势密码保护功能
    protected boolean getGesturePwdGuardflg()
    {
        return isGesturePwdGuarded;
    }


    /**
     * The title setters only store values and return this for chaining. Call updateTitleBarShow to
     * apply them.
     */
    public BaseActivity setTitle(String titlestr)
    {
        mTitleNameStr = titlestr;
        return this;
    }

    public String getTitle(String titlestr)
    {
        return  mTitleNameStr;
    }

    public BaseActivity setSubTitle(String subtitlestr)
    {
        mSubTitleNameStr = subtitlestr;
        return this;
    }

    public BaseActivity setLeftImgButton(int imgresid, View.OnClickListener onclick)
    {
        leftimg_resid = imgresid;
        leftimgbt_onclick = onclick;
        return this;
    }

    /**
     * Changes only the icon, so a listener set earlier stays in place.
     */
    public BaseActivity setLeftImgButton(int imgresid)
    {
        leftimg_resid = imgresid;
        return this;
    }

    public BaseActivity setRightImgButton(int imgresid, View.OnClickListener onclick)
    {
        rightimg_resid = imgresid;
        rightimgbt_onclik = onclick;
        return this;
    }

    public BaseActivity setRightImgButton(int imgresid)
    {
        rightimg_resid = imgresid;
        return this;
    }

    /**
     * A non-null custom view replaces the default bar, and the stored title, subtitle and button
     * settings are then not applied.
     */
    public BaseActivity setTitleBarView(ViewGroup customtitle)
    {
        mCustomTitleView = customtitle;
        return this;
    }

    /**
     * With no custom view, this builds a new default bar and fills it from the stored settings.
     * The title is set when present, the subtitle only when both strings are set, and each button
     * only when its icon id is nonzero. The chosen view is then installed in the action bar and
     * shown.
     */
    public BaseActivity updateTitleBarShow()
    {
        if (mCustomTitleView == null) {
            initDeafultTitleBar();
            if (headtitle != null && mTitleNameStr != null) {
                headtitle.setText(mTitleNameStr);
            }
            if (headsubtitle != null) {
                if (mSubTitleNameStr != null && mTitleNameStr != null ) {
                    headsubtitle.setText(mSubTitleNameStr);
                    headsubtitle.setVisibility(View.VISIBLE);
                } else {
                    headsubtitle.setVisibility(View.GONE);
                }
            }

            if (leftimgbt != null && leftimg_resid != 0) {
                leftimgbt.setImageResource(leftimg_resid);
                leftimgbt.setVisibility(View.VISIBLE);
                if (leftimgbt_onclick != null) {
                    leftimgbt.setOnClickListener(leftimgbt_onclick);
                }
            }

            if (rightimgbt != null && rightimg_resid != 0) {
                rightimgbt.setImageResource(rightimg_resid);
                rightimgbt.setVisibility(View.VISIBLE);
                if (rightimgbt_onclik != null) {
                    rightimgbt.setOnClickListener(rightimgbt_onclik);
                }
            }

        }
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(null);
            if (mCustomTitleView == null) {
                actionBar.setCustomView(mDeafultTitleView);
            } else {
                actionBar.setCustomView(mCustomTitleView);
            }
            // Passing DISPLAY_SHOW_CUSTOM alone replaces all display options, so the home icon and
            // the built-in title are hidden and only the custom view shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.show();
        }

        return this;
    }

    /**
     * Returns this typed as BaseActivity, so code inside anonymous listeners can use it as the
     * Context.
     */
    public BaseActivity getActivity()
    {
        return this;
    }

}
