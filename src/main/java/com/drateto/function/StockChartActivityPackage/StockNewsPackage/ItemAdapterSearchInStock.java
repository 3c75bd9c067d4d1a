/*
 * Row adapter for a list of StockReportItem, built the same way as the stock news adapter and
 * inflating the same row layout. Each row shows stock name, ReportTitle and PUBDATE_, and the
 * title is drawn lighter when the item's ID occurs in the read-news string from DBUtility. The
 * caller's list is used directly, so changes to it appear only after notifyDataSetChanged.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.core.StockReportItem;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.DBUtility;

import java.util.ArrayList;

public class ItemAdapterSearchInStock extends BaseAdapter
{
	private final Activity activity;
	private ArrayList<StockReportItem> mListNewItemData;
	/**
	 * Overwritten in each getView, so the constructor's load only sets the initial value.
	 */
	private String ReadNewsId;
	protected boolean isInit = false;

	final class ViewHolderNewsList
	{
		TextView textContent;
		TextView source;
		TextView textDate;
	}
	public ItemAdapterSearchInStock(Activity activity, ArrayList<StockReportItem> listNewItemData)
	{
		this.activity = activity;
		mListNewItemData = listNewItemData;
		this.ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
	}
	@Override
	public int getCount()
	{
		// With a null list the adapter reports no rows.
		return mListNewItemData==null?0:mListNewItemData.size();
	}
	@Override
	public Object getItem(int position)
	{
		return null;
	}
	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderNewsList holder;
		// Holder pattern: the tag lookups run once per inflated view, and later reuses read the
		// holder stored as the view's tag.
		if ( convertView == null )
		{
			holder = new ViewHolderNewsList();
			convertView = activity.getLayoutInflater().inflate(R.layout.list_east_news_list_stage_instock, parent, false);	
			holder.textContent= (TextView) convertView.findViewWithTag("textContent");
			holder.source = (TextView) convertView.findViewWithTag("source");
			holder.textDate	= (TextView) convertView.findViewWithTag("textDate");
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderNewsList)convertView.getTag();
		}
		String newsId = mListNewItemData.get(position).ID_;
		// Read again for each row so that read state saved after construction is reflected; the
		// match is by substring, so ID "7" matches any stored string containing a 7.
		ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
		if (ReadNewsId != null && ReadNewsId.contains(newsId))
		{
			// Each branch sets a colour explicitly, because a reused row would otherwise keep the
			// previous item's colour.
			holder.textContent.setTextColor(Color.parseColor("#FFA6A6A6"));
		}
		else
		{
			holder.textContent.setTextColor(Color.parseColor("#FF2F2F2F"));
		}
		
		holder.source.setText(mListNewItemData.get(position).STOCKNAME_);
		holder.textContent.setText(mListNewItemData.get(position).ReportTitle);
		holder.textDate.setText(mListNewItemData.get(position).PUBDATE_);
		
		return convertView;
	}
	@Override
    public boolean isEmpty()
    {
        // True only if isInit is set and the list is null; with isInit at its default false this
        // returns false even for an empty list.
        return (isInit && mListNewItemData==null)?true:false;
    }
}
