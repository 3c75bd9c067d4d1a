/*
 * Supplies a ListView's rows from a TechMode list whose reference the constructor keeps. Every
 * call reads that list afresh, so reordering it and notifying the adapter redraws the rows in the
 * new order.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the indicator-order page: one line per TechMode, in the list's current order.
 */
public class DragListAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<TechMode> mModes;

	public DragListAdapter(Context context, ArrayList<TechMode> modes) {
		mContext = context;
		mModes = modes;
	}

	@Override
	public int getCount() {
		return mModes.size();
	}

	@Override
	public TechMode getItem(int position) {
		return mModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so a mode's id changes when it is moved to another row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled TextView is reused. Padding, colour and text are set on every call so
		// that new and reused rows look the same.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		row.setPadding(24, 24, 24, 24);
		row.setTextColor(0xff333333);
		row.setText(mModes.get(position).name);
		return row;
	}
}
