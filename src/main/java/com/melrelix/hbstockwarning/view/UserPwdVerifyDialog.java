/*
 * A password dialog that verifies the account password saved through SPUtils, showing the user's
 * avatar and nickname. A correct entry can clear the stored gesture pattern, depending on
 * clr_gestrue_pwd_flg. It then closes the dialog, finishes the host activity, and may start
 * GesturePwdActivity in init mode. Tapping the outer area dismisses the dialog. The keyboard is
 * shown 200 ms after the views are set up.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码验证
 */
public class UserPwdVerifyDialog extends EnsureDialog {
    private final static String TAG = "UserPwdVerifyDialog";
    private View all_part;
    private ImageView userphoto_imageview;
    private TextView username_text;
    public EditText userpwd_edit;
    private Button relogin_butt;
    public BaseActivity mBase;

    /**
     * When true, success wipes the gesture settings; when false, they are kept, but the gesture
     * setup screen still opens.
     */
    public boolean clr_gestrue_pwd_flg= true;

    public UserPwdVerifyDialog(Context context) {
        super(context);
        // Every constructor casts the context, so a context that is not a BaseActivity throws
        // ClassCastException.
        mBase = (BaseActivity)context;
    }

    public UserPwdVerifyDialog(Context context, int styleId) {
        super(context, styleId);
        mBase = (BaseActivity)context;
    }

    public UserPwdVerifyDialog(Context context, boolean clr_gestrue_pwd_flg) {
        super(context);
        mBase = (BaseActivity)context;
        this.clr_gestrue_pwd_flg=clr_gestrue_pwd_flg;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.userpwdverify_dialog_layout);
    }

    @Override
    protected void initViews() {
        super.initViews();
        all_part =findViewById(R.id.all_part);
        userphoto_imageview = (ImageView)findViewById(R.id.userphoto_imageview);
        username_text = (TextView)findViewById(R.id.username_text);
        userpwd_edit = (EditText)findViewById(R.id.userpwd_edit);
        relogin_butt = (Button)findViewById(R.id.relogin_butt);
        initHeadImageShow();
        initNickName();
        // Any tap on this view closes the dialog without verifying.
        all_part.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        relogin_butt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userpwd = userpwd_edit.getText().toString();
                // An empty entry only shows a toast; the comparison is made only for non-empty
                // input.
                if (userpwd.length()==0){
                    T.show(mBase, "输入密码为空", Toast.LENGTH_SHORT);
                }
                else {
                    // Exact, case-sensitive match against the saved password.
                    if (userpwd.equals(getUserPwd()))
                    {
                        verfiyGesturePwdSuccess();
                    }
                    else{
                        T.show(mBase, "输入密码不正确,请重新再试", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // One-shot task; run() executes on the Timer's own thread after the 200 ms delay.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                ShowKeyboard(userpwd_edit,true);
            }
        }, 200);
    }

    // 初始化头像
    private void initHeadImageShow()
    {
        if (userphoto_imageview != null) {
            String headimageurl= SettingMoreFragment.getHeadPhotoImageUrl();
            // Without a URL the image view keeps whatever the layout sets.
            if(headimageurl!=null) {
                AsynImageLoader.getInstance().showRoundImageAsyn(
                        userphoto_imageview, headimageurl,
                        R.drawable.me_nologged_head);
            }
        }
    }
    // 初始化昵称
    private void initNickName()
    {
        String name= UnifyDataController.getNickName();
        username_text.setText(name);
    }

    private String getUserPwd()
    {
        String pwdstr = SPUtils.getSavedPwd(mBase);
        return pwdstr;
    }

    private boolean checkPwdInitNeedFlg()
    {
        HBECLog.d(TAG, "checkPwdInitNeedFlg");
        boolean flg = false;
        // Returns true when no gesture pattern is stored, meaning null or an empty string.
        String objstr = (String)SPUtils.get(mBase, "gesture_pwd", "");
        if (objstr != null && objstr.length()>0)
        {
        }
        else{
            flg = true;
        }
        return flg;
    }

    private void verfiyGesturePwdSuccess()
    {
        HBECLog.d(TAG, "verfiyGesturePwdSuccess");
        // Disables gesture unlock, empties the stored pattern and drops the remaining-attempts
        // counter.
        if (clr_gestrue_pwd_flg) {
            SPUtils.put(mBase, "gesturepwd_enable", false);
            SPUtils.put(mBase, "gesture_pwd", "");
            SPUtils.remove(mBase, "gesturepwdverify_remaining_times"); // 清空剩余解锁次数
        }
        // The keyboard is hidden before dismiss, while the edit box still has a window token.
        ShowKeyboard(userpwd_edit,false);
        dismiss();
        mBase.finish();

        // When clearing is on, the pattern was just stored as empty, so the check normally passes.
        // When clearing is off, the second condition passes. Either way the setup screen opens.
        if (checkPwdInitNeedFlg() || !clr_gestrue_pwd_flg) {
            HBECLog.d(TAG, "call gotoGesturePwdInitActivity");
            gotoGesturePwdInitActivity();
        }
    }
    private void gotoGesturePwdInitActivity()
    {
        HBECLog.d(TAG, "gotoGesturePwdInitActivity");
        // Started from the finished activity, whose context is still usable to launch the new one.
        Intent intent = new Intent(mBase, GesturePwdActivity.class);
        intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);
        intent.putExtra("force_initflg", true); // 强制初始化模式
        intent.putExtra("skip_enableflg", true); // 可跳过的模式,true:可跳过，false:不可以跳过，强制要设置
        intent.putExtra("backtoexit_flg", true);
        mBase.startActivity(intent);
    }

    /**
     * 隐藏或者显示软键盘
     * @param view 焦点View
     * @param showflg true-显示,false-隐藏
     */
    public static void ShowKeyboard(View view, boolean showflg) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Hiding needs the view's
        // window token, which is absent once the view is detached.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showflg) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
