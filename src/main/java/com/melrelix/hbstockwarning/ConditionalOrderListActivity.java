/*
 * Hosts three condition-order lists (wait trigger, triggered and rough not book) in a ViewPager
 * with a matching RadioGroup of tabs. Each fragment is told its strategy state through a
 * "strategyState" argument ("0", "1", "2"), and all of them share the activity's title view.
 * mCurrentIndex is the single record of the shown page. Tab checks and page swipes both go through
 * setviewPageItem, which updates that index, syncs the other control and asks the newly shown
 * fragment to refresh. The title's right button puts the waiting-trigger fragment's item count
 * into an intent.
 */
package com.melrelix.hbstockwarning;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderFragment;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderRoughNoBookFragment;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderTriggeredFragment;
import com.melrelix.hbstockwarning.fragment.ConditionalOrderWaitTriggerFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.List;

public class ConditionalOrderListActivity extends BaseActivity {

    private HBTitleView hbtv_acol;

    private RadioGroup mIndicatorGroup;

    /**
     * Page positions in fragments and in the ViewPager; initFragments adds the fragments in this
     * same order, so the two must stay aligned.
     */
    public static final int INDEX_WAITTRIGGER = 0;
    public static final int INDEX_TRIGGERED = 1;
    public static final int INDEX_ROUGHNOTBOOK = 2;

    /**
     * Strategy state values sent to each fragment as its "strategyState" argument, one for each
     * page index above.
     */
    public static final String STRATEGYSTATE_WAITTRIGGER = "0";
    public static final String STRATEGYSTATE_TRIGGERED = "1";
    public static final String STRATEGYSTATE_ROUGHNOTBOOK = "2";

    private RadioButton hover_rb_wait_trigger;
    private RadioButton hover_rb_triggered;
    private RadioButton hover_rb_rough_not_book;

    private ViewPager mViewPager;

    private ConditionalOrderWaitTriggerFragment waitTriggerFragment;
    private ConditionalOrderTriggeredFragment triggeredFragment;
    private ConditionalOrderRoughNoBookFragment roughNotBookFragment;

    private Bundle waitTriggerBundle;
    private Bundle triggeredBundle;
    private Bundle roughNotBookBundle;

    private Context mContext;

    // 当前显示弹面页 (用于区分 当前点击的页签是否就是当前页 )
    private int mCurrentIndex;

