/*
 * Shows five guide images in a ViewPager above a row of five indicator dots. The button stores the
 * current version name under "soft_version", opens MainActivity and finishes the host. initView
 * must run before initViewListener, because the adapter is built from the views array that
 * initView fills.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.ViewPageViewAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.SPUtils;

/**
 * 引导页-只有图片
 */

public class GuideOnlyImageFragment extends BaseFragment {
	public static final String TAG = "GuideOnlyImageFragment";
	/**
	 * NUM sizes all three arrays and bounds the loop in setIndicate; changing it needs matching
	 * indicator ids and drawables.
	 */
	private static final int NUM = 5; // 引导页数量
	private ViewPageViewAdapter mPagerAdapter;
	private Button mBtnExperience;
	private ViewPager viewPager;
	private int[] drawables = new int[NUM];// 引导页的图
	private View[] views = new View[NUM];
	private View[] indicateView = new View[NUM];// 引导页的指示器
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_guide_only_image;
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initFields() {
		
	}

	@Override
	protected void initView(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mBtnExperience = (Button) view.findViewById(R.id.btn_experience);

		indicateView[0] = view.findViewById(R.id.indicate_0);
		indicateView[1] = view.findViewById(R.id.indicate_1);
		indicateView[2] = view.findViewById(R.id.indicate_2);
		indicateView[3] = view.findViewById(R.id.indicate_3);
		indicateView[4] = view.findViewById(R.id.indicate_4);

		// 引导页的图片
		drawables[0] = R.drawable.g0_image1;
		drawables[1] = R.drawable.g0_image2;
		drawables[2] = R.drawable.g0_image3;
		drawables[3] = R.drawable.g0_image4;
		drawables[4] = R.drawable.g0_image5;

		for (int i = 0; i < drawables.length; i++) {
			// Each page is inflated without a parent and gets its image as the background of
			// g0_image_view.
			View iv = (getActivity().getLayoutInflater()).inflate(R.layout.guide0_viewpage_content, null);
			iv.findViewById(R.id.g0_image_view).setBackgroundResource(drawables[i]);
			views[i] = iv;
		}
	}

	@Override
	protected void initViewListener() {
		mPagerAdapter = new ViewPageViewAdapter(views);
		viewPager.setAdapter(mPagerAdapter);
		mBtnExperience.setOnClickListener(mOnClickListener);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Dots change only on page selection, so their state before the first swipe comes
				// from the layout.
				setIndicate(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Exactly one dot is turned on; for showIndex 2, dot 2 is on and dots 0, 1, 3 and 4 are off.
	 * An index outside 0 to 4 leaves all dots off.
	 */
	private void setIndicate(int showIndex) {
		for (int i = 0; i < NUM; i++) {
			if (i == showIndex) {
				indicateView[i].setBackgroundResource(R.drawable.guide_page_indicater_on);
			} else {
				indicateView[i].setBackgroundResource(R.drawable.guide_page_indicater_off);
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The version name is saved before MainActivity starts and the host is finished.
			SPUtils.put(getActivity(), "soft_version", GetPhoneState.getVersionName(getActivity()));
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	};

	@Override
	public void onResumePage() {

	}

}
