/*
 * A fragment that shows one info panel for the current quote item inside its root LinearLayout,
 * chosen by mode: detail (an index, option or stock variant picked by subtype), news,
 * announcements or reports. setSTKItem stores the item and reruns changeViewMode. changeViewMode
 * clears the root and attaches the panel for the mode, creating it on first use and reusing it
 * afterwards. refreshData passes the stored item to the current panel to load data. onCreateView
 * must have run before switching has any effect.
 */
package com.drateto.function.StockChartActivityPackage.StockInformationPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.view.IndexInfoDetailView;
import com.drateto.function.view.OptionInfoDetailView;
import com.drateto.variable.utility.UICalculator;

public class StockInfoDetail extends BaseFragment{

	public static final int MODE_DETAIL = 0;
	public static final int MODE_NEWS = 1;
	public static final int MODE_ANNOUNCEMENT = 2;
	public static final int MODE_REPORT = 3;
	
	/**
	 * These sizes are inputs to UICalculator.getRatioWidth and fix the height of the list modes:
	 * four rows, a divider each, and a load-more footer.
	 */
	public static final int ITEMS_SHOW = 4;
	public static final int ITEMS_SHOW_HEIGHT = 60;
	public static final int ITEMS_SHOW_LINE_HEIGHT = 1;
	public static final int ITEMS_SHOW_LOADMORE_HEIGHT = 50;
	
	private View mLayout;
	private QuoteItem mStk;
	private StockInfoDetailView mDetailView;
	private IndexInfoDetailView mindexDetailView;
	private StockInfoNewsView mNewsView;
	private StockInfoAnnounceView mAnnounceView;
	private StockInfoReportView mReportView;
	private OptionInfoDetailView mOptionInfoDetailView;
	private int mMode = MODE_DETAIL;
	private int mLayoutHeight;
	private LinearLayout mContentView;
	private LinearLayout loadMoreLinear;
	
