package com.drateto.widget.listview;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Demo adapter of PinnedHeaderListView: 7 sections of 15 numbered rows.
 */
public class TestSectionedAdapter extends SectionedBaseAdapter {

	@Override
	public int getSectionCount() {
		return 7;
	}

	@Override
	public int getCountForSection(int section) {
		return 15;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		tv.setText("Section " + section + " Item " + position);
		tv.setPadding(20, 20, 20, 20);
		tv.setBackgroundColor(Color.WHITE);
		return tv;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		tv.setText("Header for section " + section);
		tv.setPadding(20, 10, 20, 10);
		tv.setBackgroundColor(Color.LTGRAY);
		return tv;
	}
}
