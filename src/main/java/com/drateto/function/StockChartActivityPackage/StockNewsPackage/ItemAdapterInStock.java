/*
 * Binds a list of StockNewsItem records to rows of a news-list layout. getView reuses recycled
 * rows through a holder, fills in stock name, title and date, and greys the title when the item's
 * ID appears in the read-news string loaded through DBUtility. The adapter keeps the list
 * reference it was given, so the owner must call notifyDataSetChanged after changing that list.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.core.StockNewsItem;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.DBUtility;

import java.util.ArrayList;

public class ItemAdapterInStock extends BaseAdapter
{
	private final Activity activity;
	private ArrayList<StockNewsItem> listNewItemData;
	/**
	 * Loaded here but reloaded on every getView call, so this first value is only a starting
	 * point.
	 */
	private String ReadNewsId;
	protected boolean isInit = false;

	final class ViewHolderNewsList
	{
		TextView textContent;
		TextView source;
		TextView textDate;
	}
	public ItemAdapterInStock(Activity activity, ArrayList<StockNewsItem> listNewItemData)
	{
		this.activity = activity;
		this.listNewItemData = listNewItemData;
		this.ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
	}
	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so no getView calls follow.
		return listNewItemData==null?0:listNewItemData.size();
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
		// A new row has its three TextViews found by tag once and kept in a holder set as the view
		// tag; a recycled row takes the holder back from the tag.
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
		String newsId = listNewItemData.get(position).ID_;
		// Reloaded for each row, so items marked read elsewhere change colour on the next
		// notifyDataSetChanged.
		ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
		// This is a substring test on the stored string, so the ID "12" also matches a stored
		// "4125".
		if (ReadNewsId != null && ReadNewsId.contains(newsId))
		{
			// Both branches set a colour because a recycled row would otherwise keep the colour of
			// the item it showed before.
			holder.textContent.setTextColor(Color.parseColor("#FFA6A6A6"));
		}
		else
		{
			holder.textContent.setTextColor(Color.parseColor("#FF2F2F2F"));
		}
		
		holder.source.setText(listNewItemData.get(position).STOCKNAME_);
		holder.textContent.setText(listNewItemData.get(position).REPORTTITLE_);
		holder.textDate.setText(listNewItemData.get(position).INIPUBDATE_);
		
		return convertView;
	}
	@Override
	public boolean isEmpty()
	{
		// Empty only when isInit is set and the list is null; an empty non-null list counts as not
		// empty, and while isInit stays false this is always false.
		return (isInit && listNewItemData==null)?true:false;
	}
}
