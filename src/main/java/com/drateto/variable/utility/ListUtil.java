/*
 * Sizes ListViews so every row shows without scrolling, by writing a computed height into the
 * view's layout params and zeroing its margins. The height is the row heights plus dividers
 * between rows, optionally plus PADDING. Expandable groups are grown or shrunk by their children's
 * height, and fixed-height helpers set a height directly. Every method that zeroes margins casts
 * the params to MarginLayoutParams, so the list must sit in a parent whose params are of that
 * type.
 */
package com.drateto.variable.utility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtil {

    /**
     * Created lazily by getInstance; synchronization there keeps concurrent first calls to one
     * instance.
     */
    private static ListUtil mListUtil = null;

    public final static int PADDING = 50;

    public static synchronized ListUtil getInstance() {
        if (mListUtil == null) {
            mListUtil = new ListUtil();
        }
        return mListUtil;
    }

    /**
     * With fixHeight above zero each row counts as fixHeight; otherwise every row view is built
     * from the adapter and measured. Example: 4 rows, fixHeight 100, divider 2, include true gives
     * 400 + 50 + 6 = 456. Returns 0 and leaves the params alone when there is no adapter.
     */
    public int setListViewHeightBasedOnChildren(ListView listView, int fixHeight, boolean include) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        if (fixHeight > 0) {
            for (int i = 0; i < count; i++) {
                totalHeight += fixHeight;
            }
        }
        else {
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
                // fixHeight is zero or negative here; UNSPECIFIED ignores the size, so each row
                // reports its natural height.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(fixHeight, View.MeasureSpec.UNSPECIFIED);
                listItem.measure(widthSpec, heightSpec);
                int itemHeight = listItem.getMeasuredHeight();
                totalHeight += itemHeight;
            }
        }
        // The padding is only added when at least one row exists.
        if (include && listAdapter.getCount() > 0) {
            totalHeight += PADDING;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. With an empty adapter no divider is
        // counted.
        int dividersHeight = listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        params.height = totalHeight + dividersHeight;
        if (listView instanceof ExpandableListView) {
            ExpandableListView expandable = (ExpandableListView)listView;
            int count2 = expandable.getCount();
            int visibaleCount = expandable.getChildCount();
            int difference = count2 - visibaleCount;
        }
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)params;
        margin.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
        return params.height;
    }

    /**
     * Passing fixHeight 0 makes every row be measured.
     */
    public int setListViewHeightBasedOnChildren(ListView listView, boolean include) {
        return setListViewHeightBasedOnChildren(listView, 0, include);
    }

    public int setListViewHeightBasedOnChildren(ListView listView) {
        return setListViewHeightBasedOnChildren(listView, true);
    }

    /**
     * Measures only child 0 of the group, with measure(0, 0), meaning unspecified width and
     * height, and multiplies its height by the child count. Example: 3 children of 40 add 120 to
     * the current height. Calling this twice for the same group adds the amount twice, so it
     * should pair with the collapse method.
     */
    public static void setExpandedListViewHeightBasedOnChildren(ExpandableListView listView,
                                                                int groupPosition) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View listItem = listAdapter.getChildView(groupPosition, 0, true, null, listView);
        listItem.measure(0, 0);
        for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height += totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Subtracts exactly what the expand method added for the same group, as long as the children's
     * heights have not changed in between.
     */
    public static void setCollapseListViewHeightBasedOnChildren(ExpandableListView listView,
                                                                int groupPosition) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View listItem = listAdapter.getChildView(groupPosition, 0, true, null, listView);
        listItem.measure(0, 0);
        for (int i = 0; i < listAdapter.getChildrenCount(groupPosition); i++) {
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height -= totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * singleItemHeight is used as the whole content height, not multiplied by numberOfItems.
     * Example: 5 items, divider 1, 300 gives 304.
     */
    public static void setHeight(ListView listView, int numberOfItems, int singleItemHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividersHeight = listView.getDividerHeight() * Math.max(numberOfItems - 1, 0);
        params.height = singleItemHeight + dividersHeight;
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)params;
        margin.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    public static void setHeight(ListView listView, int numberOfItems, int singleItemHeight, int fitHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Counts one divider per item rather than between items, so 5 items, divider 1, 300 gives
        // 305.
        int dividersHeight = listView.getDividerHeight() * numberOfItems;
        params.height = singleItemHeight + dividersHeight;
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)params;
        margin.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    public static void setFixHeight(ListView listView, int singleItemHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds PADDING but no divider height.
        params.height = singleItemHeight + PADDING;
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)params;
        margin.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }
}