    /**
     * Filled once in initFields and read by setViewPage and setviewPageItem; its order decides
     * which fragment each index shows.
     */
    public List<Fragment> fragments;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_conditionalorderlist;
    }

    @Override
    protected void initFields() {
        mContext = this;
        mCurrentIndex = 0;
        initFragments();
    }

    /**
     * Arguments are set right after construction, before any fragment is attached to a manager,
     * which setArguments requires.
     */
    private void initFragments() {
        waitTriggerFragment = new ConditionalOrderWaitTriggerFragment();
        waitTriggerBundle = new Bundle();
        waitTriggerBundle.putString("strategyState", STRATEGYSTATE_WAITTRIGGER);
        waitTriggerFragment.setArguments(waitTriggerBundle);

        triggeredFragment = new ConditionalOrderTriggeredFragment();
        triggeredBundle = new Bundle();
        triggeredBundle.putString("strategyState", STRATEGYSTATE_TRIGGERED);
        triggeredFragment.setArguments(triggeredBundle);

        roughNotBookFragment = new ConditionalOrderRoughNoBookFragment();
        roughNotBookBundle = new Bundle();
        roughNotBookBundle.putString("strategyState", STRATEGYSTATE_ROUGHNOTBOOK);
        roughNotBookFragment.setArguments(roughNotBookBundle);

        fragments = new ArrayList<Fragment>();
        fragments.add(waitTriggerFragment);
        fragments.add(triggeredFragment);
        fragments.add(roughNotBookFragment);
    }

    @Override
    protected void initPageView() {
        findPageWidget();
        setTitle();
        setIndicator();
    }

    private void findPageWidget() {
        hbtv_acol = (HBTitleView) findViewById(R.id.hbtv_acol);

        mIndicatorGroup = (RadioGroup) findViewById(R.id.hover_rdgrp_condition_trade);

        hover_rb_wait_trigger = (RadioButton) findViewById(R.id.hover_rb_wait_trigger);
        hover_rb_triggered = (RadioButton) findViewById(R.id.hover_rb_triggered);
        hover_rb_rough_not_book = (RadioButton) findViewById(R.id.hover_rb_rough_not_book);
        
        mViewPager = (ViewPager) findViewById(R.id.cvp_acol);
    }

    private void setTitle() {
        hbtv_acol.setTitle("条件单");
        hbtv_acol.showRightTwo(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries type 0 and the current waiting-trigger count. The count is computed
                // twice, once for the extra and once for the log line.
                Intent getCountIntent = new Intent();
                getCountIntent.putExtra("type", 0);
                getCountIntent.putExtra("wating_trigger_count", getWaitingTriggerCount());
                HBECLog.v("TAG", "getWaitingTriggerCount() = " + getWaitingTriggerCount());
                startActivity(getCountIntent);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        });
        hbtv_acol.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	ConditionalOrderListActivity.this.finish();
            }
        });
    }

    private void setIndicator() {
        hover_rb_wait_trigger.setText(R.string.wait_trigger);
        hover_rb_triggered.setText(R.string.triggered);
        hover_rb_rough_not_book.setText(R.string.rough_not_book);
    }

    /**
     * Returns -1 only while the wait-trigger fragment has not been created; after initFields it
     * forwards that fragment's getItemCount().
     */
    private int getWaitingTriggerCount(){
    	if (waitTriggerFragment == null) {
			return -1;
		}else {
			return waitTriggerFragment.getItemCount();
		}
    }
    
    @Override
    protected void initPageViewListener() {
        mIndicatorGroup.setOnCheckedChangeListener(mCheckedChangedListener);
    }

    private RadioGroup.OnCheckedChangeListener mCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unmatched id leaves index at 0, the wait-trigger page.
            int index = 0;
            switch (checkedId) {
                case R.id.hover_rb_wait_trigger:
                    index = INDEX_WAITTRIGGER;
                    break;
                case R.id.hover_rb_triggered:
                    index = INDEX_TRIGGERED;
                    break;
                case R.id.hover_rb_rough_not_book:
                    index = INDEX_ROUGHNOTBOOK;
                    break;
            }

            // Skipping an unchanged index stops the round trip from setviewPageItem, whose check()
            // call re-enters this listener with an index already equal to mCurrentIndex.
            if (mCurrentIndex != index) {
                setviewPageItem(index);
            }
        }
    };

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Uses the same guard as the tab listener; setCurrentItem inside setviewPageItem lands
            // here with the index already stored.
            if (mCurrentIndex != index) {
                setviewPageItem(index);
            }
        }

    };

    /**
     * The repeated check also covers direct callers. mCurrentIndex is stored before check() and
     * setCurrentItem() because both fire the listeners above at once, and storing it afterwards
     * would let them call this method again. Example: swiping to page 1 stores 1 and checks
     * hover_rb_triggered, whose listener sees 1 == 1 and returns; then fragments.get(1) is
     * refreshed.
     */
    private void setviewPageItem(int index) {
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            switch (index) {
                case INDEX_WAITTRIGGER:
                    mIndicatorGroup.check(R.id.hover_rb_wait_trigger);
                    mViewPager.setCurrentItem(INDEX_WAITTRIGGER);
                    break;
                case INDEX_TRIGGERED:
                    mIndicatorGroup.check(R.id.hover_rb_triggered);
                    mViewPager.setCurrentItem(INDEX_TRIGGERED);
                    break;
                case INDEX_ROUGHNOTBOOK:
                    mIndicatorGroup.check(R.id.hover_rb_rough_not_book);
                    mViewPager.setCurrentItem(INDEX_ROUGHNOTBOOK);
                    break;
            }

            // Every entry in fragments has to extend ConditionalOrderFragment for this cast. A
            // refresh happens only on a page change, so the first page shown at start (index 0) is
            // not refreshed here.
            ConditionalOrderFragment fragment = (ConditionalOrderFragment) fragments.get(mCurrentIndex);
            fragment.refreshContentData();
            
        }

    }

    @Override
    protected void process(Bundle savedInstanceState) {
        setViewPage();
        setFragmentsTitleView();
    }

    /**
     * All three fragments receive the same title view instance.
     */
    private void setFragmentsTitleView() {
        roughNotBookFragment.setTitleView(hbtv_acol);
        triggeredFragment.setTitleView(hbtv_acol);
        waitTriggerFragment.setTitleView(hbtv_acol);
    }
    
    private void setViewPage() {

        // The adapter is not kept in a field; only this constructor call ties the fragments to
        // mViewPager.
        new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewPager, fragments);

        // A limit equal to the page count (3) keeps every page's fragment alive while it is off
        // screen, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(fragments.size());

        // Swipes reach setviewPageItem through this listener; the tab side is wired in
        // initPageViewListener.
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }

    @Override
	protected boolean checkGesturePwdLockValid()
	{
		return false;
	}
}
