/*
 * ListView adapter for stock announcements. Each row shows the stock name, title and publish date,
 * and the title is grayed when the item's ID appears in the stored read-ID string. Inflated rows
 * are reused through a holder kept in the row's tag. getItem and getItemId return fixed values, so
 * item data is reached only through listNewItemData.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.core.StockBulletinItem;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.DBUtility;

import java.util.ArrayList;

public class ItemAdapterAnnounceInStock extends BaseAdapter {
    protected boolean isInit = false;
    private final Activity activity;
    ArrayList<StockBulletinItem> listNewItemData;
    private String ReadNewsId;

    public ItemAdapterAnnounceInStock(Activity activity, ArrayList<StockBulletinItem> listNewItemData){
        this.activity = activity;
        this.listNewItemData = listNewItemData;
        // The read IDs loaded here are loaded again in getView for every row. This lets rows
        // reflect items marked read after the adapter was created.
        ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
    }
    /** How many items are in the data set represented by this Adapter. */
    @Override
    public int getCount() {
        // A null list is treated as having no rows.
        return listNewItemData == null ? 0 : listNewItemData.size();
    }

    /** Get the data item associated with the specified position in the data set. */
    public Object getItem(int position) {
        // Returns null for every position.
        return null;
    }

    /** Get the row id associated with the specified position in the list. */
    public long getItemId(int position) {
        return 0;
    }

    final class ViewHolderNewsList {
        TextView source, textContent, textDate;
    }

    /** Get a View that displays the data at the specified position in the data set. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderNewsList holder;
        // Only a fresh row is inflated and has its three text views looked up. Recycled rows reuse
        // the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolderNewsList();

            convertView = activity.getLayoutInflater().inflate(R.layout.list_east_news_list_stage_instock, parent, false);

            holder.textContent = (TextView) convertView.findViewWithTag("textContent");
            holder.source = (TextView) convertView.findViewWithTag("source");
            holder.textDate = (TextView) convertView.findViewWithTag("textDate");

            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolderNewsList)convertView.getTag();
        }
        String newsID = listNewItemData.get(position).ID_;
        ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);
        // Read state is decided by a substring match of this ID within the stored string.
        if (ReadNewsId != null && ReadNewsId.contains(newsID)) {
        	holder.textContent.setTextColor(Color.parseColor("#FFA6A6A6"));
        }else {
        	holder.textContent.setTextColor(Color.parseColor("#FF2F2F2F"));
        }
        holder.source.setText(listNewItemData.get(position).STOCKNAME_);
        holder.textContent.setText(listNewItemData.get(position).TITLE_);
        holder.textDate.setText(listNewItemData.get(position).PUBDATE_);
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when isInit is true and the list is null. For example, an empty
        // non-null list is not reported as empty.
        return isInit && listNewItemData == null;
    }
}
