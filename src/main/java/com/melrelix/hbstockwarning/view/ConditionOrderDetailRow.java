/*
 * Shows one label and value row: it inflates order_detail_row, adds it as its only child and keeps
 * the two TextViews. A label and value color can come from the unprefixed XML attributes Label and
 * ValueTxtColor, and the setRow overloads later set the label, the value and optionally the value
 * color.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

public class ConditionOrderDetailRow extends FrameLayout {
	private TextView mTVLabel;
	private TextView mTVVaule;

	private String mLabel;
	private String mValue;
	private int mValueTextColorId;

	public ConditionOrderDetailRow(Context context) {
		super(context);

		init(null);
	}

	public ConditionOrderDetailRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ConditionOrderDetailRow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Widgets must be found before analysisAttributeSet, which writes into them.
	 */
	private void init(AttributeSet attrs) {
		View view = getInflaterView();
		addView(view);
		this.findWidget(view);
		this.analysisAttributeSet(attrs);
	}

	private void analysisAttributeSet(AttributeSet attrs) {
		if (attrs != null) {
			// The null namespace means the attributes are read without an XML prefix; 0 is
			// returned when one is absent, so only a positive resource id is applied.
			int labelId = attrs.getAttributeResourceValue(null, "Label", 0);
			if (labelId > 0) {
				this.mLabel = (String) this.getResources().getText(labelId);
				this.mTVLabel.setText(labelId);
			}
			int colorId = attrs.getAttributeResourceValue(null,
					"ValueTxtColor", 0);
			if (colorId > 0) {
				this.mTVVaule.setTextColor(this.getResources().getColor(colorId));
			}
		}
	}

	private View getInflaterView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.order_detail_row, null);

	}

	private void findWidget(View view) {

		this.mTVLabel = (TextView) view.findViewById(R.id.row_label);
		this.mTVVaule = (TextView) view.findViewById(R.id.row_value);
	}

	/**
	 * colorId is a color resource id looked up through the resources, not an ARGB value.
	 */
	public void setRowValueColor(int colorId) {
		this.mTVVaule.setTextColor(this.getResources().getColor(colorId));
	}

	public void setRowValue(String value) {
		this.mTVVaule.setText(value);

	}
	
	public void setRowValueAndColor(String value,int colorId){
		setRowValue(value);
		setRowValueColor(colorId);
	}

	public void setRow(String lable, String value) {
		this.mTVLabel.setText(lable);
		setRowValue(value);
	}

	/**
	 * Here lable is a string resource id.
	 */
	public void setRow(int lable, String value) {
		this.mTVLabel.setText(lable);
		setRowValue(value);
	}

	public void setRow(String lable, String value, int colorId) {
		setRow(lable, value);
		setRowValueColor(colorId);
	}

	public void setRow(int lable, String value, int colorId) {
		setRow(lable, value);
		setRowValueColor(colorId);
	}

}
