/*
 * Shows one of three child fragments in a shared container: a rising-stock ranking, a
 * falling-stock ranking and a news list. Which one is shown depends on mMode. initData builds
 * fresh children on every view creation. setArgumnt passes them the stock from setSTKItem.
 * changeViewMode hides the current child and shows or adds the chosen one, and refreshData reloads
 * only the chosen child. Children report back through status, which hides the loading text and
 * forwards completion to an outer listener. The mode survives recreation through the saved-state
 * Bundle.
 */
package com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;

import java.util.ArrayList;

public class StockUpDownList extends BaseFragment implements ILoadStatusCallBack {

    private View mLayout;
    private QuoteItem mStk;
    private BaseFragment mUpList, mDownList, mNewsList, mNowFragment;

    public static final String MODE_UP = "UpList";
    public static final String MODE_DOWN = "DownList";
    public static final String MODE_NEWS = "NewsList";
    /**
     * Picks which child changeViewMode shows and refreshData reloads; starts as MODE_UP and is
     * restored from saved state under the key "Mode".
     */
    public String mMode = MODE_UP;

    public ILoadStatusCallBack mLoadStatusLS;

    public void setLoadStatusListener(ILoadStatusCallBack loadStatus) {
        mLoadStatusLS = loadStatus;
    }

    public StockUpDownList() {

    }

