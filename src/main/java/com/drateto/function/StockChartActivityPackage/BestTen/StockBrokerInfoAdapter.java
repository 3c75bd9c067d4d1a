package com.drateto.function.StockChartActivityPackage.BestTen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drateto.core.BrokerInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one broker list into pages of 20, each shown by a StockBankerInfoFragment.
 */
public class StockBrokerInfoAdapter extends FragmentPagerAdapter {

    FragmentManager mfm;

    private ArrayList<BrokerInfoItem> mbrokerInfoItems;

    /**
     * Leaves both the list and mfm null, so getCount and refreshItem throw until they are set.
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

        StockBankerInfoFragment newFragment = new StockBankerInfoFragment();
        newFragment.setbrokerInfoItems(mbrokerInfoItems, position);
        return newFragment;
    }

    // One page per 20 items, rounded up
    @Override
    public int getCount() {
        return mbrokerInfoItems.size()%20>0?(mbrokerInfoItems.size() / 20)+1:(mbrokerInfoItems.size() / 20);
    }

    public void refreshItem(ArrayList<BrokerInfoItem> items, int Curentpage) {

        // Assumes the manager's fragment list index matches the page number.
        List<Fragment> fragments = mfm.getFragments();

        ((StockBankerInfoFragment)fragments.get(Curentpage)).setbrokerInfoItems(items, Curentpage);
    }
}
