/*
 * Shows a paged ranking of sectors, industry or concept according to the "type" extra, ordered by
 * price change in either direction. The sort direction lives in desc. initHeadView rebuilds the
 * header and its arrow from desc, and requestUrl puts desc, page and queryType into each query.
 * getContent picks one of two Volley listeners: a refresh replaces mStockList and a load-more
 * appends to it, while the shared error listener steps page back. Tapping a row opens
 * MarketTypeIngredientsActivity for that sector.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrelix.hbstockwarning.adapter.MarketTypeLVAdapter;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.bean.StocksTypeMoreBean;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 版块涨跌排行
 */
public class MarketTypeActivity  extends BaseActivity {
	private static final String TAG = "MarketTypeActivity";

	private static final String QUERYTYPE_CONCEPT ="concept";
	private static final String QUERYTYPE_IDUSTRY ="industry";
	private PullRefreshListView mListView;
	private HBTitleView mTitleView;
	private String slht_second;
	private String slht_third;
	private TextView tv_slht_second;
	private TextView tv_slht_third;
	/**
	 * Arrow for the sort header. The minimum size is taken once in process from the unrotated
	 * resource and is reused as the bounds of every later arrow, including the rotated copy.
	 */
	private Drawable img_arrow;
	private int minWidth;
	private int minHeight;
	private String title;
	private String thisTitle;
	/**
	 * Set from each parsed response; load-more only asks for another page while it is true.
	 */
	private boolean hasNextPage;

	/**
	 * 1 ranks by gains with an up arrow and 0 by drops with the down arrow; it starts at 1 and
	 * flips on each header tap.
	 */
	private int desc;
	/**
	 * 1-based page number, reset to 1 on refresh and raised by one before each load-more request.
	 */
	private int page;
	private int type;
	private String queryType;
	private MarketTypeLVAdapter mAdapter;
	/**
	 * Backs the adapter and is indexed by tapped rows; a refresh replaces it and a load-more
	 * appends to it.
	 */
	private List<StocksTypeMoreBean.StockTypeItemBean> mStockList;

	@Override
	protected boolean checkGesturePwdLockValid() {
		return false;
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_market_more;
	}

	@Override
	protected void initFields() {
		mAdapter = new MarketTypeLVAdapter(this);
		mStockList = new ArrayList<StocksTypeMoreBean.StockTypeItemBean>();
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("type")){
			type =  bundle.getInt("type");
		}else{
			type = 0;
		}
		if(bundle.containsKey("title")){
			// Keeps only the first two characters, so the extra must hold at least two; the header
			// title is built from this prefix.
			title =  bundle.getString("title").substring(0, 2);
		}else{
			title = "";
		}

