/*
 * Defines what a host screen provides to feature code: opening list, detail, news and rise/fall
 * screens, running fragment transactions from a Bundle, and showing the progress dialog. It also
 * covers switching between full and compact versions and returning data afterwards through
 * setBackData, plus exposing the main FragmentManager, Intent and logo. Every screen change takes
 * its parameters in a Bundle or in plain string arguments.
 */
package com.drateto.function.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public interface IFunction {
    //以fragment開啟
    void redirectToListActivity(Bundle bundle);

    //直接開fragment
    void doFunctionEvent(Bundle bundle);

    /**
     * The overloads add, in turn, the previous fragment's id and instance, an explicit
     * FragmentManager and container view id, or both; the one-argument form supplies none of them.
     */
    void doFunctionEvent(Bundle bundle, int previousFragmentId, Fragment fragment);

    void doFunctionEvent(Bundle bundle, FragmentManager manager, int containerViewId);

    void doFunctionEvent(Bundle bundle, FragmentManager manager, int containerViewId, int previousFragmentId, Fragment fragment);

    //進入股票詳細頁,主頁的股票清單從此切入
    void redierectToFinanceDetailActivity(Context context, String code, String name, String subType, String stockPid);

    void redirectToNewsDetailActivity(Bundle bundle);

    void redirectToEastNewsDetailActivity(Bundle bundle);

    void redirectToRiseMoreActivity();

    void redirectToFallMoreActivity();

    //切換全版與簡版
    void rotateScreen();

    //切換全版與簡版後回來設定參數的溝通方式
    void setBackData(int requestId,Bundle bundle);

    void setPushMessage(Activity activity, String message);

    void setBottomMenuEnable(boolean enable, String position);

    void showProgressDialog();

    void dismissProgressDialog();

    boolean isProgressDialogShowing();

    boolean isPortrait();

    FragmentManager getMainFragmentManger();

    Intent getMainIntent();

    Drawable getLogo();

}
