/*
 * Runs the registration flow inside a WebView and links it back to the app. Page loads show and
 * hide the shared loading dialog. Link taps are routed: same-host http(s) pages stay in the view,
 * other http(s) links open in an outside app, and a marker URL closes the screen. Page script can
 * call synchronizeUserLoginInfo on the object exposed as hbmobile, which closes this screen and
 * any LoginActivity given to setLoginActivity, then opens MainActivity. The back key walks WebView
 * history before leaving.
 */
package com.melrelix.hbstockwarning;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity{
	private static final String TAG="RegisterActivity";
	private WebView mWebView;

	/**
	 * Static and null unless a caller registers a login screen; JsToJava finishes it when
	 * registration completes.
	 */
	private static LoginActivity mLoginActivity = null;

	public static void setLoginActivity(LoginActivity loginActivity){
		mLoginActivity = loginActivity;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_register;
	}

	@Override
	protected void initFields() {
	}

	@Override
	protected void initPageView() {
		mWebView = (WebView) findViewById(R.id.webview);
		Drawable drawable= getResources().getDrawable(R.drawable.fhjt);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	}

	@Override
	protected void initPageViewListener() {
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// JavaScript must be on for the page to reach the hbmobile bridge.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Pages are fetched fresh on every load instead of from the cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		String userAgent = mWebView.getSettings().getUserAgentString();
		// Server pages see the WebView's default agent plus this fixed suffix.
		userAgent = userAgent + " Android-ToukerApp-1.1";
		mWebView.getSettings().setUserAgentString(userAgent);
		// Page script reaches JsToJava as window.hbmobile; only its @JavascriptInterface methods
		// are callable.
		mWebView.addJavascriptInterface(new JsToJava(), "hbmobile");
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LoadingDialog.ShowDialog(RegisterActivity.this);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LoadingDialog.dismissDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView wv, String url) {
				HBECLog.i("http",TAG + " url = " + url);
				// The marker is matched as a substring anywhere in the URL and closes the screen
				// without loading anything.
				if (url.contains("hbstock://hello/com")) {
					finish();
				} else {
					Uri target = Uri.parse(url);
					String host = target.getHost();
					String currentUrl = wv.getUrl();
					// If the view has no current URL, currentHost is null and equalsIgnoreCase
					// fails, so even web links go to an outside app. For example, a page on host A
					// linking to host A stays here, while a link to host B opens outside.
					String currentHost = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
					String scheme = target.getScheme();
					boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
					if (web && host != null && host.equalsIgnoreCase(currentHost)) {
						wv.loadUrl(url);
					} else if (web) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, target));
						} catch (ActivityNotFoundException e) {
							HBECLog.i("http", TAG + " no activity for url = " + url);
						}
					}
				}
				// Always returning true stops the WebView from loading on its own, so non-http(s)
				// schemes such as tel or mailto are ignored.
				return true;
			}
		});
	}

    /**
     * 硬件按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	// Back goes to the previous page while history exists; otherwise the base class
        	// handles the key.
        	if(mWebView.canGoBack()){
        		mWebView.goBack();
        		return true;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }

	public class JsToJava {
		/**
		 * 办理完成，跳转到APP页面
		 */
		@JavascriptInterface
		public void synchronizeUserLoginInfo(String _b_,String _e_,String phone,String password) {
			// The password is masked in the log, while the other arguments are logged as received.
			HBECLog.i(TAG,TAG + "=============synchronizeUserLoginInfo()  _b_="+_b_+" _e_="+_e_+" phone="+phone+" password=***");
			//关闭注册页面和登录页面，跳转到主页面
			if(mLoginActivity != null){
				mLoginActivity.finish();
			}
			finish();
			Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
			RegisterActivity.this.startActivity(intent);
		}
	}

}
