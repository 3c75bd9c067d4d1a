/*
 * Title bar with a back image button and a pair of buy/sell radio buttons, inflated from a layout
 * into this FrameLayout. Each constructor runs init, which stores colour resource ids, inflates
 * and finds the child views, and then makes this view their click listener. A buy or sell click
 * checks that button, repaints the title background and the status bar in that side's colour, and
 * reports the direction to the registered listener as a boolean. showBuyState and showSellState do
 * the same visual switch without notifying the listener. The back button finishes the hosting
 * Activity.
 */
package com.melrelix.hbstockwarning.view;

import SystemBarTintManager.SystemBarTintManager_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melrelix.hbstockwarning.R;

public class HBCenterTwoButtonTittleView extends FrameLayout implements View.OnClickListener{
	
	/**
	 * The values sent to the listener: true for buy, false for sell.
	 */
	public static final boolean ENTRUST_BUY = true;
	public static final boolean ENTRUST_SELL = false;
	
	protected View mBaseLayout;
	protected ImageView mLeftImgBtn;
	
	/**
	 * These hold colour resource ids, not colour ints, because they are passed to
	 * setBackgroundResource and setStatusBarTintResource.
	 */
	private int mBuyStateColor;
	private int mSellStateColor;
	
	protected RadioButton mRbtnBuy;
	protected RadioButton mRbtnSell;
	
	private OnEntrustDirectionChangedListener mChangedListener;

	public HBCenterTwoButtonTittleView(Context context) {
		super(context);
		init(null);
	}
	
	public HBCenterTwoButtonTittleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(attrs);
	}
	
    public HBCenterTwoButtonTittleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

	/**
	 * Order matters: the views must be inflated and found before listeners are attached, or the
	 * button fields would still be null.
	 */
	private void init(AttributeSet attrs){
		initFields();
		initViews();
		addViewListener();
	}

	private void initFields() {
		mBuyStateColor = R.color.red;
		mSellStateColor = R.color.app_title_background;
	}

	private void initViews() {
		// Passing this as the root attaches the layout's children to this FrameLayout, so
		// findViewById can find them.
		View.inflate(getContext(), R.layout.title_center_twobtn_layout, this);

        findWidget();
	}
	
	private void findWidget(){
		mBaseLayout = findViewById(R.id.base_layout);
		mLeftImgBtn = (ImageView) findViewById(R.id.left_imgbtn);
		
		mRbtnBuy = (RadioButton) findViewById(R.id.rbtn_buy);
		mRbtnSell = (RadioButton) findViewById(R.id.rbtn_sell);
	}

	private void addViewListener() {
		mLeftImgBtn.setOnClickListener(this);
		
		mRbtnBuy.setOnClickListener(this);
		mRbtnSell.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_imgbtn:
			finishCurrentPage();
			break;
		case R.id.rbtn_buy:
			setBuyState();
			break;
		case R.id.rbtn_sell:
			setSellState();
			break;
		default:
			break;
		}
	}
	
	private void finishCurrentPage() {
		// The instanceof check means nothing happens when the context is not an Activity.
		if(getContext() instanceof Activity){
			((Activity)getContext()).finish();
		}
	}
	
	private void setBackground(int color) {
		mBaseLayout.setBackgroundResource(color);
	}
	
	/**
	 * 调节系统状态栏颜色
	 * @param color
	 */
	  public void setSystemBar(int color) {
	        SystemBarTintManager_2 tintManager;
	        // The translucent flag is only set on KitKat and above; after that the tint manager
	        // paints the status bar with the colour resource.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            setTranslucentStatus(getActivity(), true);
	        }
	        // This needs the view's context to be an Activity, because getActivity casts it
	        // directly.
	        tintManager = new SystemBarTintManager_2(getActivity());
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(color);
	  }
	    
	    @SuppressLint("InlinedApi")
	    private static void setTranslucentStatus(Activity activity, boolean on) {
	        Window win = activity.getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        // When on is true the flag bit is set, otherwise it is cleared with the inverted mask;
	        // setAttributes then applies the change to the window.
	        if (on) {
	            winParams.flags |= bits;
	        } else {
	            winParams.flags &= ~bits;
	        }
	        win.setAttributes(winParams);
	    }

	    private Activity getActivity(){
	       return (Activity) getContext();
	    }
	    
	    /**
	     * Reports only whether the buy button is checked.
	     */
	    public boolean isBuyCase(){
	    	return mRbtnBuy.isChecked(); 
	    }
	    
	    /**
	     * Visual switch only; the listener is not called, unlike the click path through
	     * setBuyState.
	     */
	    public void showBuyState() {
	    	mRbtnBuy.setChecked(true);
	    	setBackground(mBuyStateColor);
	    	setSystemBar(mBuyStateColor);
		}
	    
	    private void setBuyState() {
	    	showBuyState();
	    	setDirectionChanged(ENTRUST_BUY);
		}
	    
	    public void showSellState() {
	    	mRbtnSell.setChecked(true);
	    	setBackground(mSellStateColor);
	    	setSystemBar(mSellStateColor);
		}
	    
	    private void setSellState() {
	    	showSellState();
	    	setDirectionChanged(ENTRUST_SELL);
		}

		/**
		 * With no listener registered, the change is not reported to anyone.
		 */
		private void setDirectionChanged(boolean isEntrustBut) {
			if(mChangedListener != null){
				mChangedListener.onEntrustDirectionChanged(isEntrustBut);
			}
		}

		/**
		 * Holds one listener; each call replaces the previous one, and passing null stops
		 * notifications.
		 */
		public void setOnEntrustDirectionChangedListener(OnEntrustDirectionChangedListener l){
			mChangedListener = l;
		}
		public interface OnEntrustDirectionChangedListener{
			public void onEntrustDirectionChanged(boolean isEntrustBut);
		}
}
