/*
 * Shows one news page for a stock in a WebView, loading the "news_url" extra with JavaScript on
 * and caching off under a "<name>-新闻" header. Two flags drive error handling. onReceivedError sets
 * isLoadFailed, hides the WebView and shows a tappable error view in the content layout; a tap
 * sets isreloadFromFailed, clears isLoadFailed and loads again. onPageFinished reveals the page,
 * and once a retry finishes without a new error it removes the error view, so the next failure
 * inflates a fresh one. The loading dialog opened in process is closed only in onPageFinished.
 */
package com.melrelix.hbstockwarning;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class NewsDisplayActivity extends BaseActivity {

	public static final String TAG = "NewsDisplayActivity";

	private ViewHold mViewHold;

	private HBTitleView mTitleView;
	private String mWebURL;
	private Handler mHandler = new Handler();// 主线程消息处理
	private boolean isLoadFailed;// 是否加载失败
	private boolean isreloadFromFailed;// 是否是点击触发屏加载
	private View mNetErrorView;//新闻页面错误页

	private String mStockName;

	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_news_display;
	}

	@Override
	protected void initFields() {
		mViewHold = new ViewHold();
		// Both extras are read without checks, so the caller must pass news_url and name.
		mWebURL = getIntent().getExtras().getString("news_url");
		mStockName = getIntent().getExtras().getString("name");
		isreloadFromFailed = false;
		isLoadFailed = false;
	}

	@Override
	protected void initPageView() {
		initHeadView();
		mViewHold.WVNews = (WebView) findViewById(R.id.webview);
		mViewHold.FLContentLayout = (FrameLayout) findViewById(R.id.content_layout);
	}

	protected void initHeadView() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mTitleView.setTitle(mStockName + "-新闻");
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		showLoadingDialog();
		setWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		mViewHold.WVNews.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mViewHold.WVNews.getSettings().setBuiltInZoomControls(false);
		// 启用javascript
		mViewHold.WVNews.getSettings().setJavaScriptEnabled(true);
		// WebView设置调用的缓存方式  LOAD_NO_CACHE:不使用缓存
		mViewHold.WVNews.getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);

		mViewHold.WVNews.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				HBECLog.i(TAG, TAG + " onPageFinished( )=============" + isreloadFromFailed);

				// A load that did not fail shows the page again after onReceivedError hid it.
				if (!isLoadFailed) {
					mViewHold.WVNews.setVisibility(View.VISIBLE);
				}
				// Only a retry that finished cleanly removes the error view; a retry that failed
				// again leaves it visible for another tap.
				if (isreloadFromFailed) {
					if (!isLoadFailed) {
						isreloadFromFailed = false;
						// Removal is posted to the main-thread handler, so it runs after this
						// callback returns rather than inside it.
						mHandler.post(new Runnable() {
							public void run() {
								HBECLog.i(TAG, TAG + " mNetErrorView finished======");
								isreloadFromFailed = false;
								// 如果加载失败布局没有移除
								mNetErrorView.setVisibility(View.GONE);
								mViewHold.FLContentLayout.removeView(mNetErrorView);
								// Cleared so that onWebViewError inflates and adds a new error
								// view on the next failure.
								mNetErrorView = null;
							}
						});
					}
				}
				// Reached whether or not isLoadFailed is set, so the dialog and title progress end
				// on both paths.
				dismissLoadingDialog();
				mTitleView.stopProgressShow();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// INVISIBLE hides the page but keeps its space in the layout.
				mViewHold.WVNews.setVisibility(View.INVISIBLE);
				HBECLog.e(TAG, TAG + " onReceivedError( )=============");

				isLoadFailed = true;
				onWebViewError();
			}
		});

		mViewHold.WVNews.setWebChromeClient(new WebChromeClient());

		String userAgent = mViewHold.WVNews.getSettings().getUserAgentString();
		mViewHold.WVNews.getSettings().setUserAgentString(userAgent);
		loadWebUrl();
	}

	private void loadWebUrl() {
		mViewHold.WVNews.loadUrl(mWebURL);
	}

	private void onWebViewError() {
		// The error view is built and added once, then only made visible again on later failures
		// until a clean retry drops it.
		if (mNetErrorView == null) {
			initErrorView();
		}
		mNetErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化加载失败布局
	 */
	private void initErrorView() {
		// Inflated with no parent, then added to FLContentLayout at the end of this method.
		mNetErrorView = getLayoutInflater().inflate(R.layout.net_error_layout, null);
		((TextView) mNetErrorView.findViewById(R.id.net_error_txt)).setText(R.string.net_error_click_try_again);
		mNetErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isreloadFromFailed = true;
				// Cleared before reloading, so only an error on this new attempt marks it as
				// failed again.
				isLoadFailed = false;
				mTitleView.startProgressShow();
				loadWebUrl();
			}
		});
		// 显示出错页面
		mViewHold.FLContentLayout.addView(mNetErrorView);
	}

	/**
	 * Holds the WebView and its container, looked up in initPageView.
	 */
	public class ViewHold {
		WebView WVNews;
		FrameLayout FLContentLayout;
	}
}
