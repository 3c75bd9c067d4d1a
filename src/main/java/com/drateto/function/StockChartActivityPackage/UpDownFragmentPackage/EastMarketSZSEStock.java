/*
 * Shows the first eight stocks of a ranking as a grid of name, code, price, change-rate and change
 * cells built in code, and opens a stock detail screen when a cell is tapped. onCreateView builds
 * the grid once with createView, which also allocates the two-slot data array. It then calls
 * sendTelegram, which asks for both ranking lists in types; each answer is stored in the slot
 * matching its request index and redrawn on the UI thread by onRefreshView. Cells are found again
 * by fixed ids (row plus 10 through 80). The one ViewHolderView instance is reused as a pointer to
 * whichever row is being filled or tapped. Refreshes come from onResume, refreshData and
 * onActivityResult, and each answered request redraws the whole grid.
 */
package com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.Request;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.function.MarketFragmentPackage.EastMarkets;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EastMarketSZSEStock extends BaseMarketPageFragment {
	/**
	 * Root view inflated in onCreateView; onRefreshView and the click listeners look up the
	 * generated cells through it by id.
	 */
	private View layout_2;	
	private final int TEXT_SIZE = 14;
	public static final int ITEM_HEIGHT = 45;
	public static final int ITEM_COUNT = 8;

	private RelativeLayout mRelativeLayout;
	private TextView mStickyTitleName;
	private TextView mStickyTitleMore;

	/**
	 * Number of rows built in createView and number of entries read from each list. It also bounds
	 * the id scheme: ids are row plus 10, 20, up to 80, so with more than 10 rows the ranges would
	 * overlap (row 10's name id 20 would equal row 0's code id).
	 */
	private int iDataSize = 8;
	private static final int PRICELINE = 11;
	private static final int RANGEELINE = 12;
	private static final int RATELINE = 13;

	private DratetoMonitor dratetoMonitor;
	private final int DATAROW_HEIGHT = 40;

	/**
	 * Single holder reused for every row: createView, onRefreshView and each click listener
	 * overwrite its fields with the views of the row they are working on, so it never keeps one
	 * row's views for long.
	 */
	private ViewHolderView holderView;
	/**
	 * Two lists filled from the responses of the two requests: slot 0 from types[0], slot 1 from
	 * types[1]. A slot stays null until its response arrives with a non-null list.
	 */
	private ArrayList<QuoteItem>[] data;

	/**
	 * These three arrays are parallel by index: types[i] and titleCodeStrs[i] form request i,
	 * whose list lands in data[i] and whose header title is titleNameStrs[i].
	 */
	public String[] types = { "/cateranking", "/revcateranking" };
	public String[] titleNameStrs = { "涨幅榜", "跌幅榜" };
	public String[] titleCodeStrs = { "allstocks", "allstocks" };

	public int mPosition = -1;

	/**
	 * Optional listener; when set, it is called from the UI-thread runnable in sendTelegram after
	 * onRefreshView.
	 */
	public ILoadStatusCallBack mLoadStatusLS;


	/**
	 * Holds the most recently created request; sendTelegram overwrites it on each loop pass, so
	 * after a call it refers to the request for the last entry of types.
	 */
	CateRankingRequest cateRankingRequest;
	/**
	 * Requests that have been sent. Both add and remove check for null, so callbacks that arrive
	 * after onDestroyView skip this bookkeeping.
	 */
	ArrayList<Request> request;

	public void setLoadStatusListener(ILoadStatusCallBack loadStatus) {
		mLoadStatusLS = loadStatus;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dratetoMonitor = DratetoMonitor.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		messageProperties=CommonUtility.getMessageProperties(activity);
		// Created only when absent; onDestroyView sets it to null, so a recreated view gets a
		// fresh list.
		if (request == null)
			request = new ArrayList<Request>();

		// attachToRoot is false because the framework attaches the view this method returns.
		layout_2 = inflater.inflate(R.layout.fragment_east_markets_szse_stock,
				container, false);

		mRelativeLayout = (RelativeLayout) layout_2
				.findViewById(R.id.stock_relativelayout);
		mStickyTitleName = (TextView) layout_2.findViewById(R.id.sticky_title_name);
		mStickyTitleMore = (TextView) layout_2.findViewById(R.id.sticky_title_more);

		holderView = new ViewHolderView();
		// The grid must exist before sendTelegram, since createView allocates the data array the
		// response callbacks write into and assigns the ids onRefreshView looks up.
		createView();
		sendTelegram();
		return layout_2;
	}

	@Override
	public void refreshData() {
		// Asks the parent fragment to show its action bar through its onActivityResult, with
		// result code 0 and no intent, then fetches both lists again.
		if(getParentFragment() != null)
			getParentFragment().onActivityResult(EastMarkets.REQUEST_SHOW_ACTION_BAR, 0, null);
		sendTelegram();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the request cateRankingRequest refers to, which is the last one sent; the others
		// in the request list are not cancelled here.
		cateRankingRequest.cancel();
		function.dismissProgressDialog();
		// Signals to the callbacks in sendTelegram, which check request for null, that the view is
		// gone.
		request = null;
	}

	private void rmlinetimer(final View removeview) {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
			}
		}, 1000); // 1000為1秒鐘

	}

	private void createView() {
		// Allocates one slot per title, two here, before any request is sent; the loop then builds
		// one row per pass.
		data = new ArrayList[titleNameStrs.length];
		for (int i = 0; i < iDataSize; i++) {
			RelativeLayout.LayoutParams lpname = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every cell and underline takes a quarter of the screen width; name and code are 20
			// ratio units tall, the three value cells 38, and the price and change underlines 2.
			lpname.width = (int) UICalculator.getWidth(activity) / 4;
			lpname.height = (int) UICalculator.getRatioWidth(activity, 20);

			RelativeLayout.LayoutParams lpcode = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpcode.width = (int) UICalculator.getWidth(activity) / 4;
			lpcode.height = (int) UICalculator.getRatioWidth(activity, 20);

			RelativeLayout.LayoutParams lpprice = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpprice.width = (int) UICalculator.getWidth(activity) / 4;
			lpprice.height = (int) UICalculator.getRatioWidth(activity, 38);

			RelativeLayout.LayoutParams lprange = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lprange.width = (int) UICalculator.getWidth(activity) / 4;
			lprange.height = (int) UICalculator.getRatioWidth(activity, 38);

			RelativeLayout.LayoutParams lpupdn = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpupdn.width = (int) UICalculator.getWidth(activity) / 4;
			lpupdn.height = (int) UICalculator.getRatioWidth(activity, 38);

			RelativeLayout.LayoutParams lppriceline = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lppriceline.width = (int) UICalculator.getWidth(activity) / 4;
			lppriceline.height = (int) UICalculator.getRatioWidth(activity, 2);

			// The range line spans the full width and is 1 unit tall; with the light grey
			// background set below and its BELOW rule on the range cell, it separates each row
			// from the next.
			RelativeLayout.LayoutParams lprangeline = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lprangeline.height = (int) UICalculator.getRatioWidth(activity, 1);

			RelativeLayout.LayoutParams lpupdnline = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpupdnline.width = (int) UICalculator.getWidth(activity) / 4;
			lpupdnline.height = (int) UICalculator.getRatioWidth(activity, 2);

			holderView.mname = new DratetoTextView(activity);
			holderView.mcode = new DratetoTextView(activity);
			holderView.mprice = new DratetoTextView(activity);
			holderView.mrange = new DratetoTextView(activity);
			holderView.mupdn = new DratetoTextView(activity);
			holderView.mPriceLine = new View(activity);
			holderView.mRangeLine = new View(activity);
			holderView.mUpdnLine = new View(activity);

			holderView.mname.setTextColor(Color.parseColor("#FF2F2F2F"));
			holderView.mcode.setTextColor(Color.parseColor("#FFA6A6A6"));

			holderView.mname.setGravity(Gravity.LEFT);
			holderView.mcode.setGravity(Gravity.LEFT);
			holderView.mprice.setGravity(Gravity.RIGHT);
			holderView.mrange.setGravity(Gravity.RIGHT);
			holderView.mupdn.setGravity(Gravity.RIGHT);

			holderView.mname.setTextSize(UICalculator.getRatioWidth(activity,
					15));
			holderView.mcode.setTextSize(UICalculator.getRatioWidth(activity,
					13));
			holderView.mprice.setTextSize(UICalculator.getRatioWidth(activity,
					16));
			holderView.mrange.setTextSize(UICalculator.getRatioWidth(activity,
					16));
			holderView.mupdn.setTextSize(UICalculator.getRatioWidth(activity,
					16));

			// Each cell starts with the placeholder "一", which onRefreshView also writes back when
			// a value is missing.
			holderView.mname.setText("一");
			holderView.mcode.setText("一");
			holderView.mprice.setText("一");
			holderView.mrange.setText("一");
			holderView.mupdn.setText("一");

			// Ids encode row and column: row i gets name i+10, code i+20, price i+30, range i+40,
			// change i+50 and lines i+60 to i+80, so row 3 gets 13, 23, 33, 43, 53, 63, 73 and 83.
			// Every rule below and every lookup in onRefreshView and the listeners depends on this
			// scheme.
			holderView.mname.setId(i + 10);
			holderView.mcode.setId(i + 20);
			holderView.mprice.setId(i + 30);
			holderView.mrange.setId(i + 40);
			holderView.mupdn.setId(i + 50);
			holderView.mPriceLine.setId(i + 60);
			holderView.mRangeLine.setId(i + 70);
			holderView.mUpdnLine.setId(i + 80);

			lpname.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpname.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			// The name cell and the three value cells get a top margin; the code cell hangs below
			// the name. The margin is the row index times the 40-unit row height plus 27 units,
			// each term cast to int separately, so row 2 gets twice the truncated ratio of 40 plus
			// the truncated ratio of 27.
			lpname.setMargins(
					0,
					i
							* (int) UICalculator.getRatioWidth(activity,
									DATAROW_HEIGHT)
							+ (int) UICalculator.getRatioWidth(activity, 27),
					0, 0);
			lpcode.addRule(RelativeLayout.BELOW, i + 10);
			lpcode.addRule(RelativeLayout.ALIGN_LEFT, i + 10);
			// Value cells chain left to right: price right of the code cell, range right of price,
			// change right of range, each also with CENTER_HORIZONTAL.
			lpprice.addRule(RelativeLayout.RIGHT_OF, i + 20);
			lpprice.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpprice.setMargins(
					0,
					i
							* (int) UICalculator.getRatioWidth(activity,
									DATAROW_HEIGHT)
							+ (int) UICalculator.getRatioWidth(activity, 27),
					0, 0);
			lppriceline.addRule(RelativeLayout.RIGHT_OF, i + 20);
			lppriceline.addRule(RelativeLayout.BELOW, i + 30);

			lprange.addRule(RelativeLayout.RIGHT_OF, i + 30);
			lprange.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lprange.setMargins(
					0,
					i
							* (int) UICalculator.getRatioWidth(activity,
									DATAROW_HEIGHT)
							+ (int) UICalculator.getRatioWidth(activity, 27),
					0, 0);
			lprangeline.addRule(RelativeLayout.BELOW, i + 40);

			lpupdn.addRule(RelativeLayout.RIGHT_OF, i + 40);
			lpupdn.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lpupdn.setMargins(
					0,
					i
							* (int) UICalculator.getRatioWidth(activity,
									DATAROW_HEIGHT)
							+ (int) UICalculator.getRatioWidth(activity, 27),
					0, 0);
			lpupdnline.addRule(RelativeLayout.RIGHT_OF, i + 40);
			lpupdnline.addRule(RelativeLayout.BELOW, i + 50);

			// RelativeLayout resolves these rules by id when it measures, so the range cell can be
			// added before the price cell it sits right of; the ids only have to be set before
			// addView, as they are above.
			mRelativeLayout.addView(holderView.mname, lpname);
			mRelativeLayout.addView(holderView.mcode, lpcode);
			mRelativeLayout.addView(holderView.mrange, lprange);
			mRelativeLayout.addView(holderView.mprice, lpprice);
			mRelativeLayout.addView(holderView.mupdn, lpupdn);

			mRelativeLayout.addView(holderView.mRangeLine, lprangeline);
			mRelativeLayout.addView(holderView.mPriceLine, lppriceline);
			mRelativeLayout.addView(holderView.mUpdnLine, lpupdnline);

			holderView.mRangeLine.setBackgroundColor(Color.parseColor("#fff6f6f6"));
			mRelativeLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
		}

	}

	private void onRefreshView() {
		try {
			// Title index for the sticky header; after the loop it holds the source list of the
			// last row that was filled.
			int iPosition = 0;
			// Any exception in this block, such as a list with fewer than iDataSize entries or a
			// slot still null, is printed by the catch below and leaves the remaining rows and the
			// header as they were.
			for (int i = 0; i < iDataSize; i++) {

				// Each row prefers list 0; when that item or its id is null it takes the same
				// index from list 1, and when both are empty it returns, leaving this row, all
				// later rows and the header unchanged.
				QuoteItem item = data[0].get(i);
				holderView.mname = (DratetoTextView) layout_2.findViewById(i + 10);
				holderView.mcode = (DratetoTextView) layout_2.findViewById(i + 20);
				holderView.mprice = (DratetoTextView) layout_2.findViewById(i + 30);
				holderView.mrange = (DratetoTextView) layout_2.findViewById(i + 40);
				holderView.mupdn = (DratetoTextView) layout_2.findViewById(i + 50);
				holderView.mPriceLine = layout_2.findViewById(i + 60);
				holderView.mRangeLine = layout_2.findViewById(i + 70);
				holderView.mUpdnLine = layout_2.findViewById(i + 80);
				if (item != null && item.id != null) {
					iPosition = 0;
				} else {
					item = data[1].get(i);
					if (item != null && item.id != null) {
						iPosition = 1;
					} else {
						return;
					}
				}
				holderView.mname.setText(item.name);
				// The code cell shows the id up to its first dot, so "000001.SZ" shows "000001";
				// an id without a dot is shown whole.
				int dot = item.id.indexOf(".");
				holderView.mcode.setText(item.id.substring(0,
						dot <= -1 ? item.id.length() : dot));

				// Texts shown before this update, compared with the new values to decide whether a
				// changed value marks its line.
				String prePrice = holderView.mprice.getText();
				String preRange = holderView.mrange.getText();
				String preUpdn = holderView.mupdn.getText();
				// A price of null, "0" or "-" counts as missing and shows the placeholder; the
				// colour is still set from upDownFlag through STKItemUtility.getColor either way.
				if (item.lastPrice != null && !item.lastPrice.equals("0")
						&& !item.lastPrice.equals("-")) {
					holderView.mprice.setText(item.lastPrice);
					if (!item.lastPrice.equals(prePrice)) {
						holderView.mPriceLine.setVisibility(View.VISIBLE);
						rmlinetimer(holderView.mPriceLine);
					}

				} else {
					holderView.mprice.setText("一");
				}
				holderView.mprice.setTextColor(STKItemUtility
						.getColor(item.upDownFlag));

				if (item.changeRate != null && !item.changeRate.equals("0")
						&& !item.changeRate.equals("-")) {
					// Sign from upDownFlag: "-" or "/" gives "-", "+" or "*" gives "+", and any
					// other flag gives none, so flag "+" with rate "2.35" shows "+2.35%".
					// upDownFlag must not be null here, or the exception ends the refresh.
					String fuhao = "";
					if (item.upDownFlag.equals("-")
							|| item.upDownFlag.equals("/")) {
						fuhao = "-";
					} else if (item.upDownFlag.equals("+")
							|| item.upDownFlag.equals("*")) {
						fuhao = "+";
					}
					holderView.mrange.setText(fuhao + item.changeRate + "%");
					if (!item.changeRate.equals(preRange + "%")) {
						holderView.mRangeLine.setVisibility(View.VISIBLE);
						rmlinetimer(holderView.mRangeLine);
					}

				} else {
					holderView.mrange.setText("一");
				}
				holderView.mrange.setTextColor(STKItemUtility
						.getColor(item.upDownFlag));
				

				// The change value is shown as received, with no sign or suffix added, under the
				// same missing-value rule as the price.
				if (item.change != null && !item.change.equals("0")
						&& !item.change.equals("-")) {
					holderView.mupdn.setText( item.change);
					if (!item.change.equals(preUpdn)) {
						holderView.mupdn.setVisibility(View.VISIBLE);
						rmlinetimer(holderView.mUpdnLine);
					}

				} else {
					holderView.mupdn.setText("一");
				}
				holderView.mupdn.setTextColor(STKItemUtility
						.getColor(item.upDownFlag));
				holderView.mname.invalidate();
				holderView.mcode.invalidate();
				holderView.mprice.invalidate();
				holderView.mrange.invalidate();
				holderView.mupdn.invalidate();
				holderView.mPriceLine.invalidate();
				holderView.mRangeLine.invalidate();
				holderView.mUpdnLine.invalidate();

				// Listeners are rebuilt on each redraw so they capture the list this row came from
				// and its index.
				onSetViewClick(iPosition, i, holderView);
			}
			

			// Header text and size are set after the rows, so the title names the list of the last
			// filled row; the text size is applied in pixels through COMPLEX_UNIT_PX.
			mStickyTitleName.setText(titleNameStrs[iPosition]);
			
			mStickyTitleName.setHeight((int) UICalculator
					.getRatioWidth(activity, 25));			
			mStickyTitleName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UICalculator.getRatioWidth(activity, 12));
			mStickyTitleMore.setMinimumHeight((int) UICalculator
					.getRatioWidth(activity, 25));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the same tap action onto all five cells of a row: re-point holderView at the tapped
	 * row, pack the names, codes, markets and subtypes of the whole list into a bundle, and open
	 * the detail screen for the tapped item. groupPosition and clickPosition are fixed when wired,
	 * but data is read at tap time, so a tap after a newer response uses the newer list at the
	 * same index.
	 */
	private void onSetViewClick(final int groupPosition,
			final int clickPosition, ViewHolderView holder) {
		 holder.mname.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		
		 holderView.mname = (DratetoTextView) layout_2.findViewById(clickPosition+ 10);
		 holderView.mcode = (DratetoTextView) layout_2.findViewById(clickPosition + 20);
		 holderView.mprice = (DratetoTextView) layout_2.findViewById(clickPosition + 30);
		 holderView.mrange = (DratetoTextView) layout_2.findViewById(clickPosition + 40);
		 holderView.mupdn = (DratetoTextView) layout_2.findViewById(clickPosition + 50);
		 holderView.mPriceLine = layout_2.findViewById(clickPosition + 60);
		 holderView.mRangeLine = layout_2.findViewById(clickPosition + 70);
		 holderView.mUpdnLine = layout_2.findViewById(clickPosition + 80);
		
		 Bundle bundle = new Bundle();
		 bundle.putString("FunctionType", "EventManager");
		 bundle.putString("FunctionEvent", "Stock");
		
		 Bundle lConfig = new Bundle();
		 lConfig.putInt("position", clickPosition);
		 ArrayList<String> names = new ArrayList<String>();
		 ArrayList<String> codes = new ArrayList<String>();
		 ArrayList<String> markets = new ArrayList<String>();
		 ArrayList<String> subtypes = new ArrayList<String>();
		
		 for (int i = 0; i < iDataSize; i++) {
		 // Reads the first iDataSize entries of the tapped row's list as it stands at tap time.
		 codes.add(data[groupPosition].get(i).id);
		 names.add(data[groupPosition].get(i).name);
		 markets.add(data[groupPosition].get(i).market);
		 subtypes.add(data[groupPosition].get(i).subtype);
		 }
		 lConfig.putStringArrayList("names", names);
		 lConfig.putStringArrayList("codes", codes);
		 lConfig.putStringArrayList("markets", markets);
		 lConfig.putStringArrayList("subtypes", subtypes);
		 bundle.putBundle("Config", lConfig);
		
		 StockFragment stockFragment = new StockFragment();
		 stockFragment.setArguments(lConfig);
		
		 // Navigation uses only the tapped item's id, market, name and subtype.
		 redirectToFinanceDetail(data[groupPosition].get(clickPosition).id,
		 data[groupPosition].get(clickPosition).market,
		 data[groupPosition].get(clickPosition).name,
		 data[groupPosition].get(clickPosition).subtype);
		
		 }
		 });
		
		 // Same action as the name cell, for taps on the code cell.
		 holder.mcode.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 holderView.mname = (DratetoTextView) layout_2.findViewById(clickPosition+ 10);
		 holderView.mcode = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 20);
		 holderView.mprice = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 30);
		 holderView.mrange = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 40);
		 holderView.mupdn = (DratetoTextView) layout_2.findViewById(clickPosition+ 50);
		 holderView.mPriceLine = layout_2.findViewById(clickPosition + 60);
		 holderView.mRangeLine = layout_2.findViewById(clickPosition + 70);
		 holderView.mUpdnLine = layout_2.findViewById(clickPosition + 80);
		
		 Bundle bundle = new Bundle();
		 bundle.putString("FunctionType", "EventManager");
		 bundle.putString("FunctionEvent", "Stock");
		
		 Bundle lConfig = new Bundle();
		 lConfig.putInt("position", clickPosition);
		 ArrayList<String> names = new ArrayList<String>();
		 ArrayList<String> codes = new ArrayList<String>();
		 ArrayList<String> markets = new ArrayList<String>();
		 ArrayList<String> subtypes = new ArrayList<String>();
		
		 for (int i = 0; i < iDataSize; i++) {
		 codes.add(data[groupPosition].get(i).id);
		 names.add(data[groupPosition].get(i).name);
		 markets.add(data[groupPosition].get(i).market);
		 subtypes.add(data[groupPosition].get(i).subtype);
		 }
		 lConfig.putStringArrayList("names", names);
		 lConfig.putStringArrayList("codes", codes);
		 lConfig.putStringArrayList("markets", markets);
		 lConfig.putStringArrayList("subtypes", subtypes);
		 bundle.putBundle("Config", lConfig);
		
		 StockFragment stockFragment = new StockFragment();
		 stockFragment.setArguments(lConfig);
		
		 redirectToFinanceDetail(data[groupPosition].get(clickPosition).id,
		 data[groupPosition].get(clickPosition).market,
		 data[groupPosition].get(clickPosition).name,
		 data[groupPosition].get(clickPosition).subtype);
		
		 }
		 });
		
		 // Same action as the name cell, for taps on the price cell.
		 holder.mprice.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		
		 holderView.mname = (DratetoTextView) layout_2.findViewById(clickPosition+ 10);
		 holderView.mcode = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 20);
		 holderView.mprice = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 30);
		 holderView.mrange = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 40);
		 holderView.mupdn = (DratetoTextView) layout_2.findViewById(clickPosition
		 + 50);
		 holderView.mPriceLine = layout_2.findViewById(clickPosition + 60);
		 holderView.mRangeLine = layout_2.findViewById(clickPosition + 70);
		 holderView.mUpdnLine = layout_2.findViewById(clickPosition + 80);
		
		 Bundle bundle = new Bundle();
		 bundle.putString("FunctionType", "EventManager");
		 bundle.putString("FunctionEvent", "Stock");
		
		 Bundle lConfig = new Bundle();
		 lConfig.putInt("position", clickPosition);
		 ArrayList<String> names = new ArrayList<String>();
		 ArrayList<String> codes = new ArrayList<String>();
		 ArrayList<String> markets = new ArrayList<String>();
		 ArrayList<String> subtypes = new ArrayList<String>();
		
		 for (int i = 0; i < iDataSize; i++) {
		 codes.add(data[groupPosition].get(i).id);
		 names.add(data[groupPosition].get(i).name);
		 markets.add(data[groupPosition].get(i).market);
		 subtypes.add(data[groupPosition].get(i).subtype);
		 }
		 lConfig.putStringArrayList("names", names);
		 lConfig.putStringArrayList("codes", codes);
		 lConfig.putStringArrayList("markets", markets);
		 lConfig.putStringArrayList("subtypes", subtypes);
		 bundle.putBundle("Config", lConfig);
		
		 StockFragment stockFragment = new StockFragment();
		 stockFragment.setArguments(lConfig);
		
		 redirectToFinanceDetail(data[groupPosition].get(clickPosition).id,
		 data[groupPosition].get(clickPosition).market,
		 data[groupPosition].get(clickPosition).name,
		 data[groupPosition].get(clickPosition).subtype);
		
		 }
		 });

		// Same action as the name cell, for taps on the change-rate cell.
		holder.mrange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				holderView.mname = (DratetoTextView) layout_2.findViewById(clickPosition+ 10);
				holderView.mcode = (DratetoTextView) layout_2.findViewById(clickPosition+ 20);
				holderView.mprice = (DratetoTextView) layout_2.findViewById(clickPosition+ 30);
				holderView.mrange = (DratetoTextView) layout_2.findViewById(clickPosition+ 40);
				holderView.mupdn = (DratetoTextView) layout_2.findViewById(clickPosition+ 50);
				holderView.mPriceLine = layout_2.findViewById(clickPosition+ 60);
				holderView.mRangeLine = layout_2.findViewById(clickPosition+ 70);
				holderView.mUpdnLine = layout_2.findViewById(clickPosition+ 80);

				Bundle bundle = new Bundle();
				bundle.putString("FunctionType", "EventManager");
				bundle.putString("FunctionEvent", "Stock");

				Bundle lConfig = new Bundle();
				lConfig.putInt("position", clickPosition);
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> codes = new ArrayList<String>();
				ArrayList<String> markets = new ArrayList<String>();
				ArrayList<String> subtypes = new ArrayList<String>();

				for ( int i = 0; i < iDataSize; i++) {
					codes.add(data[groupPosition].get(i).id);
					names.add(data[groupPosition].get(i).name);
					markets.add(data[groupPosition].get(i).market);
					subtypes.add(data[groupPosition].get(i).subtype);
				}
				lConfig.putStringArrayList("names", names);
				lConfig.putStringArrayList("codes", codes);
				lConfig.putStringArrayList("markets", markets);
				lConfig.putStringArrayList("subtypes", subtypes);
				bundle.putBundle("Config", lConfig);

				StockFragment stockFragment = new StockFragment();
				stockFragment.setArguments(lConfig);

				redirectToFinanceDetail(data[groupPosition].get(clickPosition).id,
				data[groupPosition].get(clickPosition).market,
				data[groupPosition].get(clickPosition).name,
				data[groupPosition].get(clickPosition).subtype);

			}
		});

		// Same action as the name cell, for taps on the change cell.
		holder.mupdn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				holderView.mname = (DratetoTextView) layout_2.findViewById(clickPosition+ 10);
				holderView.mcode = (DratetoTextView) layout_2.findViewById(clickPosition+ 20);
				holderView.mprice = (DratetoTextView) layout_2.findViewById(clickPosition+ 30);
				holderView.mrange = (DratetoTextView) layout_2.findViewById(clickPosition+ 40);
				holderView.mupdn = (DratetoTextView) layout_2.findViewById(clickPosition+ 50);
				holderView.mPriceLine = layout_2.findViewById(clickPosition+ 60);
				holderView.mRangeLine = layout_2.findViewById(clickPosition+ 70);
				holderView.mUpdnLine = layout_2.findViewById(clickPosition+ 80);

				Bundle bundle = new Bundle();
				bundle.putString("FunctionType", "EventManager");
				bundle.putString("FunctionEvent", "Stock");

				Bundle lConfig = new Bundle();
				lConfig.putInt("position", clickPosition);
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> codes = new ArrayList<String>();
				ArrayList<String> markets = new ArrayList<String>();
				ArrayList<String> subtypes = new ArrayList<String>();

				for (int i = 0; i < iDataSize; i++) {
					codes.add(data[groupPosition].get(i).id);
					names.add(data[groupPosition].get(i).name);
					markets.add(data[groupPosition].get(i).market);
					subtypes.add(data[groupPosition].get(i).subtype);
				}
				lConfig.putStringArrayList("names", names);
				lConfig.putStringArrayList("codes", codes);
				lConfig.putStringArrayList("markets", markets);
				lConfig.putStringArrayList("subtypes", subtypes);
				bundle.putBundle("Config", lConfig);

				StockFragment stockFragment = new StockFragment();
				stockFragment.setArguments(lConfig);

				redirectToFinanceDetail(data[groupPosition].get(clickPosition).id,
				data[groupPosition].get(clickPosition).market,
				data[groupPosition].get(clickPosition).name,
				data[groupPosition].get(clickPosition).subtype);

			}
		});

		// 點選more
		mStickyTitleMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is replaced for every row, so the group of the last filled row
				// decides the target: the second title opens the fall list screen, any other title
				// the rise list screen, and a code equal to "NULL" does nothing.
				if (!titleCodeStrs[groupPosition].equals("NULL")) {
					if (titleNameStrs[groupPosition].equals("跌幅榜")) {
						function.redirectToFallMoreActivity();
					} else {
						function.redirectToRiseMoreActivity();
					}
				}
			}
		});
	}

	/**
	 * Passes the host activity and the item's fields to function's detail redirect.
	 */
	private void redirectToFinanceDetail(String code, String market,
			String name, String subType) {
		function.redierectToFinanceDetailActivity(getActivity(), code, market,
				name, subType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parent can ask for a reload by sending REQUEST_SEND_TELEGRAM through this method;
		// other request codes only reach the superclass.
		if (requestCode == EastMarkets.REQUEST_SEND_TELEGRAM) {
			sendTelegram();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Sends event "311" each time the page becomes visible, and nothing when it is hidden.
		if (isVisibleToUser) {
			EventRequest eventRequest = new EventRequest();
			eventRequest.send("311");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both onCreateView and onResume send requests, so a freshly created view fetches each
		// list twice when it first appears.
		refreshData();
	}

	private void sendTelegram() {
		// Sends one request per entry of types; i is copied into a final local so each callback
		// writes the slot of its own request.
		for ( int i = 0; i < types.length; i++) {
			final int index = i;
			cateRankingRequest = new CateRankingRequest();
			cateRankingRequest.send(types[i], titleCodeStrs[i], "-1", new IResponseCallback() {
				@Override
				public void callback(Response response) {
					if (request != null)
						request.remove(cateRankingRequest);
					// A response with a null list is dropped: data keeps its old value and no
					// redraw or status follows.
					if (((CateRankingResponse) response).list != null) {
						data[index] = ((CateRankingResponse) response).list;

						// runOnUiThread runs the redraw at once when already on the UI thread and
						// posts it otherwise, since onRefreshView touches views.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								onRefreshView();
								// FINISH_LOADING is reported after every successful redraw, once per
								// response.
								if (mLoadStatusLS != null) {
									mLoadStatusLS.status(ILoadStatusCallBack.FINISH_LOADING);
								}
							}
						});
					}
				}

				@Override
				public void exception(int code, String message) {
				}
			});
			// Added after send, so the list records each request once it has gone out.
			if (request != null)
				request.add(cateRankingRequest);
		}
	}

	/**
	 * Plain holder for the eight views of one row; the views belong to mRelativeLayout, and this
	 * holder only points at them.
	 */
	private class ViewHolderView {
		public DratetoTextView mname;
		public DratetoTextView mcode;
		public DratetoTextView mprice;
		public DratetoTextView mrange;
		public DratetoTextView mupdn;
		public View mPriceLine;
		public View mRangeLine;
		public View mUpdnLine;

	}
}
