/*
 * Base list adapter that keeps a parallel list of check flags, one per item, at the same index.
 * Each add, remove or replace keeps both lists the same length and then notifies observers so the
 * attached list view redraws.
 */
package com.drateto.finance.chart.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class DratetoAdapter<E> extends BaseAdapter {
	protected ArrayList<E> items = new ArrayList<E>();
	/**
	 * Starts false for every item. isChecked reads it by position.
	 */
	protected ArrayList<Boolean> check = new ArrayList<Boolean>();

	public void addItem(E item) {
		items.add(item);
		check.add(false);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public E getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when an earlier item is removed.
		return position;
	}

	public boolean isChecked(int position) {
		return check.get(position);
	}

	/**
	 * Removes the first equal item and its flag. An item that is not present gives indexOf -1, and
	 * remove(-1) throws IndexOutOfBoundsException.
	 */
	public void removeItem(E item) {
		int position = items.indexOf(item);
		items.remove(position);
		check.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Copies the array's elements into the existing list, so later changes to the array do not
	 * reach the adapter.
	 */
	public void setItems(E[] items) {
		this.items.clear();
		check.clear();
		for (E item : items) {
			this.items.add(item);
			check.add(false);
		}
		this.notifyDataSetChanged();
	}

	public void setItems(ArrayList<E> list) {
		// Keeps the caller's list rather than a copy, and clears check first so it stays in step
		// with items.
		items = list;
		check.clear();
		for (int i = 0; i < list.size(); i++)
			check.add(false);
		this.notifyDataSetChanged();
	}
}
