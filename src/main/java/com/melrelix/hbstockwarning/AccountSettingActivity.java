/*
 * Shows the signed-in user's avatar, nickname, phone and customer number, and lets the user change
 * the nickname, the login password or the avatar. Nickname and login-password changes open
 * UniversalActivity, which hosts the fragment whose class name it is given. An avatar change runs
 * a chain driven by request codes in onActivityResult: camera or album, then crop, then a Base64
 * JPEG upload. If the upload succeeds, an account update follows and the avatar is reloaded. The
 * cropped bitmap is kept in a field between the crop result and the upload reply, and user data is
 * read from the login info in UnifyDataController.
 */
package com.melrelix.hbstockwarning;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.APILoginResponse;
import com.melrelix.hbstockwarning.bean.BaseResponse;
import com.melrelix.hbstockwarning.bean.StringResponse;
import com.melrelix.hbstockwarning.fragment.NicknameChangeFragment;
import com.melrelix.hbstockwarning.fragment.PwdChangeFragment;
import com.melrelix.hbstockwarning.fragment.SettingMoreFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.AsynImageLoader;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.PhotoChooseHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.SelectPicPopupWindow;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 账户设置  
 *
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    
    public static final String TAG = "AccountSettingActivity";
    
    /**
     * Request codes are matched in onActivityResult; the camera and album codes lead to a crop
     * request, and the crop code leads to the upload.
     */
    public static final int REQUEST_NICKNAME_CODE = 20000;
    public static final int REQUEST_CAMERA = 20001;
    public static final int REQUEST_ALBUM = 20002;
    public static final int REQUEST_CROP_IMAGE = 20003;
    
    private HBTitleView mTitleView;     
    
    private ImageView mHeadImageView;
    private TextView mTxtNickname;
    private TextView mTxtAccount;
    private TextView mTxtCustmerNum;
    
    private View mViewModificationNickName;
    private View mViewModificationLoginPWD;
    private View mViewModificationTradePWD;
    
    /**
     * Built on the first avatar tap and reused on later taps.
     */
    private SelectPicPopupWindow mPopWindow;
    
    /**
     * Set from the crop result and read again in the upload success listener, which stores it in
     * the image cache under the avatar URL.
     */
    private Bitmap mCropbitmap;
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_account_setting;
    }
    
    @Override
    protected void initFields() {
        
    }
    
    @Override
    protected void initPageView() {
        mHeadImageView =(ImageView)findViewById(R.id.imgview_photo);
        mTxtNickname = (TextView)findViewById(R.id.txt_nickname);
        mTxtAccount = (TextView)findViewById(R.id.txt_account);
        mTxtCustmerNum = (TextView)findViewById(R.id.txt_custmer_num);
        
        mViewModificationNickName = findViewById(R.id.view_modification_nickname);
        mViewModificationLoginPWD = findViewById(R.id.view_modification_login_pwd);
        mViewModificationTradePWD = findViewById(R.id.view_modification_trade_pwd);
    }
    
    @Override
    protected void initPageViewListener() {
        mHeadImageView.setOnClickListener(this);
        mViewModificationNickName.setOnClickListener(this);
        mViewModificationLoginPWD.setOnClickListener(this);
        mViewModificationTradePWD.setOnClickListener(this);
    }
    
    /**
     * The text fields are filled only when the whole login-info chain is non-null; otherwise they
     * keep their layout values. The customer number is set only when an account exists and its
     * number is non-empty.
     */
    @Override
    protected void process(Bundle savedInstanceState) {
        initHeadView();
        setHeadPhoto();
        if(UnifyDataController.getLoginInfo() != null 
                && UnifyDataController.getLoginInfo().getApiUserInfo() != null
                && UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData() != null)
        {
            mTxtNickname.setText(UnifyDataController.getUserNickName());
            mTxtAccount.setText(UnifyDataController.getUserPhone());
            if(UnifyDataController.getAccount() != null 
                    && !StringUtils.isEmpty(UnifyDataController.getAccount().getSecCustomerNo()))
            {
                mTxtCustmerNum.setText(UnifyDataController.getAccount().getSecCustomerNo());
            }
        }
    }
    
    @Override
    protected boolean checkGesturePwdLockValid()
    {
        return false;
    }
    
    protected void initHeadView()
    {
        mTitleView = (HBTitleView)findViewById(R.id.headpart );
        mTitleView.setTitle("设置");
        // The back arrow finishes this activity.
        mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the nickname branch replaces -1; startActivityForResult with a negative code
        // delivers no result, so the login-password screen never returns to onActivityResult.
        int requestCode = -1;
        switch (v.getId()) {
        case R.id.imgview_photo:
            showPicChoosePopupWindow();
            break;
        case R.id.view_modification_nickname:
            intent = setIntent(getActivity().getString(R.string.title_change_nickname), NicknameChangeFragment.class.getName());
            requestCode = REQUEST_NICKNAME_CODE;
            break;
        case R.id.view_modification_login_pwd:
            intent = setIntent(getActivity().getString(R.string.title_reset_login_pwd), PwdChangeFragment.class.getName());
            break;
        case R.id.view_modification_trade_pwd://暂不开发
            T.showShort(getActivity(),R.string.txt_function_not_available);
            break;
        default:
            break;
        }
        // Only the nickname and login-password branches build an intent; the avatar branch opens a
        // popup and the trade-password branch only shows a toast.
        if(intent != null)
            redirect(intent, requestCode);
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_NICKNAME_CODE == requestCode  && resultCode == RESULT_OK)
        {
            // The new nickname is read back from the shared login info rather than from the
            // returned intent; unlike process, this chain is not null-checked.
            APILoginResponse.ServerUserInfo serUserInfo = UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData();
            mTxtNickname.setText(serUserInfo.getUb_nickname());
        }
        else if (REQUEST_CAMERA == requestCode && resultCode == RESULT_OK)
        {
            // The camera reply's intent is not read; PhotoChooseHelper starts the crop with
            // REQUEST_CROP_IMAGE, so its result comes back into this method.
            PhotoChooseHelper.cropPhotoFromCamera(getActivity(), REQUEST_CROP_IMAGE);
        }
        else if (REQUEST_ALBUM == requestCode && resultCode == RESULT_OK)
        {
            // The picked image's uri is handed to the cropper.
            PhotoChooseHelper.cropPhotoFromAlbum(getActivity(), REQUEST_CROP_IMAGE, data.getData());
        }
        else if (REQUEST_CROP_IMAGE == requestCode && resultCode == RESULT_OK)
        {
            // The cropper returns the cropped bitmap in the "data" extra, not as a uri; a cropper
            // that wrote its result elsewhere leaves it out, and nothing is uploaded.
            mCropbitmap = (Bitmap)data.getParcelableExtra("data");
            if (mCropbitmap != null)
            {
                // Logs the bitmap size in KB with integer division; for example, a 200×200 bitmap
                // at 4 bytes per pixel gives 160000/1024 = 156.
                HBECLog.i("onActivityResult", "AccountSettingActivity=============REQUEST_CROP_IMAGE  bitmap Size = " +  ((mCropbitmap.getByteCount())/1024));

                // The bitmap is encoded to JPEG/Base64 here and the upload is sent at once.
                String bitmapStr = Bitmap2StrByBase64(mCropbitmap);
                updateHeadImage(bitmapStr);
            }
        }
    }
    
    /**
     * Loads the avatar asynchronously as a round image, with a placeholder until it arrives. It
     * runs at startup and again after the account update succeeds, when the cache already holds
     * the new bitmap.
     */
    private void setHeadPhoto()
    {
        AsynImageLoader.getInstance().showRoundImageAsyn(mHeadImageView,
                SettingMoreFragment.getHeadPhotoImageUrl(), R.drawable.me_nologged_head);//头像
    }
    
    /**
     * The popup is dismissed before anything else. Each button launches only if the SD-card check
     * passes; on failure nothing opens, and any other id just closes the popup.
     */
    private View.OnClickListener PopWindowItemClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mPopWindow.dismiss();
            switch (v.getId())
            {
                case R.id.btn_take_photo:
                    if(PhotoChooseHelper.checkSDcard(AccountSettingActivity.this))
                    {
                        PhotoChooseHelper.openCamera(AccountSettingActivity.this, REQUEST_CAMERA);
                    }
                    break;
                case R.id.btn_pick_photo:
                    if(PhotoChooseHelper.checkSDcard(AccountSettingActivity.this))
                    {
                        PhotoChooseHelper.openAlbum(AccountSettingActivity.this, REQUEST_ALBUM);
                    }
                    break;
            }
        }
    };
    
    private void showPicChoosePopupWindow()
    {
        if(mPopWindow == null)
        {
            mPopWindow = new SelectPicPopupWindow(this, PopWindowItemClickListener);  //实现点击按钮监听
        }
        // The popup is anchored to base_layout, at the bottom and centred horizontally.
        mPopWindow.showAtLocation((View) findViewById(R.id.base_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * The title and the fragment class name travel as the "title" and "class" extras that
     * UniversalActivity receives.
     */
    private Intent setIntent(String head, String clz) {
        Intent intent = new Intent(getActivity(), UniversalActivity.class);
        Bundle bd = new Bundle();
        bd.putString("title", head);
        bd.putString("class", clz);
        intent.putExtras(bd);
        return intent;
    }
    
    private void redirect(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Starts the two-step avatar update. This upload runs first, and its success listener then
     * sends the account update. The loading dialog shown here is dismissed by the shared error
     * listener or when the upload reply arrives; the account update shows it again until its response.
     */
    private void updateHeadImage(String imageBase64Str)
    {
        showLoadingDialog();
        // The upload carries the category, the storage key, a 200×200 size and the Base64 image.
        HashMap<String,String> maps = new HashMap<String, String>();
        maps.put("category","images");
        maps.put("key",getImageKey());
        maps.put("width","200");
        maps.put("height","200");
        maps.put("data", imageBase64Str);
        
        // POSTs to the server's upload service; the first listener receives the reply, and the
        // error listener dismisses the dialog.
        HttpUtils.getInstance(this).post(UrlConnectHelper.getServer()+"uploadService.uploadImgService", maps, mImgUpdateSuccListener, mImgUpdateErrorListener);
    }
    
    /**
     * Returns "" when there is no login info. Otherwise it returns the stored key, with everything
     * from the first '?' removed, so "a.jpg?v=3" gives "a.jpg"; that stripped key is not stored.
     * If no key is stored, it builds "head_pic_key_<formatted user id>.jpg" and writes it back, so
     * later calls, including the one in notifyServerAfterUpdatePhoto, return the same key. The
     * user id must parse as a number.
     */
    private String getImageKey()
    {
        String imagekey = "";
        if(UnifyDataController.getLoginInfo() == null)
        {
            imagekey = "";
        }
        else
        {
            imagekey = UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData().getUb_headPicKey();
            if(StringUtils.isEmpty(imagekey))
            {
                String userId = UnifyDataController.getLoginInfo().getApiUserInfo().getUserId();
                imagekey = "head_pic_key_" +  AppUtil.IntFormat.format(Double.parseDouble(userId)) + ".jpg" ;
                
                
                HBECLog.i(TAG, " +====== getImageKey()  imagekey = " + imagekey);
                UnifyDataController.getLoginInfo().getApiUserInfo().getServerSideData().setUb_headPicKey(imagekey);
            }
            else if(imagekey.contains("?"))  //去掉“?”之后的后缀
            {
                String tmpstr[] = imagekey.split("\\?");
                imagekey = tmpstr[0];
            }
        }
        return imagekey;
    }
    
    /**
     * Shared by the upload and the account update: it logs the failure and closes the dialog, and
     * the user gets no toast.
     */
    private Response.ErrorListener mImgUpdateErrorListener = new Response.ErrorListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            HBECLog.e("Http", TAG + error.getStackTrace());
            HBECLog.e("Http", TAG + error.getMessage());
            HBECLog.e("Http", TAG + error);
            
            dismissLoadingDialog();
            
        }
    };
    
    private Response.Listener<String> mImgUpdateSuccListener = new Response.Listener<String>() {
        
        @Override
        public void onHeaders(Map<String, String> headers) {
        }
        
        @Override
        public void onResponse(String response) {
            // The dialog is closed before parsing; an empty reply ends the chain silently.
            dismissLoadingDialog();
            if(!StringUtils.isEmpty(response)){
                HBECLog.i("http", TAG +" mImgUpdateSuccListener response = " + response);
                
                Gson gson = new Gson();
                StringResponse responseData = gson.fromJson(response, StringResponse.class);
                // A null body or empty data counts as a failed upload and shows a toast.
                if(responseData == null || StringUtils.isEmpty(responseData.getData()))
                {
                    T.showDShort(getActivity(), "图像上传失败");
                }
                else
                {
                    // Only data containing ".jpg" counts as success; any other non-empty data ends
                    // the chain with no message.
                    if(responseData.getData().contains(".jpg")) // 图像上传成功
                    {
                        // The cropped bitmap replaces the cached image for the avatar URL, so
                        // setHeadPhoto shows it without a new download.
                        AsynImageLoader.getCache().resetCacheBitmap(SettingMoreFragment.getHeadPhotoImageUrl(), mCropbitmap);//更新缓存中图像
                        showLoadingDialog();
                        notifyServerAfterUpdatePhoto();
                    }
                }
            }
        }
    };
    
    
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        // Quality 100 gives the largest JPEG; the Base64 text is about 4/3 of that byte count, and
        // DEFAULT inserts line breaks.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);//参数100表示最高质量
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }
    
    /**
     * Sends the avatar key to the account service as a GET query. For a displayed phone of "123"
     * and a key of "k.jpg", the query is ?account={'phone':'123','headPicKey':'k.jpg'}. The phone
     * comes from the text view, so it is empty if process could not fill it.
     */
    private void notifyServerAfterUpdatePhoto()
    {
        StringBuffer urlBuf = new StringBuffer(UrlConnectHelper.getServer()
                + "accountService.updateAccountService");
        
        //参数:增加修改的字段
        urlBuf.append("?account={");
        urlBuf.append("'phone':'" + mTxtAccount.getText().toString());
        urlBuf.append("','headPicKey':'" + getImageKey());
        urlBuf.append("'}");
        
        HBECLog.i("http", TAG +"  notifyServerAfterUpdatePhoto url = " + urlBuf);
        // Reuses the upload's error listener, so a failure here also closes the dialog without a
        // toast.
        HttpUtils.getInstance(this).get(urlBuf.toString(),mNotifyServierAfterUpdatePhotoSuccListener, mImgUpdateErrorListener);
    }
    
    /**
     * 更新头像后通知服务器 的 消息响应listener
     */
    private Response.Listener<String> mNotifyServierAfterUpdatePhotoSuccListener = new Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(String response) {
            // Closes the dialog that the upload listener reopened.
            dismissLoadingDialog();
            
            if(!StringUtils.isEmpty(response)){
                HBECLog.i("http", TAG +" notifyServerAfterUpdatePhoto response = " + response);
                
                Gson gson = new Gson();
                BaseResponse responseData = gson.fromJson(response, BaseResponse.class);
                // A result of 1 means success: a toast is shown and the avatar reloads from the
                // refreshed cache. Any other result shows the server's message only if it is
                // non-empty.
                if(responseData != null && responseData.getResult() == 1)
                {
                    T.showShort(getActivity(), "图像上传成功");
                    setHeadPhoto();
                }
                else
                {
                    if(!StringUtils.isEmpty(responseData.getMessage()))
                    {
                        T.showShort(getActivity(), responseData.getMessage());
                    }
                }
            }
        };
    };
}
