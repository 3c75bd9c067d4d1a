/*
 * Shows a two-page market board: a ViewPager with a stock list page and a fund page, plus two
 * radio buttons that stay in step with it. Radio clicks and page swipes both go through
 * setviewPageItem, which checks the matching button, records the index, restarts refreshing and
 * moves the pager. Only the child at mCurrentFragmentIndex is told to refresh, and onHBRefresh
 * stops both children when the board is not in the foreground. process uses the child fragments
 * created in initFields and the views found in initView, so it relies on both having run first.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockSearchActivity;
import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;

/**
 * 主页面行情fragment
 *
 */
public class MarketBoardFragment extends BaseFragment implements View.OnClickListener, OnHBRefreshListener
{
    public static final String TAG = "MarketBoardFragment";

    /**
     * Each index constant equals that page's position in mFragmentList, and so its page position
     * in the pager.
     */
    public static final int STOCK_MARKET_INDEX = 0;

    public static final int FUND_MARKET_INDEX = 1;

    private MarketListFragment mMarketFragment;

    private FundMarketFragment mFundMarketFragment;

    /** fragment list 集合 */
    private ArrayList<Fragment> mFragmentList;

    /**
     * Read by startRefresh to choose which child refreshes, and written only by initFields and
     * setviewPageItem.
     */
    private int mCurrentFragmentIndex = 0;

    @Override
    protected int initLayoutID()
    {
        return R.layout.fragment_market_board;
    }

    @Override
    public void onResumePage()
    {

    }

    @Override
    protected View initTitleView()
    {

        return null;
    }

    @Override
    protected void initFields()
    {
        // Starts on the stock page, which is the first page the pager shows.
        mCurrentFragmentIndex = STOCK_MARKET_INDEX;
        mMarketFragment = new MarketListFragment();
        mFundMarketFragment = new FundMarketFragment();
        // fragment集合
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(mMarketFragment);
        mFragmentList.add(mFundMarketFragment);
    }

    /**
     * Holds the pager and the two buttons. mPageViewHold is null until initView fills it, so
     * initViewListener, process and setviewPageItem must run after initView.
     */
    class PageViewHold {
        ViewPager viewPage;

        RadioButton stockMarketBtn;

        RadioButton fundMarketBtn;

    }

    private PageViewHold mPageViewHold;

    @Override
    protected void initView(View contentView)
    {
        initHeadView(contentView);
        mPageViewHold = new PageViewHold();
        mPageViewHold.viewPage = (ViewPager) contentView.findViewById(R.id.viewpager);
        mPageViewHold.stockMarketBtn = (RadioButton) contentView.findViewById(R.id.radio_btn_01);
        mPageViewHold.fundMarketBtn = (RadioButton) contentView.findViewById(R.id.radio_btn_02);
    }

    @Override
    protected void initViewListener()
    {
        mPageViewHold.stockMarketBtn.setOnClickListener(this);
        mPageViewHold.fundMarketBtn.setOnClickListener(this);

    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        super.process(savedInstanceState);
        // Both children share the one title bar object assigned in initHeadView.
        mMarketFragment.setHeadpart(getHeadpart());
        mFundMarketFragment.setHeadpart(getHeadpart());
        new FragmentViewPagerAdapter(getFragmentManager(), mPageViewHold.viewPage, mFragmentList);
        // Swipes reach setviewPageItem through this listener, which is the same path the radio
        // clicks take.
        mPageViewHold.viewPage.setOnPageChangeListener(mPageChangeListener);
    }

    private void initHeadView(View contentView)
    {
        headpart = (HBTitleView) contentView.findViewById(R.id.headpart);
        headpart.setTitle(R.string.navigation_hq);
        headpart.setLeftImg(R.drawable.search_btn_sel, new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                redirectToSearchActivity();
            }
        });
        headpart.setFastMenuEnabled(true, mBaseActivity);
    }

    /**
     * 切换fragment监听
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position)
        {
            // The position can be passed on directly, because the page order matches the index
            // constants.
            setviewPageItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }
    };

    @Override
    protected String getFragmentClassTag()
    {
        return TAG;
    }

    @Override
    public void onHBRefresh(boolean isforeground)
    {
        // Foreground starts only the current child. Background stops both.
        if (isforeground)
        {
            startRefresh();
        } else
        {
            stopRefresh();
        }
    }

    private void stopRefresh()
    {
        mMarketFragment.stopRefresh();
        mFundMarketFragment.stopRefresh();
    }

    private void startRefresh()
    {
        // Both children are stopped first, so after a page switch the page that was shown before
        // is not left refreshing.
        stopRefresh();
        switch (mCurrentFragmentIndex)
        {
            // The indexes follow the order of mFragmentList. Any other index leaves both children
            // stopped.
            case STOCK_MARKET_INDEX:
                mMarketFragment.startRefresh();
                mFundMarketFragment.stopRefresh();
                break;

            case FUND_MARKET_INDEX:
                mMarketFragment.stopRefresh();
                mFundMarketFragment.startRefresh();
                break;
            default:
                break;

        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        HBECLog.i(TAG, " onClick(): " + v);
        switch (v.getId())
        {
            case R.id.radio_btn_01:
                setviewPageItem(STOCK_MARKET_INDEX);
                break;
            case R.id.radio_btn_02:
                setviewPageItem(FUND_MARKET_INDEX);
                break;
            default:
                break;
        }
    }

    /**
     * For example, tapping the fund button passes 1. The fund button is checked, the index becomes
     * 1, the stock child is stopped, the fund child is started, and the pager animates to page 1.
     * An unknown index changes no button but is still stored and sent to the pager.
     */
    private void setviewPageItem(int index)
    {
        switch (index)
        {
            case STOCK_MARKET_INDEX:
                mPageViewHold.stockMarketBtn.setChecked(true);
                break;
            case FUND_MARKET_INDEX:
                mPageViewHold.fundMarketBtn.setChecked(true);
                break;
            default:
                break;
        }
        // This is set before startRefresh because startRefresh reads it to pick the child.
        mCurrentFragmentIndex = index;
        startRefresh();
        mPageViewHold.viewPage.setCurrentItem(index, true);
    }

    protected void redirectToSearchActivity()
    {
        // getActivity() is used both to build the intent and to start it, so the fragment must be
        // attached when the search button is tapped.
        Intent intent = new Intent(getActivity(), StockSearchActivity.class);
        getActivity().startActivity(intent);
    }

}
