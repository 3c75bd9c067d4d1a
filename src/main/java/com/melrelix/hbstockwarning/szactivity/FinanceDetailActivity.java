/*
 * Shows the detail screen for a single stock or index, with its own title bar, bottom menus, a
 * "more" popup menu and trade shortcuts. The security comes in through intent extras written by
 * setExtraBundle and read back in getExtraDataFromIntent, which builds the mStockBean that most
 * handlers work on. showStock packs the security into a one-item list bundle and hands it to the
 * inherited doFunctionEvent. Follow, warning and condition-order state come from
 * OptionalStockJudgeUtil and from two getExistence requests whose listeners update mStockBean,
 * hasCondtionOrder and the index toggle. Actions that need an account first check guest mode and
 * open the login screen instead.
 */
package com.melrelix.hbstockwarning.szactivity;

import SystemBarTintManager.SystemBarTintManager_2;
import SystemBarTintManager.SystemStatusManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elroro.phone.MainActivity;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MarketMoreActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockOperation;
import com.melrelix.hbstockwarning.bean.StockOperationResponse;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.AppConstantUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.OptionalStockJudgeUtil;
import com.melrelix.hbstockwarning.tools.ScreenUtil;
import com.melrelix.hbstockwarning.tools.StockFocusUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.drateto.core.QuoteItem;
import com.drateto.function.StockQuote;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.util.Strings;

public class FinanceDetailActivity extends MainActivity {
    public static final String TAG = "FinanceDetailActivity";

    /**
     * Static, so it is shared by every instance: each new detail screen overwrites it in
     * getExtraDataFromIntent, and getSubTitle returns the value from the latest one.
     */
    private static String mCodeAndMarket = "";
    public static final int StartDetailActivityRequestCode = 10000;
    /**
     * onActivityResult only reacts to this code; a RESULT_OK with it starts the follow-state
     * refresh.
     */
    public static final int Request_Code_WarningSetting = 10001;
    public static final int Request_Code_SingleCondiOrder = 10002;

    /**
     * Passed as the "type" extra to MarketMoreActivity, together with the matching list title.
     */
    public static final int Tyep_Raise = 2;
    public static final int Tyep_Fall = 3;

    public static final boolean DonotGoMainActivity = false;

    // 详情页上面的控件
    private HBTitleView mTitleView;

    /**
     * Filled from the intent extras; with no extras they stay empty strings.
     */
    private String mName = "";
    private String mCode = "";
    private String mMarket = "";
    private String mSubType = "";

    private View mBottomMenuLayout;
    // 指数 底部按钮区域
    private View mIndexBottomMenuLayout;
    private View mStockBottomMenuLayout;
    private ToggleButton mBtnIndexFoucs;
    private View mBtnIndexWarnSet;
    private StockBean mStockBean;// 判断自选状态用

    private StockFocusUtil mStockFocusUtil;

    /**
     * Parallel one-slot arrays: showStock writes slot 0 and initStockList turns each index into
     * one QuoteItem, so the quote list always has exactly one entry.
     */
    private String[] mCodes = { "" };
    private String[] mNames = { "" };
    private String[] mMarkets = { "" };
    private String[] mSubTypes = { "" };

    // 底部按钮
    private View mBtnConditionTrade;
    private View mBtnMore;

    /**
     * Builds a StockBean from the loose fields and reuses the bean-based overload, so both entry
     * points write the same extras.
     */
    public static Intent getLaunchIntent(Context c, String code, String market, String name, int securityType) {
        return getLaunchIntent(c, new StockBean(name, code, securityType, market));
    }

    public static Intent getLaunchIntent(Context c, StockBean bean) {
        Intent _intent = new Intent(c, FinanceDetailActivity.class);
        _intent.putExtras(setExtraBundle(bean));
        return _intent;
    }