    @Override
    public void status(int status) {
        // Only FINISH_LOADING is acted on. Any other value leaves the loading text visible and is not
        // forwarded.
        if (status == FINISH_LOADING) {
            // Posting to the UI thread lets the loading view change run correctly whichever thread
            // the child reports from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoad();
                    if (mLoadStatusLS != null) {
                        mLoadStatusLS.status(FINISH_LOADING);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.fragment_stock_info_f10, container, false);
        // Runs on every onCreateView, so each new view gets new child instances; onDestroyView
        // clears the old references.
        initData();

        return mLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {

            // This runs after onCreateView, so the restored mode takes effect on the next
            // changeViewMode or refreshData call.
            mMode = savedInstanceState.getString("Mode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Mode", mMode);
    }

    private void initData() {
        // Children kept by the child fragment manager under these tags, for example after
        // recreation, are removed first so fresh instances are not added into the container on top
        // of them.
        for (String tag : new String[]{MODE_UP, MODE_DOWN, MODE_NEWS}) {
            if (getChildFragmentManager().findFragmentByTag(tag) != null) {
                getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(tag)).commitAllowingStateLoss();
            }
        }
        // Before the title array is replaced, it is read: the rising list keeps its first default
        // title and the falling list keeps its second.
        mUpList = new EastMarketSZSEStock();
        ((EastMarketSZSEStock) mUpList).types = new String[]{"/cateranking"};
        ((EastMarketSZSEStock) mUpList).titleNameStrs = new String[]{((EastMarketSZSEStock) mUpList).titleNameStrs[0]};                      // 领涨领跌的 index
        ((EastMarketSZSEStock) mUpList).mPosition = 0;
        ((EastMarketSZSEStock) mUpList).setLoadStatusListener(this);

        mDownList = new EastMarketSZSEStock();
        ((EastMarketSZSEStock) mDownList).types = new String[]{"/revcateranking"};
        ((EastMarketSZSEStock) mDownList).titleNameStrs = new String[]{((EastMarketSZSEStock) mDownList).titleNameStrs[1]};
        ((EastMarketSZSEStock) mDownList).setLoadStatusListener(this);

        mNewsList = new EastNewsListsStock();
        ((EastNewsListsStock) mNewsList).setLoadStatusListener(this);
    }

    @Override
    public void setSTKItem(QuoteItem item) {
        mStk = item;
    }

    @Override
    public void refreshData() {

        // A null mUpList means the children do not exist (before onCreateView or after
        // onDestroyView), so nothing is refreshed.
        if (mUpList != null) {

            if (mMode.equals(MODE_UP)) {
                mUpList.refreshData();
            } else if (mMode.equals(MODE_DOWN)) {
                mDownList.refreshData();
            } else if (mMode.equals(MODE_NEWS)) {
                // News is fetched only while its list is empty, so switching back to news keeps
                // items already loaded.
                if ((((EastNewsListsStock) mNewsList).listNewItemData.size() == 0)) {
                    mNewsList.refreshData();
                }
            }
        }
    }

    /**
     * Reads mStk, so setSTKItem must be called first; the null-arguments check means arguments are
     * set only once per set of children.
     */
    public void setArgumnt() {

        if (mUpList != null && mUpList.getArguments() == null) {

            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", mMode);

            Bundle lConfig = new Bundle();
            lConfig.putBoolean("Back", false);
            lConfig.putString("StockID", mStk.id);
            lConfig.putString("Name", mStk.name);
            bundle.putBundle("Config", lConfig);

            lConfig.putBoolean("Composite", true);
            lConfig.putInt("PAGE ", 0);

            // The same lConfig instance goes to all three children, so keys added later (tabs,
            // index, listNewItemData) are present in every child's arguments.
            mUpList.setArguments(lConfig);

            lConfig.putBoolean("Composite", true);
            lConfig.putInt("PAGE ", 0);

            mDownList.setArguments(lConfig);

            Bundle lConfignews = lConfig;
            ArrayList<String> tmpList = new ArrayList<>();
            tmpList.add(" 要闻 ");
            lConfignews.putStringArrayList("tabs", tmpList);
            lConfignews.putInt("index", 0);
            lConfignews.putSerializable("listNewItemData", ((EastNewsListsStock) mNewsList).listNewItemData);
            mNewsList.setArguments(lConfignews);
        }
    }

    public void changeViewMode() {

        changeViewMode(mMode);
    }


    /**
     * Every switch hides the current child first, so at most one child is visible in the
     * container.
     */
    public void changeViewMode(String pMode) {

        if (mUpList != null) {

            mMode = pMode;

            hideLoad();
            hideFragment();

            if (pMode.equals(MODE_UP)) {

                // If the child is already added, the loading text is hidden again at once; a newly
                // added child leaves it visible until it reports FINISH_LOADING through status.
                showLoad();

                if (mUpList.isAdded() && mDownList != null) {

                    hideLoad();
                    getChildFragmentManager().beginTransaction().show(mUpList).commitAllowingStateLoss();
                } else {

                    // Adding under the mode tag lets initData find and remove this child on the
                    // next view creation.
                    getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mUpList, MODE_UP).commitAllowingStateLoss();
                }

                mNowFragment = mUpList;
            } else if (pMode.equals(MODE_DOWN)) {

                showLoad();

                if (mDownList.isAdded() && mDownList != null) {

                    hideLoad();
                    getChildFragmentManager().beginTransaction().show(mDownList).commitAllowingStateLoss();
                } else {

                    getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mDownList, MODE_DOWN).commitAllowingStateLoss();
                }

                mNowFragment = mDownList;
            } else if (pMode.equals(MODE_NEWS)) {

                showLoad();

                if (mNewsList.isAdded()) {

                    hideLoad();
                    getChildFragmentManager().beginTransaction().show(mNewsList).commit();
                } else {

                    getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mNewsList, MODE_NEWS).commit();
                }

                mNowFragment = mNewsList;
            }

            // Runs the queued hide, show and add at once, so isAdded reflects this switch on the
            // next call.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    private void hideFragment() {

        if (mNowFragment != null) {

            getChildFragmentManager().beginTransaction().hide(mNowFragment).commitAllowingStateLoss();
        }
    }

    private void showLoad() {

        if (mLayout != null && mLayout.findViewById(R.id.textViewLoad) != null) {

            mLayout.findViewById(R.id.textViewLoad).setVisibility(View.VISIBLE);
        }
    }

    private void hideLoad() {

        if (mLayout != null && mLayout.findViewById(R.id.textViewLoad) != null) {

            mLayout.findViewById(R.id.textViewLoad).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With these null, refreshData, changeViewMode and setArgumnt do nothing until the next
        // onCreateView rebuilds the children.
        mUpList = null;
        mDownList = null;
        mNewsList = null;
    }

    public String getMode() {
        return mMode;
    }
}
