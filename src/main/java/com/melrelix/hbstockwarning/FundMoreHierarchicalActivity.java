/*
 * Shows three FundMoreFragment pages in a ViewPager under a RadioGroup header, with the title
 * taken from the "title" extra. Tab clicks move the pager, and pager selections check the matching
 * radio button, so the two stay in step in both directions. The views live in PageViewHold. The
 * title view must be found before setViewPage builds the fragments, because each fragment receives
 * it.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrelix.hbstockwarning.adapter.FragmentViewPagerAdapter;
import com.melrelix.hbstockwarning.fragment.FundMoreFragment;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.List;

public class FundMoreHierarchicalActivity extends BaseActivity
{

	private String mTitle = "";
	private String mUrlParam;

	/**
	 * Page positions; they match the order of the fragments added in setFragmentList and the order
	 * of radio_btn_01 to radio_btn_03.
	 */
	public static final int ALL_FUND_INDEX = 0;
	public static final int B_FUND_INDEX = 1;
	public static final int A_FUND_INDEX = 2;
	private List<Fragment> mFragmentList;
	private PageViewHold mViewHold;

	private class PageViewHold
	{
		HBTitleView TitleView;
		RadioGroup HeadRadioGroup;
		RadioButton BtnAllFund, BtnBFund, BtnAFund;
		ViewPager FundViewPage;
		
	}

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_hierarchical_fund;
	}

	@Override
	protected void initFields()
	{
		// getExtras() has to be non-null here, so the activity must be started with at least one
		// extra; without "title" the header shows an empty string.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("title"))
		{
			mTitle = bundle.getString("title");
		}
		mViewHold = new PageViewHold();
	}

	@Override
	protected void initPageView()
	{
		initHeadView();
		mViewHold.HeadRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mViewHold.BtnAllFund = (RadioButton) findViewById(R.id.radio_btn_01);
		mViewHold.BtnBFund = (RadioButton) findViewById(R.id.radio_btn_02);
		mViewHold.BtnAFund = (RadioButton) findViewById(R.id.radio_btn_03);
		mViewHold.FundViewPage = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initPageViewListener()
	{
		// Click listeners, rather than a checked-change listener, drive the pager, so checking a
		// button from selectRadioGroupByIndex does not call back into setViewPageItem.
		mViewHold.BtnAllFund.setOnClickListener(mClickListener);
		mViewHold.BtnBFund.setOnClickListener(mClickListener);
		mViewHold.BtnAFund.setOnClickListener(mClickListener);
	}

	@Override
	protected void process(Bundle savedInstanceState)
	{
		setViewPage();
	}

	private void initHeadView()
	{
		mViewHold.TitleView = (HBTitleView) findViewById(R.id.headpart);
		mViewHold.TitleView.setTitle(mTitle);
		mViewHold.TitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FundMoreHierarchicalActivity.this.finish();
			}
		});
	}

	private void setFragmentList()
	{
		mFragmentList = new ArrayList<Fragment>();
		// Pages 0, 1 and 2 are created with types 1, 4 and 3 in that order, and each one also gets
		// the shared title view.
		FundMoreFragment fundAllFragment = FundMoreFragment.getInstance(1, mViewHold.TitleView);
		FundMoreFragment fundBFragment = FundMoreFragment.getInstance(4, mViewHold.TitleView);
		FundMoreFragment fundAFragment = FundMoreFragment.getInstance(3, mViewHold.TitleView);
		mFragmentList.add(fundAllFragment);
		mFragmentList.add(fundBFragment);
		mFragmentList.add(fundAFragment);
	}

	/**
	 * 设置滑屏事件
	 */
	private void setViewPage()
	{
		setFragmentList();
		new FragmentViewPagerAdapter(getSupportFragmentManager(), mViewHold.FundViewPage, mFragmentList);
		// Only page selections are observed here; the tab-to-page direction is wired in
		// initPageViewListener.
		mViewHold.FundViewPage.setOnPageChangeListener(mPageChangeListener);
	}

	private void setViewPageItem(int index)
	{
		mViewHold.FundViewPage.setCurrentItem(index);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.radio_btn_01:
					setViewPageItem(ALL_FUND_INDEX);
					break;
				case R.id.radio_btn_02:
					setViewPageItem(B_FUND_INDEX);
					break;
				case R.id.radio_btn_03:
					setViewPageItem(A_FUND_INDEX);
					break;
				default:
					break;
			}

		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			selectRadioGroupByIndex(index);
		}
	};

	private void selectRadioGroupByIndex(int index)
	{
		// An index outside 0 to 2 leaves selectId at 0, and that value is passed to check().
		int selectId = 0;
		switch (index)
		{
			case ALL_FUND_INDEX:
				selectId = R.id.radio_btn_01;
				break;
			case B_FUND_INDEX:
				selectId = R.id.radio_btn_02;
				break;
			case A_FUND_INDEX:
				selectId = R.id.radio_btn_03;
				break;
			default:
				break;
		}
		
		mViewHold.HeadRadioGroup.check(selectId);
	}

	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return false;
	}

}
