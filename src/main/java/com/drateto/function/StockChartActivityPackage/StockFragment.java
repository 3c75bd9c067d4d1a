/*
 * Hosts a swipeable pager with one StockPageFragment per quote, taken from parallel codes, names,
 * markets and subtypes lists plus a start position in the config bundle. onCreateView rebuilds the
 * quote list, restores any saved page, wires a StockPagerAdapter and registers a "StockInfo"
 * monitor listener that refreshes the current page. onDestroyView clears the list and unregisters
 * the listener. The page listener, the monitor callback, refreshList and onSaveInstanceState all
 * read or write mStockPosition. In landscape, back input rotates the screen instead of leaving.
 */
package com.drateto.function.StockChartActivityPackage;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drateto.core.QuoteItem;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.widget.DratetoViewPager;

import java.util.ArrayList;

public class StockFragment extends BaseFragment{
    public final static String CHART_INDEX = "CHART_INDEX";
    private final int SELECTTAG = 100000;
    private View rootView;
    private ArrayList<QuoteItem> mStocks = new ArrayList<QuoteItem>();
    private DratetoViewPager mStockPager;
    private StockPagerAdapter mStockAdapter;
    private int mStockPosition;
    private LinearLayout mLoadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detaching and re-attaching the fragment held in fragment destroys and rebuilds its view
        // for the new configuration. commitAllowingStateLoss lets the commit proceed even after
        // state has been saved.
        getFragmentManager()
                .beginTransaction()
                .detach(fragment)
                .attach(fragment)
                .commitAllowingStateLoss();
    }

    /**
     * In landscape this asks the function layer to rotate the screen; in portrait it performs a
     * normal back press.
     */
    private View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if (!CommonUtility.isPortrait(activity)) {
                function.rotateScreen();
            } else {
                activity.onBackPressed();
            }
        }
    };

    public StockFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_stock, container, false);

        mStockPosition = config.getInt("position");
        ArrayList<String> codes = config.getStringArrayList("codes");
        ArrayList<String> names = config.getStringArrayList("names");
        ArrayList<String> markets = config.getStringArrayList("markets");
        ArrayList<String> subtypes = config.getStringArrayList("subtypes");
        // The loop stops at the shorter of codes and names. Markets and subtypes are read at the
        // same index with no size check, so they must be at least as long as the part used. If
        // codes or names is missing, the list stays empty and the pager starts at 0.
        if (codes != null && names != null) {
            for (int i = 0; i < codes.size(); i++) {
                if (i >= names.size())
                    break;
                QuoteItem stk = new QuoteItem();
                stk.id = codes.get(i);
                stk.name = names.get(i);
                stk.market = markets.get(i);
                stk.subtype = subtypes.get(i);
                mStocks.add(stk);
            }
        } else {
            mStockPosition = 0;
        }
        // The stored chart index is reset to 0 every time the view is created.
        sharedPreferences.edit().putInt(CHART_INDEX, 0).commit();


        mStockPager = (DratetoViewPager) rootView.findViewById(R.id.viewpager);
        // init fragment & viewpager
        if (savedInstanceState != null) {
            mStockPosition = savedInstanceState.getInt("mStockPosition");
        }
        mStockAdapter = new StockPagerAdapter(getChildFragmentManager(), mStocks);
        mStockPager.setAdapter(mStockAdapter);
        mStockPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mStockPager.setCurrentItem(mStockPosition);

        /**
         * 資訊顯示的自動更新動作
         */
        DratetoMonitor dratetoMonitor = DratetoMonitor.getInstance();
        // Only one listener can exist under "StockInfo"; if one is already present, this callback
        // is not added. refresh is posted to the UI thread and reads mStockPosition when it runs,
        // so it targets the page selected at that moment.
        if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
            dratetoMonitor.addNotificationListener("StockInfo",
                    new DratetoMonitor.INotificationListener() {

                        @Override
                        public void refresh() {

                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    ((StockPageFragment) mStockAdapter
                                            .getItem(mStockPosition)).refresh();
                                }
                            });
                        }

                        @Override
                        public void networkStatus(int arg0) {
                        }
                    });
        }

        return rootView;
    }

    private void initActionbar(LayoutInflater inflater, ViewGroup container) {
        boolean isPortrait = CommonUtility.isPortrait(activity);
        if (isPortrait) {
            setStockCodeName(mStockPosition);
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter holds this same list object, so clearing it empties the adapter's stocks
        // too. Removing the listener stops monitor refreshes for a view that is gone.
        if (mStocks != null) {
            mStocks.clear();
        }
        DratetoMonitor.getInstance().removeNotificationListener("StockInfo");
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in landscape rotates the screen and reports the key as handled; otherwise
                // the base class decides.
                if (!CommonUtility.isPortrait(activity)) {
                    function.rotateScreen();
                    ret = true;

                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStockPager.removeAllViews();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pageNumber) {
            // Swiping stays enabled only while in portrait. The position is stored before the
            // refresh calls, so they and later monitor callbacks target the newly selected page.
            mStockPager.setPagingEnabled(function.isPortrait());
            setStockCodeName(pageNumber);
            mStockPosition = pageNumber;
            ((StockPageFragment) mStockAdapter.getItem(mStockPosition))
                    .refresh();
            ((StockPageFragment) mStockAdapter.getItem(mStockPosition))
                    .refreshList();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This value is read back in onCreateView to restore the selected page.
        outState.putInt("mStockPosition", mStockPosition);
    }

    private void setStockCodeName(int pageNumber) {
    }

    public void refreshList() {
        ((StockPageFragment) mStockAdapter.getItem(mStockPosition))
                .refreshList();
    }

    public ArrayList<QuoteItem> getStocks() {
        return mStocks;
    }

    public LinearLayout getLoadingView() {
        return mLoadingView;
    }

}
