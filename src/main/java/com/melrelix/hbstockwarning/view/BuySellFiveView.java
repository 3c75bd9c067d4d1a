/*
 * Shows a stock's five-level bid and ask book as two lists and reports the price of a tapped row.
 * Each constructor runs init, which inflates the layout, creates the two backing lists and finds
 * the list views. init then builds one FivePriceAdapter per side and fills both with an empty
 * StockBean. showData rebuilds the ten rows from a StockBean and hands them to the adapters. Two
 * static helpers format volumes with 万 and 亿 units.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.FivePriceAdapter;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockStradeBean;
import com.melrelix.hbstockwarning.tools.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BuySellFiveView extends FrameLayout {
	public ListView buyListView;
	public FivePriceAdapter buyAdapter;
	public ListView sellListView;
	public FivePriceAdapter sellAdapter;
	private OnFiveViewItemClickListener mFiveViewItemClickListener;
	private float previousPrice;
	private int mDataType;

	/**
	 * Reused buffers of five rows each, cleared and refilled on every showData call.
	 */
	List<StockStradeBean> mBuyFiveList, mSellFiveList;

	public BuySellFiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BuySellFiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BuySellFiveView(Context context) {
		super(context);
		init();
	}

	/**
	 * Order matters: the lists must exist before showData runs, and the list views must be found
	 * before adapters and click listeners are attached to them.
	 */
	private void init() {
		View view = inflate(getContext(), R.layout.view_five_buy_sell, null);

		// 初始化数据
		initFileds();

		// 初始化Child view
		addView(view);
		initViews(view);
		// 设置监听
		setViewListeners();
		process();
	}
	
	private void setViewListeners() {
		// previousPrice is still 0 at this point; setPrePrice later passes the real value to both
		// adapters.
		buyAdapter = new FivePriceAdapter(getContext(), previousPrice);
		sellAdapter = new FivePriceAdapter(getContext(), previousPrice);

		buyListView.setAdapter(buyAdapter);
		sellListView.setAdapter(sellAdapter);

		buyListView.setOnItemClickListener(mBuyItemClickListener);
		sellListView.setOnItemClickListener(mSellItemClickListener);
	}

	private void initViews(View view) {
		buyListView = (ListView) view.findViewById(R.id.listview_buy);
		sellListView = (ListView) view.findViewById(R.id.listview_sell);
	}

	private void initFileds() {
		mBuyFiveList = new ArrayList<StockStradeBean>(5);
		mSellFiveList = new ArrayList<StockStradeBean>(5);
	}

	private void process() {
		buyListView.setFocusable(false);
		sellListView.setFocusable(false);
		// Null is replaced by an empty StockBean, so ten placeholder rows are shown right after
		// construction.
		showData(null);
	}
	
	public void setBuyList(List<StockStradeBean> buyList) {
		if(buyList != null && buyAdapter != null)
			buyAdapter.setDataList(buyList);
	}

	public void setSellList(List<StockStradeBean> sellList) {
		if(sellList != null && sellAdapter != null)
			sellAdapter.setDataList(sellList);
	}

	public void setOnFiveViewItemClickListener(OnFiveViewItemClickListener listener){
		mFiveViewItemClickListener = listener;
	}
	
	/**
	 * mDataType is only stored and returned by this class.
	 */
	public int getDataType() {
		return mDataType;
	}

	public void setDataType(int dataType) {
		this.mDataType = dataType;
	}

	/**
	 * Needs both adapters, which exist once any constructor has returned.
	 */
	public void setPrePrice(float prePrice) {
		this.previousPrice = prePrice;
		buyAdapter.setPrePrice(prePrice);
		sellAdapter.setPrePrice(prePrice);
	}

	/**
	 * Up to 10000 the value is truncated to an int; up to 10000000 it is divided by 10000 and
	 * given 万, and above that it is divided by 100000000 and given 亿. For example, 12345 gives
	 * 1.2345 formatted by AppUtil.TwoDecimalFormat plus 万, and 20000000 gives 0.2 formatted plus
	 * 亿.
	 */
	public static String getSumDiaplyStr(double sum) {
		String sumString = "";
		if (sum <= 10000) {
			sumString = ((int) sum) + "";
		} else if (sum > 10000 && sum <= 10000000) {
			sumString = AppUtil.TwoDecimalFormat.format(1.0 * sum / 10000) + "万";
		} else {
			sumString = AppUtil.TwoDecimalFormat.format(1.0 * sum / 100000000) + "亿";
		}

		return sumString;
	}

	/**
	 * Same ranges as getSumDiaplyStr; only the smallest range gets the 手 suffix.
	 */
	public static String getSumDiaplyStrWithHand(double sum) {
		String sumString = "";
		if (sum <= 10000) {
			sumString = ((int) sum) + "手";
		} else if (sum > 10000 && sum <= 10000000) {
			sumString = AppUtil.TwoDecimalFormat.format(1.0 * sum / 10000) + "万";
		} else {
			sumString = AppUtil.TwoDecimalFormat.format(1.0 * sum / 100000000) + "亿";
		}

		return sumString;
	}
	
	/**
	 * Both click listeners forward the trade price of the tapped row and do nothing while no
	 * OnFiveViewItemClickListener is set.
	 */
	private AdapterView.OnItemClickListener mBuyItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mFiveViewItemClickListener != null){
				mFiveViewItemClickListener.onFivePriceItemClick(buyAdapter.getItem(position).getTrade_price());
			}
		}
	};
	
	private AdapterView.OnItemClickListener mSellItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mFiveViewItemClickListener != null){
				mFiveViewItemClickListener.onFivePriceItemClick(sellAdapter.getItem(position).getTrade_price());
			}
		}
	};

	
	public interface OnFiveViewItemClickListener {
		void onFivePriceItemClick(float price);
	}

	public void showData(StockBean stockBean) {
		// 更新数据
		setBSFiveListData(stockBean);
		// 刷新View 买入卖出五档
		setBuyList(mBuyFiveList);
		setSellList(mSellFiveList);
	}

	// 设置买卖五档信息
	private void setBSFiveListData(StockBean stockBean) {
		// A null bean becomes an empty one, so all ten rows are still built.
		if (stockBean == null) {
			stockBean = new StockBean();
		}

			final int securityType = stockBean.getSecurityType();
			
			// Sell rows run from level five down to level one, and buy rows from level one up to
			// five; each row carries the bean's security type.
			mSellFiveList.clear();
			mSellFiveList.add(new StockStradeBean("卖五", stockBean.getSaleFivePrice(), 
					stockBean.getSaleFiveNum(), securityType));
			mSellFiveList.add(new StockStradeBean("卖四", stockBean.getSaleFourPrice(), 
					stockBean.getSaleFourNum(), securityType));
			mSellFiveList.add(new StockStradeBean("卖三", stockBean.getSaleThreePrice(), 
					stockBean.getSaleThreeNum(), securityType));
			mSellFiveList.add(new StockStradeBean("卖二", stockBean.getSaleTwoPrice(), 
					stockBean.getSaleTwoNum(), securityType));
			mSellFiveList.add(new StockStradeBean("卖一", stockBean.getSaleOnePrice(), 
					stockBean.getSaleOneNum(), securityType));
			
			mBuyFiveList.clear();
			mBuyFiveList.add(new StockStradeBean("买一", stockBean.getBuyOnePrice(), 
					stockBean.getBuyOneNum(), securityType));
			mBuyFiveList.add(new StockStradeBean("买二", stockBean.getBuyTwoPrice(), 
					stockBean.getBuyTwoNum(), securityType));
			mBuyFiveList.add(new StockStradeBean("买三", stockBean.getBuyThreePrice(), 
					stockBean.getBuyThreeNum(), securityType));
			mBuyFiveList.add(new StockStradeBean("买四", stockBean.getBuyFourPrice(), 
					stockBean.getBuyFourNum(), securityType));
			mBuyFiveList.add(new StockStradeBean("买五", stockBean.getBuyFivePrice(), 
					stockBean.getBuyFiveNum(), securityType));

		// 手动计算ListView的高度
		ElasticScrollView.setListViewHeightBasedOnChildren(buyListView);
		// The list heights are recomputed by ElasticScrollView.setListViewHeightBasedOnChildren
		// rather than left to the list views.
		ElasticScrollView.setListViewHeightBasedOnChildren(sellListView);
	}

}
