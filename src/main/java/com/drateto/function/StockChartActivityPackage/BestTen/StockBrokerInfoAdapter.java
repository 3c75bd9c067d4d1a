/*
 * Pages a broker list in blocks of 20 for a ViewPager. Each page is a StockBankerInfoFragment that
 * receives the whole list plus its page index and computes its own slice. Instantiated fragments
 * are recorded by position in a SparseArray and removed when destroyed, so refreshItem can reach
 * the fragment for a page that currently exists.
 */
package com.drateto.function.StockChartActivityPackage.BestTen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.drateto.core.BrokerInfoItem;

import java.util.ArrayList;
import java.util.List;

public class StockBrokerInfoAdapter extends FragmentPagerAdapter {

    FragmentManager mfm;

    private ArrayList<BrokerInfoItem> mbrokerInfoItems;

    private final SparseArray<Fragment> mPages = new SparseArray<Fragment>();

    /**
     * Leaves both the list and mfm null, so getCount throws until the list is set.
     */
    public StockBrokerInfoAdapter(FragmentManager fm) {
        super(fm);
    }

    public StockBrokerInfoAdapter(FragmentManager fm, ArrayList<BrokerInfoItem> brokerInfoItems) {
        super(fm);
        mfm = fm;
        mbrokerInfoItems = brokerInfoItems;
    }

    public void setData(ArrayList<BrokerInfoItem> brokerInfoItems) {
        mbrokerInfoItems = brokerInfoItems;
    }

    @Override
    public Fragment getItem(int position) {

        // A fresh fragment gets the full list, not a sublist, along with its page number.
        StockBankerInfoFragment newFragment = new StockBankerInfoFragment();
        newFragment.setbrokerInfoItems(mbrokerInfoItems, position);
        return newFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The fragment is recorded so refreshItem can find it; destroyItem below removes it again.
        mPages.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    // One page per 20 items, rounded up
    @Override
    public int getCount() {
        // For example, 45 entries give 2 full pages plus 1, which is 3 pages; 40 give 2; an empty
        // list gives 0.
        return mbrokerInfoItems.size()%20>0?(mbrokerInfoItems.size() / 20)+1:(mbrokerInfoItems.size() / 20);
    }

    public void refreshItem(ArrayList<BrokerInfoItem> items, int Curentpage) {

        // Looks up the fragment currently shown for the page number.
        Fragment fragment = mPages.get(Curentpage);

        // A page that has no instantiated fragment yields null and is skipped. A found fragment
        // only stores the new list, and its table does not change until its view is built again.
        if (fragment instanceof StockBankerInfoFragment) {
            ((StockBankerInfoFragment)fragment).setbrokerInfoItems(items, Curentpage);
        }
    }
}
