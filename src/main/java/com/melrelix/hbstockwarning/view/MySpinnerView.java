/*
 * Shows one text label inflated into this LinearLayout. txtVPD holds the text, and setTxt copies
 * it into the TextView.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

public class MySpinnerView extends LinearLayout
{
	private final static String TAG = "MySpinnerView";
	private TextView tv_vpd_txt;
	
	/**
	 * Null until setTxt is called, so the label shows empty text after construction.
	 */
	private String txtVPD;

	protected MySpinnerView(Context context) {
		super(context);
		init(context);
	}

	public MySpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected MySpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context){
		initViews();
	}

	protected void initViews(){
		// Inflates with this as the root, so the children attach directly. A subclass that
		// overrides getLayoutId must still provide tv_vpd_txt.
		View.inflate(getContext(), getLayoutId(), this);
		initMainView();
		initValue();
	}

	protected int getLayoutId(){
		return R.layout.view_spinner;
	}

	protected void initMainView() {
		tv_vpd_txt = (TextView)findViewById(R.id.tv_vpd_txt);
	}
	
	protected void initValue() {
		tv_vpd_txt.setText(txtVPD);
	}
	
	public String getTxt()
	{
		return txtVPD;
	}
	
	public void setTxt(String txt)
	{
		this.txtVPD = txt;
		tv_vpd_txt.setText(txtVPD);
	}
	
	public void setTxtAndColor(String txt, int color)
	{
		setTxt(txt);
		tv_vpd_txt.setTextColor(color);
	}


	public void setSpinnerEnabled(boolean enabled)
	{
		// Only the label is enabled or disabled, not this layout.
		tv_vpd_txt.setEnabled(enabled);
	}
}
