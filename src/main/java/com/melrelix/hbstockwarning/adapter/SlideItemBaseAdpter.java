/*
 * Base for list adapters whose rows slide sideways to reveal a button panel. At most one row is
 * recorded as open through slideon_index, with -1 meaning none. Subclasses build a
 * SlideItemViewHolder per row, call initBaseSlideScrollItem with its position and set the slide
 * distance with setScrollDistanceDim. Tapping the row's function button opens or closes it, and
 * the screen width captured at construction sizes each row body.
 */
package com.melrelix.hbstockwarning.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HorizontalNoScrollView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;

/**
 * listview滑动菜单适配器
 * 
 */
public abstract class SlideItemBaseAdpter extends BaseAdapter {
	public static final String TAG = "SlideItemBaseAdpter";
	
	/**
	 * Stays 0 until setScrollDistanceDim is called, in which case opening a row scrolls by
	 * nothing.
	 */
	protected int scroll_distance_xoffset = 0;
	protected int slideon_index = -1;
	public Activity mContext; //宿主Activity
	public PullRefreshListView mListView;//操作listview

	public int screenwidth ;
	public int screenheight ;
	
	public SlideItemBaseAdpter(Activity mBase,PullRefreshListView listview) {
		mContext = mBase;
		mListView = listview;
		// Screen size is read once here and kept in screenwidth and screenheight.
		DisplayMetrics dm = new DisplayMetrics();
		mBase.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		
	}

	/**
	 * The stored index lets the click listener record which row is open.
	 */
	public void initBaseSlideScrollItem(SlideItemViewHolder viewholder, int pos) {
		
		viewholder.index = pos;

	}

	/**
	 * Resets this row's scroll and icon, then clears the open marker for every row.
	 */
	public void clrSlideScrollItemState(SlideItemViewHolder viewholder) {
		HBECLog.i(TAG, "clrSlideScrollItemState");
		if (viewholder.slidescroll_all != null) {
			viewholder.slidescroll_all.scrollTo(0, 0);
			
			viewholder.function_butt.setImageResource(R.drawable.function_icon);
		}
		clrAllSlideOnFlg();
	}

	public void clrAllSlideOnFlg() {
		HBECLog.d(TAG, "clrAllSlideOnFlg");
		slideon_index = -1;
	}

	public boolean checkClrAllSlideOn() {
		return (-1 == slideon_index);
	}

	public void setSlideOnFlg(int index) {
		slideon_index = index;
	}
	
	/**
	 * Clears the marker only when it matches index, so closing one row leaves another row's record
	 * intact.
	 */
	public void clrSlideOnFlg(int index) {
		if (slideon_index == index){
			slideon_index = -1;
		}
	}

	public boolean checkSlideOn(int index) {
		return (index == slideon_index);
	}

	/**
	 * Converts a dimension resource id to pixels for the slide offset.
	 */
	protected void setScrollDistanceDim(int dis_dimen_resid) {
		scroll_distance_xoffset = mContext.getResources().getDimensionPixelSize(dis_dimen_resid);
	}

	public class SlideItemViewHolder {
		public boolean slideitemonstate_flg = false;
		public HorizontalNoScrollView slidescroll_all;

		public View slidebody_part;
		public View slidebutt_part;
		public ImageView function_butt;

		public int index;

		public SlideItemViewHolder(HorizontalNoScrollView slideall, View body, ImageView functionbutt, View butt) {
			this.slidescroll_all = slideall;
			this.slidebody_part = body;
			this.slidebutt_part = butt;
			this.function_butt = functionbutt;

			function_butt.setOnClickListener(new OnSlideFuncClickListener(this));
			// The body is as wide as the screen, which keeps the button panel off-screen to the
			// right until the row scrolls.
			slidebody_part.setLayoutParams(new LinearLayout.LayoutParams(screenwidth, LinearLayout.LayoutParams.WRAP_CONTENT));

		}

	}

	public class OnSlideFuncClickListener implements View.OnClickListener {
		private SlideItemViewHolder slideitem_vh;

		public OnSlideFuncClickListener(SlideItemViewHolder vh) {
			slideitem_vh = vh;
		}

		@Override
		public void onClick(View arg0) {

			// If another row is open, the first tap only clears the marker and redraws; e.g. with
			// row 3 open, tapping row 5 closes all, and a second tap opens row 5.
			if (!slideitem_vh.slideitemonstate_flg) {
				// State-Off
				// Check OtherBody-State
				if ( !checkClrAllSlideOn() ){
					// onState exists
					clrAllSlideOnFlg();
					notifyDataSetChanged();
				}else{
					// onState not exist
					setSlideOnFlg(slideitem_vh.index);
					
					slideitem_vh.slideitemonstate_flg = true;
					slideitem_vh.function_butt.setImageResource(R.drawable.function_icon2);
					slideitem_vh.slidescroll_all.scrollTo(scroll_distance_xoffset, 0);
				}
				
				
			} else {

				// State-On
				clrSlideOnFlg(slideitem_vh.index);
				
				slideitem_vh.slideitemonstate_flg = false;
				slideitem_vh.function_butt.setImageResource(R.drawable.function_icon);
				slideitem_vh.slidescroll_all.scrollTo(0, 0);
				
			}

		}

	}

}
