/*
 * Switches one container between four F10 sub-page fragments, chosen by a mode string. The
 * sub-pages are created once in initData. setArgument gives all four the same config Bundle built
 * from the stock set by setSTKItem, so setSTKItem must come first. changeViewMode hides the
 * current child, then shows or adds the chosen one and runs the transactions at once. refreshData
 * forwards only to the sub-page that matches mMode.
 */
package com.drateto.function.StockChartActivityPackage.F10FragmentPK;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;

/**
 * Hosts the F10 sub pages (abstract, profiles, finance, stockholders) of a stock.
 */
public class StockInfoF10 extends BaseFragment
{
    /**
     * Compared with equals in refreshData and changeViewMode; a string matching none of these
     * selects no sub-page.
     */
    public static final String  MODE_ABSTRACT       = "F10Abstract",
                                MODE_FINANCE        = "F10Finance",
                                MODE_PROFILES       = "F10Profiles",
                                MODE_STOCKHOLDER    = "F10Stockholder";
    private QuoteItem           mStk;
    /**
     * The mode used by refreshData and by changeViewMode() until another mode is chosen.
     */
    private String              mMode               = MODE_ABSTRACT;

    /**
     * The child shown last, which hideFragment hides before the next one is shown; it is null
     * before the first switch.
     */
    private BaseFragment        mNowFragment;
    private BaseFragment        mAbstract, mFinance, mProfiles, mStockHolder;

    private View                mLayout;

    /**
     * Callback a host can register through setLoadStatus; FINISH_LOADING is one status value it
     * can receive.
     */
    public interface LoadStatus
    {
        int FINISH_LOADING = 0;
        void status(int index);
    }

    public LoadStatus mLoadStatus;
    public void setLoadStatus(LoadStatus loadStatus)
    {
        this.mLoadStatus = loadStatus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mLayout = inflater.inflate(R.layout.fragment_stock_info_f10, container, false);

        initData();


        return mLayout;
    }

    /**
     * Each sub page is created once per fragment instance and kept, so switching pages shows the same
     * instance instead of rebuilding it.
     */
    private void initData()
    {
        // onCreateView can run again for the same instance after its view is destroyed. Returning
        // here keeps the sub-pages that may already be attached to the child manager, along with
        // their arguments.
        if (mAbstract != null)
            return;

        //顯示摘要
        mAbstract   = new StockF10AbstractFragment();

        //顯示公司簡介
        mProfiles   = new StockF10ProfilesFragment();

        //顯示財務週期簡表
        mFinance    = new StockF10FinanceFragment();

        //顯示股東
        mStockHolder    = new StockF10StockholderFragment();

    }

    @Override
    public void setSTKItem(QuoteItem stk)
    {
        this.mStk = stk;
    }


    @Override
    public void refreshData()
    {
        super.refreshData();
        // Only the sub-page for the current mode is refreshed, so hidden pages keep their data
        // until they are selected and refreshed.
        if(mMode.equals(MODE_ABSTRACT))
            mAbstract.refreshData();
        else if(mMode.equals(MODE_PROFILES))
            mProfiles.refreshData();
        else if(mMode.equals(MODE_FINANCE))
            mFinance.refreshData();
        else if(mMode.equals(MODE_STOCKHOLDER))
            mStockHolder.refreshData();

    }


    public void setArgument()
    {
        // All four sub-pages get their arguments together, so checking mAbstract alone tells
        // whether the others already have theirs.
        if (mAbstract.getArguments() == null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", mMode);

            Bundle lConfig = new Bundle();
            lConfig.putBoolean("Back", false);
            // Reads mStk, so setSTKItem must have been called before this runs.
            lConfig.putString("StockID", mStk.id);
            lConfig.putString("Name", mStk.name);
            bundle.putBundle("Config", lConfig);

            // All four sub-pages receive this same Bundle instance, with Back set to false and
            // StockID and Name taken from mStk.
            mAbstract.setArguments(lConfig);
            mProfiles.setArguments(lConfig);
            mFinance.setArguments(lConfig);
            mStockHolder.setArguments(lConfig);
        }
    }


    /**
     * Reapplies the current mode, for example to show the saved page again.
     */
    public void changeViewMode()
    {
        changeViewMode(mMode);
    }

    /**
     * A sub-page is added to the container the first time its mode is chosen and only shown after
     * that. commitAllowingStateLoss lets these commits go through even after the state has been
     * saved.
     */
    public void changeViewMode(String mode)
    {
        mMode = mode;

        hideFragment();

        if (mode.equals(MODE_ABSTRACT))
        {

            if (mAbstract.isAdded())
                getChildFragmentManager().beginTransaction().show(mAbstract).commitAllowingStateLoss();
            else
                getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mAbstract).commitAllowingStateLoss();

            mNowFragment = mAbstract;

        }
        else if (mode.equals(MODE_PROFILES))
        {
            if (mProfiles.isAdded())
                getChildFragmentManager().beginTransaction().show(mProfiles).commitAllowingStateLoss();
            else
                getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mProfiles).commitAllowingStateLoss();

            mNowFragment = mProfiles;

        }
        else if (mode.equals(MODE_FINANCE))
        {
            if (mFinance.isAdded())
                getChildFragmentManager().beginTransaction().show(mFinance).commitAllowingStateLoss();
            else
                getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mFinance).commitAllowingStateLoss();

            mNowFragment = mFinance;

        }
        else if (mode.equals(MODE_STOCKHOLDER))
        {
            if (mStockHolder.isAdded())
            {
                getChildFragmentManager().beginTransaction().show(mStockHolder).commitAllowingStateLoss();
            }
            else
                getChildFragmentManager().beginTransaction().add(R.id.stockinfo_f10_content, mStockHolder).commitAllowingStateLoss();
            mNowFragment = mStockHolder;
        }

        // Runs the hide and show/add transactions now, so isAdded is already accurate the next
        // time this method runs.
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Does nothing before the first mode switch, when mNowFragment is still null.
     */
    private void hideFragment()
    {
        if (mNowFragment != null)
            getChildFragmentManager().beginTransaction().hide(mNowFragment).commitAllowingStateLoss();
    }

    public String getMode()
    {
        return mMode;
    }
}
