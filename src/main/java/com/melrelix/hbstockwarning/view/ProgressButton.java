/*
 * Button made of a label and a progress bar that shows one of four states: normal, loading, fail
 * and success. Each state constant doubles as an index into the label-text and background arrays.
 * An index past an array's end falls back to entry 0, and a null or empty array leaves that part
 * unchanged. Entering the fail state posts mRecoverToNormalTask, which returns the button to
 * normal after mRecoverToNormalStateTime. The text array can also come from a TxtArray resource
 * attribute read during construction.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * <p>
 * Description:带progress的一个按钮,包括前景显示的文字多个状态和背景多个状态
 * </p>
 */
public class ProgressButton extends FrameLayout {
	public static final String TAG = "ProgressButton";

	/** 正常显示状态 */
	public static final int STATE_NORMAL = 0;

	/** 正在处理中 */
	public static final int STATE_LOADING = 1;

	/** 处理失败 */
	public static final int STATE_FAIL = 2;

	/** 处理成功 */
	public static final int STATE_SUCC = 3;

	// ----------------------views---------------
	public TextView mBtnLabel;
	public ProgressBar mProgressBar;

	// ----------------filed---------------------
	public String[] mTxtArray;
	public int[] mTxtColorArray;
	public int[] mBackgroundIdArray;

	private String namsSpace;

	private Handler mHandler;
	private int mRecoverToNormalStateTime;
	/**
	 * Posted by setStateFail; it restores the normal label, background and hidden progress bar.
	 */
	private Runnable mRecoverToNormalTask = new Runnable() {

		@Override
		public void run() {
			setStateNormal();
		}
	};

	public ProgressButton(Context context) {
		super(context);
		init();
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		analysisAttributeSet(attrs);
		init();
	}

	/**
	 * 从配置文件获取值
	 * 
	 * @param attrs
	 */
	private void analysisAttributeSet(AttributeSet attrs) {

		// A resource id of 0 means the attribute is absent, so a string array is loaded only for a
		// positive id. setBtnTxtArray just stores the array, so it can run before the views exist.
		int id = attrs.getAttributeResourceValue(namsSpace, "TxtArray", 0);
		if (id > 0) {
			setBtnTxtArray(getResources().getStringArray(id));
		}
	}

	private void init() {
		View view = inflate(getContext(), R.layout.progress_button, null);
		initFileds();
		addView(view);
		initViews(view);
		setListeners();
	}

	private void initFileds() {
		// The no-argument Handler binds to the looper of the constructing thread, so the recover
		// task runs there.
		mHandler = new Handler();
		// Delay in milliseconds before a failed state returns to normal.
		mRecoverToNormalStateTime = 1000;
	}

	/**
	 * 获取相应的视图组件
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		mBtnLabel = (TextView) view.findViewById(R.id.txt_btn_name);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
	}

	private void setListeners() {
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The inner label follows the enabled state as well as the frame.
		mBtnLabel.setEnabled(enabled);
	}

	/**
	 * 设置标签显示内容
	 * 
	 * @param text
	 */
	public void setText(String text) {
		mBtnLabel.setText(text);
	}

	/**
	 * 显示进度条
	 */
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 设置前景文字显示状态
	 * 
	 * @param labelTextArray
	 */
	public void setBtnTxtArray(String[] labelTextArray) {
		mTxtArray = labelTextArray;
	}

	/**
	 * 设置背景状态
	 * 
	 * @param idArray
	 */
	public void setBackgroundArray(int[] idArray) {
		mBackgroundIdArray = idArray;
	}

	/**
	 * 当前状态是属于哪种状态
	 * 
	 * @param state
	 *            {@code #STATE_NORMAL,#STATE_LOADING,#STATE_FAIL,#STATE_SUCC}
	 */
	public void setButtonState(int state) {
		// Values other than the four constants are ignored and leave the button unchanged.
		switch (state) {
		case STATE_NORMAL:
			setStateNormal();
			break;
		case STATE_LOADING:
			setStateLoainng();
			break;
		case STATE_FAIL:
			setStateFail();
			break;
		case STATE_SUCC:
			setStateSucc();
			break;
		default:
			break;
		}
	}

	/**
	 * 正常文字去掉进度条显示状态
	 */
	public void setStateNormal() {
		hideProgressBar();
		setBtnState(STATE_NORMAL);
	}

	/**
	 * 加载中状态
	 */
	public void setStateLoainng() {
		showProgressBar();
		setBtnState(STATE_LOADING);
	}

	/**
	 * 失败状态
	 */
	public void setStateFail() {
		hideProgressBar();
		setBtnState(STATE_FAIL);
		// The task fires 1000 ms later and calls setStateNormal whatever state has been set in
		// between.
		mHandler.postDelayed(mRecoverToNormalTask, mRecoverToNormalStateTime);
	}

	/**
	 * 成功状态
	 */
	public void setStateSucc() {
		hideProgressBar();
		setBtnState(STATE_SUCC);
	}

	/**
	 * 设置文字和背景显示状态
	 * 
	 * @param position
	 */
	private void setBtnState(int position) {
		setLabelState(position);
		setBackgroundState(position);
	}

	private void setLabelState(int position) {
		if (mTxtArray == null || mTxtArray.length == 0) {
			return;
		}
		// Example: with two labels, STATE_FAIL (2) is past the end, so label 0 is shown.
		if (mTxtArray.length > position) {
			mBtnLabel.setText(mTxtArray[position]);
		} else {
			mBtnLabel.setText(mTxtArray[0]);
		}
	}

	private void setBackgroundState(int position) {
		if (mBackgroundIdArray == null || mBackgroundIdArray.length == 0) {
			return;
		}

		// Same fallback as the label: a state beyond the array uses background 0.
		if (mBackgroundIdArray.length > position) {
			setBackgroundResource(mBackgroundIdArray[position]);
		} else {
			setBackgroundResource(mBackgroundIdArray[0]);
		}
	}

}