		// Any type other than 0 or 1 leaves queryType null.
		if(type == 0){
			queryType = QUERYTYPE_IDUSTRY;
		}else if(type == 1){
			queryType = QUERYTYPE_CONCEPT;
		}
		page = 1;
		desc = 1;
	}

	@Override
	protected void initPageView() {
		mTitleView = (HBTitleView) findViewById(R.id.headpart);
		mListView = (PullRefreshListView) findViewById(R.id.listview);
		tv_slht_second = (TextView) findViewById(R.id.tv_slht_second);
		tv_slht_third = (TextView) findViewById(R.id.tv_slht_third);
	}

	@Override
	protected void initPageViewListener() {
		setViewListeners();
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		Tools.disableScrollMode(mListView);
		// Shows the loading dialog and requests page 1 with the current desc.
		showDialog(true, true);
		img_arrow = getResources().getDrawable(
				R.drawable.head_down_arrow);//默认向下
		// Captured before initHeadView because it sizes the arrow with these values; while they
		// were still zero the arrow would get empty bounds.
		minWidth = img_arrow.getMinimumWidth();
		minHeight = img_arrow.getMinimumHeight();
		initHeadView();
	}

	protected void initHeadView() {
		// Runs again on every desc change, since the header label, page title and arrow all follow
		// desc; desc 1 gives the two-character prefix plus the gains label plus 榜.
		if(desc == 0){
			thisTitle = title+getResources().getString(R.string.stockhead_title_drop)+"榜";
			slht_second = getResources().getString(R.string.stockhead_title_drop);
			img_arrow = getResources().getDrawable(
					R.drawable.head_down_arrow);//下箭头图片
		}else{
			thisTitle = title+getResources().getString(R.string.stockhead_title_gains)+"榜";
			slht_second = getResources().getString(R.string.stockhead_title_gains);

			//向下的图片，旋转180度，变为向上
			Bitmap img = BitmapFactory.decodeResource(getResources(),
					R.drawable.head_down_arrow);
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			Bitmap img_a= Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
			img_arrow = new BitmapDrawable(img_a);
		}

		slht_third = getResources().getString(R.string.stockhead_title_gainsname);
		tv_slht_second.setText(slht_second);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the size saved in
		// process is applied to both the resource and the rotated bitmap.
		img_arrow.setBounds(0, 0, minWidth, minHeight);
		tv_slht_second.setCompoundDrawables(null, null, img_arrow, null);
		tv_slht_second.setCompoundDrawablePadding(1);
		tv_slht_third.setText(slht_third);
		mTitleView.setTitle(thisTitle);
	}

	private void showRefreshingProgress(){
		// Ends the list's own pull-down indicator at once and shows progress in the title bar
		// instead; only a parsed refresh response hides it again.
		mListView.onRefreshComplete();
		mTitleView.startProgressShow();
	}

	private void hideRefreshingProgress(){
		mTitleView.stopProgressShow();
	}

	/**
	 * 设置事件
	 */
	private void setViewListeners() {
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_slht_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the direction, then rebuilds the header and reloads from page 1 so the
				// list matches the new order.
				if(desc == 0){
					desc = 1;
				}else{
					desc = 0;
				}
				initHeadView();
				showDialog(true, true);
			}
		});

		mListView.setAdapter(mAdapter);

		mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				showRefreshingProgress();
				getContent(true);
			}

			@Override
			public void onLoadMore() {
				// With no further page, the load-more footer is closed at once with false and no
				// request is sent.
				if(hasNextPage){
					getContent(false);
				}else{
					mListView.onLoadMoreComplete(false);
				}
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position is one higher than the matching mStockList index, so
				// position 1 maps to index 0.
				redirectToStockDetailActivity(mStockList.get(position - 1));
			}
		});
	}

	private void showDialog(boolean isRefresh, boolean isShowDialog) {
		if(isShowDialog) LoadingDialog.ShowDialog(this);
		getContent(isRefresh);
	}

	private void getContent(boolean isRefresh){
		if (isRefresh) {
			page=1;
		} else {
			page=page+1;
		}

		// A refresh uses mSuccessListener, which replaces the list, and a load-more uses
		// mLoadMoreSuccessListener, which appends; both share mErrorListener.
		RequestShellBean requestShellBean = new RequestShellBean(requestUrl(),isRefresh ? mSuccessListener : mLoadMoreSuccessListener,mErrorListener, false);
		HttpRequestUtils.doGet(this, requestShellBean);
	}

	private String requestUrl(){
		StringBuffer mUrlSB = new StringBuffer("stockService.queryChange");
		// For page 2, desc 1 and industry this builds
		// stockService.queryChange?model={'pageSize':15,'pageNo':2,'desc':1,'queryType':'industry'}.
		mUrlSB.append("?model={'pageSize':15,'pageNo':"+ page +",'desc':"+desc+",'queryType':'" + queryType +"'}");
		return mUrlSB.toString();
	}

	private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			LoadingDialog.dismissDialog();
			if (response != null) {
				Gson gson = new Gson();
				StocksTypeMoreBean stocksMoreBean;
				try {
					// A malformed body is logged and handled like a missing one, so the list and
					// hasNextPage stay as they were.
					stocksMoreBean = gson.fromJson(response,StocksTypeMoreBean.class);
				} catch (JsonSyntaxException e) {
					HBECLog.e("http", TAG + " onResponse parse failed = " + e.getMessage());
					stocksMoreBean = null;
				}
				if (stocksMoreBean != null &&
						stocksMoreBean.getData() != null) {
					hasNextPage = stocksMoreBean.getData().getHasNextPage();
					// Takes the parsed list itself as mStockList, so later load-more pages are
					// added into this same list.
					mStockList = stocksMoreBean.getData().getList();
					mAdapter.setDataList(mStockList);
					hideRefreshingProgress();
				}
			}
		}
	};

	private Response.Listener<String> mLoadMoreSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// Cleared first so that any failed or empty answer stops further load-more until a
			// good page sets it again.
			hasNextPage = false;
			LoadingDialog.dismissDialog();
			if (response == null) {
				HBECLog.e("http", TAG + " onResponse = null");
				mListView.onLoadMoreComplete(false);
			} else {
				HBECLog.i("http",TAG + " onResponse = " + response);
				Gson gson = new Gson();
				StocksTypeMoreBean stocksMoreBean;
				try {
					stocksMoreBean = gson.fromJson(response, StocksTypeMoreBean.class);
				} catch (JsonSyntaxException e) {
					HBECLog.e("http", TAG + " onResponse parse failed = " + e.getMessage());
					stocksMoreBean = null;
				}
				if (stocksMoreBean != null &&
						stocksMoreBean.getData() != null) {
					hasNextPage = stocksMoreBean.getData().getHasNextPage();
					int startSize = mStockList.size();
					mStockList.addAll(stocksMoreBean.getData().getList());
					mAdapter.setDataList(mStockList);
					// Reports true only when rows were added: with 15 rows and a 15-row page, the
					// size goes from 15 to 30 and true is passed, while an empty page gives false.
					mListView.onLoadMoreComplete(startSize == mStockList.size() ? false : true);
				} else {
					HBECLog.e("http", TAG + " response == null || response.getData() == null");
					mListView.onLoadMoreComplete(false);
				}
			}
		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			LoadingDialog.dismissDialog();
			mListView.onRefreshComplete();
			// Passes true so the list stays able to load more after a network failure; page is
			// stepped back so the next try asks for the same page again.
			if (page > 1) {
				page = page - 1;
			}
			mListView.onLoadMoreComplete(true);//touch need
			// The same short network message appears on every failure, whether it came from a
			// refresh or a load-more.
			T.showShort(MarketTypeActivity.this,R.string.net_not_strong);
			HBECLog.e("http", TAG + " == e.getStackTrace() = " + e.getStackTrace());
			HBECLog.e("http", TAG + " == e.getMessage() = " + e.getMessage());
		}
	};

	private void redirectToStockDetailActivity(StocksTypeMoreBean.StockTypeItemBean stockTypeItemBean){
		// The next screen gets the current queryType, the tapped sector's name (used there as its
		// title) and its code.
		Intent intent = new Intent(this, MarketTypeIngredientsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("queryType", queryType);
		bundle.putString("title", stockTypeItemBean.getName());
		bundle.putString("code", stockTypeItemBean.getCode());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
