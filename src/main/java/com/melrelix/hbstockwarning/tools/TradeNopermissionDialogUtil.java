/*
 * Shows a dialog that matches a trade-permission error code, and routes its buttons to account
 * opening, to a risk disclosure page or back out of the current screen. showNoPermissionDialog
 * maps each code to one show method. Each show method builds a fresh dialog through its init
 * method, keeps it in a static field, wires its buttons and then displays it. The no-account
 * dialog and the no-trade-permission dialog share the single mTradeDialog field, so later dismiss
 * calls act on whichever of the two was built last. Several handlers cast the supplied Context to
 * Activity in order to finish it, so callers on those paths must pass an Activity.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.melrelix.hbstockwarning.ConditionTradeCreateActivity;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RiskTipActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.view.NoDFMermissionDialog;
import com.melrelix.hbstockwarning.view.NoGEMPermissionDialog;
import com.melrelix.hbstockwarning.view.NoRWMPermissionDialog;
import com.melrelix.hbstockwarning.view.NoTradePermissionDialog;
import com.jalvirex.android.cjhx_jj.activities.HomeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 无交易权限下，显示对应的dialog
 */
public class TradeNopermissionDialogUtil {

    /**
     * These are the codes that showNoPermissionDialog accepts; any other value reaches the default
     * branch and shows nothing.
     */
    public static final int TRADE_PERMISSION_TRADE = -10;// 未开通交易权限 -10

    public static final int TRADE_PERMISSION_GEM = -1;// 创业板异常 -1
    public static final int TRADE_PERMISSION_RWM = -2;// 风险警示板异常 -2

    // 退市整理板异常 -4：深圳退市整理板 -3：上海退市整理板
    public static final int TRADE_PERMISSION_SH_DFM = -3;
    /**
     * Both delisting-board codes, -3 and -4, open the same delisting dialog.
     */
    public static final int TRADE_PERMISSION_ZH_DFM = -4;

    public static final String TAG = "TradeNopermissionDialogUtil";

    /**
     * Each field holds at most the latest dialog of its kind. A new show replaces the reference,
     * and most dismiss handlers null it. A stored dialog keeps the Context it was built with for
     * as long as the field holds it.
     */
    private static NoTradePermissionDialog mTradeDialog;
    private static NoGEMPermissionDialog mGemDialog;
    private static NoRWMPermissionDialog mRwmDialog;
    static NoDFMermissionDialog mDfmDialog;

    // 已开户的情况显示dialog
    private static boolean isNoAccountRelatedDialogShow = false;

    public static void showNoPermissionDialog(Context context, int permissionTpye) {

        switch (permissionTpye) {

            case TRADE_PERMISSION_TRADE:
                showNoTradePermissionDialog(context);
                break;
            case TRADE_PERMISSION_GEM:
                showNoGEMPermissionDialog(context);
                break;
            case TRADE_PERMISSION_RWM:
                showNoRWMPermissionDialog(context);
                break;
            case TRADE_PERMISSION_SH_DFM:
                showNoDFMPermissionDialog(context);
                break;
            case TRADE_PERMISSION_ZH_DFM:
                showNoDFMPermissionDialog(context);
                break;
            default:
                break;
        }

    }

    private static void showNoGEMPermissionDialog(Context context) {
        // A new dialog is built on every call, even if an earlier GEM dialog is still showing; the
        // field then points only at the new one.
        initGEMDialog(context);
        mGemDialog.show();
    }

