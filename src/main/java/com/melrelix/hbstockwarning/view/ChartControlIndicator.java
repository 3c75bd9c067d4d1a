/*
 * Hosts the stock detail screen's chart switcher: a row of radio buttons above a ViewPager whose
 * pages are the time-division, optional net-value, five-day, daily K and weekly K chart fragments.
 * setSecurityType and setCode store the inputs, then showChart (or showTimesChartOnly for
 * placeholder pages) builds the fragment list and adapter. Button clicks move the pager and
 * refresh the chosen chart, and page swipes check the matching button and recolor the labels.
 * Funds get five pages with net value at index 1 and other types get four, so setSecurityType has
 * to run before the pages are built.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.StockDetailActivity;
import com.melrelix.hbstockwarning.adapter.ChartViewPagerAdapter;
import com.melrelix.hbstockwarning.base.BaseChartFragment;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockStradeBean;
import com.melrelix.hbstockwarning.fragment.FiveDayChartFragment;
import com.melrelix.hbstockwarning.fragment.KChartsFragment;
import com.melrelix.hbstockwarning.fragment.KWeeklyChartsFragment;
import com.melrelix.hbstockwarning.fragment.NetValueChartFragment;
import com.melrelix.hbstockwarning.fragment.TimesChartFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;

import java.util.ArrayList;
import java.util.List;

public class ChartControlIndicator extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private StockDetailActivity mActivity;
	private Context mContext;
	private RadioGroup mRadioGroup;
	private RadioButton rbTimeDivision, rbNetValue, rbFiveDay, rbKDay, rbKWeek;
	private ViewPager mViewPager;
	private static final String TAG = "ChartControlIndicator";

	/**
	 * Index into fragmentList of the page shown; clicks, swipes and setCurrentIndex set it, and
	 * showChart and updateChart read it.
	 */
	private int currentFragmentIndex = 0; // 当前显示的折线图 

	private int selectedTextColor; // RadioButton选中字体颜色
	private int unSelectedTextColor; // RadioButton未选中字体颜色

	private String mCode = "";
	private float prePrice;
	private String baseUrl;
	private int mSecurityType;
	TimesChartFragment timesFragment;
	List<Fragment> fragmentList;

	public ChartControlIndicator(Context context) {
		super(context);
		init(context);
	}

	public ChartControlIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		currentFragmentIndex = 0;
		mContext = context;
		// The hosting context has to be a StockDetailActivity or this cast throws; the activity
		// supplies the stock bean and the support FragmentManager used when the pages are built.
		mActivity = (StockDetailActivity) mContext;
		selectedTextColor = getResources().getColor(
				R.color.app_title_background);
		// Labels of unchecked buttons are drawn in this mid gray, and the checked one in the app
		// title color.
		unSelectedTextColor = Color.rgb(124, 124, 124);
		initViews();
	}

	private void initViews() {
		android.widget.LinearLayout.LayoutParams params = 
				new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// Inflated with no parent, so the layout's own root params are dropped; explicit
		// full-width, wrap-height params are set before adding it.
		LinearLayout control = (LinearLayout)LayoutInflater.from(mContext).inflate(
				R.layout.chart_control_buttons, null);
		control.setLayoutParams(params);
		addView(control);
		mRadioGroup = (RadioGroup) control.findViewById(R.id.radiogroup);
		mViewPager = (ViewPager) control.findViewById(R.id.viewpager);
		rbTimeDivision = (RadioButton) control
				.findViewById(R.id.time_division);
		rbNetValue = (RadioButton) control.findViewById(R.id.net_value);
		rbFiveDay = (RadioButton) control.findViewById(R.id.five_day);
		rbKDay = (RadioButton) control.findViewById(R.id.k_day);
		rbKWeek = (RadioButton) control.findViewById(R.id.k_week);
		addListeners();
	}
	
	
	private void addListeners() {
		rbTimeDivision.setOnClickListener(this);
		rbNetValue.setOnClickListener(this);
		rbFiveDay.setOnClickListener(this);
		rbKDay.setOnClickListener(this);
		rbKWeek.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Stays -1 when the clicked id is none of the five buttons.
		int position = -1;

		// Funds have the extra net-value page at index 1, which moves five-day, daily K and weekly
		// K to 2, 3 and 4; for other types five-day is 1, daily K 2 and weekly K 3.
		if (mSecurityType == StockBean.TYPE_FUND) {
			switch (arg0.getId()) {
			case R.id.time_division:
				position = 0;
				break;
			case R.id.net_value:
				position = 1;
				break;
			case R.id.five_day:
				position = 2;
				break;
			case R.id.k_day:
				position = 3;
				break;
			case R.id.k_week:
				position = 4;
				break;
			default:
				break;
			}
		} else {
			switch (arg0.getId()) {
			case R.id.time_division:
				position = 0;
				break;
			case R.id.five_day:
				position = 1;
				break;
			case R.id.k_day:
				position = 2;
				break;
			case R.id.k_week:
				position = 3;
				break;
			default:
				break;
			}
		}
		// Jumps without animation and records the index before updateChart, so the newly shown
		// fragment is the one refreshed.
		mViewPager.setCurrentItem(position, false);
		currentFragmentIndex = position;
		updateChart();
	}

	/**
	 * Returns false so touches on this layout's own area are not consumed and go back up to the
	 * parent.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}	
	
	/**
	 * Reverse of the onClick mapping with the same fund split: page 1, for example, is net value
	 * for a fund but five-day for any other type.
	 */
	@Override
	public void onPageSelected(int arg0) {
		int id = -1;
		currentFragmentIndex = arg0;
		HBECLog.v(TAG,"onPage  mSecurityType = "+mSecurityType );
		if (mSecurityType == StockBean.TYPE_FUND) {
			switch (arg0) {
			case 0:
				id = R.id.time_division;
				break;
			case 1:
				id = R.id.net_value;
				break;
			case 2:
				id = R.id.five_day;
				break;
			case 3:
				id = R.id.k_day;
				break;
			case 4:
				id = R.id.k_week;
				break;
			default:
				break;
			}
		} else {
			switch (arg0) {
			case 0:
				id = R.id.time_division;
				break;
			case 1:
				id = R.id.five_day;
				break;
			case 2:
				id = R.id.k_day;
				break;
			case 3:
				id = R.id.k_week;
				break;
			default:
				break;
			}
		}
		
		// An index outside the table leaves id at -1, which grays every label.
		changeRadioButtonTextColor(id);
		mRadioGroup.check(id);
	}

	/**
	 * 传进RadioButton ID，修改选中和未选中字体颜色
	 */
	private void changeRadioButtonTextColor(int id) {
		// Each button is compared on its own, so only the matching one gets selectedTextColor and
		// the rest get unSelectedTextColor; id -1 or any other id leaves all five gray.
		if (id == R.id.time_division) {
			rbTimeDivision.setTextColor(selectedTextColor);
		} else {
			rbTimeDivision.setTextColor(unSelectedTextColor);
		}
		if (id == R.id.net_value) {
			rbNetValue.setTextColor(selectedTextColor);
		} else {
			rbNetValue.setTextColor(unSelectedTextColor);
		}
		if (id == R.id.five_day) {
			rbFiveDay.setTextColor(selectedTextColor);
		} else {
			rbFiveDay.setTextColor(unSelectedTextColor);
		}
		if (id == R.id.k_day) {
			rbKDay.setTextColor(selectedTextColor);
		} else {
			rbKDay.setTextColor(unSelectedTextColor);
		}
		if (id == R.id.k_week) {
			rbKWeek.setTextColor(selectedTextColor);
		} else {
			rbKWeek.setTextColor(unSelectedTextColor);
		}
	}

	/**
	 * Stores the code, previous close price and base URL that showChart puts into the page
	 * arguments.
	 */
	public void setCode(String mCode, float preClosePrice, String url,StockBean stock) {
		this.mCode = mCode;
		this.prePrice = preClosePrice;
		this.baseUrl = url;
	}
	
	/**
	 * Only a fund makes the net-value button visible; for other types its visibility stays as the
	 * layout set it.
	 */
	public void setSecurityType(int securityType){
		this.mSecurityType = securityType;
		if(mSecurityType == StockBean.TYPE_FUND){
			rbNetValue.setVisibility(View.VISIBLE);
		}
	}
	
	public void showChart() {
		
		HBECLog.i(TAG, "mCode = "+mCode);
		
		// A fresh list and adapter are made on each call, replacing earlier pages; timesFragment
		// is replaced too, so later five-level quotes go to the new page.
		fragmentList = new ArrayList<Fragment>(5);

		timesFragment= new TimesChartFragment();
		Bundle bundle = new Bundle();
		// isemptydata false marks these as live pages; code, previous close and security type go
		// in the arguments, with chartstyle 0 here and for net value and 1 for five-day.
		bundle.putBoolean("isemptydata", false);
		bundle.putString("code", mCode);
		bundle.putFloat("preprice", prePrice);
		bundle.putInt("securitytype", mSecurityType);
		bundle.putInt("chartstyle", 0);

		timesFragment.setArguments(bundle);
		fragmentList.add(timesFragment);
		
		if (mSecurityType == StockBean.TYPE_FUND) {
			NetValueChartFragment netValueFragment = new NetValueChartFragment();
			Bundle bundle5 = new Bundle();
			bundle5.putString("code", mCode);
			bundle5.putFloat("preprice", prePrice);
			bundle5.putInt("securitytype", mSecurityType);
			bundle5.putInt("chartstyle", 0);
			netValueFragment.setArguments(bundle5);
			fragmentList.add(netValueFragment);
		}

		FiveDayChartFragment fiveFragment = new FiveDayChartFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("code", mCode);
		bundle1.putFloat("preprice", prePrice);
		bundle1.putInt("securitytype", mSecurityType);
		bundle1.putInt("chartstyle", 1);
		fiveFragment.setArguments(bundle1);
		fragmentList.add(fiveFragment);

		KChartsFragment dayKFrament = new KChartsFragment();
		Bundle bundle2 = new Bundle();
		// The K-line pages take the whole stock bean from the activity plus the base URL, with
		// count 60 and kstyle 0 for daily and 1 for weekly.
		bundle2.putSerializable("stock", mActivity.getStockBean());
		bundle2.putInt("count", 60);
		bundle2.putInt("kstyle", 0);
		bundle2.putString("url", baseUrl);
		bundle2.putInt("securitytype", mSecurityType);
		dayKFrament.setArguments(bundle2);
		fragmentList.add(dayKFrament);

		KWeeklyChartsFragment weekKFrament = new KWeeklyChartsFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putSerializable("stock", mActivity.getStockBean());
		bundle3.putInt("count", 60);
		bundle3.putInt("kstyle", 1);
		bundle3.putString("url", baseUrl);
		bundle3.putInt("securitytype", mSecurityType);
		weekKFrament.setArguments(bundle3);
		fragmentList.add(weekKFrament);

		mViewPager.setAdapter(new ChartViewPagerAdapter(mActivity
				.getSupportFragmentManager(), mViewPager, fragmentList));
		mViewPager.setOnPageChangeListener(this);

		// Restores the page chosen by setCurrentIndex or an earlier click; with the default 0 the
		// time-division chart shows first.
		mViewPager.setCurrentItem(currentFragmentIndex);
	}


	/**
	 * Builds the same page set as showChart, but each fragment gets only isemptydata true and the
	 * security type, with no code or price; the page layout follows mSecurityType, and the stored
	 * index is not applied.
	 */
	public void showTimesChartOnly(int securityType) {

		fragmentList = new ArrayList<Fragment>(5);

		timesFragment= new TimesChartFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isemptydata", true);
		bundle.putInt("securitytype", mSecurityType);
		timesFragment.setArguments(bundle);
		fragmentList.add(timesFragment);

		if (mSecurityType == StockBean.TYPE_FUND) {
			NetValueChartFragment netValueFragment = new NetValueChartFragment();
			Bundle bundle5 = new Bundle();
			bundle5.putBoolean("isemptydata", true);
			bundle5.putInt("securitytype", mSecurityType);
			netValueFragment.setArguments(bundle5);
			fragmentList.add(netValueFragment);
		}

		FiveDayChartFragment fiveFragment = new FiveDayChartFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("isemptydata", true);
		bundle1.putInt("securitytype", mSecurityType);
		fiveFragment.setArguments(bundle1);
		fragmentList.add(fiveFragment);

		KChartsFragment dayKFrament = new KChartsFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putBoolean("isemptydata", true);
		bundle2.putInt("securitytype", mSecurityType);
		dayKFrament.setArguments(bundle2);
		fragmentList.add(dayKFrament);

		KWeeklyChartsFragment weekKFrament = new KWeeklyChartsFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putBoolean("isemptydata", true);
		bundle3.putInt("securitytype", mSecurityType);
		weekKFrament.setArguments(bundle3);
		fragmentList.add(weekKFrament);

		mViewPager.setAdapter(new ChartViewPagerAdapter(mActivity
				.getSupportFragmentManager(), mViewPager, fragmentList));
		mViewPager.setOnPageChangeListener(this);

	}
	
	/**
	 * Only records the index; it takes effect at the next showChart or updateChart.
	 */
	public void setCurrentIndex(int currentItem){
		currentFragmentIndex= currentItem;
	}

	/**
	 * Asks the fragment at currentFragmentIndex to refresh itself; before any page set is built
	 * the list is null and only an error is logged.
	 */
	public void updateChart() {

		if (fragmentList != null && fragmentList.size() > 0) {

			HBECLog.i(TAG, "currentFragmentIndex = " + currentFragmentIndex);

			// The cast requires each page in fragmentList to extend BaseChartFragment, and the
			// index has to lie within the list: 0 to 4 for a fund, 0 to 3 otherwise.
			BaseChartFragment fragment = (BaseChartFragment) fragmentList
					.get(currentFragmentIndex);

			fragment.updateChartContent();
		}
		else{
			HBECLog.e(TAG, "updateChart() = return");
		}
	}

	
	//设置五档数据
	public void setFivePriceData(List<StockStradeBean> buyList,List<StockStradeBean> sellList){
		// buyList has to be non-null since its size is logged; the lists reach only the
		// time-division page from the latest build and are dropped if none exists yet.
		HBECLog.i(TAG, "mPrePrice === setFivePriceData("+buyList.size());
		if(timesFragment != null){
			timesFragment.setFivePriceData(buyList, sellList);
		}
		
	}
}
