/*
 * Supplies the wheel's item views. Subclasses provide getItemText and getItemsCount. getItem
 * builds or reuses a view, finds its TextView, then sets the text and a size chosen by distance
 * from currentIndex. Each TextView it touches is remembered for getTestViews, and registered
 * observers hear of changes through notifyDataChangedEvent.
 */
package com.melrelix.hbstockwarning.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * WheelView 的文字项 adapter: 每项由 itemResource 布局 (其中 itemTextResource 为文字) 或一个 TextView 组成;
 * 当前项用 maxsize 字号, 相邻项 modelsize, 其余 minsize. getTestViews 为已生成的文字控件.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/**
	 * As an item resource, both constants make getView build a centred TextView; as the text
	 * resource, NO_RESOURCE means the item view is itself the text view.
	 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Never set here, so unless a subclass assigns it, empty items are plain centred TextViews.
	 */
	protected int emptyItemResourceId;

	private int currentIndex;
	private final int maxsize;
	private final int modelsize;
	private final int minsize;
	/**
	 * Holds each TextView once; entries are only added, never removed.
	 */
	private final ArrayList<View> arrayList = new ArrayList<View>();
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
			int maxsize, int modelsize, int minsize) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.modelsize = modelsize;
		this.minsize = minsize;
		this.inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/** 已生成的文字控件 */
	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indices give null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			if (!arrayList.contains(textView)) {
				arrayList.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			// Example with currentIndex 5: item 5 gets maxsize, items 4 and 6 modelsize, all
			// others minsize. A view is resized only when getItem is called for it again, so
			// setCurrentIndex alone changes nothing on screen.
			int distance = Math.abs(index - currentIndex);
			textView.setTextSize(distance == 0 ? maxsize : distance == 1 ? modelsize : minsize);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		return convertView;
	}

	private TextView getTextView(View view, int textResource) {
		// With a layout item resource and a NO_RESOURCE text id whose root is not a TextView, null
		// comes back and getItem leaves the view without text.
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		}
		if (textResource != NO_RESOURCE) {
			View v = view.findViewById(textResource);
			return v instanceof TextView ? (TextView) v : null;
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE || resource == TEXT_VIEW_ITEM_RESOURCE) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}
		return inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	protected void notifyDataChangedEvent() {
		// Observers are called in registration order.
		for (DataSetObserver o : observers) {
			o.onChanged();
		}
	}
}