	public StockInfoDetail(){
		super();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = inflater.inflate(R.layout.fragment_stock_info_detail, container, false);
		mMode = MODE_DETAIL;
		// Four times the scaled (60+1), plus the scaled 50. If scaling returned its input
		// unchanged, this gives 4*61+50 = 294. Each row's height is truncated to int before being
		// multiplied by 4.
		mLayoutHeight = (int)(UICalculator.getRatioWidth(activity, StockInfoDetail.ITEMS_SHOW_HEIGHT + StockInfoDetail.ITEMS_SHOW_LINE_HEIGHT)) * StockInfoDetail.ITEMS_SHOW +
				(int)UICalculator.getRatioWidth(activity, StockInfoDetail.ITEMS_SHOW_LOADMORE_HEIGHT);
		android.widget.LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mLayoutHeight);
		return mLayout;
	}
	
	public void changeViewMode(int mode){
		// Returns early only when the mode is unchanged and no item is set. With an item, the same
		// mode still rebuilds, so a new item gets the right detail variant.
		if (mMode == mode && mStk == null)return;
		// Before the view exists there is nothing to attach to, and mMode keeps its previous
		// value.
		if (getView() == null) return;
		mMode = mode;
		// Detail mode wraps its content; the list modes use the fixed mLayoutHeight.
		int layoutHeight = LayoutParams.WRAP_CONTENT;
		if(mMode != MODE_DETAIL)
		{
			layoutHeight = mLayoutHeight;
		}
		// A View can have only one parent, so every panel is detached before one is added;
		// otherwise addView would throw IllegalStateException.
		removeParent();
		android.widget.LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
		if (mMode == MODE_DETAIL){
			// With no item, detail mode leaves the root empty.
			if (mStk != null){
				// Subtype "1400" selects the index view and "3002" the option view. Anything else,
				// null included, selects the stock detail view.
				boolean inUIDisplayModeIsIndexDetailView = mStk.subtype != null && mStk.subtype.equals("1400");
				boolean inOptiontype = mStk.subtype != null && mStk.subtype.equals("3002");
				if(inUIDisplayModeIsIndexDetailView) {
					if (mindexDetailView == null) {
						mindexDetailView = new IndexInfoDetailView(activity);
					}
					((LinearLayout)mLayout).addView(mindexDetailView, lp);		
				} else if (inOptiontype) {
					if (mOptionInfoDetailView == null) {
						mOptionInfoDetailView = new OptionInfoDetailView(activity);
					}
					((LinearLayout)mLayout).addView(mOptionInfoDetailView, lp);		
				} else {
					if (mDetailView == null){
						mDetailView = new StockInfoDetailView(activity);
					}	
					((LinearLayout)mLayout).addView(mDetailView, lp);					
				}
			}							
		}
		else if (mMode == MODE_NEWS){                              
			// The list panels get the fragment manager and function wiring only when they are
			// first created.
			if (mNewsView == null){
				mNewsView = new StockInfoNewsView(activity, getFragmentManager());		
				mNewsView.setFunction(activity, function);
			}
			
			((LinearLayout)mLayout).addView(mNewsView, lp);		
		}
		else if (mMode == MODE_ANNOUNCEMENT){
			if (mAnnounceView == null){
				mAnnounceView = new StockInfoAnnounceView(activity, getFragmentManager());		
				mAnnounceView.setFunction(activity, function);
			}
			
			((LinearLayout)mLayout).addView(mAnnounceView, lp);
		}
		else if (mMode == MODE_REPORT){
			if (mReportView == null){
				mReportView = new StockInfoReportView(activity, getFragmentManager());
				mReportView.setFunction(activity, function);
			}
			
			((LinearLayout)mLayout).addView(mReportView, lp);
		}									
	}

	@Override
	public void setSTKItem(QuoteItem item) {
		mStk = item;
		// Rebuilds with the current mode so the detail variant matches the new item. Fetching data
		// is left to refreshData.
		changeViewMode(mMode);
	}
	
	@Override
	public void refreshData() {
		// Only the panel for the current mode is refreshed, and only if it has been created.
		if (mStk == null) return;
		if (mMode == MODE_DETAIL){
			boolean inUIDisplayModeIsIndexDetailView = mStk.subtype != null && mStk.subtype.equals("1400");
			boolean inOptiontype = mStk.subtype != null && mStk.subtype.equals("3002");
			if(inUIDisplayModeIsIndexDetailView) {
				if (mindexDetailView != null)
				{
					mindexDetailView.refreshData(mStk);		
				}
			} else if (inOptiontype) {
				if (mOptionInfoDetailView != null)
				{
					mOptionInfoDetailView.refreshData(mStk);		
				}
			} else {
				if (mDetailView != null)
				{
					mDetailView.refreshData(mStk);
				}
			}
		}			
		else if (mMode == MODE_NEWS){ 
			if (mNewsView != null)
			{
				mNewsView.refreshData(mStk);
			}
		}
		else if (mMode == MODE_ANNOUNCEMENT){
			if (mAnnounceView != null)
			{
				mAnnounceView.refreshData(mStk);	
			}
		}
		else if (mMode == MODE_REPORT){
			if (mReportView != null)
			{
				mReportView.refreshData(mStk);
			}
		}			
	}
	
	/**
	 * Clears the root, then the parent of each panel. Calling removeAllViews on a panel's parent
	 * also detaches any siblings there.
	 */
	private void removeParent(){
		((LinearLayout)mLayout).removeAllViews();
		if(mOptionInfoDetailView != null && mOptionInfoDetailView.getParent() != null)
			((ViewGroup)mOptionInfoDetailView.getParent()).removeAllViews();
		if(mOptionInfoDetailView != null && mOptionInfoDetailView.getParent() != null)
			((ViewGroup)mOptionInfoDetailView.getParent()).removeAllViews();
		if(mDetailView != null && mDetailView.getParent() != null)
			((ViewGroup)mDetailView.getParent()).removeAllViews();
		if(mNewsView != null && mNewsView.getParent() != null)
			((ViewGroup)mNewsView.getParent()).removeAllViews();
		if(mAnnounceView != null && mAnnounceView.getParent() != null)
			((ViewGroup)mAnnounceView.getParent()).removeAllViews();
		if(mReportView != null && mReportView.getParent() != null)
			((ViewGroup)mReportView.getParent()).removeAllViews();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mDetailView = null;
		mindexDetailView = null;
		mOptionInfoDetailView = null;
	}

	/**
	 * Returns null until news mode has been shown once; the other two getters behave the same way.
	 */
	public StockInfoNewsView getNewsView(){
		return mNewsView;
	}
	
	public StockInfoReportView getReportView(){
		return mReportView;
	}
	
	public StockInfoAnnounceView getAnnounceView(){
		return mAnnounceView;
	}
	
	public int getMode() {
		return mMode;
	}
}
