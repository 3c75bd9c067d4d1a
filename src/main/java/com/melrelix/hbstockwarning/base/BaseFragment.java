/*
 * Base Fragment that builds every page inside one shared frame. onCreateView inflates the common
 * layout and inflates the subclass layout into base_layout. It then calls initFields, initView,
 * initViewListener and process, in that order. Three flags (isExceOnAttach, isHidePage,
 * isShowingPage) decide when onResumePage and onPausePage fire across attach, resume, pause and
 * hide/show. An error overlay goes into errorshow_layout through onNetError and onNetOK, and
 * progress calls are forwarded to an optional HBTitleView. When mfragmentCustomTitleFlg is set
 * before attach, the page also puts a custom view on the host ActionBar.
 */
package com.melrelix.hbstockwarning.base;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.BaseActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	private static final String TAG="BaseFragment";
    /**
     * Set in onAttach and null before it; onNetError(int, listener) checks for that null and
     * stops.
     */
    public Activity activity;
    protected BaseActivity mBaseActivity;
	//是否已经执行了onAttach
	private boolean isExceOnAttach = false;
	/**
	 * Last value passed to onHiddenChanged; it keeps a hidden page from being marked as showing
	 * when it resumes.
	 */
	private boolean isHidePage = false;	
	// 是当前显示的tabpage
	public boolean isShowingPage = false;
	//在fragment基类中 是否需要自定义Title的开关
	protected boolean mfragmentCustomTitleFlg=false;
	protected ActionBar mActionBar;
	protected View mActionBarView;
	protected boolean isRollbackFlg=false;
	protected HBTitleView headpart;
	//错误页面
	protected FrameLayout errorshow_layout;
	protected FrameLayout base_layout;
	protected View netErrorView;
	protected View contentView;//fragment 下不同view 获取
	
	@Override
	public void onAttach(Activity activity) { 
		HBECLog.d(TAG, " onAttach ");
		super.onAttach(activity);
		this.activity = activity;
		// The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
		mBaseActivity=(BaseActivity)activity;
		isExceOnAttach = true;	
		isShowingPage = true;
		
			mActionBar = this.activity.getActionBar();
			
			if(null != mActionBar){
				// The title view is built only here; if the flag is set after attach,
				// mActionBarView stays null and updateCustomTitleView hides the ActionBar.
				if(mfragmentCustomTitleFlg){
					mActionBarView=initTitleView();
					updateCustomTitleView();//更新视图
				}
			}
			
	} 
	
	@Override
	public void onDetach() {
		HBECLog.d(TAG, " onDetach ");
		super.onDetach();
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		HBECLog.d(TAG, " fragment classTag: "+getFragmentClassTag());	
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_common_base ,container, false);
		
		base_layout=(FrameLayout)view.findViewById(R.id.base_layout);
	    errorshow_layout=(FrameLayout)view.findViewById(R.id.errorshow_layout);
		// The two-argument inflate with a non-null root attaches the layout to base_layout and
		// returns the root, so contentView is base_layout itself and not the subclass layout's top
		// view.
		contentView = inflater.inflate(initLayoutID(), base_layout);
		// Fields come first so that initView can use them, listeners are added once the views
		// exist, and process runs last with the saved state.
		initFields();
		initView(contentView);
		initViewListener();
		process(savedInstanceState);
		return view;
	} 
	
	@Override
	public void onDestroy() {
		HBECLog.d(TAG," onDestroy ");
		super.onDestroy();
	} 
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		HBECLog.d(TAG," onResume ");
        super.onResume();
		// Example: after pause and resume while shown, both flags are false, so the page is shown
		// again; if it was hidden, isShowingPage stays false and onResumePage is skipped.
		if (!isExceOnAttach && !isHidePage) {
			isShowingPage = true;
		}
        if (isShowingPage) {
            onResumePage();
        }
       // The custom view is applied again on every resume, not only on attach.
       if(mfragmentCustomTitleFlg){
    	   updateCustomTitleView(); // 恢复时需要再次更新
       }
       // Page tracking with an empty page name; it pairs with onPageEnd in onPause.
       MobclickAgent.onPageStart("");
    } 
	
	@Override
	public void onPause() {
	    HBECLog.d(TAG," onPause ");
		super.onPause();
		// Cleared so the next onResume decides visibility from isHidePage alone.
		isExceOnAttach = false;
		isShowingPage = false;
		// Passes one argument (1), while onHiddenChanged passes none, so a subclass can tell a
		// lifecycle pause from a hide by params.length.
		onPausePage(1);
		MobclickAgent.onPageEnd(""); 
	} 

	@Override
	public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both flags follow hidden, so a later onResume agrees with the current hide state.
        isHidePage = hidden;
        isShowingPage = !hidden;
        if (!hidden) {
                onResumePage();
        } else {
                onPausePage();
        }
	}		
	
	/** 初始化标题
	 *  初始化Title
	 */
	protected View initTitleView(){

		// Default null, which makes updateCustomTitleView hide the ActionBar.
		return null;
	}
	
    /**
     * 更新 ActionBar 上的 自定义章节内容
     */
    protected void updateCustomTitleView() {
        // Does nothing when the host activity has no ActionBar.
        if (null != mActionBar) {
        	if(mActionBarView!=null){
        		mActionBar.setCustomView(mActionBarView);
                mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mActionBar.setDisplayShowCustomEnabled(true);
                mActionBar.show();
        	}else{
        		mActionBar.hide();
        	}
        }
    }
    
    /**
     * 设置是否启用自定义title
     * @param flg
     */
    protected void setCustomTitleEnableFlg(boolean flg){
    	
    	HBECLog.d(TAG,"setCustomTitleEnableFlg flg: "+flg);
    	// Only stores the flag; it takes effect at the next onAttach or onResume.
    	mfragmentCustomTitleFlg=flg;
       
    }
    
    /**
     * 子类 需复写
     * 激活界面
     */
    public abstract void onResumePage();
	
	/**
	 * 子类 可复写
	 * 暂停界面
	 * @param params    依据界面需求定义入参
	 */
    public void onPausePage(Object... params) {
    
	}
	
	/**
	 * 初始化资源变量
	 */
	protected void initFields() {
	}

	/**
	 * 初始化控件
	 */	
	protected abstract void initView(View view);
	
	/**
	 * 初始化事件监听
	 */	
	protected abstract void initViewListener();
	
	/**
	 * 资源文件ID
	 * @return
	 */	
	protected abstract int initLayoutID();
	
	/**
	 * 处理业务逻辑
	 * 
	 * @param paramBundle
	 */
	protected  void process(Bundle paramBundle) {
		
	}
    /**
     * 是否消费了back键
     * 
     * @return
     */

    public boolean onBackPressed() {
            // Default false means the back key is not consumed and the host handles it.
            return false;

    }

	
	/**
	 * 获取Fragment 的Tag
	 */
	protected String getFragmentClassTag() {

		// Default null only appears in the onCreateView log line.
		return null;
	}
	
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default false reports that the key was not handled.
        return false;
    }
	
	     //网络失败显示
	    public void onNetError(View.OnClickListener lsn){
	    	HBECLog.i(TAG,"onNetError ");
	        // The error view is inflated once and reused; the listener is attached only on that
	        // first inflate, and later calls just show the view again.
	        if (netErrorView == null) {
	            // Needs onAttach to have run, since activity is used without a null check, and
	            // onCreateView to have run for errorshow_layout.
	            netErrorView = activity.getLayoutInflater().inflate(R.layout.net_error_layout, null);
	            if (lsn != null)
	                netErrorView.setOnClickListener(lsn);
	            errorshow_layout.addView(netErrorView);
	            errorshow_layout.setVisibility(View.VISIBLE);
	        }else {
	            netErrorView.setVisibility(View.VISIBLE);
	            errorshow_layout.setVisibility(View.VISIBLE);
	        }
	    }
	    
	    /**
	     * 1 网络条件不佳，
	     * 2 暂无任何消息, 
	     * 3 空空如也, 
	     * 4 对不起！服务器好像开小差了！
	     * @param type
	     * @param lsn
	     */
	    public void onNetError(int type,View.OnClickListener lsn){
	    	HBECLog.i(TAG,"onNetError type:"+type);
	    	if (netErrorView == null) {
	    		// Before attach there is no inflater, so nothing is shown.
	    		if(activity==null){
	    			return ;
	    		}
	            netErrorView = activity.getLayoutInflater().inflate(R.layout.net_error_layout, null);
	            errorshow_layout.addView(netErrorView);
	            errorshow_layout.setVisibility(View.VISIBLE);
	        }else {
	            netErrorView.setVisibility(View.VISIBLE);
	            errorshow_layout.setVisibility(View.VISIBLE);
	        }
	        ImageView netErrorImageView= (ImageView) netErrorView.findViewById(R.id.net_error_img);
	        TextView netErrorTxtView= (TextView) netErrorView.findViewById(R.id.net_error_txt);
	        // Example: type 3 shows the empty-watchlist image and text; any value outside 1 to 4
	        // keeps the image and text from the last call.
	        switch(type){
	        case 1://网络不给力
	        	netErrorImageView.setImageResource(R.drawable.wlyc);
	        	netErrorTxtView.setText("网络不给力");
	        	break;
	        case 2://暂无任何消息
	        	netErrorImageView.setImageResource(R.drawable.xxyc);
	        	netErrorTxtView.setText("暂无任何消息");
	        	break;
	        case 3://空空如也
	        	netErrorImageView.setImageResource(R.drawable.zxgyc);
	        	netErrorTxtView.setText("空空如也 找个股票关注下吧！");
	        	break;
	        case 4://服务器开小差
	        	netErrorImageView.setImageResource(R.drawable.xxyc);
	        	netErrorTxtView.setText("对不起！服务器好像开小差了！");
	        	break;
	        default:
	        	break;
	        
	        }

	        // Unlike the other overload, a non-null listener replaces the old one on every call.
	        if (lsn != null)
	            netErrorView.setOnClickListener(lsn);
	    }
	    public void onNetOK(){
	    	
	        // Only the error view becomes invisible; errorshow_layout stays VISIBLE.
	        if(netErrorView != null){
	            netErrorView.setVisibility(View.INVISIBLE);
	        }
	    }
	    
	    /**
	     * 设置刷新数据显示
	     */
	    protected void startProgressShow(){
	    	HBECLog.d(TAG, " startProgressShow >>>" );
	    	// headpart is set only through setHeadpart; while it is null, progress calls just log.
	    	if(headpart!=null){
	    		HBECLog.d(TAG, " startProgressShow >>> headpart != null" );
	    		headpart.startProgressShow();
	    	}
	    }
	    
	    protected void stopProgressShow(){
	    	HBECLog.d(TAG, " stopProgressShow >>> " );
	    	if(headpart!=null){
	    		headpart.stopProgressShow();
	    	}
	    }
		/**
		 * 获取头部对象
		 * @return
		 */
		public HBTitleView getHeadpart() {
			return headpart;
		}

		/**
		 * 设置头部标题
		 * @param headpart
		 */
		public void setHeadpart(HBTitleView headpart) {
			HBECLog.d(TAG," setHeadpart >>> headpart != null :"+(headpart != null));
			this.headpart = headpart;
		}
		public MyApplication getMyApplication(){
			// Returns null before onAttach has set mBaseActivity.
			if(mBaseActivity!=null){
				return (MyApplication) mBaseActivity.getApplication();
			}else{
				return null;
			}
		}
	    
	    
}
