/*
 * Notice dialog whose relogin button logs the user out. It dismisses itself, removes the stored
 * user_pwd preference, clears the UnifyDataController data, opens LoginActivity, and finishes the
 * recorded root activity. A repeated show call while the dialog is visible is ignored.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;

public class OfflinenoticeDialog extends EnsureDialog {
    private static final String TAG = "OfflinenoticeDialog";
    TextView textcontent;
    public OfflinenoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void setLayout(){
        setContentView(R.layout.offlinenotice_dialog_layout);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout given in setLayout must contain d_txt_content and relogin_butt, because both
        // are used without null checks.
        textcontent =(TextView)findViewById(R.id.d_txt_content);
        Button reloginbutt = (Button)findViewById(R.id.relogin_butt);
        reloginbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                //清除密码
                SPUtils.remove(getContext(), "user_pwd");
                //清除保存的数据
                UnifyDataController.clearData();

                HBECLog.d(TAG, "onClick ");
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
                // The root activity is finished only after LoginActivity has been started. The
                // reference is then cleared, so no pointer to the finished activity remains.
                if(UnifyDataController.getRootActivity()!=null) {
                    UnifyDataController.getRootActivity().finish();
                }
                UnifyDataController.setRootActivity(null);
            }
        });
    }

    public void setMessage(String msg){
        // A null or empty message leaves the layout's default text in place.
        if(StringUtils.isNotEmpty(msg)){
            textcontent.setText(msg);
        }
    }

    @Override
    public void show() {
        // Avoids stacking a second show on a dialog that is already visible; the call is only
        // logged.
        if(isShowing()){
           HBECLog.i(TAG,"OfflinenoticeDialog is showing now, igonre call showmethod! ");
        }else{
           super.show();
        }
    }
}
