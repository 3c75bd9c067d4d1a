/*
 * Contract for supplying a wheel's item count, per-index item views, an empty filler view and
 * DataSetObserver registration.
 */
package com.melrelix.hbstockwarning.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel滚轮adapter
 * 
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

}
