/*
 * Shared base for the conditional-order fragments. It holds the stock identity, the
 * CondiorderListItem passed in under the "OrderInfo" argument, the title and type-chooser views
 * supplied by the host, and the flag for which step is shown. Saving runs through
 * checkSaveConditionIntacted, which checks parameters, customer number, exchange account,
 * conditional-trade permission and trade password in that order. At the first failure it sends the
 * user to a dialog or to the password screen. The permission dialog's success and an OK password
 * result both call showSaveDialog again, so a subclass override restarts from its beginning.
 */
package com.melrelix.hbstockwarning.conditionfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.PWDInputActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.ConditionalOrderSaveResponse;
import com.melrelix.hbstockwarning.dialog.CondiOrderIntroDialog;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.Map;

abstract public class ConditionBaseFragment extends BaseFragment {
    private static String TAG = "ConditionBaseFragment";
    protected CondiorderListItem mOrderInfo;
    protected HBTitleView mTitleView;
    protected CondiOrderIntroDialog mCondiOrderIntroDialog;

    /**
     * The handler is created during field initialisation, so it posts to the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    protected String mStockName, mStockCode, mStockExchange, mType;
    protected int mSecurityType;
    protected float mCurrentPrice;
    protected float mHoldCostPricePrice;
    protected  String mRequestDomain;
    /**
     * Subclasses set this flag while the amount step is attached, and onKeyDown reads it to handle
     * back.
     */
    protected boolean isShowingAmountSetView;
    protected ScrollView mScrollView;
    protected View mTypeChooseLayout;
    protected FlipListener mFlipListener; // 翻转监听器

    /**
     * This task is posted through mHandler rather than run directly, so the password screen starts
     * after the current check has already returned false.
     */
    Runnable mOpenPwdInputTask = new Runnable() {
        @Override
        public void run() {
            redirectToPwdInputActivity();
        }
    };
    @Override
    protected void initFields() {
        super.initFields();
        // The arguments must hold a serializable CondiorderListItem under "OrderInfo"; without it,
        // this line or the next throws a NullPointerException.
        mOrderInfo = ((CondiorderListItem)getArguments().getSerializable("OrderInfo"));
        setStockInfo(mOrderInfo.getStockName(), mOrderInfo.getStockCode(), mOrderInfo.getExchange(), mOrderInfo.getSecurityType());
    }

    /**
     * Must be called before anything uses mTitleView, such as controlSaveBtn or a subclass's
     * process.
     */
    public void setTitleAndTypeChooseView(HBTitleView titleView, View topView) {
        mTitleView = titleView;
        mTypeChooseLayout = topView;
    }
    public void setTitleAndTypeChooseView(HBTitleView titleView, View topView, ScrollView sv) {
        setTitleAndTypeChooseView(titleView, topView);
        mScrollView = sv;
    }

    public float getCurrentPrice() {
        return mCurrentPrice;
    }
    public void setCurrentPrice(float mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }
    public int getSecurityType() {
        return mSecurityType;
    }
    public void setSecurityType(int securityType) {
        mSecurityType = securityType;
    }
    public String getStockCode() {
        return mStockCode;
    }
    public void setStockCode(String code) {
        mStockCode = code;
    }
    public String getStockName() {
        return mStockName;
    }
    public void setStockName(String name) {
        mStockName = name;
    }
    public void setExchange(String exchange){
        mStockExchange = exchange;
    }

    public void setStockInfo(String name, String code, String exchange, int securityType) {
        setStockName(name);
        setStockCode(code);
        setExchange(exchange);
        setSecurityType(securityType);
    }

