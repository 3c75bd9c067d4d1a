/*
 * Supplies one StockPageFragment per quote to a ViewPager, keyed by position in a SparseArray that
 * getCount and getItem read. The constructor creates all pages up front and gives each its code,
 * name, subtype, position and the current chart index as arguments. A listener on
 * StockPageFragment copies a chart tab change on one page to the others and keeps the chosen index
 * in a static field.
 */
package com.drateto.function.StockChartActivityPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drateto.core.QuoteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    /**
     * Because this field is static, the last chosen chart tab carries over to pages built by later
     * adapter instances.
     */
    private static int CurrentChartIndex = 0;
    private SparseArray<StockPageFragment> map = new SparseArray<>();
    private ArrayList<StockPageFragment> mStockPages = new ArrayList<StockPageFragment>();
    private Map<String, StockPageFragment> pages = new HashMap<String, StockPageFragment>();
    private ArrayList<QuoteItem> mStocks = new ArrayList<QuoteItem>();

    public StockPagerAdapter(FragmentManager fm, ArrayList<QuoteItem> mStocks) {
        super(fm);
        fragmentManager = fm;
        this.mStocks = mStocks;
        for (int pageNumber = 0; pageNumber < mStocks.size(); pageNumber++) {
            addmStockPages(pageNumber);
        }
    }

    public StockPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
        // re-instantiate it.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Fragment getItem(int position) {
        return map.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment the FragmentManager already holds instead of the
        // one from getItem. Replacing the map entry keeps getItem and the tab listener pointing at
        // the attached instance.
        StockPageFragment fragment = (StockPageFragment) super.instantiateItem(container, position);
        map.delete(position);
        map.put(position, fragment);
        return fragment;
    }

    private StockPageFragment addmStockPages(int position) {
        QuoteItem stk = mStocks.get(position);
        StockPageFragment page = new StockPageFragment();
        Bundle config = new Bundle();
        // For a null quote or a null id, code and name are left out and subtype is null.
        if (stk != null && stk.id != null) {
            config.putString("code", stk.id);
            config.putString("name", stk.name);
        }
        config.putString("subtype", stk != null ? stk.subtype : null);
        config.putInt("position", position);
        config.putInt("chartindex", CurrentChartIndex);
        page.setArguments(config);

        map.put(position, page);

        StockPageFragment.setStockPageListener(new StockPageFragment.StockPageListener() {
            @Override
            public void ChartTabChage(int index, int pagePos) {
                CurrentChartIndex = index;
                // Every page except the one that changed gets the new tab, but only if its view
                // exists.
                for (int i = 0; i < map.size(); i++) {
                    if (pagePos != i) {
                        StockPageFragment target = map.get(i);
                        if (target.getView() != null) {
                            target.setChartTab(index);
                        }
                    }
                }
            }

            @Override
            public int getindex() {
                return CurrentChartIndex;
            }
        });
        return page;
    }
}
