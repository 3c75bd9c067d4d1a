/*
 * Shows the user's asset summary (net value, total holding profit and today's profit), loading it
 * by HTTP POST, caching it in the application object and redrawing the screen from that cache.
 * Every resume first passes through gesture-password gating, which may open GesturePwdActivity and
 * delay the load by one second. When the page comes to the foreground, onHBRefresh either hands
 * the parent activity to another fragment or loads data and starts a 5-second polling loop, which
 * is stopped on background, pause or destroy. Both request callbacks end in
 * dataShowRefresh_Always, so the screen always reflects the cached response or the cleared
 * placeholders.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.OrderListActivity;
import com.melrelix.hbstockwarning.PropertyDetailActivity;
import com.melrelix.hbstockwarning.PropertyHoldingListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RevokeOrderlistActivity;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountInfoDataResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.ElasticScrollView;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PropertyMainFragment extends BaseFragment implements OnHBRefreshListener,OnClickListener {

    private static final String TAG = "PropertyMainFragment";

    private View convertView;

    private ElasticScrollView scrollView;

    private TextView netvalue_txt;
    private TextView totalholdingprofit_txt;
    private TextView todayprofit_txt;

    private View my_propertyholding_part;
    private View account_fund_part;
    private View transaction_log_part;
    private View conditional_orders_part;
    private View cancel_orders_part;

    private TextView gotokaihu_part;

    private View up_part;
    private View down_part;

    private Drawable ups_icon;
    private Drawable downs_icon;

    private MainActivity parentactivity;

    /**
     * Set only by pull-to-refresh and cleared by whichever callback arrives first; while it is
     * true, a failed request shows a short network toast.
     */
    protected boolean isRefreshRequest = false;

    /**
     * True from onAttach until onDetach; the error callback checks it before touching
     * getActivity() for the toast.
     */
    private boolean isActive=true;

    /**
     * Used only for the one-second delayed page update after a gesture screen is launched; it is
     * separate from the polling handler below.
     */
    Handler mHandler=new Handler();

    @Override
    public void onAttach(Activity activity) {
        HBECLog.d(TAG,  "PropertyMainFragment onAttach");
        isActive=true;
        super.onAttach(activity);
        // The cast means this fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        parentactivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        HBECLog.d(TAG, "onDetach");
        super.onDetach();
        isActive=false;
    }

    /**
     * Data is never loaded directly on resume; every load on this path goes through the
     * gesture-password decision first.
     */
    @Override
    public void onResumePage() {
        controlGusturePwd();

        HBECLog.d(TAG, "PropertyMainFragment onResumePage");
    }

    /**
     * The request is asynchronous, so the immediate render shows whatever is already cached; the
     * callback renders again once the response arrives.
     */
    private void updatePageView(){
        //页面启动时加载数据
        getMyPropertyAccountInfoData();

        dataShowRefresh_Always();
    }

    private void dellayUpdatePageView(){
        // Runs updatePageView on the main thread one second after the gesture screen has been
        // started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePageView();
            }
        },1000);

    }

    /**
     * 控制管理手势密码相关事宜
     * */
    private void controlGusturePwd(){
        // Decision table: with no guard flag (or no parent), load at once; guard on but gestures
        // disabled, load at once; gestures enabled with no stored pattern, open setup then load
        // after 1 s; pattern stored but not yet verified, open verification then load after 1 s;
        // already verified, load nothing here.
        if(parentactivity!=null && parentactivity.getGesturePwdGuardflg()){

            boolean gesturepwdEnable = (boolean)SPUtils.get(parentactivity, "gesturepwd_enable", false);
            if(!gesturepwdEnable){
                HBECLog.d(TAG, "PropertyMainFragment onResumePage  未启用手势密码");
                updatePageView();
            }else{
                String pwdstr = (String)SPUtils.get(parentactivity, "gesture_pwd", "");
                if(StringUtils.isEmpty(pwdstr)){

                    initGesturePwd();

                    dellayUpdatePageView();
                }else{
                    // When this preference is already true, the method ends without loading, so
                    // the screen keeps what it last rendered.
                    Boolean ischecked = (boolean)SPUtils.get(parentactivity, "key_gesturepwd_checked", false);
                    if(!ischecked){
                        checkGesturePwd();

                        dellayUpdatePageView();
                    }else{
                        HBECLog.d(TAG, "PropertyMainFragment onResumePage  手势密码为验证过的状态");
                    }
                }
            }
        }else{
            updatePageView();
        }
    }



    /**
     * 初始化手势登陆密码
     * */
    private void initGesturePwd(){
        HBECLog.d(TAG, "PropertyMainFragment onResumePage  设置手势密码");

        Intent skipIntent = new Intent(parentactivity, GesturePwdActivity.class);
        // Setup mode allows skipping, and back from the setup screen does not exit the app, unlike
        // gotoGesturePwdInitActivity.
        skipIntent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);/**初始化设置*/
        skipIntent.putExtra("skip_enableflg", true);
        skipIntent.putExtra("backtoexit_flg", false);
        this.getActivity().startActivity(skipIntent);
        this.getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * 验证手势密码
     * */
    private void checkGesturePwd(){
        HBECLog.d(TAG, "PropertyMainFragment onResumePage  验证手势密码");

        Intent skipIntent = new Intent(parentactivity, GesturePwdActivity.class);
        skipIntent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_VERIFY);
        // The host class name is passed so the verification screen knows which activity it locks.
        skipIntent.putExtra("lockedacti_classname", parentactivity.getClass().getName());
        this.getActivity().startActivity(skipIntent);
        this.getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @Override
    public void onPausePage(Object... args) {
        HBECLog.d(TAG, "onPausePage");
        super.onPausePage(args);
        // Polling must stop whenever the page is paused, or the runnable keeps posting requests
        // every five seconds.
        stopRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes the pending runnable so the handler holds no further callbacks to this
        // fragment after destruction.
        stopRefresh();
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_propertymainpage;
    }

    @Override
    protected void initView(View convertView) {
        initHeadView(convertView);

        // Both icons are loaded once and reused as the left drawable for positive or negative
        // profit values.
        ups_icon = getResources().getDrawable(R.drawable.ups_icon);
        downs_icon = getResources().getDrawable(R.drawable.downs_icon);

        scrollView = (ElasticScrollView) convertView.findViewById(R.id.scrollpart);
        // The content layout is inflated separately and added into the elastic scroll view, so
        // every content view below is looked up in this inflated view rather than in convertView.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_propertymain, null);
        scrollView.addChild(view);
        scrollView.setOnRefreshListener(new ElasticScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HBECLog.d(TAG, "onRefresh");
                // Marks the request as user-initiated so a failure shows a toast; polling and
                // page-switch loads stay silent.
                isRefreshRequest = true;
                getMyPropertyAccountInfoData();
            }
        });
        //中部，底部，带点击事件视图区域初始化
        up_part = view.findViewById(R.id.up_part);
        down_part = view.findViewById(R.id.down_part);

        //精简中部视图初始化
        netvalue_txt = (TextView) up_part.findViewById(R.id.netvalue_txt);
        totalholdingprofit_txt = (TextView) up_part.findViewById(R.id.totalholdingprofit_txt);
        todayprofit_txt = (TextView) up_part.findViewById(R.id.todayprofit_txt);

        //底部带点击事件视图区域初始化
        my_propertyholding_part = down_part.findViewById(R.id.my_propertyholding_part);
        my_propertyholding_part.setOnClickListener(this);
        account_fund_part = down_part.findViewById(R.id.account_fund_part);
        account_fund_part.setOnClickListener(this);
        transaction_log_part = down_part.findViewById(R.id.transaction_log_part);
        transaction_log_part.setOnClickListener(this);
        conditional_orders_part = down_part.findViewById(R.id.conditional_orders_part);
        conditional_orders_part.setOnClickListener(this);
        cancel_orders_part = down_part.findViewById(R.id.cancel_orders_part);
        cancel_orders_part.setOnClickListener(this);
        gotokaihu_part = (TextView) down_part.findViewById(R.id.gotokaihu_part);
        // The account-opening tip is set up once here and refreshed on every render in
        // dataShowRefresh_Always.
        setKaiHuTips();
        gotokaihu_part .setOnClickListener(this);

        // Starts every field at the "--" placeholder with its default font size until cached data
        // is rendered.
        clrMyPropertyAccountInfodata();
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    protected View initTitleView() {
        return null;
    }

    @Override
    protected String getFragmentClassTag() {
        return TAG;
    }

    @Override
    public void onHBRefresh(boolean isforeground) {
        HBECLog.i(TAG, "mainboardviewPager onHBRefresh " + isforeground);

        if (isforeground) /**切换到前台页面时刷新*/ {
            boolean isRelatedAcount = UnifyDataController.IsRelatedAccount();
            HBECLog.i(TAG, "isforeground true isRelatedAccount " + isRelatedAcount);
            if (!isRelatedAcount) {
                // Without a related account, the parent switches to another fragment and nothing
                // is loaded or polled here.
                parentactivity.switchThirdFragmentContent();
            } else {
                // Fetches only during refresh time or when nothing is cached yet; otherwise the
                // cached response is rendered without a network call.
                if(ChartRefreshHelper.isRefreshTime() ||
                        getMyApplication().getMyPropertyAccountInfoDataResponse()==null){
                    //页面切换时加载数据
                    getMyPropertyAccountInfoData();
                }

                // Each return to the foreground resets the scroll position to the top.
                scrollView.scrollTo(0, 0);

                dataShowRefresh_Always();
                // Polling begins five seconds after the switch, not immediately.
                startRefresh();

                // If no gesture pattern is stored, this may open the setup screen each time the
                // page comes to the foreground.
                checkPwdInitForAccountPage();
            }
        } else /**向后台页面切换时*/ {
            stopRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the matching activity launcher; ids without a case are ignored.
        switch (view.getId()){
            case R.id.my_propertyholding_part:
                gotoPropertyListActivity();
                break;
            case R.id.account_fund_part:
                gotoAccountFundActivity();
                break;
            case R.id.conditional_orders_part:
                gotoCondiOrdersActivity();
                break;
            case R.id.transaction_log_part:
                gotoTransactionLogActivity();
                break;
            case R.id.cancel_orders_part:
                gotoCancelOrdersActivity();
                break;
            case R.id.gotokaihu_part:
                redirectKaihuActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化头控件
     */
    private void initHeadView(View convertView) {
        headpart = (HBTitleView) convertView.findViewById(R.id.headpart);

        // If the layout has no header view, the title, search button and fast menu are all
        // skipped.
        if (headpart != null) {
            headpart.setTitle(R.string.my_property);
            headpart.setLeftImg(R.drawable.search_btn_sel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoSearchActivity();
                }
            });
            //添加悬浮菜单支持
            headpart.setFastMenuEnabled(true, mBaseActivity);
        }
    }


    private void gotoPropertyListActivity(){
        HBECLog.d(TAG, " gotoPropertyListActivity");
        Intent intent = new Intent(getActivity(), PropertyHoldingListActivity.class);
        startActivity(intent);
    }

    /**
     * 进入账户资金页面
     */
    private void gotoAccountFundActivity(){
        HBECLog.d(TAG, " gotoAccountFundActivity");
        Intent intent = new Intent(getActivity(), PropertyDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 进入交易流水页面
     */
    private void gotoTransactionLogActivity() {
        HBECLog.d(TAG, " gotoTransactionLogActivity");
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        startActivity(intent);
    }

    /**
     * 进入条件单页面
     */
    private void gotoCondiOrdersActivity(){
        HBECLog.d(TAG, " gotoCondiOrdersActivity");
        // Records the "AssetsCondition" analytics event before opening the conditional-order list.
        MobclickAgent.onEvent(this.getActivity(), "AssetsCondition");
        Intent intent = new Intent(getActivity(), CondiOrderAllListActivity.class);
        startActivity(intent);
    }
    /**
     * 进入取消委托页面
     */
    private void gotoCancelOrdersActivity(){
        HBECLog.d(TAG, " gotoCancelOrdersActivity");
        Intent intent = new Intent(getActivity(), RevokeOrderlistActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转查询界面
     */
    protected void gotoSearchActivity() {
        HBECLog.d(TAG, " gotoSearchActivity");
        Intent intent = new Intent(getActivity(), StockSearchActivity.class);
        getActivity().startActivity(intent);
    }

    private void redirectKaihuActivity() {
        HBECLog.i(TAG, "redirectKaihuActivity");

        Intent intent = new Intent(getActivity(), HomeActivity.class);
        getActivity().startActivity(intent);
    }




    /**
     * Shows progress, then posts an empty parameter map to the server's finance-account method;
     * the result goes to mMyPropertyMainInfoSuccListener or mErrorListener, both of which stop the
     * progress.
     */
    private void getMyPropertyAccountInfoData(){

        HBECLog.d(TAG, " getMyPropertyAccountInfoData");

        startProgressShow();

        HashMap<String, String> params = new HashMap<String, String>();

        HttpUtils.getInstance(getActivity()).post(UrlConnectHelper.getServer()+"securityFinanceService.queryFinanceAccountWithProfit", params, mMyPropertyMainInfoSuccListener,   mErrorListener);

    }



    /**
     * 我的资产数据请求成功回调
     * */
    private Response.Listener<String> mMyPropertyMainInfoSuccListener = new Response.Listener<String>() {

        // Response headers are ignored.
        @Override
        public void onHeaders(Map<String, String> headers) {
        }

        @Override
        public void onResponse(final String response) {

            // The flag is cleared on any response, so a later failure only toasts if another
            // pull-to-refresh happens first.
            if(isRefreshRequest){
                isRefreshRequest = false;
            }
            if(response != null) {

                HBECLog.i(TAG, " mMyPropertyMainInfoSuccListener response = " + response);

                // Gson throws on malformed JSON, and nothing in this callback catches it, so
                // progress would not be stopped on that path.
                final MyPropertyAccountInfoDataResponse baseResponse = new Gson().fromJson(response, MyPropertyAccountInfoDataResponse.class);
                 if(baseResponse!=null && baseResponse.getData()!=null){
                     // Only result == 1 replaces the application cache; any other result keeps the
                     // previous cached response, which is then rendered again below.
                     if(baseResponse.getData().result==1){
                         getMyApplication().setMyPropertyAccountInfoDataResponse(baseResponse);
                     }

                 }

            }

            // Progress is stopped and the screen redrawn whether or not the cache was updated.
            stopProgressShow();

            HBECLog.i(TAG, "mMyPropertyMainInfoSuccListener  onResponse ok");
            dataShowRefresh_Always();
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if(error!=null){
                HBECLog.e("Http", TAG+error.getStackTrace());
                HBECLog.e("Http", TAG+error.getMessage());
                HBECLog.e("Http", TAG + error);
            }
            // The toast appears only for a failed pull-to-refresh while the fragment is still
            // attached.
            if(isRefreshRequest){
                isRefreshRequest = false;
                if(isActive){
                    T.showShort(getActivity(), getActivity().getString(R.string.net_not_strong));
                }
            }

            stopProgressShow();

            // Re-renders the cache on failure, so the last good values stay on screen.
            dataShowRefresh_Always();
        }
    };

    /**
     * 设置资产数据显示结果
     * */
    private void setMyPropertyAccountInfodata(MyPropertyAccountInfoDataResponse datarsp){
        // The caller guarantees getData() is non-null; if data, overview or stockHold is null,
        // nothing on screen is changed.
        MyPropertyAccountInfoDataResponse.MyPropertyAccountInfoData result = datarsp.getData().data;
        if(result != null && result.overview!=null && result.stockHold != null){

            if(result.overview.assetsEquity != null){
                String netvalue_str = AppUtil.TwoDecimalFormat.format(result.overview.assetsEquity);

                netvalue_txt.setText(netvalue_str);

                // Long values shrink the font: a formatted string of 12 characters keeps 42sp,
                // while 13 or more drops to 32sp.
                int netvalue_txt_fontsize = 42;
                if(netvalue_str.length()>12){
                    netvalue_txt_fontsize = 32;
                }

                netvalue_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, netvalue_txt_fontsize);
            }else{
                netvalue_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
                netvalue_txt.setText("--");
            }

            Drawable todayprofit_lefticon=null;
            BigDecimal todayprofit_value = result.stockHold.todayProfit;
            if(todayprofit_value!=null){
                // compareTo returns -1, 0 or 1, so a zero profit gets no icon and is shown as
                // formatted zero.
                if(todayprofit_value.compareTo(BigDecimal.ZERO)==1){
                    todayprofit_lefticon = ups_icon;
                }
                // Negative values show the down icon with the absolute amount, so -35.5 is
                // displayed as the formatted 35.5 next to the down arrow; the sign is carried only
                // by the icon.
                if(todayprofit_value.compareTo(BigDecimal.ZERO)==-1){
                    todayprofit_lefticon = downs_icon;
                    todayprofit_value = todayprofit_value.negate();
                }

                String todayprofit_str = AppUtil.TwoDecimalFormat.format(todayprofit_value);

                todayprofit_txt.setText(todayprofit_str);
                int todayprofit_txt_fontsize = 20;
                // Today's profit keeps 20sp up to 12 characters and drops to 16sp beyond that.
                if(todayprofit_str.length()>12){
                    todayprofit_txt_fontsize = 16;
                }
                todayprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, todayprofit_txt_fontsize);
                HBECLog.i(TAG,("todayprofit_txt:")+(todayprofit_str)+(" flg:")+(todayprofit_value.compareTo(BigDecimal.ZERO)==1));
                todayprofit_txt.setCompoundDrawablesWithIntrinsicBounds(todayprofit_lefticon, null, null, null);
            }else{
                todayprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                todayprofit_txt.setText("--");
                todayprofit_txt.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null);
            }

            Drawable totalholdingprofit_lefticon=null;
            BigDecimal totalholdingprofit_value = result.stockHold.totalHoldingProfit;
            if(totalholdingprofit_value!=null){
                if(totalholdingprofit_value.compareTo(BigDecimal.ZERO)==1){
                    totalholdingprofit_lefticon = ups_icon;
                }
                if(totalholdingprofit_value.compareTo(BigDecimal.ZERO)==-1){
                    totalholdingprofit_lefticon = downs_icon;
                    totalholdingprofit_value = totalholdingprofit_value.negate();
                }

                String totalholdingprofit_str = AppUtil.TwoDecimalFormat.format(totalholdingprofit_value);

                totalholdingprofit_txt.setText(totalholdingprofit_str);
                int totalholdingprofit_txt_fontsize = 20;
                // The total holding profit uses a tighter limit: more than 10 characters drops it
                // from 20sp to 13sp, e.g. an 11-character string.
                if(totalholdingprofit_str.length()>10){
                    totalholdingprofit_txt_fontsize = 13;
                }
                totalholdingprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, totalholdingprofit_txt_fontsize);
                HBECLog.i(TAG,("totalholdingprofit_txt:")+(totalholdingprofit_str)+(" flg:")+(totalholdingprofit_value.compareTo(BigDecimal.ZERO)==1));
                totalholdingprofit_txt.setCompoundDrawablesWithIntrinsicBounds(totalholdingprofit_lefticon,null,null,null);
            }else{
                totalholdingprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                totalholdingprofit_txt.setText("--");
                totalholdingprofit_txt.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }

    }

    /**
     *界面数据清空
     * */
    private void clrMyPropertyAccountInfodata(){
        // Font sizes are reset along with the text so that a size shrunk for a long value does not
        // carry over to the placeholders.
        netvalue_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
        netvalue_txt.setText("--");
        todayprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        todayprofit_txt.setText("--");
        totalholdingprofit_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        totalholdingprofit_txt.setText("--");
    }


    /**
     * A separate handler for polling, so stopRefresh's removeCallbacks affects only the polling
     * runnable.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling happens before the fetch, so the five-second loop keeps running even
            // when the fetch throws; the exception is only printed.
            try {
                HBECLog.d(TAG, "run");
                // handler自带方法实现定时器
                handler.postDelayed(this, 5000L);

                // Outside refresh time the tick only logs, and the loop keeps ticking until
                // stopRefresh is called.
                if(!ChartRefreshHelper.isRefreshTime()){
                    HBECLog.i(TAG ,"StockT 非自动刷新时间");
                }else {

                    getMyPropertyAccountInfoData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    void startRefresh(){
        HBECLog.i(TAG, "startRefresh");
        // Schedules the first tick five seconds out; each tick then schedules the next one.
        handler.postDelayed(runnable ,5000L);
    }

    void stopRefresh(){
        HBECLog.i(TAG, "stopRefresh");
        handler.removeCallbacks(runnable);
    }

    /**
     * 屏幕展示时的数据刷新
     * */
    private void dataShowRefresh_Always(){
        HBECLog.d(TAG, "dataShowRefresh_Always");
        // Nothing is drawn unless this page is showing; the data stays cached until the next
        // render.
        if(isShowingPage && getMyApplication()!=null){
            MyPropertyAccountInfoDataResponse target = getMyApplication().getMyPropertyAccountInfoDataResponse();
            // The application's clear flag is one-shot: it is reset here and the fields are
            // blanked instead of rendering the cache.
            if(getMyApplication().mypropertyaccountsimple_clear_flg){
                getMyApplication().mypropertyaccountsimple_clear_flg = false;
                clrMyPropertyAccountInfodata();
            }else if(target!=null && target.getData()!=null) {
                setMyPropertyAccountInfodata(target);
            }
            // The tip is updated even when no cached data exists.
            setKaiHuTips();
        }
    }

    private void setKaiHuTips(){
        // Both accounts missing shows the general tip, one missing shows the tip for that market,
        // and both present hides the tip.
        if(!UnifyDataController.hasSzAStockAccount() && !UnifyDataController.hasShAStockAccount()){
            gotokaihu_part.setText("您尚未开通股票交易权限，点击立即前往开通");
            gotokaihu_part.setVisibility(View.VISIBLE);
        }else if(!UnifyDataController.hasSzAStockAccount()){
            gotokaihu_part.setText("您尚未开通深A股票交易权限，点击立即前往开通");
            gotokaihu_part.setVisibility(View.VISIBLE);
        }else if(!UnifyDataController.hasShAStockAccount()){
            gotokaihu_part.setText("您尚未开通沪A股票交易权限，点击立即前往开通");
            gotokaihu_part.setVisibility(View.VISIBLE);
        }else{
            gotokaihu_part.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化手势登陆密码
     * */
    private void gotoGesturePwdInitActivity(){
        HBECLog.d(TAG, "gotoGesturePwdInitActivity");

        // A stored preference can turn off this prompt; when it is true, nothing is launched.
        boolean init_warn_disable = (boolean)SPUtils.get(this.getActivity(), "gesture_pwd_init_warn_disable", false);

        if(!init_warn_disable){
            Intent skipIntent = new Intent(this.getActivity(), GesturePwdActivity.class);
            skipIntent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_INIT);/**初始化设置*/
            skipIntent.putExtra("skip_enableflg", true);/**用于跳转返回控制*/
            // Unlike initGesturePwd, back from this setup screen exits the application.
            skipIntent.putExtra("backtoexit_flg", true);/**完成设置后返回退出应用程序*/
            this.getActivity().startActivity(skipIntent);
        }
    }


    private void checkPwdInitForAccountPage(){
        HBECLog.d(TAG, "checkPwdInitForAccountPage");

        String objstr = (String)SPUtils.get(this.getActivity(), "gesture_pwd", "");
        // A null or empty stored pattern counts as not set, so the setup prompt is attempted.
        boolean validobj = (objstr==null||objstr.length()==0)?false:true;
        if(!validobj){
            gotoGesturePwdInitActivity();
        }
    }
}
