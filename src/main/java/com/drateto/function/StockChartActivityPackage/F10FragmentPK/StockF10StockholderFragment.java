/*
 * Shows a stock's shareholder data in six sections: share structure, share-count changes,
 * shareholder-count history, top liquid holders, top holders and fund holdings. onCreate builds
 * one request object per section and reads the screen width. onCreateView inflates the layout, and
 * initData caches the views and sizes columns from that width. refreshData sends all six requests
 * for the StockID in the inherited config, and each callback posts its reply to the handler under
 * its own message code. The handler then calls the matching method for that section. Each section
 * owns separate fields and views, so replies may arrive in any order, but initData must have run
 * before any reply is handled.
 */
package com.drateto.function.StockChartActivityPackage.F10FragmentPK;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.request.FundShareHolderInfoRequest;
import com.drateto.core.request.ShareHolderHistoryInfoRequest;
import com.drateto.core.request.StockShareChangeInfoRequest;
import com.drateto.core.request.StockShareInfoRequest;
import com.drateto.core.request.TopLiquidShareHolderRequest;
import com.drateto.core.request.TopShareHolderRequest;
import com.drateto.core.response.FundShareHolderInfoResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.ShareHolderHistoryInfoResponse;
import com.drateto.core.response.StockShareChangeInfoResponse;
import com.drateto.core.response.StockShareInfoResponse;
import com.drateto.core.response.TopLiquidShareHolderResponse;
import com.drateto.core.response.TopShareHolderResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.F10HolderFund;
import com.drateto.widget.F10HolderStockChange;
import com.drateto.widget.F10HolderTopTenTextView;
import com.drateto.widget.F10HolderTopTextView;

import java.util.ArrayList;

/**
 * Relies on members inherited from BaseMarketPageFragment that it uses without declaring: config
 * for the StockID, activity for strings and toasts, function for the progress dialog, and the
 * refreshData hook.
 */
public class StockF10StockholderFragment extends BaseMarketPageFragment {

	/**
	 * Each request object is built once in onCreate and reused on every refresh. Each response
	 * field holds the last reply the handler applied, or null after a null reply.
	 */
	private StockShareInfoRequest mStockShareInfoRequest;
	private StockShareInfoResponse mStockShareInfoResponse;
	/**
	 * Value and ratio cells of the share-structure table. initData sets each to a quarter of the
	 * screen width.
	 */
	private TextView mTotalshareurData;
	private TextView mTotalshareurPercent;
	private TextView mTotalshareulData;
	private TextView mTotalshareulPercent;
	private TextView mTotalshareData;
	private TextView mTotalsharePercent;
	private TextView mAlistedshareData;
	private TextView mAlistedsharePercent;
	private TextView mBlistedshareData;
	private TextView mBlistedsharePercent;
	private TextView mHtotalshareData;
	private TextView mHtotalsharePercent;
	private TextView mTotalsharel_Data;
	private TextView mTotalsharel_Percent;
	
	private StockShareChangeInfoRequest mStockShareChangeInfoRequest;
	private StockShareChangeInfoResponse mStockShareChangeInfoResponse;
	/**
	 * Row widget that receives four parallel lists of share-change records, together with the row
	 * count.
	 */
	private F10HolderStockChange mLinearLayoutStockShareChangeInfoContentOutSide;
	/**
	 * Two-period history grid. The first digit after Content picks the row (0 to 5, one per field)
	 * and the last digit picks the period: 1 for entry 0 of the reply and 2 for entry 1.
	 */
	private TextView mShareHolderContent01;
	private TextView mShareHolderContent02;
	private TextView mShareHolderContent11;
	private TextView mShareHolderContent12;
	private TextView mShareHolderContent21;
	private TextView mShareHolderContent22;
	private TextView mShareHolderContent31;
	private TextView mShareHolderContent32;	
	private TextView mShareHolderContent41;
	private TextView mShareHolderContent42;	
	private TextView mShareHolderContent51;
	private TextView mShareHolderContent52;	
	
	/**
	 * Set only when a history reply has at least one entry; empty or null replies clear it.
	 */
	private ShareHolderHistoryInfoRequest mShareHolderHistoryInfoRequest;
	private ShareHolderHistoryInfoResponse mShareHolderHistoryInfoResponse;
	
	private TopLiquidShareHolderRequest mTopLiquidShareHolderRequest;
	private TopLiquidShareHolderResponse mTopLiquidShareHolderResponse;
	/**
	 * List widget for the top liquid holders; mTopLiquidShareHolder shows the period date of the
	 * first record.
	 */
	private F10HolderTopTenTextView mLinearLayoutTopLiquidShareHolderContentOutSide;
	private TextView mTopLiquidShareHolder;
	
