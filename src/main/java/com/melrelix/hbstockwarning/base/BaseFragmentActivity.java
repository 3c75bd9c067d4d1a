/*
 * Base class for fragment activities that share one title bar. After setting its content view, a
 * subclass calls one of four header initializers. Each initializer looks up the same title and
 * side views, sets the title and shows or hides the side buttons. Button clicks go to the abstract
 * setLeftBtnClick or setRightBtnClick, which receive the id given at setup. The lifecycle
 * overrides pair the Umeng MobclickAgent resume and pause calls, and close the loading dialog on
 * every pause.
 */
package com.melrelix.hbstockwarning.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Static, so all subclasses share it and the last header initializer to run owns it. onDestroy
	 * clears it only while it still belongs to this activity.
	 */
	public static TextView mHeadTitle;
	public RelativeLayout leftBtn;
	public ImageView leftimgbt;
	public TextView leftText;
	public RelativeLayout rightBtn;
	public ImageView rightimgbt;
	public TextView rightText;
	public DisplayMetrics mDisplayMetrics;

	/**
	 * 初始化标题栏（左右按钮）
	 */
	public void initHeaderView(Activity mActivity, boolean isLeft, boolean isRight, final int LeftBtId, final int rightBtId, final String title)
	{
		// findViewById returns null if the layout lacks R.id.title, and the setText below would
		// then throw. The header views must therefore already be inflated.
		mHeadTitle = (TextView) mActivity.findViewById(R.id.title);
		leftBtn = (RelativeLayout) mActivity.findViewById(R.id.leftBtn);
		leftimgbt = (ImageView) mActivity.findViewById(R.id.left_imgbt);
		leftText = (TextView) mActivity.findViewById(R.id.left_text);
		rightBtn = (RelativeLayout) mActivity.findViewById(R.id.rightBtn);
		rightimgbt = (ImageView) mActivity.findViewById(R.id.right_imgbt);
		rightText = (TextView) mActivity.findViewById(R.id.right_text);
		mHeadTitle.setText(title);
		if(isLeft){
			leftBtn.setVisibility(View.VISIBLE);
			// The click passes back the LeftBtId captured here, so a single handler can tell
			// callers apart by that id.
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setLeftBtnClick(LeftBtId);
				}
			});
		}else{
			leftBtn.setVisibility(View.GONE);
		}
		if(isRight){
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setRightBtnClick(rightBtId);
				}
			});
		}else{
			rightBtn.setVisibility(View.GONE);
		}
	}

    /**
     * 初始化标题栏（仅左按钮）
     */
	public void initHeaderViewL(Activity mActivity, boolean isLeft, final int LeftBtId, final CharSequence title)
	{
		mHeadTitle = (TextView) mActivity.findViewById(R.id.title);
		leftBtn = (RelativeLayout) mActivity.findViewById(R.id.leftBtn);
		leftimgbt = (ImageView) mActivity.findViewById(R.id.left_imgbt);
		leftText = (TextView) mActivity.findViewById(R.id.left_text);
		rightBtn = (RelativeLayout) mActivity.findViewById(R.id.rightBtn);
		rightimgbt = (ImageView) mActivity.findViewById(R.id.right_imgbt);
		rightText = (TextView) mActivity.findViewById(R.id.right_text);
		mHeadTitle.setText(title);
		// The right button is hidden here whatever the layout declares.
		rightBtn.setVisibility(View.GONE);
		if(isLeft){
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setLeftBtnClick(LeftBtId);
				}
			});
		}else{
			leftBtn.setVisibility(View.GONE);
		}
	}

    /**
     * 初始化标题栏（仅右按钮）
     */
	public void initHeaderViewR(Activity mActivity, boolean isRight, final int rightBtId, final String title)
	{
		mHeadTitle = (TextView) mActivity.findViewById(R.id.title);
		leftBtn = (RelativeLayout) mActivity.findViewById(R.id.leftBtn);
		leftimgbt = (ImageView) mActivity.findViewById(R.id.left_imgbt);
		leftText = (TextView) mActivity.findViewById(R.id.left_text);
		rightBtn = (RelativeLayout) mActivity.findViewById(R.id.rightBtn);
		rightimgbt = (ImageView) mActivity.findViewById(R.id.right_imgbt);
		rightText = (TextView) mActivity.findViewById(R.id.right_text);
		mHeadTitle.setText(title);
		leftBtn.setVisibility(View.GONE);
		if(isRight){
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setRightBtnClick(rightBtId);
				}
			});
		}else{
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏（无按钮）
	 */
	public void initHeaderView(Activity mActivity,String title)
	{
		mHeadTitle = (TextView) mActivity.findViewById(R.id.title);
		leftBtn = (RelativeLayout) mActivity.findViewById(R.id.leftBtn);
		leftimgbt = (ImageView) mActivity.findViewById(R.id.left_imgbt);
		leftText = (TextView) mActivity.findViewById(R.id.left_text);
		rightBtn = (RelativeLayout) mActivity.findViewById(R.id.rightBtn);
		rightimgbt = (ImageView) mActivity.findViewById(R.id.right_imgbt);
		rightText = (TextView) mActivity.findViewById(R.id.right_text);
		mHeadTitle.setText(title);
		// Both side buttons are hidden, so no click callback can fire from this header.
		leftBtn.setVisibility(View.GONE);
		rightBtn.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏左按钮点击事件
	 */
	public abstract void setLeftBtnClick(int LeftBtId); 

	/**
	 * 设置标题栏右按钮点击事件
	 */
	public abstract void setRightBtnClick(int rightBtId); 

	/**
	 * 设置“标题栏左按钮”文字
	 * @param txt
	 */
	public void setLeftText(String txt)
	{
		leftText.setText(txt);
		// txt must not be null, since equals is called on it. The arrow drawable is added only for
		// the two literals tested here. Any other text leaves in place whatever compound drawable
		// an earlier call set.
		if(txt.equals("返回") || txt.equals(""))
		{
			Drawable drawable = getResources().getDrawable(R.drawable.fhjt);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's own minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

			leftText.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 显示进度条
	 */
	public void showLoadingDialog()
	{
		LoadingDialog.ShowDialog(this);
	}

	/**
	 * 取消进度条
	 */
	public void dismissLoadingDialog()
	{
		LoadingDialog.dismissDialog();
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
		//移动数据统计分析
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause ()
	{
		super.onPause();
		//移动数据统计分析
		MobclickAgent.onPause(this);
		// Closing the dialog on every pause keeps it from staying up over a screen the user has
		// left.
		dismissLoadingDialog();
	}

	@Override
	protected void onDestroy ()
	{
		// Comparing against this activity's own title view avoids nulling a title that a newer
		// activity has already stored in the static field.
		if (mHeadTitle != null && mHeadTitle == findViewById(R.id.title)) {
			mHeadTitle = null;
		}
		super.onDestroy();
	}

}