    private static void initGEMDialog(final Context context) {
        mGemDialog = new NoGEMPermissionDialog(context);
        // Only the left button is wired, and it dismisses the dialog and drops the reference.
        mGemDialog.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mGemDialog.dismiss();
                mGemDialog = null;
            }
        });

    }

    private static void showNoRWMPermissionDialog(Context context) {
        initRWMDialog(context);
        mRwmDialog.show();
    }

    private static void initRWMDialog(final Context context) {
        mRwmDialog = new NoRWMPermissionDialog(context);
        mRwmDialog.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mRwmDialog.dismiss();
                mRwmDialog = null;
            }
        });

        mRwmDialog.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 去风险提示书
                redirectToRiskTipActivity(context, getRWMRiskPageData());
                // Dismisses the dialog right after starting the risk page, but leaves mRwmDialog
                // set until the next show replaces it.
                mRwmDialog.dismiss();
            }
        });
    }

    private static RiskTipActivity.RiskPageData getRWMRiskPageData() {
        // Passes a title, the disclosure URL, an empty third argument, a heading and 21 to
        // RiskTipActivity; the delisting page passes 31 in the same slot.
        RiskTipActivity.RiskPageData pagedata = new RiskTipActivity.RiskPageData(
                "风险揭示书", "http://static.riskdocs.example/m/qianqian/risk/risk.htm",
                "", "风险警示股票交易风险揭示书", 21);
        return pagedata;
    }

    private static void showNoDFMPermissionDialog(Context context) {
        HBECLog.v(TAG, "退市整理板showNoDFMPermissionDialog()");
        initDFMDialog(context);
        mDfmDialog.show();
    }

    private static void initDFMDialog(final Context context) {
        // Kept in a final local so that the delayed runnable below can still reach this exact
        // instance after mDfmDialog is nulled or replaced.
        final NoDFMermissionDialog dfmDialog = new NoDFMermissionDialog(context);
        mDfmDialog = dfmDialog;
        mDfmDialog.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDfmDialog.dismiss();
                mDfmDialog = null;
            }
        });
        mDfmDialog.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 去风险提示书
                redirectToRiskTipActivity(context, getDFMRiskPageData());

                // 延迟关闭dialog
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This dismisses the dialog that was clicked, not whatever the static
                        // field holds when the delay ends.
                        dfmDialog.dismiss();
                    }
                }, 1000);

            }
        });
    }

    static RiskTipActivity.RiskPageData getDFMRiskPageData() {
        RiskTipActivity.RiskPageData pagedata = new RiskTipActivity.RiskPageData(
                "风险揭示书",
                "http://static.riskdocs.example/m/qianqian/risk/delisting_risk.htm",
                "", "退市证券交易风险揭示书", 31);
        return pagedata;
    }

    /**
     * @param isFinishActivity ：true，表示点击后退出当前页面，false，表示不退出
     */
    public static void showNoAccountRelateDialog(Context context,
                                                 boolean isFinishActivity) {

        // The flag blocks repeat shows until one of the buttons clears it. A new dialog is
        // built whenever no mTradeDialog is currently showing.
        if (!isNoAccountRelatedDialogShow) {
            // Example: if a trade-permission dialog from showNoTradePermissionDialog is showing,
            // it is kept, the show below is skipped and the flag stays false.
            if (null == mTradeDialog || !mTradeDialog.isShowing()) {
                initNoAccountDialog(context, isFinishActivity);
            }

            if (!mTradeDialog.isShowing()) {
                mTradeDialog.show();

                isNoAccountRelatedDialogShow = true;
            }
        }
    }

    private static void initNoAccountDialog(final Context context,
                                            final boolean isFinishActivity) {
        // The title and content come from string resources, not from account state as they do in
        // initTradeDialog.
        mTradeDialog = new NoTradePermissionDialog(context);
        mTradeDialog.setDiloagTitle(R.string.title_no_trade_permission);
        mTradeDialog.setDiloagContent(R.string.content_no_trade_permission);
        mTradeDialog.setLeftButton(R.drawable.d_btn_later_sel,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if (null != mTradeDialog) {
                            mTradeDialog.dismiss();
                            isNoAccountRelatedDialogShow = false;
                            mTradeDialog = null;
                        }
                        // When isFinishActivity is true, context must be an Activity, or the cast
                        // throws ClassCastException.
                        if (isFinishActivity) {
                            ((Activity) context).finish();
                        }

                    }
                });
        mTradeDialog.setRightButton(R.drawable.d_btn_open,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Because of the null check, a second tap, or a tap after the field was
                        // cleared elsewhere, does nothing, and the analytics event and the
                        // redirect are skipped too.
                        if (null != mTradeDialog) {
                            mTradeDialog.dismiss();
                            isNoAccountRelatedDialogShow = false;
                            mTradeDialog = null;

                            // 去开户
                            MobclickAgent.onEvent(context, "GoToOpenAccount");
                            redirectToAccountRelate(context);
                        }

                    }
                });

    }

    private static void redirectToAccountRelate(Context context) {
        // This static flag on MainActivity is set on every path. Then, in MainActivity the pager
        // moves to index 2, from ConditionTradeCreateActivity HomeActivity opens, and any other
        // context starts MainActivity.
        MainActivity.Is_Show_Account_Realate = true;
        if (context instanceof MainActivity) {
            ((MainActivity) context).setviewPageItem(2);
        } else if (context instanceof ConditionTradeCreateActivity) {
            redirectKaihuActivity(context);
        } else {
            Intent toMain = new Intent(context, MainActivity.class);
            context.startActivity(toMain);
        }
    }

    private static void showNoTradePermissionDialog(Context context) {
        // A new dialog is built whenever none is currently showing. Its content is
        // computed only at build time.
        if (null == mTradeDialog || !mTradeDialog.isShowing()) {
            initTradeDialog(context);
        }

        // If a no-account dialog is already showing, it stays and this call shows nothing new;
        // isNoAccountRelatedDialogShow is not touched either way.
        if (!mTradeDialog.isShowing()) {
            mTradeDialog.show();
        }
    }

    private static void initTradeDialog(final Context context) {
        mTradeDialog = new NoTradePermissionDialog(context);
        // The content is worked out from account state at this moment, and it is the empty string
        // when both the Shanghai and the Shenzhen A accounts exist.
        mTradeDialog.setDiloagContent(getTradeDialogContent());
        mTradeDialog.setLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onTradeDialogDismiss(context);
            }
        });
        // Starts HomeActivity first, then dismisses the dialog and finishes the current Activity.
        mTradeDialog.setRightButton(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 去开户
                redirectKaihuActivity(context);

                onTradeDialogDismiss(context);
            }
        });
    }

    public static void onTradeDialogDismiss(Context context) {
        // Acts only while a trade dialog is stored, so repeated calls finish the Activity at most
        // once per dialog; context must be an Activity.
        if (null != mTradeDialog) {
            mTradeDialog.dismiss();
            mTradeDialog = null;

            // 同时关闭交易页面
            ((Activity) context).finish();
        }
    }

    /**
     * @param isEnd:true,进行finish操作
     */
    public static void onTradeDialogDismiss(Context context, boolean isEnd) {
        // Unlike the one-argument form, this has no null check: a trade dialog must be stored when
        // it is called, and context must be an Activity when isEnd is true.
        mTradeDialog.dismiss();
        mTradeDialog = null;
        if (isEnd) {
            // 同时关闭交易页面
            ((Activity) context).finish();
        }
    }

    public static String getTradeDialogContent() {
        // Example: a Shanghai account without a Shenzhen one gives the Shenzhen prompt, and
        // neither account gives the general prompt. With both accounts no branch matches, and the
        // empty string is returned.
        String content = "";
        // 根据沪A/深A账户情况生成提示内容
        if (UnifyDataController.hasShAStockAccount()
                && !UnifyDataController.hasSzAStockAccount()) {
            content = "检测到您尚未开通深A股票交易权限。马上前往开通？";
        } else if (!UnifyDataController.hasShAStockAccount()
                && UnifyDataController.hasSzAStockAccount()) {
            content = "检测到您尚未开通沪A股票交易权限。马上前往开通？";

        } else if (!UnifyDataController.hasShAStockAccount()
                && !UnifyDataController.hasSzAStockAccount()) {
            content = "检测到您尚未开通股票交易权限。马上前往开通？";
        }
        return content;
    }

    public static void ShowNOIntnetPermissionDialog(Context c) {
        // A one-off dialog held only in a local. It reuses the GEM dialog class with its own title
        // and content, wires only the left button and never touches the static fields.
        final NoGEMPermissionDialog dialog = new NoGEMPermissionDialog(c);
        dialog.setDiloagTitle(R.string.title_no_open_trade_permission);
        dialog.setDiloagContent(R.string.conent_call_phone_to_open_permission);
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static void redirectKaihuActivity(Context c) {
        HBECLog.i(TAG, "redirectKaihuActivity");
        // Opens HomeActivity; the trade dialog's right button uses this, and so does
        // redirectToAccountRelate from ConditionTradeCreateActivity.
        Intent intent = new Intent(c, HomeActivity.class);
        c.startActivity(intent);
    }

    static void redirectToRiskTipActivity(Context c,
                                          RiskTipActivity.RiskPageData data) {
        Intent intent = new Intent(c, RiskTipActivity.class);
        // The page data travels under the extra key "pagadata", and any reader must use this exact
        // spelling.
        intent.putExtra("pagadata", data);
        c.startActivity(intent);
    }

}
