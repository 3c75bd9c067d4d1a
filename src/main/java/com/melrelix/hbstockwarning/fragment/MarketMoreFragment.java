/*
 * Shows a paged list of market stocks sorted by percentage change or by amplitude, with rows
 * fetched from the stockService.queryStockList endpoint through the FundMoreFragment list flow.
 * The factories store an integer type in the arguments. initFields turns that type into
 * marketType, the sort direction, the wave flag and mFundType. process and onTextChangeClicked
 * label the change column from those flags, and getRequestUrl fills the getUrl template with the
 * sort key, page and direction.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.Bundle;

import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class MarketMoreFragment extends FundMoreFragment {
	public final static String TAG = "MarketMoreFragment";
	
	public final static int Type_Wave = 2;
	
	private int marketType;
	
	private boolean isShowWave;
	
	private String userId;
	
	private String[] sortBy = {"changesPercent","wave"};// change percent, wave
	
	public static FundMoreFragment getInstance(int type){
		return getInstance_2(type);
	}
	
	public static FundMoreFragment getInstance(int fundType,
			HBTitleView titleView) {
		return getInstance_3(fundType, titleView);
	}
	
	public static MarketMoreFragment getInstance_2(int fundType) {
		MarketMoreFragment fragment = new MarketMoreFragment();
		
		Bundle bundle = new Bundle();

		// Types at or above Type_Wave are shifted down by it, so an input of 2 is stored as 0 and
		// an input of 3 as 1.
		if(fundType >= Type_Wave)
			fundType -= Type_Wave;
		
		bundle.putInt("type", fundType);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	public static MarketMoreFragment getInstance_3(int fundType,
			HBTitleView titleView) {
		MarketMoreFragment fragment = getInstance_2(fundType);
		
		// TitleView is assigned from a static method, so it is a static field shared by every
		// fragment of this hierarchy.
		TitleView = titleView;
		
		return fragment;
	}

	@Override
	protected void initFields() {
		super.initFields();
		marketType = getArguments().getInt("type");
		
		if(marketType == Type_Wave)
			mFundType = 5;
		else
			mFundType = 7;
		
		// An odd type means a descending list; for example, stored type 1 sets isAscendingOrder to
		// false.
		if((marketType % 2) == 1)
			isAscendingOrder = false;
		
		if(Type_Wave == marketType)
			isShowWave = true;
		else
			isShowWave = false;
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		// The arguments bundle, not the saved state, is handed to the superclass.
		super.process(getArguments());
		
		//判断是否显示振幅
		if(isShowWave)
			mPageViewHold.TVSecondTitleChangePercent.setText("振幅");
		else {
			if (isAscendingOrder)
				mPageViewHold.TVSecondTitleChangePercent.setText("涨幅");
			else
				mPageViewHold.TVSecondTitleChangePercent.setText("跌幅");
		}
		
		// Type 1 is the falling list, so the arrow is rotated once when the list is first shown.
		if(marketType == 1){
			//如果是跌幅，第一次进去时，将箭头进行旋转
			rotateImageView(mPageViewHold.ImageChangeArrow);
		}
	}
	
	@Override
	protected void onTextChangeClicked() {
		super.onTextChangeClicked();
		
		if (isAscendingOrder)
			mPageViewHold.TVSecondTitleChangePercent.setText("涨幅");
		else
			mPageViewHold.TVSecondTitleChangePercent.setText("跌幅");
	}

	@Override
	protected String getRequestUrl(int pageNo) {
		// Integer division picks the sort key: types 0 and 1 use changesPercent, and types 2 and 3
		// use wave. The page number and getDesc() fill the second and third placeholders.
		return String.format(getUrl(), sortBy[marketType/2], pageNo, getDesc());
	}

	@Override
	protected String getUrl() {
		StringBuffer mUrlSB = new StringBuffer(UrlConnectHelper.service_path
				+ "stockService.queryStockList");
		mUrlSB.append("?p={");
		
		// The user id is read again on every call and added only when non-empty. The numbered
		// placeholders are left for String.format in getRequestUrl.
		userId = UnifyDataController.getUserId();
		if (StringUtils.isNotEmpty(userId)) {
			mUrlSB.append("'userId':'" + userId + "',");
		}
		mUrlSB.append("'sortBy':'%1$s','pageNumber':%2$d,'desc':%3$d,'pageSize':15}");
		return mUrlSB.toString();
	}

}
