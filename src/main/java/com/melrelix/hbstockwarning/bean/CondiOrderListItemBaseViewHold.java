/*
 * Row holder shared by condition-order list items: the adapter fills these public views and the
 * click handler for each row.
 */
package com.melrelix.hbstockwarning.bean;

import android.view.View;
import android.widget.ImageView;

import com.melrelix.hbstockwarning.adapter.CondiorderListBaseAdapter;

public class CondiOrderListItemBaseViewHold {
	
	public View divider_line;
	public View all_part;
	public ImageView slidearrow_butt;
	public View slidebutt_part;
	
	public CondiorderListBaseAdapter.ButtClickBaseHandler clkHandler;
	
}