	private TopShareHolderRequest mTopShareHolderRequest;
	private TopShareHolderResponse mTopShareHolderResponse;
	/**
	 * List widget for the top holders, with a TextView for the section's period date.
	 */
	private F10HolderTopTextView mLinearLayoutTopShareHolderContentOutSide;
	private TextView mTopShareHolder;
	
	private FundShareHolderInfoRequest mFundShareHolderInfoRequest;
	private FundShareHolderInfoResponse mFundShareHolderInfoResponse;
	/**
	 * List widget for fund holdings, with a TextView for the date taken from the reply's info
	 * object.
	 */
	private F10HolderFund mLinearLayoutFundShareHolderInfoContentOutSide;
	private TextView mFundShareHolderInfo;
	
	private LayoutInflater mInflater;
	/**
	 * Every view lookup goes through this root, including the lookups inside the response methods,
	 * so it must be set before any message is handled.
	 */
	private RelativeLayout rootLayout;
	
	/**
	 * One message code per request kind. Each callback posts with its code and handleMessage
	 * switches on it, so the six values must stay distinct.
	 */
	private final int REFRESH_STOCKSHAREINFO = 0;
	private final int REFRESH_STOCKSHARECHANGEINFO = 1;
	private final int REFRESH_SHAREHOLDERHISTORY = 2;
	private final int REFRESH_TOPLIQUIDSHAREHOLDER = 3;
	private final int REFRESH_TOPSHAREHOLDER = 4;
	private final int REFRESH_FUNDSHAREHOLDER = 5;
	
	// Applies telegram responses to the views on the main thread
	private Handler handler = new Handler(new Handler.Callback() {
		
		// Handler(Callback) binds to the Looper of the thread that constructs the fragment, so
		// messages are handled there one at a time and view updates never overlap.
		@Override
		public boolean handleMessage(Message msg) {
			// Each case casts msg.obj to the response type its sender stored. Pairing a code with
			// the wrong type in a sender would throw ClassCastException here.
			switch(msg.what) {
			case REFRESH_STOCKSHAREINFO:
				setStockShareInfoData( (StockShareInfoResponse) msg.obj);
				break;
			case REFRESH_STOCKSHARECHANGEINFO:
				refreshStockShareChangeInfoData( (StockShareChangeInfoResponse) msg.obj);
				break;
			case REFRESH_SHAREHOLDERHISTORY:
				setShareHolderHistoryInfoData( (ShareHolderHistoryInfoResponse) msg.obj);
				break;
			case REFRESH_TOPLIQUIDSHAREHOLDER:
				refreshTopLiquidShareHolderData((TopLiquidShareHolderResponse) msg.obj);
				break;
			case REFRESH_TOPSHAREHOLDER:
				refreshTopShareHolderData( (TopShareHolderResponse) msg.obj);
				break;
			case REFRESH_FUNDSHAREHOLDER:
				refreshFundShareHolderInfoData( (FundShareHolderInfoResponse) msg.obj);
				break;
			// Returning false makes Handler fall back to its own handleMessage for any code not
			// listed.
			default:
				return false;
			}
			return true;
		}
	});
	
	/**
	 * Screen width in pixels, truncated to int. It is read in onCreate so it is ready when
	 * initData divides it into column widths.
	 */
	private int mWidth;
	private boolean mIsStockShareChangeInfoViewCreated = false;
	private boolean mIsTopLiquidShareHolderViewCreated = false;
	private boolean mIsTopShareHolderViewCreated = false;
	private boolean mIsFundShareHolderInfoViewCreated = false;

	public StockF10StockholderFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// The six requests are created once per fragment instance, before any view exists, and
		// every later refreshData call reuses them.
		mStockShareInfoRequest = new StockShareInfoRequest();
		mStockShareChangeInfoRequest = new StockShareChangeInfoRequest();
		mShareHolderHistoryInfoRequest = new ShareHolderHistoryInfoRequest();
		mTopLiquidShareHolderRequest = new TopLiquidShareHolderRequest();
		mTopShareHolderRequest = new TopShareHolderRequest();
		mFundShareHolderInfoRequest = new FundShareHolderInfoRequest();
		