    /**
     * The keys written here must match the ones getExtraDataFromIntent reads; "codeAndMarket"
     * holds the bean's lower-case code-and-exchange string and also becomes the title's subtitle.
     */
    public static Bundle setExtraBundle(StockBean bean) {
        Bundle _bundle = new Bundle();
        _bundle.putString("codeAndMarket", bean.getCodeExchangeLowCase());
        _bundle.putString("name", bean.getName());
        _bundle.putString("market", bean.getMarket());
        _bundle.putString("subtype", bean.getSubType());
        _bundle.putString("code", bean.getCode());
        _bundle.putInt("securityType", bean.getSecurityType());
        HBECLog.v(TAG, TAG + " securityType = " + bean.getSecurityType()+" subtype = "+bean.getSubType());
        return _bundle;
    }

    @Override
    public void onCreate(Bundle savedInstateState) {
        // Extras are read first so that mStockBean, mName and the code fields are set before
        // findWidget, initHeadView and showStock read them.
        getExtraDataFromIntent(getIntent());
        super.onCreate(savedInstateState);
        findWidget();
        initHeadView();
        HBECLog.v(TAG, TAG + " ==onCreate()");
        // Must exist before addFollow or deleteFollow run; both skip their request while it is
        // null. mFocusCallback receives the outcome of every follow change.
        mStockFocusUtil = new StockFocusUtil(this, null, mFocusCallback);
        showStock(mCodeAndMarket, mName, mMarket, mSubType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finance_detail;
    }

    /**
     * Looks up the views, then shows either the index menu (follow toggle and warning button) or
     * the stock menu, never both, depending on the security type.
     */
    private void findWidget() {
        mBottomMenuLayout = findViewById(R.id.content_bottom_menu);
        mIndexBottomMenuLayout = findViewById(R.id.index_bottom_menu);
        mStockBottomMenuLayout = findViewById(R.id.stock_bottom_menu);
        mBtnConditionTrade = findViewById(R.id.dtl_btn_conditrade);
        mBtnMore = findViewById(R.id.dtl_btn_more);
        mBtnIndexFoucs = (ToggleButton) findViewById(R.id.mBtnIndexFoucs);
        mBtnIndexWarnSet = findViewById(R.id.dtl_btn_warnset);
        HBECLog.v(TAG,"mStockBean.getSecurityType() = " + mStockBean.getSecurityType());
        // For an index the toggle starts checked when the lower-case code-and-exchange key is
        // already in the follow list, and the bean's follow flag is set to match.
        if (mStockBean != null && mStockBean.getSecurityType() == StockBean.TYPE_INDEX) {
            // 指数
            mIndexBottomMenuLayout.setVisibility(View.VISIBLE);
            if (OptionalStockJudgeUtil.getInstance().isStockFocused(mStockBean.getCodeExchangeLowCase())) {
                mBtnIndexFoucs.setChecked(true);
                mStockBean.setFollow(1);
            }
        } else {
            mStockBottomMenuLayout.setVisibility(View.VISIBLE);
        }

        addViewListner();
    }

    /**
     * With no extras every field keeps its default and mStockBean stays null, which the click
     * handlers check before acting.
     */
    private void getExtraDataFromIntent(Intent i) {
        Bundle _bundle = i.getExtras();
        if (_bundle != null) {
            mCodeAndMarket = _bundle.getString("codeAndMarket");
            mName = _bundle.getString("name");
            mMarket = _bundle.getString("market");
            mSubType = _bundle.getString("subtype");
            mCode = _bundle.getString("code");
            // The bean gets the market upper-cased while mMarket keeps the value as received;
            // redirectToWarningSettingActivity later writes mMarket back into the bean.
            mStockBean = new StockBean(mName, _bundle.getString("code"), _bundle.getInt("securityType"), Strings.toUpperCase(mMarket));
            // When the security is already followed, both the flag and the follow id are copied
            // into the bean, so a later delete has the id it needs.
            if (OptionalStockJudgeUtil.getInstance().isStockFocused(mStockBean.getExchangAndCode())) {
                mStockBean.setFollow(1);
                mStockBean.setFollowId(OptionalStockJudgeUtil.getInstance().getFollowId(mStockBean.getExchangAndCode()));
            }
        }
    }

    /** 沉浸式状态栏效果 */
    @Override
    protected void setTranslucentStatus() {
        // On API 19 and later the window gets the translucent status flag, and the tint manager
        // then paints the status bar area with the title colour.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.app_title_background);
    }

    private void initHeadView() {
        mTitleView = (HBTitleView) findViewById(R.id.headpart);
        mTitleView.setTitle(mName);
        // The subtitle shows the code-and-market string upper-cased, while getSubTitle hands out
        // the lower-case form.
        mTitleView.setSubTitle(Strings.toUpperCase(mCodeAndMarket));
        mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Stores the security in slot 0 of the parallel arrays, rebuilds quoteItems, and sends an
     * "EventManager"/"Stock" event whose Config bundle holds position 0 and four lists in matching
     * order.
     */
    private void showStock(String codeWithMarket, final String name, final String market, String subType) {
        mCodes[0] = codeWithMarket;
        mNames[0] = name;
        mMarkets[0] = market;
        mSubTypes[0] = subType;
        initStockList();

        Bundle bundle = new Bundle();
        bundle.putString("FunctionType", "EventManager");
        bundle.putString("FunctionEvent", "Stock");

        Bundle config = new Bundle();
        config.putInt("position", 0);

        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> markets = new ArrayList<String>();
        ArrayList<String> subtypes = new ArrayList<String>();
        // The four lists are filled in the same loop, so index i in each list describes the same
        // QuoteItem.
        for (QuoteItem item : quoteItems) {
            codes.add(item.id);
            names.add(item.name);
            markets.add(item.market);
            subtypes.add(item.subtype);
        }
        config.putStringArrayList("names", names);
        config.putStringArrayList("codes", codes);
        config.putStringArrayList("markets", markets);
        config.putStringArrayList("subtypes", subtypes);
        bundle.putBundle("Config", config);
        doFunctionEvent(bundle);

    }

    /**
     * Static, so other classes can read the code of the detail screen opened most recently without
     * holding a reference to it.
     */
    public static String getSubTitle() {
        return Strings.toLowerCase(mCodeAndMarket);
    }

    private ArrayList<QuoteItem> quoteItems;

    /**
     * Recreates the list on each call instead of appending, so repeated showStock calls never pile
     * up entries.
     */
    private void initStockList() {
        quoteItems = new ArrayList<QuoteItem>();
        for (int i = 0; i < mCodes.length; i++) {
            QuoteItem quoteItem = new QuoteItem();
            quoteItem.id = mCodes[i];
            quoteItem.name = mNames[i];
            quoteItem.market = mMarkets[i];
            quoteItem.subtype = mSubTypes[i];
            quoteItems.add(quoteItem);
        }
    }

    // 加入事件监听器
    private void addViewListner() {
        mBtnConditionTrade.setOnClickListener(BtnCheckLoginStateClickListener);
        mBtnMore.setOnClickListener(BtnClickListener);
        mBtnIndexFoucs.setOnClickListener(BtnCheckLoginStateClickListener);
        mBtnIndexWarnSet.setOnClickListener(BtnCheckLoginStateClickListener);
    }

    /**
     * Shared by the condition-order, index follow and index warning buttons; for a guest the login
     * screen opens and nothing else runs.
     */
    private View.OnClickListener BtnCheckLoginStateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mStockBean != null && !isGuestModeAndGotoLogin()) {
                switch (v.getId()) {
                case R.id.dtl_btn_conditrade:// 条件单
                    redirectToOWActivity();
                    break;
                case R.id.mBtnIndexFoucs:// 指数自选
                    // The current follow flag decides between cancelling and adding; the toggle is
                    // passed along so StockFocusUtil can work with the button.
                    if (mStockBean.isFocus()) {
                        deleteFollow(mBtnIndexFoucs);
                    } else {
                        addFollow(mBtnIndexFoucs);
                    }
                    break;
                case R.id.dtl_btn_warnset:// 指数预警
                    redirectToWarningSettingActivity();
                    break;
                default:
                    break;
                }
            } else {
                // A ToggleButton flips its checked state before its click listener runs, so the
                // guest path has to undo that flip by hand.
                if (v.getId() == R.id.mBtnIndexFoucs) {
                    // 当前用户为游客，点击自选需跳转至登录界面，页面跳转回来时，自选仍然为未关注
                    mBtnIndexFoucs.setChecked(false);
                }
            }
        }
    };

    /**
     * Handles only the "more" button, which opens the popup menu.
     */
    private View.OnClickListener BtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.dtl_btn_more:
                showPopupMenu();
                break;
            }
        }
    };

    /**
     * Stops with a short toast when there is no network, and resets the application's
     * condition-order list data before opening the list screen.
     */
    private void redirectToOWActivity() {
        if (mStockBean == null) {
            HBECLog.i(TAG, "跳转出现问题");
            return;
        }
        if (!NetUtils.isConnected(getActivity())) {
            T.showShort(getActivity(), R.string.net_not_strong);
            return;
        }
        getMyApplication().clsCondiorderAll_ListData(true);
        Intent intent = new Intent(getActivity(), CondiOrderAllListActivity.class);

        // A null code is sent as an empty string, so the extra is never null.
        intent.putExtra("stockCode", mStockBean.getCode() != null ? mStockBean.getCode() + "" : "");

        intent.putExtra("stockName", mStockBean.getName());
        intent.putExtra("exchange", mStockBean.getExchange());
        intent.putExtra("securityType", mStockBean.getSecurityType());
        // hasCondtionOrder is refreshed in onResume and by the follow-state reply; while it is
        // still false (its default), the list screen is told to start creating a new order right
        // away.
        intent.putExtra("createNewNow_flg", !hasCondtionOrder);

        HBECLog.i(TAG, "intent:" + intent.toString());
        startActivityForResult(intent, Request_Code_SingleCondiOrder);
    }

    public MyApplication getMyApplication() {
        return (MyApplication) getApplication();
    }

    private PopupWindow popupWindow;
    private Activity popupBaseActi = null;
    private View popView;
    private View cancel_txt;
    private View envelop_txt;

    private GridView gridView;
    private List<Map<String, Object>> popmenulist;

    /**
     * The popup is built lazily, and closePopupMenu drops it, so each showing rebuilds the menu
     * and its follow label matches the current follow state. Its height is set to the full screen
     * height before it is shown over the bottom menu.
     */
    public void showPopupMenu() {
        HBECLog.d(TAG, new StringBuilder().append(" showPopupMenu popupWindow:").append(popupWindow != null).toString());
        if (popupWindow == null) {
            initPopupWindow(this, mStockBean);
        }

        if (popupWindow != null) {
            DisplayMetrics dm = ScreenUtil.getDisplayMetrics(popupBaseActi);
            popupWindow.setHeight(dm.heightPixels);
            popupWindow.showAtLocation(mBottomMenuLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Builds the popup from the inflated layout as a focusable window; the cancel view and the
     * envelop view both just close it.
     */
    private void initPopupWindow(Activity base, StockBean bean) {
        HBECLog.d(TAG, " initPopupWindow");
        popupBaseActi = base;
        popView = base.getLayoutInflater().inflate(R.layout.popup_stockop_more, null);
        cancel_txt = popView.findViewById(R.id.cancel_txt);
        envelop_txt = popView.findViewById(R.id.envelop_txt);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.bottompopupmenu_animation);

        gridView = (GridView) popView.findViewById(R.id.gridview);

        envelop_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopupMenu();
            }
        });
        cancel_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePopupMenu();
            }
        });
        gridView.setAdapter(initPopmenuAdapter(bean));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Entries without a "cmdid" are ignored; otherwise the popup closes first and then
                // the command runs.
                Object cmdid_obj = popmenulist.get(position).get("cmdid");
                if (cmdid_obj != null) {
                    closePopupMenu();
                    gotoActivityByPopMenuId((Integer) cmdid_obj);
                }
            }
        });

    }

    /**
     * Only index 1 of each array is read, for the warning entry; the follow entry picks its own
     * values.
     */
    private final int[] popmenu_cmdids = { 1, 3 };
    private final int[] popmenu_image_selids = { R.drawable.popmenu_addfollow_sel, R.drawable.popmenu_addwarn_sel, };

    /**
     * Builds two menu rows. Example: if the bean's key is in the follow list, row one reads
     * delfollow with cmdid 2, otherwise addfollow with cmdid 1; row two is always the warning
     * entry with cmdid 3. A null bean counts as not followed.
     */
    private ListAdapter initPopmenuAdapter(StockBean bean) {

        popmenulist = new ArrayList<Map<String, Object>>();
        boolean isfollow = false;
        if (bean == null) {// 没数据关联的时候
            isfollow = false;
        } else {
            isfollow = OptionalStockJudgeUtil.getInstance().isStockFocused(bean.getCodeExchangeLowCase());
        }
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name", (!isfollow ? getString(R.string.addfollow) : getString(R.string.delfollow)));
        map1.put("image_selid", !isfollow ? R.drawable.popmenu_addfollow_sel : R.drawable.popmenu_delfollow_sel);
        map1.put("cmdid", (!isfollow ? 1 : 2));
        popmenulist.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", getString(R.string.addwarning));
        map2.put("image_selid", popmenu_image_selids[1]);
        map2.put("cmdid", popmenu_cmdids[1]);
        popmenulist.add(map2);

        // The "name" and "image_selid" map keys are bound to R.id.name and R.id.image in each grid
        // item.
        return new SimpleAdapter(popupBaseActi, popmenulist, R.layout.popupmenu_item, new String[] { "name", "image_selid" }, new int[] {
                R.id.name, R.id.image });
    }

    // ===========事件

    protected void gotoActivityByPopMenuId(int cmdid) {
        // Guests are sent to login whatever the command. Otherwise 1 adds, 2 removes and 3 opens
        // warning settings; follow changes pass no toggle because this path has no button.
        boolean isguestmode_new = UnifyDataController.isGuestMode();
        HBECLog.d(TAG, " gotoActivityByPopMenuId:" + cmdid + " isguestmode_new:" + isguestmode_new);

        if (UnifyDataController.isGuestMode()) {
            LoginActivity.showLoginActivity(this);
        } else {
            switch (cmdid) {
            case 1:
                addFollow(null);
                break;
            case 2:
                deleteFollow(null);
                break;
            case 3:
                redirectToWarningSettingActivity();
                break;
            }
        }
    }

    /**
     * Reads the shared StockQuote price and change-rate strings; a value that cannot be parsed
     * leaves 0 in its place, so "12.5" gives 12.5f but a non-numeric string gives 0. The bean then
     * gets the activity's name, market and code before it is handed to the warning screen.
     */
    private void redirectToWarningSettingActivity() {
        float currentPrice = 0;
        float changesPercent = 0;
        try {
            currentPrice = Float.parseFloat(StockQuote.CurrentPrice);
        } catch (Exception e) {
        }
        try {
            changesPercent = Float.parseFloat(StockQuote.CurrentChangeRate);
        } catch (Exception e) {
        }
        HBECLog.v(TAG, TAG + " currentPrice = " + StockQuote.CurrentPrice + " StockQuote.CurrentChangeRate = " + StockQuote.CurrentChangeRate);
        mStockBean.setCurrentPrice(currentPrice);
        mStockBean.setChangesPercent(changesPercent);
        mStockBean.setName(mName);
        mStockBean.setExchange(mMarket);
        mStockBean.setCode(mCode);
        WarningSettingActivity.startMeForResult(this, mStockBean, Request_Code_WarningSetting);// set_warning
    }

    /**
     * Sets the field to null after dismissing, so the next showPopupMenu builds a fresh popup and
     * adapter.
     */
    public void closePopupMenu() {
        HBECLog.d(TAG, new StringBuilder().append(" closePopupMenu  popupWindow:").append(popupWindow != null).toString());
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /** 添加自选 */
    private void addFollow(ToggleButton rb) {
        // Does nothing without the helper or a bean; the shared should-change flag on
        // StockFocusUtil is set before the request goes out.
        HBECLog.i(TAG, "addFollow");
        if (mStockFocusUtil == null || mStockBean == null)
            return;
        StockFocusUtil.setShouldChange(true);
        mStockFocusUtil.addFocusStock(new StockBean[] { mStockBean }, rb);

    }

    /**
     * The same callback serves adds and removes, so a success simply flips the follow flag: 1
     * becomes 0, anything else becomes 1. A failure leaves the flag as it was.
     */
    StockFocusUtil.StockFocusCallback mFocusCallback = new StockFocusUtil.StockFocusCallback() {

        @Override
        public void onFoucsSucc(StockBean bean, ToggleButton btn) {
            int follow = mStockBean.getFollow();
            if (1 == follow) {
                mStockBean.setFollow(0);
            } else {
                mStockBean.setFollow(1);
            }
        }

        @Override
        public void onFoucsFailed(StockBean bean, ToggleButton rb) {
            // 自选失败不做判断
        }
    };

    /** 删除自选 */
    private void deleteFollow(ToggleButton rb) {
        // Sets the shared should-change flag and then asks the helper to cancel the follow for the
        // current bean.
        HBECLog.i(TAG, "deleteFollow");
        StockFocusUtil.setShouldChange(true);
        if (mStockFocusUtil != null) {
            mStockFocusUtil.cancelFocusStock(new StockBean[] { mStockBean }, rb);
        }
    }

    /**
     * Set after a successful warning setting; mFocusStateSuc reads it to allow one extra
     * getExistence request.
     */
    boolean isWarningSettingSucc = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Request_Code_WarningSetting) {
            // Only a successful warning setting triggers the follow-state refresh.
            if (resultCode == Activity.RESULT_OK) {
                HBECLog.i(TAG, "FinanceDetailActivity 设置预警成功,获取自选股状态");
                isWarningSettingSucc = true;
                getFocusState();
            } else {
                HBECLog.i(TAG, "FinanceDetailActivity 没有设置预警");
            }
        }
    }

    /** 获取自选股状态 */
    private void getFocusState() {
        // 获取自选股与预警管理中的状态；
        if (mStockBean != null) {

            // Sends the user id, code and security type to "securityRelationService.getExistence";
            // mFocusStateSuc handles the reply and failures go to the silent mFocusStateFail.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userId", UnifyDataController.getUserId());
            param.put("code", mStockBean.getCode());
            param.put("securityType", mStockBean.getSecurityType() + "");

            RequestShellBean requestShellBean = new RequestShellBean("securityRelationService.getExistence", param, mFocusStateSuc, mFocusStateFail, false);
            HttpRequestUtils.doGet(getActivity(), requestShellBean);
        }
    }

    /** 获取条件单状态 */
    private void getHasConditionOrderState() {
        // Skipped when there is no bean or the user id is empty. It calls the same service as
        // getFocusState but only reads the condition-order flag from the reply.
        if (mStockBean != null && !StringUtils.isEmpty(UnifyDataController.getUserId())) {

            HashMap<String, String> param = new HashMap<String, String>();
            param.put("userId", UnifyDataController.getUserId());
            param.put("code", mStockBean.getCode());
            param.put("securityType", mStockBean.getSecurityType() + "");

            RequestShellBean requestShellBean = new RequestShellBean("securityRelationService.getExistence", param, mCoditionOrderStateSuc, mFocusStateFail, false);
            HttpRequestUtils.doGet(getActivity(), requestShellBean);
        }
    }

    /**
     * A reply counts only with result 1 and a data object. If it reports a warning, the security
     * is added to OptionalStockJudgeUtil under the key code + "." + market with the returned
     * follow id, marked as followed, and the condition-order flag and index toggle are updated.
     */
    private Response.Listener<String> mFocusStateSuc = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> response) {
        }

        @Override
        public void onResponse(String arg0) {
            if (!StringUtils.isEmpty(arg0)) {
                StockOperationResponse response;
                HBECLog.i(TAG, "FinanceDetailActivity 自选股状态返回 arg0 = " + arg0);
                Gson gson = new Gson();
                response = gson.fromJson(arg0, StockOperationResponse.class);
                if (response == null) {
                    return;
                }
                if (response.getResult() == 1 && response.getData() != null) {
                    StockOperation operation = response.getData();
                    if (operation.isHasWarn()) {
                        isWarningSettingSucc = false;
                        OptionalStockJudgeUtil.OptionJudgeBean bean = new OptionalStockJudgeUtil.OptionJudgeBean(mCode + "." + mMarket, operation.getFollowId());
                        OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(bean);

                        mStockBean.setFollow(1);

                        hasCondtionOrder = operation.isHasCondition();

                        if (mBtnIndexFoucs != null) {
                            mBtnIndexFoucs.setChecked(true);
                        }

                    } else {
                        // While the warning has not yet shown up on the server, this request
                        // is sent once more. isWarningSettingSucc is cleared first, so a second
                        // miss does not send it again.
                        if (isWarningSettingSucc) {
                            isWarningSettingSucc = false;
                            getFocusState();// 获取自选股状态；
                        }
                    }
                }
            }
        }
    };
    /**
     * Defaults to false, so until a reply arrives the condition-order list opens in create-new
     * mode.
     */
    private boolean hasCondtionOrder;

    /**
     * Unlike mFocusStateSuc, this listener changes only hasCondtionOrder, under the same result-1
     * and non-null-data rule.
     */
    private Response.Listener<String> mCoditionOrderStateSuc = new com.android.volley.Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> response) {
        }

        @Override
        public void onResponse(String arg0) {
            if (!StringUtils.isEmpty(arg0)) {
                StockOperationResponse response;
                HBECLog.i(TAG, "FinanceDetailActivity 自选股状态返回 arg0 = " + arg0);
                Gson gson = new Gson();
                response = gson.fromJson(arg0, StockOperationResponse.class);
                if (response == null) {
                    return;
                }
                if (response.getResult() == 1 && response.getData() != null) {
                    StockOperation operation = response.getData();
                    hasCondtionOrder = operation.isHasCondition();
                }
            }
        }
    };
    /**
     * Errors from both state requests are dropped, so the screen keeps its previous follow and
     * condition-order state.
     */
    private Response.ErrorListener mFocusStateFail = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError arg0) {
        }
    };

    @Override
    protected void onResume() {
        // Each time the screen comes back to the front, the condition-order state is asked for
        // again and the shared detail refresh interval is set to 5000; onPause sets it back to -1.
        super.onResume();
        MobclickAgent.onResume(this);
        getHasConditionOrderState();
        AppConstantUtil.DetailRefreshTime = 5000;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppConstantUtil.DetailRefreshTime = -1;// 不刷新五档
    }

    @Override
    public void finish() {
        // Swaps the default exit animation for a slide to the right.
        super.finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    };

    // 横竖屏切换时，界面刷新变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait shows the title and bottom menu with the title-coloured status bar; landscape
        // hides both and tints the status bar white.
        super.onConfigurationChanged(newConfig);
        if (isPortrait()) {
            // 直接设置状态
            setOrientationPortraitViewState();
        } else {
            setOrientationLanscapeViewState();
        }
    }

    private void setOrientationPortraitViewState() {

        HBECLog.v(TAG, "=====onOrientationPortrait");
        mTitleView.setVisibility(View.VISIBLE);
        mBottomMenuLayout.setVisibility(View.VISIBLE);
        setSystemBar(R.color.app_title_background);
    }

    private void setOrientationLanscapeViewState() {

        HBECLog.v(TAG, "=====onOrientationLanscape");
        mTitleView.setVisibility(View.GONE);
        mBottomMenuLayout.setVisibility(View.GONE);
        setSystemBar(R.color.white);
    }

    /**
     * Sets the translucent flag on API 19 and later, then tints the status bar with the given
     * colour resource.
     */
    public void setSystemBar(int colorId) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(this, true);
        }
        SystemBarTintManager_2 tintManager = new SystemBarTintManager_2(this);
        tintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        tintManager.setStatusBarTintResource(colorId);
    }

    /**
     * Sets or clears only the translucent-status bit, leaving the other window flags as they were.
     */
    @SuppressLint("InlinedApi")
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // 交易买入
    public void onEntrustBuy(View v) {
        // Guests are sent to login. Users without a securities customer number get the
        // open-account dialog instead of the trade screen.
        if (mStockBean == null || isGuestModeAndGotoLogin())
            return;
        if (UnifyDataController.hasSecCustomerNo()) {
            Intent intent = OrdinaryTradeActivity.getBuyIntent(getActivity());
            // An index is not passed as "stockdata", so the buy screen opens without a preset
            // security.
            if (mStockBean.getSecurityType() != StockBean.TYPE_INDEX) {
                intent.putExtra("stockdata", mStockBean);
            }
            intent.putExtra("isFromDetailActivity", true);
            intent.putExtra("isStock", true);
            startActivity(intent);
        } else {
            showOpenAccountDialog();
        }
    }

    private void showOpenAccountDialog() {
        TradeNopermissionDialogUtil.showNoAccountRelateDialog(getActivity(), false);
    }

    // 交易卖出
    public void onEntrustSell(View v) {
        // Same checks and extras as onEntrustBuy, but opens the sell screen.
        if (mStockBean == null || isGuestModeAndGotoLogin())
            return;
        if (UnifyDataController.hasSecCustomerNo()) {
            Intent intent = OrdinaryTradeActivity.getSellIntent(getActivity());
            if (mStockBean.getSecurityType() != StockBean.TYPE_INDEX) {
                intent.putExtra("stockdata", mStockBean);
            }
            intent.putExtra("isFromDetailActivity", true);
            intent.putExtra("isStock", true);
            startActivity(intent);
        } else {
            showOpenAccountDialog();
        }
    }

    /**
     * Has a side effect: besides returning true for guests, it also opens the login screen.
     */
    private boolean isGuestModeAndGotoLogin() {
        if (UnifyDataController.isGuestMode()) {
            LoginActivity.showLoginActivity(this, false);// 跳转到登录
            return true;
        }
        return false;
    }

    // 跳转到领涨、领跌更多页面
    @Override
    public void redirectToRiseMoreActivity() {
        // "领涨股票" is the title; Tyep_Raise tells MarketMoreActivity which list to load.
        redirectToMoreActivity("领涨股票", Tyep_Raise);
    }

    @Override
    public void redirectToFallMoreActivity() {
        redirectToMoreActivity("领跌股票", Tyep_Fall);
    }

    private void redirectToMoreActivity(String title, int type) {
        Intent intent = new Intent(getActivity(), MarketMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    };

    @Override
    public void redierectToFinanceDetailActivity(Context c, String code, String market, String name, String subType) {
        // The security type is derived from the subtype, and any suffix after the first dot is
        // dropped, so "600000.SH" becomes "600000". A new instance of this screen then opens and
        // overwrites the shared mCodeAndMarket.
        int securityType = StockBean.getSecurityTypeBuSubType(subType);
        Log.v("ddd", "ddd  code = " + code);
        String codeParam = code;
        if (code.contains(".")) {
            String[] array = code.split("\\.");
            codeParam = array[0];
        }

        startActivity((getLaunchIntent(c, codeParam, market, name, securityType)));
        overridePendingTransition(R.anim.slide_left_in, 0);
    }

    @Override
    public void redirectToNewsDetailActivity(Bundle b) {
        // The bundle from the caller is passed through as it is; only the target screen differs
        // from redirectToEastNewsDetailActivity.
        Intent intent = new Intent(getActivity(), FinanceNewsDetailActivity.class);
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, 0);
    }
    
    @Override
    public void redirectToEastNewsDetailActivity(Bundle b) {
    	Intent intent = new Intent(getActivity(), EastNewsDetailActivity.class);
    	intent.putExtras(b);
    	startActivity(intent);
    	overridePendingTransition(R.anim.slide_left_in, 0);
    }

    /**
     * Returns this activity, so it can be used wherever a Context or Activity is needed.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    public void redirectToListActivity(Bundle b) {
        Intent intent = new Intent(getActivity(), FinanceNewsListActivity.class);
        // Adds the current security's name to the caller's bundle, so mStockBean must be non-null
        // when this runs.
        b.putString("name", mStockBean.getName());
        intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, 0);
    }
    

}