    public void showAmountSetView(){}
    public void showConditionSetView(){}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Only the first back event (repeat count 0) while the amount step is shown is consumed,
        // and it flips back to the condition step. Every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (isShowingAmountSetView) {
                showConditionSetView();
                res = true;
            }
        }

        if (!res) {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * The base version only runs the gates and stops the host's refresh. It needs the host to be a
     * ConditionTradeCreateActivity, because getContolleractivity casts to that class.
     */
    public void showSaveDialog(){
        if(!checkSaveConditionIntacted()){
            return ;
        }
        getContolleractivity().stopRefresh();
    }

    protected Response.Listener<String> saveOrChangeSuccLinstener = new Response.Listener<String>() {

        @Override
        public void onResponse(String responses) {
            // An empty body, or one that parses to null, is ignored with no message.
            if (!StringUtils.isEmpty(responses)) {
                Gson mGson = new Gson();
                ConditionalOrderSaveResponse reponse = mGson.fromJson(responses, ConditionalOrderSaveResponse.class);
                if (reponse != null) {
                    // Result 1 closes the host activity and then shows a toast. -4 shows the
                    // server's own message, and any other value shows a generic failure.
                    if (reponse.getResult() == 1) {//提交成功
                        getActivity().finish();
                        T.showShort(getActivity(), "提交成功");
                    } else if(reponse.getResult() == -4){
                        T.showShort(getActivity(), reponse.getMessage());
                    } else { //提交失败
                        T.showShort(getActivity(), "提交失败");
                    }
                }
            }
        }

        @Override
        public void onHeaders(Map<String, String> headers) {

        }
    };
    protected boolean checkSaveConditionIntacted(){
        // Wrong parameters return false without showing any dialog here.
        if(checkParamCorrect()){
            if(!UnifyDataController.hasSecCustomerNo()){
                redirectKaihuActivity();
            }else if((mStockExchange.equals("sh") || mStockExchange.equals("SH")) && !UnifyDataController.hasShAStockAccount()){
                redirectKaihuActivity();
            }else if((mStockExchange.equals("sz") || mStockExchange.equals("SZ")) && !UnifyDataController.hasSzAStockAccount()){
                redirectKaihuActivity();
            }else if(!UnifyDataController.hasConditionTradePermission()){
                showNoConditionTradePermissionDialog();
            }else if (StringUtils.isEmpty(TradePwdController.getTradePWD())){
                mHandler.post(mOpenPwdInputTask);
            } else
                return true;
            return false;
        }
        return false;
    }
    protected boolean checkParamCorrect(){
        return true;
    }

    private void redirectToPwdInputActivity() {
        Intent intent_pwd = new Intent(getActivity(), PWDInputActivity.class);
        this.startActivityForResult(intent_pwd, PWDInputActivity.RquestCode);
    }

    private void redirectKaihuActivity() {
        TradeNopermissionDialogUtil.showNoAccountRelateDialog(getActivity(), false);
    }

    protected void showNoConditionTradePermissionDialog(){
        mCondiOrderIntroDialog = new CondiOrderIntroDialog(getActivity());
        mCondiOrderIntroDialog.setOnTradePermission(onTradePermission);
        mCondiOrderIntroDialog.show();
    }

    protected CondiOrderIntroDialog.OnTradePermission onTradePermission = new CondiOrderIntroDialog.OnTradePermission() {
        @Override
        public void Success() {
            // The permission is recorded locally, then the save is retried through the subclass
            // override when there is one.
            UnifyDataController.setConditionTradePermission(true);
            showSaveDialog();
        }
    };

    public abstract void setValue(CondiorderListItem item);
    /**
     * Subclasses override this to fill condition-specific fields; the base supplies only the stock
     * identity and strategy type.
     */
    protected CondiorderListItem getOrderInfo() {
        return getBaseOrderInfo();
    }
    protected Response.ErrorListener mErrorListener = new Response.ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network failures show the Volley error text in the toast.
            T.showShort(getActivity(), "提交异常：" + error.toString());
        }
    };

    /**
     * Each call returns a new item whose strategy type comes from mType, which the subclass sets
     * in initFields.
     */
    public CondiorderListItem getBaseOrderInfo() {
        CondiorderListItem info = new CondiorderListItem(mSecurityType, mStockCode, mStockExchange, mStockName);
        info.setStrategyType(mType);
        return  info;
    }

    /**
     * Throws ClassCastException when the fragment is hosted by any other activity.
     */
    public ConditionTradeCreateActivity getContolleractivity(){

        return (ConditionTradeCreateActivity)getActivity();
    }

    /**
     * The base checkConditionComplete always returns false, so the save action stays disabled
     * unless a subclass overrides it.
     */
    public void controlSaveBtn(){
        if(checkConditionComplete()){
            mTitleView.setConditionRightTextEnabled(true);
        }else {
            mTitleView.setConditionRightTextEnabled(false);
        }
    }
    public boolean checkConditionComplete(){
        return false;
    }

    public void setFlipListener(FlipListener flipListener) {
        this.mFlipListener = flipListener;
    }

    /**
     * The shown subclass calls flipChanged after each switch between the condition and amount
     * steps.
     */
    public interface FlipListener{
        public void flipChanged();
        public void flipChangedToend();
    }

    public float getHoldCostPricePrice() {
        return mHoldCostPricePrice;
    }

    public void setHoldCostPricePrice(float mHoldCostPricePrice) {
        this.mHoldCostPricePrice = mHoldCostPricePrice;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled password entry, or any other request code, does nothing.
        if (PWDInputActivity.RquestCode == requestCode && resultCode == Activity.RESULT_OK) {
            HBECLog.v(TAG, TAG + " From PWDInputActivity ================================");
            showSaveDialog();
        }
    }
    public abstract void doConditionRequest(CondiorderListItem info);
    public abstract void clearCurrentState();
}