		// Must be set here, because initData runs later from onCreateView and divides this value.
		mWidth = (int) UICalculator.getWidth(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mInflater = inflater;
		messageProperties = CommonUtility.getMessageProperties(activity);
        // attachToRoot is false because the container attaches the returned view itself. The cast
        // requires the layout's root element to be a RelativeLayout.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_f10_holder, container, false);
        
        // Runs before the view is returned, so the cached views exist before any reply can be
        // applied.
        initData();
        
        return rootLayout;
	}
	
	/**
	 * Caches the views the response methods write to and fixes column widths as fractions of
	 * mWidth. The share-structure cells get quarters, the history cells thirds, and the header
	 * cells halves, thirds or quarters per group; for example, holder1 to holder3 take 540, 270
	 * and 270 of a 1080-pixel width. Integer division drops any remainder, so a 1081-pixel width
	 * still gives 270 per quarter. A missing id or a different view type makes the cast or
	 * setWidth throw.
	 */
	private void initData() {
		
		mTotalshareurData = (TextView) rootLayout.findViewById(R.id.totalshareurData);
		mTotalshareurData.setWidth(mWidth / 4);
		mTotalshareurPercent = (TextView) rootLayout.findViewById(R.id.totalshareurPercent);
		mTotalshareurPercent.setWidth(mWidth / 4);
		mTotalshareulData = (TextView) rootLayout.findViewById(R.id.totalshareulData);
		mTotalshareulData.setWidth(mWidth / 4);
		mTotalshareulPercent = (TextView) rootLayout.findViewById(R.id.totalshareulPercent);
		mTotalshareulPercent.setWidth(mWidth / 4);
		mTotalshareData = (TextView) rootLayout.findViewById(R.id.totalshareData);
		mTotalshareData.setWidth(mWidth / 4);
		mTotalsharePercent = (TextView) rootLayout.findViewById(R.id.totalsharePercent);
		mTotalsharePercent.setWidth(mWidth / 4);
		mAlistedshareData = (TextView) rootLayout.findViewById(R.id.alistedshareData);
		mAlistedshareData.setWidth(mWidth / 4);
		mAlistedsharePercent = (TextView) rootLayout.findViewById(R.id.alistedsharePercent);
		mAlistedsharePercent.setWidth(mWidth / 4);
		mBlistedshareData = (TextView) rootLayout.findViewById(R.id.blistedshareData);
		mBlistedshareData.setWidth(mWidth / 4);
		mBlistedsharePercent = (TextView) rootLayout.findViewById(R.id.blistedsharePercent);
		mBlistedsharePercent.setWidth(mWidth / 4);
		mHtotalshareData = (TextView) rootLayout.findViewById(R.id.htotalshareData);
		mHtotalshareData.setWidth(mWidth / 4);
		mHtotalsharePercent = (TextView) rootLayout.findViewById(R.id.htotalsharePercent);
		mHtotalsharePercent.setWidth(mWidth / 4);
		mTotalsharel_Data = (TextView) rootLayout.findViewById(R.id.totalsharel_Data);
		mTotalsharel_Data.setWidth(mWidth / 4);
		mTotalsharel_Percent = (TextView) rootLayout.findViewById(R.id.totalsharel_Percent);
		mTotalsharel_Percent.setWidth(mWidth / 4);
		
		// The change widget is found here but shown only when a non-empty reply arrives.
		mLinearLayoutStockShareChangeInfoContentOutSide = (F10HolderStockChange) rootLayout.findViewById(R.id.linearLayoutStockShareChangeInfoContentOutSide);
		mShareHolderContent01 = (TextView) rootLayout.findViewById(R.id.content01);
		// A third of the width each; for example, 360 pixels on a 1080-pixel screen.
		mShareHolderContent01.setWidth(mWidth / 3);
		mShareHolderContent02 = (TextView) rootLayout.findViewById(R.id.content02);
		mShareHolderContent02.setWidth(mWidth / 3);
		mShareHolderContent11 = (TextView) rootLayout.findViewById(R.id.content11);
		mShareHolderContent11.setWidth(mWidth / 3);
		mShareHolderContent12 = (TextView) rootLayout.findViewById(R.id.content12);
		mShareHolderContent12.setWidth(mWidth / 3);
		mShareHolderContent21 = (TextView) rootLayout.findViewById(R.id.content21);
		mShareHolderContent21.setWidth(mWidth / 3);
		mShareHolderContent22 = (TextView) rootLayout.findViewById(R.id.content22);
		mShareHolderContent22.setWidth(mWidth / 3);
		mShareHolderContent31 = (TextView) rootLayout.findViewById(R.id.content31);
		mShareHolderContent31.setWidth(mWidth / 3);
		mShareHolderContent32 = (TextView) rootLayout.findViewById(R.id.content32);
		mShareHolderContent32.setWidth(mWidth / 3);
		
		mShareHolderContent41 = (TextView) rootLayout.findViewById(R.id.content41);
		mShareHolderContent41.setWidth(mWidth / 3);
		mShareHolderContent42 = (TextView) rootLayout.findViewById(R.id.content42);
		mShareHolderContent42.setWidth(mWidth / 3);
		
		mShareHolderContent51 = (TextView) rootLayout.findViewById(R.id.content51);
		mShareHolderContent51.setWidth(mWidth / 3);
		mShareHolderContent52 = (TextView) rootLayout.findViewById(R.id.content52);
		mShareHolderContent52.setWidth(mWidth / 3);
		
		// The header widths for the four list sections are set in the group of lookups at the end
		// of this method.
		mLinearLayoutTopLiquidShareHolderContentOutSide = (F10HolderTopTenTextView) rootLayout.findViewById(R.id.linearLayoutTopLiquidShareHolderContentOutSide);
		mTopLiquidShareHolder = (TextView) rootLayout.findViewById(R.id.topLiquidShareHolder);
		
		mLinearLayoutTopShareHolderContentOutSide = (F10HolderTopTextView) rootLayout.findViewById(R.id.linearLayoutTopShareHolderContentOutSide);
		mTopShareHolder = (TextView) rootLayout.findViewById(R.id.topShareHolder);
		
		mLinearLayoutFundShareHolderInfoContentOutSide = (F10HolderFund) rootLayout.findViewById(R.id.linearLayoutFundShareHolderInfoContentOutSide);
		mFundShareHolderInfo = (TextView) rootLayout.findViewById(R.id.fundShareHolderInfo);
		
		((TextView) rootLayout.findViewById(R.id.holder1)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder2)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder3)).setWidth(mWidth / 4);
		
		((TextView) rootLayout.findViewById(R.id.holder4)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder5)).setWidth(mWidth / 2);
		
		((TextView) rootLayout.findViewById(R.id.holder6)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder7)).setWidth(mWidth / 2);
		
		((TextView) rootLayout.findViewById(R.id.holder8)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder9)).setWidth(mWidth / 4);
		
		((TextView) rootLayout.findViewById(R.id.holder10)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder11)).setWidth(mWidth / 2);
		
		((TextView) rootLayout.findViewById(R.id.holder12)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder13)).setWidth(mWidth / 2);
		
		((TextView) rootLayout.findViewById(R.id.holder14)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder15)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder16)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder17)).setWidth(mWidth / 4);
		
		((TextView) rootLayout.findViewById(R.id.holder18)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.holder19)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.holder20)).setWidth(mWidth / 3);
		
		((TextView) rootLayout.findViewById(R.id.holder21)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.holder22)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.holder23)).setWidth(mWidth / 3);
		
		((TextView) rootLayout.findViewById(R.id.holder24)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.holder25)).setWidth(mWidth / 2);
		((TextView) rootLayout.findViewById(R.id.holder26)).setWidth(mWidth / 4);
		((TextView) rootLayout.findViewById(R.id.holder27)).setWidth(mWidth / 4);
		
		((TextView) rootLayout.findViewById(R.id.title1)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.title2)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.title3)).setWidth(mWidth / 3);
		
		((TextView) rootLayout.findViewById(R.id.title4)).setWidth(mWidth / 3);
		((TextView) rootLayout.findViewById(R.id.title5)).setWidth(mWidth / 3);
	}
	
	
	/**
	 * Copies every field of response.info into its cell, showing the placeholder string whenever a
	 * field is null. A null reply only clears the stored response, so the cells keep their
	 * previous text.
	 */
	private void setStockShareInfoData(StockShareInfoResponse response) {
		
		if(response == null) {
			mStockShareInfoResponse = null;
		}
		else {
			mStockShareInfoResponse = response;

			mTotalshareurData.setText(mStockShareInfoResponse.info.totalShareUR == null ? "\u4e00" : mStockShareInfoResponse.info.totalShareUR);
			mTotalshareurPercent.setText(mStockShareInfoResponse.info.URRatio == null ? "\u4e00" : mStockShareInfoResponse.info.URRatio);
			
            mTotalshareulData.setText(mStockShareInfoResponse.info.totalShareUL == null ? "\u4e00" : mStockShareInfoResponse.info.totalShareUL);
            mTotalshareulPercent.setText(mStockShareInfoResponse.info.ULRatio == null ? "\u4e00" : mStockShareInfoResponse.info.ULRatio);
		
            mTotalshareData.setText(mStockShareInfoResponse.info.totalShare == null ? "\u4e00" : mStockShareInfoResponse.info.totalShare);
            // The total row shows the fixed percentage resource instead of a field from the reply;
            // the same holds for the totalsharel row below.
            mTotalsharePercent.setText(activity.getString(R.string.onehundredpercent));

            mAlistedshareData.setText(mStockShareInfoResponse.info.AListedShare == null ? "\u4e00" : mStockShareInfoResponse.info.AListedShare);
            mAlistedsharePercent.setText(mStockShareInfoResponse.info.ARatio == null ? "\u4e00" : mStockShareInfoResponse.info.ARatio);
		
            mBlistedshareData.setText(mStockShareInfoResponse.info.BListedShare == null ? "\u4e00" : mStockShareInfoResponse.info.BListedShare);
            mBlistedsharePercent.setText(mStockShareInfoResponse.info.BRatio == null ? "\u4e00" : mStockShareInfoResponse.info.BRatio);

            mHtotalshareData.setText(mStockShareInfoResponse.info.HTotalShare == null ? "\u4e00" : mStockShareInfoResponse.info.HTotalShare);
            mHtotalsharePercent.setText(mStockShareInfoResponse.info.HRatio == null ? "\u4e00" : mStockShareInfoResponse.info.HRatio);

            mTotalsharel_Data.setText(mStockShareInfoResponse.info.totalShareL == null ? "\u4e00" : mStockShareInfoResponse.info.totalShareL);
            mTotalsharel_Percent.setText(activity.getString(R.string.onehundredpercent));
		}
	}
	
	/**
	 * Treats null and empty replies alike: it clears the stored response and hides holder14 to
	 * holder17. No code in this class sets those views visible again, so a later non-empty reply
	 * shows its rows without them.
	 */
	private void refreshStockShareChangeInfoData(StockShareChangeInfoResponse response) {
		// The null test comes first, so size() is not reached for a null reply.
		if(null == response || 0 == response.list.size()) {
			mStockShareChangeInfoResponse = null;
			((TextView) rootLayout.findViewById(R.id.holder14)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder15)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder16)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder17)).setVisibility(View.GONE);
		}
		else {
			// setStockShareChangeInfoData already makes the widget visible, so the next line sets
			// the same state again.
			setStockShareChangeInfoData(response);
			mLinearLayoutStockShareChangeInfoContentOutSide.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Copies each record into four parallel lists, so index i in every list belongs to record i,
	 * with the placeholder for null fields. It then hands the lists and the row count to the
	 * widget. For example, two records give four lists of length two and setDataSize(2).
	 */
	private void setStockShareChangeInfoData(StockShareChangeInfoResponse response) {
		ArrayList<String> datelist = new ArrayList<String>();
		ArrayList<String> totallist = new ArrayList<String>();
		ArrayList<String> alistlist = new ArrayList<String>();
		ArrayList<String> reasonlist = new ArrayList<String>();
		
		for (int i = 0; i < response.list.size(); i++) {
			String title = response.list.get(i).lastChangeDate;
			String content1 = response.list.get(i).totalShare;
			String content2 = response.list.get(i).aListedShare;
			String content3 = response.list.get(i).CONSTDESC_;
			
			datelist.add(title == null ? "\u4e00" : title);
			totallist.add(content1 == null ? "\u4e00" : content1);
			alistlist.add(content2 == null ? "\u4e00" : content2);
			reasonlist.add(content3 == null ? "\u4e00" : content3);

			// These run once per record, before the widget has the new lists; the widget only
			// receives data after the loop ends.
			mLinearLayoutStockShareChangeInfoContentOutSide.requestLayout();
			mLinearLayoutStockShareChangeInfoContentOutSide.postInvalidate();
		}
		mLinearLayoutStockShareChangeInfoContentOutSide.setBigBigEventNotification(datelist, totallist, alistlist, reasonlist);
		// Both branches yield response.list.size(), so the count always matches the length of the
		// lists.
		mLinearLayoutStockShareChangeInfoContentOutSide.setDataSize(response.list.size() == 0 ? 0 : response.list.size());
		mLinearLayoutStockShareChangeInfoContentOutSide.setVisibility(View.VISIBLE);
		
		// Stored last, after the widget has been updated.
		mStockShareChangeInfoResponse = response;
	}
	
	/**
	 * Fills the history grid from at most the first two entries: entry 0 goes to the cells ending
	 * in 1 and entry 1 to those ending in 2. Any further entries are ignored, and each null field
	 * shows the placeholder.
	 */
	private void setShareHolderHistoryInfoData(ShareHolderHistoryInfoResponse response) {
		if(response != null && response.list.size() != 0) {

			mShareHolderContent01.setText(response.list.get(0).ENDDATE_ == null ? "\u4e00" : response.list.get(0).ENDDATE_);
			mShareHolderContent11.setText(response.list.get(0).TOTALSH_ == null ? "\u4e00" : response.list.get(0).TOTALSH_);
			mShareHolderContent21.setText(response.list.get(0).PCTOFTOTALSH_ == null ? "\u4e00" : response.list.get(0).PCTOFTOTALSH_);
			mShareHolderContent31.setText(response.list.get(0).AVGSHARE_ == null ? "\u4e00" : response.list.get(0).AVGSHARE_);
			mShareHolderContent41.setText(response.list.get(0).CLOSINGPRICE_ == null ? "\u4e00" : response.list.get(0).CLOSINGPRICE_);
			mShareHolderContent51.setText(response.list.get(0).AVGSHAREM_ == null ? "\u4e00" : response.list.get(0).AVGSHAREM_);
			
			// The second column needs a second period
			if (response.list.size() > 1) {
				// With a one-entry reply, none of these six cells is written, so they keep
				// whatever text they held before.
				mShareHolderContent02.setText(response.list.get(1).ENDDATE_ == null ? "\u4e00" : response.list.get(1).ENDDATE_);
				mShareHolderContent12.setText(response.list.get(1).TOTALSH_ == null ? "\u4e00" : response.list.get(1).TOTALSH_);
				mShareHolderContent22.setText(response.list.get(1).PCTOFTOTALSH_ == null ? "\u4e00" : response.list.get(1).PCTOFTOTALSH_);
				mShareHolderContent32.setText(response.list.get(1).AVGSHARE_ == null ? "\u4e00" : response.list.get(1).AVGSHARE_);
				mShareHolderContent42.setText(response.list.get(1).CLOSINGPRICE_ == null ? "\u4e00" : response.list.get(1).CLOSINGPRICE_);
				mShareHolderContent52.setText(response.list.get(1).AVGSHAREM_ == null ? "\u4e00" : response.list.get(1).AVGSHAREM_);
			}
            
            // Stored only when something was displayed; a null or empty reply clears it and leaves
            // all twelve cells unchanged.
            mShareHolderHistoryInfoResponse = response;
		}
		else {
			mShareHolderHistoryInfoResponse = null;
		}
	}
	
	/**
	 * Follows the same pattern as the share-change refresh, but an empty or null reply hides
	 * holder19 to holder21.
	 */
	private void refreshTopLiquidShareHolderData(TopLiquidShareHolderResponse response) {
		if(response == null || response.list.size() == 0) {
			mTopLiquidShareHolderResponse = null;
			((TextView) rootLayout.findViewById(R.id.holder19)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder20)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder21)).setVisibility(View.GONE);
		}else {
			// Reached only with a non-empty list, which setTopLiquidShareHolderData needs for its
			// get(0).
			setTopLiquidShareHolderData(response);
			mLinearLayoutTopLiquidShareHolderContentOutSide.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Stores the reply first and labels the section with the first record's ENDDATE_. It then
	 * builds three parallel lists of holder name, ratio and change, one entry per record,
	 * substituting the placeholder for null fields.
	 */
	private void setTopLiquidShareHolderData(TopLiquidShareHolderResponse response) {
		
        mTopLiquidShareHolderResponse = response;
		
		mTopLiquidShareHolder.setText(response.list.get(0).ENDDATE_ == null ? "\u4e00" : response.list.get(0).ENDDATE_);
		
		ArrayList<String> holderlist = new ArrayList<String>();
		ArrayList<String> percentlist = new ArrayList<String>();
		ArrayList<String> changelist = new ArrayList<String>();
		
		for(int i = 0; i < response.list.size(); i++) {
			String title = response.list.get(i).SHNAME_;
			String content1 = response.list.get(i).PCTTOTALSHAREUR_;
			String content2 = response.list.get(i).DIFF_;
			
			holderlist.add(title == null ? "\u4e00" : title);
			percentlist.add(content1 == null ? "\u4e00" : content1);
			changelist.add(content2 == null ? "\u4e00" : content2);
			
			mLinearLayoutTopLiquidShareHolderContentOutSide.requestLayout();
			mLinearLayoutTopLiquidShareHolderContentOutSide.postInvalidate();
		}
		// The widget gets the three lists plus the record count; for example, ten records give
		// lists of length ten and setDataSize(10).
		mLinearLayoutTopLiquidShareHolderContentOutSide.setBigBigEventNotification(holderlist, percentlist, changelist);
		mLinearLayoutTopLiquidShareHolderContentOutSide.setDataSize(response.list.size() == 0 ? 0 : response.list.size());
		mLinearLayoutTopLiquidShareHolderContentOutSide.setVisibility(View.VISIBLE);
	}
	
	/**
	 * An empty or null reply clears the stored response and hides holder22 to holder24.
	 */
	private void refreshTopShareHolderData(TopShareHolderResponse response) {
		if (response == null || response.list.size() == 0) {
			mTopShareHolderResponse = null;
			((TextView) rootLayout.findViewById(R.id.holder22)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder23)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder24)).setVisibility(View.GONE);
		} else {
			setTopShareHolderData(response);
			mLinearLayoutTopShareHolderContentOutSide.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds the same three parallel lists as the liquid-holder method from this reply's records,
	 * but stores the reply only after the widget has been updated.
	 */
	private void setTopShareHolderData(TopShareHolderResponse response) {
		
		mTopShareHolder.setText(response.list.get(0).ENDDATE_);
		
		ArrayList<String> holderlist = new ArrayList<String>();
		ArrayList<String> percentlist = new ArrayList<String>();
		ArrayList<String> changelist = new ArrayList<String>();
		
		for(int i = 0; i < response.list.size(); i++){
			String title = response.list.get(i).SHNAME_;
			String content1 = response.list.get(i).PCTTOTALSHAREUR_;
			String content2 =  response.list.get(i).DIFF_;
			
			holderlist.add(title == null ? "\u4e00" : title);
			percentlist.add(content1 == null ? "\u4e00" : content1);
			changelist.add(content2 == null ? "\u4e00" : content2);

			mLinearLayoutTopShareHolderContentOutSide.requestLayout();
			mLinearLayoutTopShareHolderContentOutSide.postInvalidate();
		}
		mLinearLayoutTopShareHolderContentOutSide.setBigBigEventNotification(holderlist, percentlist, changelist);
		mLinearLayoutTopShareHolderContentOutSide.setDataSize(response.list.size() == 0 ? 0 : response.list.size());
		mLinearLayoutTopShareHolderContentOutSide.setVisibility(View.VISIBLE);
		
		mTopShareHolderResponse = response;
	}
	
	/**
	 * Only a null reply is rejected here. A reply with an empty holdings list still reaches
	 * setFundShareHolderInfoData, which handles that case itself.
	 */
	private void refreshFundShareHolderInfoData(FundShareHolderInfoResponse response) {
		
		if (response == null) {
			
			mFundShareHolderInfoResponse = null;
		}
		else {
			setFundShareHolderInfoData(response);
			mLinearLayoutFundShareHolderInfoContentOutSide.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the date and the holdings from response.info rather than a top-level list. Each
	 * holding adds a short name, a holding volume and a ratio to three parallel lists.
	 */
	private void setFundShareHolderInfoData(FundShareHolderInfoResponse response) {
		
		mFundShareHolderInfo.setText(response.info.ENDDATE_);

		ArrayList<String> indutrylist = new ArrayList<String>();
		ArrayList<String> holdlist = new ArrayList<String>();
		ArrayList<String> percentlist = new ArrayList<String>();
		
		for (int i = 0; i < response.info.list.size(); i++) {
			String title = response.info.list.get(i).CHINAMEABBR_;
			String content1 = response.info.list.get(i).HOLDINGVOL_;
			String content2 = response.info.list.get(i).PCTTOTALESHARE_;
			
			indutrylist.add(title == null ? "\u4e00" : title);
			holdlist.add(content1 == null ? "\u4e00" : content1);
			percentlist.add(content2 == null ? "\u4e00" : content2);

			mLinearLayoutFundShareHolderInfoContentOutSide.requestLayout();
			mLinearLayoutFundShareHolderInfoContentOutSide.postInvalidate();
		}
		mLinearLayoutFundShareHolderInfoContentOutSide.setBigBigEventNotification(indutrylist, holdlist, percentlist);
		mLinearLayoutFundShareHolderInfoContentOutSide.setDataSize(response.info.list.size() == 0 ? 0 : response.info.list.size());
		mLinearLayoutFundShareHolderInfoContentOutSide.setVisibility(View.VISIBLE);

		mFundShareHolderInfoResponse = response;
		
		// Checked after the widget is shown, so a reply with no holdings still shows its date but
		// hides holder25 to holder27.
		if(response.info.list.size() == 0) {
			((TextView) rootLayout.findViewById(R.id.holder25)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder26)).setVisibility(View.GONE);
			((TextView) rootLayout.findViewById(R.id.holder27)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends all six requests back to back without waiting for any reply. Replies may come back in
	 * any order and are applied one at a time through the handler.
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		
        sendStockShareTelegram();
		sendStockChangeTelegram();
		sendHolderChangeTelegram();
		sendTopLiquidTelegram();
		sendTopShareTelegram();
		sendShareHolderTelegram();
	}
	
	/**
	 * Skips sending when the guard fails or config has no StockID. Otherwise it sends for that id
	 * and, on reply, posts a message tagged REFRESH_STOCKSHAREINFO. The id is read twice, once for
	 * the test and once for the send.
	 */
	private void sendStockShareTelegram() {

		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mStockShareInfoRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {
					
					// This local shadows the field of the same name. The field is only set later,
					// when setStockShareInfoData runs on the handler's thread.
					final StockShareInfoResponse mStockShareInfoResponse = (StockShareInfoResponse) response;

					Message message = handler.obtainMessage(REFRESH_STOCKSHAREINFO);
					message.obj = mStockShareInfoResponse;
					// Posting through the handler moves the view work from whatever thread runs
					// this callback onto the handler's Looper thread.
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					// A failure only shows a toast with the message; the views and the stored
					// response keep their last state.
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * Fetches the share-change records. Its reply goes through refreshStockShareChangeInfoData,
	 * which hides the headers when the list is empty.
	 */
	private void sendStockChangeTelegram() {
		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mStockShareChangeInfoRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {
					
					final StockShareChangeInfoResponse mStockShareChangeInfoResponse = (StockShareChangeInfoResponse) response;

					Message message = handler.obtainMessage(REFRESH_STOCKSHARECHANGEINFO);
					message.obj = mStockShareChangeInfoResponse;
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * Fetches the shareholder-count history. The handler passes its reply straight to
	 * setShareHolderHistoryInfoData, which checks for null and empty itself.
	 */
	private void sendHolderChangeTelegram() {
		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mShareHolderHistoryInfoRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {

					final ShareHolderHistoryInfoResponse mShareHolderHistoryInfoResponse = (ShareHolderHistoryInfoResponse) response;

					Message message = handler.obtainMessage(REFRESH_SHAREHOLDERHISTORY);
					message.obj = mShareHolderHistoryInfoResponse;
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * Fetches the top liquid holders and posts the reply under REFRESH_TOPLIQUIDSHAREHOLDER.
	 */
	private void sendTopLiquidTelegram() {
		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mTopLiquidShareHolderRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {

					final TopLiquidShareHolderResponse mTopLiquidShareHolderResponse = (TopLiquidShareHolderResponse) response;

					Message message = handler.obtainMessage(REFRESH_TOPLIQUIDSHAREHOLDER);
					message.obj = mTopLiquidShareHolderResponse;
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * Fetches the top holders and posts the reply under REFRESH_TOPSHAREHOLDER.
	 */
	private void sendTopShareTelegram() {
		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mTopShareHolderRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {

					final TopShareHolderResponse mTopShareHolderResponse = (TopShareHolderResponse) response;

					Message message = handler.obtainMessage(REFRESH_TOPSHAREHOLDER);
					message.obj = mTopShareHolderResponse;
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * Fetches the fund holdings and posts the reply under REFRESH_FUNDSHAREHOLDER.
	 */
	private void sendShareHolderTelegram() {
		if (mStockShareChangeInfoRequest != null && config != null && config.getString("StockID") != null) {
			mFundShareHolderInfoRequest.send(config.getString("StockID"), new IResponseCallback() {
				@Override
				public void callback(Response response) {

					final FundShareHolderInfoResponse mFundShareHolderInfoResponse = (FundShareHolderInfoResponse) response;

					Message message = handler.obtainMessage(REFRESH_FUNDSHAREHOLDER);
					message.obj = mFundShareHolderInfoResponse;
					handler.sendMessage(message);
				}
				
				@Override
				public void exception(int code, String msg) {
					ToastUtility.showMessage(activity, msg);
				}
			});
		}
	}
	
	/**
	 * When the view is torn down, it also dismisses the progress dialog through the inherited
	 * function field.
	 */
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        
        function.dismissProgressDialog();
    }
}
