/*
 * Shows the page at UrlConnectHelper.VERSION_URL in a WebView and offers a button that starts an
 * APK download through VersionUpdateTask. The WebView runs JavaScript and loads without the cache.
 * The loading dialog is shown from page start until page finish. A static VersionUpdateBean slot
 * can be set and read from outside.
 */
package com.melrelix.hbstockwarning.fragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.VersionUpdateBean;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.VersionUpdateTask;

public class VersionUpgradeFragment extends BaseFragment implements View.OnClickListener {

    private Button mBtnUpdate;
    private Handler mHandler = new Handler();
    /**
     * Static, so the value outlives any one fragment and is shared by all instances.
     */
    private static VersionUpdateBean versionInfo;

    public static void setVersionUpdateBean(VersionUpdateBean info) {
        versionInfo = info;
    }

    public static VersionUpdateBean getVersionUpdateBean(VersionUpdateBean info) {
        return versionInfo;
    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_version_upgrade;
    }

    @Override
    protected void initView(View view) {
        mBtnUpdate = (Button) view.findViewById(R.id.btn_experience);
        initWebview(view);
    }

    private void initWebview(View view) {
        WebView mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //隐藏Zoom缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(false);
        //支持javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // webview添加监听事件
        mWebView.setWebViewClient(new WebViewClient() {
            // Each page start shows the loading dialog and each finish dismisses it. A page that
            // never finishes leaves the dialog showing.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LoadingDialog.ShowDialog(mBaseActivity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialog.dismissDialog();
            }
        });

        // Keeps the default user agent and appends a fixed app tag to it before loading.
        String ua = mWebView.getSettings().getUserAgentString();
        String newUa = ua + " Android-ToukerApp-1.1";
        mWebView.getSettings().setUserAgentString(newUa);

        // Loading starts right away, during initView.
        mWebView.loadUrl(UrlConnectHelper.VERSION_URL);
    }

    @Override
    protected void initViewListener() {
        mBtnUpdate.setOnClickListener(this);
    }

    @Override
    public void onResumePage() {

    }

    @Override
    public void onClick(View v) {
        // mHandler was created along with the fragment, on the thread that built it. The download
        // is posted to it, so the call runs on a later pass of that thread's message loop rather
        // than inside the click callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VersionUpdateTask.downLoadApk(mBaseActivity);
            }
        });
    }

    @Override
    protected View initTitleView() {
        return null;
    }
}
