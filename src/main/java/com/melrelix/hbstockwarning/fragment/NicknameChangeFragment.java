/*
 * Lets the user change their nickname. A text watcher keeps the submit button enabled only for 2
 * to 10 characters. Clicking submit posts the user id and the entered text to the server's
 * nickname-update service, and the success listener parses the reply with Gson. When the reply's
 * data reports success 1, the cached login info gets the new nickname and the hosting activity
 * finishes with RESULT_OK. mNewNickName carries the submitted text from the click to that
 * callback, and the error listener clears the loading dialog shown on submit.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.NicknameResetResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.util.HashMap;
import java.util.Map;

/**昵称更改模块
 * @className NicknameChangeFragment.java
 *
 */
public class NicknameChangeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "NicknameChangeFragment";
    private EditText mNickNameEdittext;
    private Button mSunmitBtn;
    /**
     * Text captured when submit is clicked; the success callback writes this value, not whatever
     * the field holds when the reply arrives, into the cached login info.
     */
    private String mNewNickName;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Enables submit only for 2 to 10 characters: "A" has length 1 and disables it, "AB"
            // enables it, and an 11th character disables it again.
            if ((editable.length() > 1)&&(editable.length() <= 10)) {
                mSunmitBtn.setEnabled(true);
            } else {
                mSunmitBtn.setEnabled(false);
            }
        }
    };
    @Override
    public void onResumePage() {
    }
    
    @Override
    protected int initLayoutID() {
        return R.layout.fragment_nickname_change;
    }
    
    @Override
    protected View initTitleView() {
        return null;
    }
    
    @Override
    protected void initView(View view) {
        initHeadView(view);
        mNickNameEdittext = (EditText) view.findViewById(R.id.nick_name_et);
        mSunmitBtn = (Button)view.findViewById(R.id.submit_btn);
    }
    @Override
    protected void initViewListener() {
        mSunmitBtn.setOnClickListener(this);
        mNickNameEdittext.addTextChangedListener(mTextWatcher);
    }
    
    protected void initHeadView(View view) {
        // Reads the optional "title" extra from the hosting activity's intent; with no extra, the
        // title text from the layout stays.
        Intent extra = getActivity().getIntent();
        String titlename = extra.getStringExtra("title");
        ViewGroup headpart = (ViewGroup) view.findViewById(R.id.headpart);
        TextView headTitle = (TextView) headpart.findViewById(R.id.title_txt);
        ImageView leftimgbt = (ImageView) headpart.findViewById(R.id.left_imgbt);
        if (titlename != null)
            headTitle.setText(titlename);
        leftimgbt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mBaseActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                functionSubmit();
                break;
    
            default:
                break;
        }
    }
    
    /**
     * Reads the user id from UnifyDataController and the field's text at click time, and stores
     * that text in mNewNickName before the request starts.
     */
    private void functionSubmit() {
        String id = UnifyDataController.getUserId();
        mNewNickName = mNickNameEdittext.getText().toString();
        submitNewNickName(id,mNewNickName);
    }

    /**
     *@function 提交新昵称
     *@param id
     *@param newNickName
     */
    private void submitNewNickName(String id, String newNickName) {
        // The loading dialog shown here is dismissed by mSMSSuccListener or mSMSErrorListener,
        // whichever handles the reply.
        mBaseActivity.showLoadingDialog();
       HashMap<String, String> requestBody = new HashMap<String, String>();
       requestBody.put("id", id);
       requestBody.put("nickname", newNickName);
       HttpUtils.getInstance(getActivity())
               .post(UrlConnectHelper.getServer() + "accountService.updateNicknameByIdService",
                       requestBody, mSMSSuccListener, mSMSErrorListener);
   }
   
   // 成功回调
   protected Response.Listener<String> mSMSSuccListener = new Response.Listener<String>() {
       @Override
       public void onResponse(String response) {
           // Dismissed before any parsing, so an empty reply still clears the dialog and then does
           // nothing further.
           mBaseActivity.dismissLoadingDialog();
           if (!StringUtils.isEmpty(response)) {
               HBECLog.d(TAG, "nickname reset responce = " + response);
               Gson gson = new Gson();
               NicknameResetResponse result = gson.fromJson(response, NicknameResetResponse.class);
               // A null parse result or a missing data block is treated as a failed change.
               if (result == null || result.getData() == null) {
                   T.showDShort(getActivity(), "昵称修改失败");
               } else {
                   // The server message is shown whether or not the change succeeded.
                   if (!StringUtils.isEmpty(result.getData().getMsg())) {
                       T.showShort(getActivity(), result.getData().getMsg());
                   }
                   // Only success 1 updates the cached nickname, returns RESULT_OK and closes the
                   // page; any other value leaves the user on the form to try again.
                   if (result.getData().getSuccess() == 1) {
                       UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData()
                               .setUb_nickname(mNewNickName);
                       mBaseActivity.setResult(Activity.RESULT_OK);
                       mBaseActivity.finish();
                   }
               }
           }
       }

       @Override
       public void onHeaders(Map<String, String> headers) {
       }
   };
    private Response.ErrorListener mSMSErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Logs the error three ways, then shows the network error tip for 1000 ms and clears
            // the loading dialog.
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);

            T.show(getActivity(), R.string.net_error_tip, 1000);
            mBaseActivity.dismissLoadingDialog();
        }
    };

}
