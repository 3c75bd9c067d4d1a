/*
 * Loads the URL passed in the fragment arguments into a web view, and shows a tap-to-retry error
 * view when there is no network, when the web view reports an error, or when the page title
 * contains "500". Failure state is kept in isLoadFailed, shouldResetLayoutParam and
 * isreloadFromFailed. A failure inflates the error view once and pins the content container to
 * mWindowHeight. A later successful page finish restores wrap-content height, asks the parent
 * StockDetailFragment to resize its pager, and removes the error view. The host supplies the
 * height and the parent through setWindowHeight and setDetailFragment.
 */
package com.melrelix.hbstockwarning.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.NetUtils;
import com.melrelix.hbstockwarning.tools.T;

public class FundamentalBriefFragment extends BaseFragment {
	
	public static final String TAG = "FundamentalBriefFragment";
	private Handler mHandler = new Handler();
	protected ViewHold mViewHold ;
	/**
	 * Read from the "url" argument in initFields, so the fragment must be created with an
	 * arguments bundle or initFields throws.
	 */
	protected String mWebURL;
	/**
	 * Height supplied by the host and used as the fixed container height while the error view
	 * shows; values of zero or less are ignored by resetLayoutParam.
	 */
	private int mWindowHeight;
	private int mIndexInViewpage;
	private View mNetErrorView;
	private boolean isLoadFailed ; 
	private String titleCode = "0";
	private TextView netErrorTips;
	/**
	 * Set by every error and cleared only in initFields, so after any failure each later
	 * successful page finish resets the container to wrap content.
	 */
	private boolean shouldResetLayoutParam ;
	/**
	 * Set by the retry tap; tells onPageFinished to drop the error view once the retried page
	 * loads without error.
	 */
	private boolean isreloadFromFailed;
	private StockDetailFragment mSDFragment;
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_fundament_brief;
	}

	@Override
	protected void initFields() {
		shouldResetLayoutParam = false;
		mViewHold = new ViewHold();
		mWebURL = getArguments().getString("url");
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initView(View view) {
		mViewHold.FLContentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
		mViewHold.webView = (WebView) view.findViewById(R.id.webview);
		mViewHold.webView.setFocusable(false);
		mViewHold.webView.setFocusableInTouchMode(false);
	}

	@Override
	protected void initViewListener() {
	}

	@Override
	public void onResumePage() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		setWebView();
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setWebView() {
		mViewHold.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mViewHold.webView.getSettings().setBuiltInZoomControls(false);
		mViewHold.webView.getSettings().setJavaScriptEnabled(true);
		mViewHold.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mViewHold.webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs a script that hands the whole page markup, wrapped in head tags, to
				// window.local_obj.showSource.
				mViewHold.webView.loadUrl("javascript:window.local_obj.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				super.onPageFinished(view, url);
				LoadingDialog.deleteLoadingDialog();
				if(!isLoadFailed){
					mViewHold.webView.setVisibility(View.VISIBLE);
				}
				// This branch runs only after an earlier failure: it restores wrap-content height
				// and has the parent resize the pager at this fragment's index, so
				// setDetailFragment must have been called by then.
				if(shouldResetLayoutParam && !isLoadFailed){
					setLayoutWapContent();
					mSDFragment.resetViewPagerHeight(mIndexInViewpage);
				}
				if(isreloadFromFailed && !isLoadFailed){
					isreloadFromFailed = false;
					// Removal is posted to the handler, so it runs after this callback returns
					// rather than while the web view is still dispatching it.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							HBECLog.i(TAG, TAG+" mNetErrorView finished======");
							isreloadFromFailed = false;
							mNetErrorView.setVisibility(View.GONE);
							mViewHold.FLContentLayout.removeView(mNetErrorView);
							mNetErrorView = null;
						}
					});
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isLoadFailed = true;
				mViewHold.webView.setVisibility(View.INVISIBLE);
				onWebViewError();
			}
		});
		String userAgent = mViewHold.webView.getSettings().getUserAgentString();
		mViewHold.webView.getSettings().setUserAgentString(userAgent);
		loadWebUrl();
	}

	private void loadWebUrl() {
		if (!NetUtils.isConnected(getActivity())) 
		{
			HBECLog.e(TAG,"无网络连接  mWindowHeight = "+mWindowHeight);
			T.showShort(getActivity(), R.string.check_net_environment);
			onWebViewError();
		} 
		else 
		{
			mViewHold.webView.loadUrl(mWebURL);
			mViewHold.webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					Log.v("setWebChromeClient", TAG+title);
					titleCode = title;
					// Any title containing "500" counts as a server error. onWebViewError runs
					// first so that netErrorTips exists before its text is replaced.
					if (titleCode.contains("500")) { 
						mViewHold.webView.setVisibility(View.INVISIBLE);
						onWebViewError();
						netErrorTips.setText(R.string.load_chart_data_failed);
					}
				}
			});
		}
	}
	
	private void onWebViewError() {
		isLoadFailed = true;
		shouldResetLayoutParam = true; 
		LoadingDialog.deleteLoadingDialog();
		// The error view is inflated and added only on the first failure; later failures just make
		// the same view visible again.
		if(mNetErrorView == null){
			initErrorView();
		}
		mNetErrorView.setVisibility(View.VISIBLE);
	}
	
	private void initErrorView() {
		mNetErrorView = getActivity().getLayoutInflater().inflate(R.layout.net_error_layout, null);
		netErrorTips = (TextView) mNetErrorView.findViewById(R.id.net_error_txt);
		netErrorTips.setText(R.string.net_error_click_try_again);
		mNetErrorView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoadingDialog.ShowDialog(getActivity());
				isreloadFromFailed = true;
				// The failure mark is cleared on retry; a "500" title on the reloaded page marks
				// it failed again.
				titleCode = "0";
				if(!titleCode.contains("500")){
					isLoadFailed = false;
				}
				loadWebUrl();
			}
		});
		// At this point onWebViewError has already set isLoadFailed, so the container takes
		// mWindowHeight if it is positive; for example, with 800 the error view sits in an
		// 800-pixel-high container.
		resetLayoutParam(mWindowHeight); 
		mViewHold.FLContentLayout.addView(mNetErrorView);
	}
	
	public void resetLayoutParam(int layoutHeight){
		// Non-positive heights, and any call made while the page is loaded, are ignored, so a
		// fixed height is applied only while the error view shows; mWindowHeight is updated only
		// when the height is applied.
		if(layoutHeight <=0 || !isLoadFailed){
			return;
		}
		mWindowHeight = layoutHeight;
		ViewGroup.LayoutParams params = mViewHold.FLContentLayout.getLayoutParams(); 
		params.height = layoutHeight;
		mViewHold.FLContentLayout.setLayoutParams(params);
	}
	
	public void setLayoutWapContent() {
		ViewGroup.LayoutParams params = mViewHold.FLContentLayout.getLayoutParams(); 
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mViewHold.FLContentLayout.setLayoutParams(params);
		
		if(mSDFragment!=null)
		{
			mSDFragment.resetViewPagerHeight(mIndexInViewpage);
		}
	}
 
	public float getWindowHeight() {
		return mWindowHeight;
	}

	public void setWindowHeight(int mWindowHeight) {
		this.mWindowHeight = mWindowHeight;
	}
	
	public boolean isLoadFailed() {
		return isLoadFailed;
	}
	
	public void setDetailFragment(StockDetailFragment fragment,int index) {
		mSDFragment = fragment;
		mIndexInViewpage = index;
	}
	
	public class ViewHold {
		
		WebView webView;
		FrameLayout FLContentLayout;
	}
}
