/*
 * Menu entry with a title and a description, inflated from condition_type_menu and added as the
 * only child of this frame. Callers set the texts and sizes, then switch between two looks. In the
 * selected look the title takes one text appearance and the description is visible; in the normal
 * look the title takes another and the description is removed from layout.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

public class HorizonSlideMenu extends FrameLayout {
	
	private TextView mTxtTitle;
	private TextView mTxtDscribe;

	public HorizonSlideMenu(Context context) {
		super(context);
		init(null);
	}

	public HorizonSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public HorizonSlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	private void init(AttributeSet attrs){
		initFields();
		initViews();
	}
	
	private void initFields(){
		
	}
	
	private void initViews(){
		View inflate = getInflateView();
		addView(inflate);
		findViewWidget(inflate);
	}
	
	/**
	 * 加载菜单布局
	 */
	private View getInflateView(){
		// With a null parent, the layout root's layout_* attributes are ignored, and addView gives
		// it the frame's default parameters.
		View inflate = LayoutInflater.from(getContext()).inflate(R.layout.condition_type_menu, null);
		return inflate;
	}
	
	/**
	 * Both views are found once here. If the layout lacked the title or describe id, every setter
	 * below would throw NullPointerException.
	 */
	private void findViewWidget(View rootView){
		mTxtTitle = (TextView) rootView.findViewById(R.id.title);
		mTxtDscribe = (TextView) rootView.findViewById(R.id.describe);
	}
	
	public void setMenuTitleColor(int color){
	}
	
	public void setMenuTitleSize(float txtSize){
		mTxtTitle.setTextSize(txtSize);
	}
	
	public void setMenuTitle(String title){
		mTxtTitle.setText(title);
	}
	
	public void setMenuTitle(String title, float txtSize){
		setMenuTitle(title);
		setMenuTitleSize(txtSize);
	}
	
	public void setMenuDscribeColor(int color){
		
	}
	
	public void setMenuDscribeSize(float txtSize){
		mTxtDscribe.setTextSize(txtSize);
	}
	
	public void setMenuDscribe(String title){
		mTxtDscribe.setText(title);
	}
	
	public void setMenuDscribe(String title, float txtSize){
		setMenuDscribe(title);
		setMenuDscribeSize(txtSize);
	}
	
	public void setMenuSelected(){
		mTxtTitle.setTextAppearance(getContext(), R.style.style_txt_black01_ts02);
		mTxtDscribe.setVisibility(View.VISIBLE);
	}
	
	public void setMenuNormal(){
		mTxtTitle.setTextAppearance(getContext(), R.style.style_txt_grey03_ts05);
		mTxtDscribe.setVisibility(View.GONE);
	}
	

}
