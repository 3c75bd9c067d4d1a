/*
 * Checks a drawn gesture password against the one saved through SPUtils and acts on the result.
 * initViewListener loads the saved pattern and the stored remaining-attempt count into the
 * GestureLockViewGroup, then reacts to its callbacks. On a match the count goes back to
 * TRY_TIMES_MAX, a message list may be opened, and the host GesturePwdActivity is finished. On a
 * miss the lowered count is stored and shown; when none remain, the saved gesture settings are
 * removed and the failure screen opens. The two text links either start login with another account
 * or open a dialog that checks the login password.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.android.tools.StringUtils;
import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.GesturePwdVerifyFailActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.GestureLockViewGroup;
import com.melrelix.hbstockwarning.view.UserPwdVerifyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码验证Fragment
 */
public class GesturePwdVerifyFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "GesturePwdVerifyFragment"; // 打印调试的Tag
    private ImageView user_imageview;
    private TextView loginwithotheraccount_txt, hint_part,forgetpwd_txt;
    private View all_part;
    /**
     * Decoded saved pattern used as the view's answer; null when nothing is saved.
     */
    private List<Integer> pwdlist;// 待确认手势密码
    private UserPwdVerifyDialog dialog;// 验证登录密码dialog
    private GestureLockViewGroup gesturepwdinput_part;
    private GesturePwdActivity mBase;// GesturePwdActivity
    /**
     * Starting and reset value of the persisted attempt counter.
     */
    private static final int TRY_TIMES_MAX = 5;
    /**
     * Last result from onGestureEvent, read by onUnmatchedExceedBoundary to tell a success from a
     * failed try.
     */
    private boolean   matchedflg = false;
    private boolean   relogin_flg =false;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GesturePwdActivity or this cast throws ClassCastException; mBase is
        // used for newmsg_flg and finishMe.
        mBase = (GesturePwdActivity) activity;
    }

    @Override
    public void onResumePage() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_gesturepwdverify;
    }

    @Override
    protected void initView(View view) {
        all_part = view.findViewById(R.id.all_part);
        user_imageview = (ImageView) view.findViewById(R.id.user_imageview);
        forgetpwd_txt = (TextView) view.findViewById(R.id.forgetpwd_txt);
        loginwithotheraccount_txt = (TextView) view.findViewById(R.id.loginwithotheraccount_txt);
        hint_part = (TextView) view.findViewById(R.id.hint_part);
        gesturepwdinput_part = (GestureLockViewGroup)view.findViewById(R.id.gesturepwdinput_part);
        initHintShow();
        initHeadImageShow();
    }

    @Override
    protected void initViewListener() {
        forgetpwd_txt.setOnClickListener(this);
        loginwithotheraccount_txt.setOnClickListener(this);
        // The answer and the remaining count come from storage before any gesture is drawn, so
        // failed tries carry over between openings of this screen.
        pwdlist = getPwdList();
        gesturepwdinput_part.setAnswer(pwdlist);
        gesturepwdinput_part.setUnMatchExceedBoundary(getGwdPwdVerifyRemainningTimes());
        gesturepwdinput_part.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onGestureEvent(boolean matched) {
                // Kept in a field so the boundary callback can see whether the last gesture
                // matched.
                matchedflg = matched;
                if(matched ){
                    HBECLog.i(TAG,"matched and finishme");
                    // newmsg_flg is cleared before navigating so the message screen is opened only
                    // once per pending message.
                    if(mBase.newmsg_flg){
                        mBase.newmsg_flg = false;
                        gotoMessageActivity();
                    }
                    // A success restores the full count of 5 tries.
                    setGwdPwdVerifyRemainningTimes(TRY_TIMES_MAX);
                    mBase.finishMe();

                    if (MyApplication.homeKeyGotoBackgroud_pwdverify_flg ) {
                        MyApplication.homeKeyGotoBackgroud_pwdverify_flg = false;
                    }

                }

            }
            @Override
            public void onSessionStatusChanged(boolean start_or_end) {
                // True marks the start of a gesture session, so the previous hint or error text is
                // hidden while drawing.
                if(start_or_end ){
                    clrHintShow();
                }
            }

            @Override
            public void onUnmatchedExceedBoundary(int remaining_times) {
                // After a match the counter is reset and "key_gesturepwd_checked" is set to true
                // instead of counting a failure.
                if(matchedflg){
                    setGwdPwdVerifyRemainningTimes(TRY_TIMES_MAX);
                    SPUtils.put(getActivity(), "key_gesturepwd_checked", true);
                }else{
                    // The count given by the view is persisted so a later opening resumes from it.
                    setGwdPwdVerifyRemainningTimes(remaining_times);
                    notice_RemainingTryTimes_HintShow(remaining_times);
                }
            }

            @Override
            public void onBlockSelected(int cId) {
            }
        });
    }
    @Override
    protected void process(Bundle savedInstanceState) {
        super.process(savedInstanceState);
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only forgetpwd_txt and loginwithotheraccount_txt use this listener, so every other click
        // is treated as "forgot gesture password".
        if (v.getId() == R.id.loginwithotheraccount_txt) {// 使用其它账号
            reloginWithOtherAccount();
        }else{// 忘记手势密码：验证登录密码
            gesturepwdinput_part.reset();
            dialog = new UserPwdVerifyDialog(mBase);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared on dismiss so the fragment keeps no reference to a
                    // closed dialog.
                    GesturePwdVerifyFragment.this.dialog = null;
                }
            });
            dialog.show();
        }

    }

    /**
     * Reads the extras of the host's intent; it opens CondiOrderMsgListActivity for
     * conditional-order messages and MessageListActivity otherwise, unless that screen was the one
     * open before locking.
     */
    private void gotoMessageActivity() {
        String newnotifyid_str = getActivity().getIntent().getStringExtra("newnotifyid");
        int msgclass = getActivity().getIntent().getIntExtra("msgclass", 0); //equal or less than 0 means invalid
        String lockedacti_classname = getActivity().getIntent().getStringExtra("lockedacti_classname");
        HBECLog.d(TAG, "gotoMessageActivity msgclass:" + msgclass + " newnotifyid_str:" + newnotifyid_str + " lockedacti_classname:" + lockedacti_classname);
        int newnotifyid = 0;
        // A missing or non-numeric id leaves newnotifyid at 0; Integer.parseInt(null) also throws
        // NumberFormatException, so a null extra ends up here.
        try {
            newnotifyid = Integer.parseInt(newnotifyid_str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (msgclass > 0) {
            String targetacti_classname;
            boolean skipflg = false;
            if(msgclass == MessagesFragment.MSGCLASS_CONDIORDER){//条件单的消息
                targetacti_classname = CondiOrderMsgListActivity.class.getName();
            }else{
                targetacti_classname = MessageListActivity.class.getName();
            }
            // For example, msgclass equal to MSGCLASS_CONDIORDER with lockedacti_classname equal
            // to CondiOrderMsgListActivity's name sets skipflg, so no second copy is started.
            if( !StringUtils.isEmpty(lockedacti_classname) && (targetacti_classname).equals(lockedacti_classname)){// 目标界面已是锁屏前打开的界面时不再跳转
                skipflg = true;
            }
            if( !skipflg ){
                HBECLog.d(TAG, "gotoMessageActivity skipflg:" + skipflg);
                Intent intent;
                if(msgclass == MessagesFragment.MSGCLASS_CONDIORDER){//条件单的消息
                    intent = new Intent(getActivity(), CondiOrderMsgListActivity.class);
                }else{
                    intent = new Intent(getActivity(), MessageListActivity.class);
                }
                intent.putExtra("msgclass", msgclass);
                intent.putExtra("newnotifyid", newnotifyid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
            // Set whenever msgclass is positive, even when the navigation was skipped.
            MyApplication.jpushinvoke_msglist_isUpate = true ;
        }

    }

    private void reloginWithOtherAccount() {
        HBECLog.d(TAG," reloginWithOtherAccount ");
        boolean gotoMainActivityAfterLogin = true;
        boolean clearSavadData = true;
        LoginActivity.showLoginActivity(getActivity(),gotoMainActivityAfterLogin,clearSavadData);
        MyApplication.gesturepwd_init_after_logined_flg = true;
    }
    /**
     * Each character minus 48 (the code of '0') gives one point index, so "1478" becomes [1, 4, 7,
     * 8]; the empty default yields null.
     */
    private List<Integer> getPwdList() {// 读取保存的手势密码，每个字符对应一个点的序号
        List<Integer> saved_pwdlist = null;
        Object obj = SPUtils.get(getActivity(), "gesture_pwd", "");
        if (obj != null) {
            // Assumes the stored value is a String; any other type would throw ClassCastException.
            String pwdarraystr = (String) obj;
            if (!pwdarraystr.isEmpty()) {
                HBECLog.i(TAG, "get SPUtils.KEY_GESTUREPWD");
                saved_pwdlist = new ArrayList<Integer>();

                char[] chararray = pwdarraystr.toCharArray();
                Integer newid = 0;
                for (char item : chararray) {
                    newid = (int) item - 48;
                    saved_pwdlist.add(newid);
                }
            }
        }
        return saved_pwdlist;
    }

    private void initHintShow() {
        hint_part.setText(R.string.pls_input_pwd);
        hint_part.setTextColor(getResources().getColor(R.color.c_black01));
        hint_part.setVisibility(View.VISIBLE);
    }

    private void clrHintShow() {
        // The text is swapped while hidden, so nothing shows during drawing until a later call
        // makes it visible again.
        hint_part.setText(R.string.pls_input_newpwd);
        hint_part.setTextColor(getResources().getColor(R.color.c_black01));
        hint_part.setVisibility(View.INVISIBLE);
    }

    private void notice_RemainingTryTimes_HintShow(int remainingtimes) {/*原位置显示*/
        HBECLog.i(TAG, "notice_RemainingTryTimes_HintShow  remainingtimes:" + remainingtimes);
        // With 3 tries left, the formatted error is shown in red in the hint's place; at 0 or
        // below the lockout path runs.
        if (remainingtimes > 0) {
            String failhintstr = String.format(getString(R.string.pwd_input_error_you_can_try_d_times),remainingtimes);
            hint_part.setText(failhintstr);
            hint_part.setTextColor(getResources().getColor(R.color.c_red01));
            hint_part.setVisibility(View.VISIBLE);
        } else {
            HBECLog.i(TAG, "mBase.finish :" + mBase.getClass().getName());
            // Lockout path: the host is finished, the saved gesture settings are removed, and
            // GesturePwdVerifyFailActivity is started.
            mBase.finishMe();
            clearGesturePwdSetting();
            Intent intent = new Intent(getActivity(), GesturePwdVerifyFailActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void initHeadImageShow() {
        if (user_imageview != null) {
            String headimageurl = SettingMoreFragment.getHeadPhotoImageUrl();
            // The image is only loaded when a URL exists; otherwise the layout's default image
            // stays.
            if (headimageurl != null) {
                AsynImageLoader.getInstance().showRoundImageAsyn(user_imageview, headimageurl, R.drawable.me_nologged_head);
            }
        }
    }

    private int getGwdPwdVerifyRemainningTimes() {
        HBECLog.i(TAG, "getGwdPwdVerifyRemainningTimes :");
        Object obj = SPUtils.get(getActivity(), "gesturepwdverify_remaining_times", TRY_TIMES_MAX);
        HBECLog.i(TAG, "getGwdPwdVerifyRemainningTimes :" + obj);
        // Defaults to TRY_TIMES_MAX when the key is absent; the int cast assumes an Integer was
        // stored.
        return (obj != null) ? (int) obj : TRY_TIMES_MAX;
    }

    private void setGwdPwdVerifyRemainningTimes(int remains) {
        HBECLog.d(TAG, "setGwdPwdVerifyRemainningTimes :" + remains);
        SPUtils.put(getActivity(), "gesturepwdverify_remaining_times", remains);
    }
    /**
     * Removes four keys: the enable flag, the saved pattern, the saved user password and the
     * init-warning flag.
     */
    private void	clearGesturePwdSetting(){
        SPUtils.remove(getActivity(), "gesturepwd_enable");
        SPUtils.remove(getActivity(), "gesture_pwd");
        SPUtils.remove(getActivity(), "user_pwd");
        SPUtils.remove(getActivity(), "gesture_pwd_init_warn_disable");
    }

}
