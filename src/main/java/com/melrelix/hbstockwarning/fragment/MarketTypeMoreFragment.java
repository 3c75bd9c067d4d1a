/*
 * Shows the constituent stocks of one market index, paged and sorted by percentage change, using
 * the FundMoreFragment list flow and the queryConstituentStocks endpoint. The caller's arguments
 * carry queryType and code. initFields copies them out, and getRequestUrl inserts them into the
 * template built by getUrl, together with the page number and sort direction.
 */
package com.melrelix.hbstockwarning.fragment;

import android.os.Bundle;

import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;

/**
 * 大盘子成份股
 *
 */
public class MarketTypeMoreFragment extends FundMoreFragment {
	public final static String TAG = "MarketTypeMoreFragment";
	
	private String queryType;
	private String code;
	private String userId;
	
	public static MarketTypeMoreFragment getInstance(Bundle args){
		MarketTypeMoreFragment fragment = new MarketTypeMoreFragment();
		
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public static MarketTypeMoreFragment getInstance(Bundle args,
			HBTitleView titleView) {
		MarketTypeMoreFragment fragment = getInstance(args);
		
		// The static TitleView shared across fragments is set after the arguments are attached.
		TitleView = titleView;
		
		return fragment;
	}

	@Override
	protected void initFields() {
		super.initFields();
		Bundle args = getArguments();
		queryType = args.getString("queryType");
		code = args.getString("code");
		// The parity test reads mFundType as left by super.initFields, before it is overwritten
		// with 6.
		if((mFundType % 2) == 1)
			isAscendingOrder = false;
		
		mFundType = 6;
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(getArguments());
		
		//更改报价为最新价
		mPageViewHold.tv_ffm_second.setText("最新价");
		// The price column is relabelled to latest price, and the change column reads rise or fall
		// depending on the sort direction.
		if(isAscendingOrder)
			mPageViewHold.TVSecondTitleChangePercent.setText("涨幅");
		else
			mPageViewHold.TVSecondTitleChangePercent.setText("跌幅");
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
		// The argument order must match the numbered placeholders: page, direction, queryType,
		// code. A key absent from the bundle gives null, which format prints as the text null.
		String url = String.format(getUrl(), pageNo, getDesc(), queryType, code);
		HBECLog.i("http", "MarketTypeMoreFragment url = " + url);
		return url;
	}

	@Override
	protected String getUrl() {
		StringBuffer mUrlSB = new StringBuffer(UrlConnectHelper.service_path
				+ "stockService.queryConstituentStocks");
		mUrlSB.append("?model={");
		
		userId = UnifyDataController.getUserId();
		// The user id is added only when non-empty, so requests without a user omit the field.
		if (StringUtils.isNotEmpty(userId)) {
			mUrlSB.append("'userId':'" + userId + "',");
		}
		mUrlSB.append("'pageSize':15,'pageNo':%1$d,'desc':%2$d,'queryType':'%3$s','code':'%4$s'}");
		return mUrlSB.toString();
	}

}
