/*
 * Shows a web page inside a fragment hosted by UniversalActivity, with a title bar and a loading
 * dialog. Callers build the launch Intent with setStartIntent, and initView and initHeadView read
 * its "title", "url" and "isHideFaseMenu" extras back. The page address comes from the "url" extra
 * when it is present, otherwise from the static URL, which every instance shares and which setUrl
 * can set beforehand. The title bar's left button and the back key both step back through the
 * WebView's history before leaving.
 */
package com.melrelix.hbstockwarning.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class WebviewFragment extends BaseFragment {

	public String titlename = "";
	private WebView mWebView;
	/**
	 * Static, so a value set by setUrl or by one instance's launch Intent stays for later
	 * instances started without a "url" extra.
	 */
	public static String URL ;
	private Intent mLaunchIntent;
	private HBTitleView mTitleView;

	/**
	 * The "class" extra carries this fragment's class name for UniversalActivity. No
	 * "isHideFaseMenu" extra is set, so initHeadView keeps the fast menu visible.
	 */
	public static Intent setStartIntent(Context c, String title,String url){
		Intent intent = new Intent(c, UniversalActivity.class);
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("url", url);
		params.putString("class", WebviewFragment.class.getName());
		intent.putExtras(params);
		return intent;
	}

	public static Intent setStartIntent(Context c, String title,String url, boolean isHideFaseMenu){
		Intent intent = new Intent(c, UniversalActivity.class);
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("url", url);
		params.putBoolean("isHideFaseMenu", isHideFaseMenu);
		params.putString("class", WebviewFragment.class.getName());
		intent.putExtras(params);
		return intent;
	}

	public static void setUrl(String url){
		URL=url;
	}

	@Override
	public void onResumePage() {

	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_webview;
	}

	/**
	 * 初始化WebView
	 * */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View vw) {
		// Must be assigned before initHeadView runs, because that method reads the title and menu
		// flag from this Intent.
		mLaunchIntent = getActivity().getIntent();
		initHeadView(vw);
		mWebView = (WebView) vw.findViewById(R.id.webview);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 不使用缓存：
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, including links to other hosts, loads in this same WebView.
				// Returning true tells the WebView that the load was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown on every page start and dismissed in onPageFinished, so each redirect and
				// link click shows it again.
				LoadingDialog.ShowDialog(mBaseActivity);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoadingDialog.dismissDialog();
			}

		});
		// A fixed suffix is appended to the default user agent rather than replacing it, so pages
		// still receive the standard browser string.
		String ua = mWebView.getSettings().getUserAgentString();
		ua += " Android-ToukerApp-1.1";
		mWebView.getSettings().setUserAgentString(ua);

		if (mLaunchIntent.hasExtra("url")) {
			URL = mLaunchIntent.getStringExtra("url");
		}
		mWebView.loadUrl(URL);

	}
	
	@Override
	protected void initViewListener() {

	}

	@Override
	protected View initTitleView() {
		return null;
	}

	protected void initHeadView(View vw) {
		titlename = mLaunchIntent.getStringExtra("title");
		mTitleView = (HBTitleView) vw.findViewById(R.id.headpart);
		mTitleView.setTitle(titlename);
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					mBaseActivity.finish();
				}
			}
		});
		if (mLaunchIntent.getBooleanExtra("isHideFaseMenu", false)) {
			mTitleView.hideFastMenu();
		}
	}

	/**
	 * 监听手机 返回键
	 */
	@Override
	public boolean onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		// Returning false leaves the back key to the caller.
		return false;
	}
}
