/*
 * Shows a risk notice and agreement page for opening a trading permission, driven by a
 * RiskPageData parcel passed in the "pagadata" intent extra. That parcel supplies the header
 * title, the URL loaded into the WebView, the agreement name shown in 《》 brackets and the
 * permission code sent to the server. The open button stays disabled until the agreement checkbox
 * is checked. A click posts the permission code through HttpUtils. The Volley listeners then move
 * the ProgressButton from loading to success, which also closes the page, or to failure.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.ProgressButton;

import java.util.HashMap;
import java.util.Map;

public class RiskTipActivity extends BaseActivity implements View.OnClickListener
{
	public  static final String TAG = "RiskTipActivity";
	/**
	 * Int permission codes of the kind carried in RiskPageData.mPermissionType; openPermission
	 * sends that value as a decimal string, so 31 goes out as "31".
	 */
	public  static final int PERMISSION_GEM     = 12;
	public	static final int PERMISSION_RWM      = 21;
	public	static final int PERMISSION_DFM_SH   = 31;
	public	static final int PERMISSION_DFM_SZ   = 32;
	
	PageViewHold mViewHold;
	RiskPageData mPagaData;
	/**
	 * Holds the most recently parsed server reply; isRequestFailed overwrites it on each response.
	 */
	SimpleResponse mResponse;
	Gson mGson;
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_risk_tip;
	}

	@Override
	protected void initFields() {
		mViewHold = new PageViewHold();
		mGson = new Gson();
		// initHeadView, process and openPermission all dereference mPagaData, so the extra must be
		// present under exactly this key; getParcelableExtra returns null otherwise.
		mPagaData = getIntent().getParcelableExtra("pagadata");
	}

	@Override
	protected void initPageView() 
	{
		mViewHold.OpenPermissionBtn = (ProgressButton)findViewById(R.id.btn_open_permission);
		mViewHold.WVContent         = (WebView)findViewById(R.id.webview);
		mViewHold.CBAccept          = (CheckBox)findViewById(R.id.checkbox_agree_protocol);
		mViewHold.TxtProtocol       = (TextView)findViewById(R.id.txt_protocol);
        
		initProgressButtons();
	}

	@Override
	protected void initPageViewListener()
	{
		initHeadView();
		mViewHold.CBAccept.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mViewHold.OpenPermissionBtn.setOnClickListener(this);
	}
	
	@Override
	protected void process(Bundle savedInstanceState)
	{
		super.process(savedInstanceState);
		
		// The WebView shows the risk text from the caller-supplied URL, while the text view shows
		// only the bracketed agreement name.
		mViewHold.WVContent.loadUrl(mPagaData.mWebviewUrl);
		mViewHold.TxtProtocol.setText(getProtocalName());
		
	}
	
	protected  void initProgressButtons()
	{
		if(mViewHold.OpenPermissionBtn!=null)
		{
			mViewHold.OpenPermissionBtn.setBackgroundArray(new int[]{ R.drawable.btn_blue_sel01, R.drawable.btn_blue02, R.drawable.btn_red01 });
			// The button starts in its normal state and disabled; the checkbox listener enables
			// it. A layout's android:enabled is not read by this FrameLayout, so it is set here.
			mViewHold.OpenPermissionBtn.setStateNormal();
			mViewHold.OpenPermissionBtn.setEnabled(false);
		}
	}
	
	protected void initHeadView()
	{
		ViewGroup headpart = (ViewGroup)findViewById(R.id.headpart);
		TextView headTitle  = (TextView)headpart.findViewById(R.id.title_txt);
		ImageView leftimgbt   = (ImageView)headpart.findViewById(R.id.left_imgbt);
		
		headTitle.setText(mPagaData.mTitleStr);
		leftimgbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	
	private String getProtocalName()
	{
		return "《" + mPagaData.mProtocalName + "》";
	}
	
	
	private void finishActivity()
	{
		finish();
	}
	
	@Override
	public void onClick(View viewoffocus) 
	{
		switch (viewoffocus.getId()) 
		{
			case R.id.btn_open_permission:{
				openPermission();
				break;
			}
			
			default:break;
		}
	}
	
	/**开通权限**/
	private void openPermission()
	{
		// The loading state is set before the request so the button shows progress until one of
		// the two listeners changes it again.
		mViewHold.OpenPermissionBtn.setStateLoainng();
		HashMap<String,String> params = new  HashMap<String,String>();
		params.put("permission", String.valueOf(mPagaData.mPermissionType));
		// The service method name is appended directly to the server base returned by
		// UrlConnectHelper.
		String url = UrlConnectHelper.getServer() + "stockAccountService.activateExchangePermission";
		HBECLog.i("http","RiskTipActivity 开通权限" + "url=" +url + params.toString());
		HttpUtils.getInstance(this).post(url, params, mTradeSuccListener, mErrorListener);
	}
	
	private Response.Listener<String> mTradeSuccListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// A reply that arrives can still be a failure; isRequestFailed decides and may also
			// show the server's message.
			if (isRequestFailed(response))
				onOpenPermissionFailed();
			else
				onOpenPermissionSucc();
		}
	};
	
	private Response.ErrorListener mErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error) {
			// Transport or HTTP errors only mark the button failed, without the failure picture
			// toast that onOpenPermissionFailed shows.
			mViewHold.OpenPermissionBtn.setStateFail();
		}
	};
	
	/**
	 * Returns true for an empty body, a Gson parse exception, a null object or null data, or a
	 * result other than 1. For example, result 0 shows the server message and reports failure,
	 * while result 1 reports success.
	 */
	private boolean isRequestFailed(String response)
	{
		boolean isRequestFailed = false;
		if (StringUtils.isEmpty(response)) {
			return true;
		} else {
			HBECLog.i("http","RiskTipActivity 开通权限" + "response=" +response);
			try {
				mResponse = mGson.fromJson(response, SimpleResponse.class);
			} catch (Exception e) {
				HBECLog.e(TAG,"JSon解析错误"+ "openPermission()" + "-->"+ "mTradeSuccListener" + "-->" + "isRequestFailed()");
				return true;
			}
			if ( (mResponse==null) || (mResponse.getData()==null))
			{
				return true;
			}
			else if(mResponse.getData().getResult()!=1)
			{
				showResponseMsg(mResponse.getData().getMessage());
				isRequestFailed=true;
			}
			else
				isRequestFailed=false;
		}
		return isRequestFailed;
	}
	
	private void showResponseMsg(String msg)
	{
		// Empty messages are skipped, so a failed result with no text gives only the failure
		// picture toast.
		if(StringUtils.isNotEmpty(msg))
			com.melrelix.hbstockwarning.tools.T.showDShort(getActivity(), msg);
	}
	
	private void onOpenPermissionSucc()
	{
		com.melrelix.hbstockwarning.tools.T.showToastWithPicture(getActivity(), R.drawable.open_permission_succ);
		mViewHold.OpenPermissionBtn.setStateSucc();
		// The page closes right after success, so the success state is visible only briefly.
		finishActivity();
	}
	
	private void onOpenPermissionFailed()
	{
		com.melrelix.hbstockwarning.tools.T.showToastWithPicture(getActivity(), R.drawable.open_permission_failed);
		mViewHold.OpenPermissionBtn.setStateFail();
	}
	
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	// The button tracks the checkbox both ways, so unchecking the agreement disables it
        	// again.
        	mViewHold.OpenPermissionBtn.setEnabled(isChecked);
        }
    };
	
	/**
	 * Holds view references found in initPageView; later methods use them without null checks.
	 */
	public class PageViewHold
	{
		ProgressButton OpenPermissionBtn;
		WebView WVContent;
		CheckBox CBAccept;
		TextView TxtProtocol;
	}
	
	/**
	 * Carries the page configuration between activities; writeToParcel and the Parcel constructor
	 * must keep the same field order (title, web URL, agreement URL, agreement name, permission
	 * type), or values land in the wrong fields.
	 */
	public static class RiskPageData implements Parcelable 
	{
		String mTitleStr;
		String mWebviewUrl;
		String mProtocalUrl;
		String mProtocalName;
		int    mPermissionType;
		
		public RiskPageData(String titleStr, String webviewUrl,String protocalUrl,String protocalName,int permissionType)
		{
			mTitleStr = titleStr;
			mWebviewUrl = webviewUrl;
			mProtocalUrl = protocalUrl;
			mProtocalName = protocalName;
			mPermissionType = permissionType;
		}
		
		@Override
		public int describeContents() {
			// Zero means the parcel holds no file descriptors.
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			dest.writeString(mTitleStr);
			dest.writeString(mWebviewUrl);
			dest.writeString(mProtocalUrl);
			dest.writeString(mProtocalName);
			dest.writeInt(mPermissionType);
		}
		
		public RiskPageData(Parcel in) {
			mTitleStr     = in.readString();
			mWebviewUrl   = in.readString();
			mProtocalUrl  = in.readString();
			mProtocalName = in.readString();
			mPermissionType  = in.readInt();
		}
		
		/**
		 * Android uses this creator to rebuild the object when getParcelableExtra reads the
		 * intent.
		 */
		public static final Parcelable.Creator<RiskPageData> CREATOR = new Parcelable.Creator<RiskPageData>() 
		{
			public RiskPageData[] newArray(int size) {
				return new RiskPageData[size];
			}

			@Override
			public RiskPageData createFromParcel(Parcel source) {
				return new RiskPageData(source);
			}
		};
	}
	
}
