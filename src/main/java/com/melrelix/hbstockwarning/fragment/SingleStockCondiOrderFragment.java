/*
 * Shows the detail page of one conditional order, chosen by the "warnId" extra of the host
 * activity's intent. It posts to the conditionTradeService.detail endpoint, parses the JSON reply
 * with Gson into a CondiorderDetailDataResponse, and fills a header of stock and strategy lines
 * and a list of the order's entrusts. A fetch is started on page resume, on pull-to-refresh, on a
 * touch on the empty hint, by a 5-second Handler poll, and after a successful revoke. A shared
 * isRequesting flag drops any fetch asked for while one is in flight. The list adapter calls back
 * through CondiorderOPListener to open an entrust's detail, open its quotation, or confirm and
 * revoke it through orderService.revokeEntrust.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.android.tools.StringUtils;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TradeInfoDetailActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.adapter.CondiorderDetailEntrustListAdapter;
import com.melrelix.hbstockwarning.adapter.CondiorderListBaseAdapter;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.CondiorderDetailDataResponse;
import com.melrelix.hbstockwarning.bean.CondiorderDetailEntrustListItem;
import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.bean.SimpleResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StrategyProperty_BatchTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_TurnPointTrade;
import com.melrelix.hbstockwarning.net.HttpsAsyncTask;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.ChartRefreshHelper;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.CancelCondiorderDialog;
import com.melrelix.hbstockwarning.view.ElasticScrollView;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the adapter's CondiorderOPListener in initView. Only the detail, quotation and
 * cancel callbacks act; delete, pause and modify have empty bodies here.
 */
public class SingleStockCondiOrderFragment extends BaseFragment implements CondiorderListBaseAdapter.CondiorderOPListener {
	private static final String TAG = "SingleStockCondiOrderFragment";
	private ElasticScrollView scrollView;
	private ListView entrust_listview;
	private CondiorderDetailEntrustListAdapter mDetailEntrustListAdapter;
	
	private TextView txtName;
	private TextView txtCode;
	//跟定条件单状态显示在代码的后面
	private TextView tv_fssco_strategystate;
	private TextView trigger_prefix_txt;
	private TextView endtime_prefix_txt;
	private TextView baseprice_txt;
	private TextView upordown_txt;
	private TextView totalturn_txt;
	private TextView nopart_txt;
	private TextView condistate_txt;
	private TextView direction_txt;
	//触发条件
	private TextView trigger_condi_txt;
	//有效期末
	private TextView endtime_txt;
	
	/**
	 * Set true when a detail request is sent and cleared in both the success and the error
	 * listener. While it is true, getCondiOrder_EntrustDetail sends nothing, so a poll, a
	 * pull-to-refresh and a touch cannot stack requests.
	 */
	private boolean isRequesting = false;
	/**
	 * Copied from the last rendered response in dataShowRefresh_Always, then handed to the adapter
	 * and put into the OrderBean when an entrust detail is opened.
	 */
	private int securityType;
	/**
	 * A value of 0 means the intent carried no id. getCondiOrder_EntrustDetail sends no request in
	 * that case, so the page stays empty.
	 */
	private int warnId = 0;
	/**
	 * Read from the "red_show_up" preference, which defaults to true. It is passed to every
	 * change-percent formatter as the colour choice.
	 */
	private boolean stockcolorflg = true;
	/**
	 * Holds the last parsed detail reply. A parse that throws leaves the earlier value in place,
	 * so the next render redraws the old data.
	 */
	private CondiorderDetailDataResponse response_data;
	private View stockinfo_part;
	private View empty_hint;
	
	@Override
	public void onAttach(Activity activity) {
		HBECLog.d(TAG, "onAttach");
		super.onAttach(activity);
		// Read here, before any view or request exists, because every later fetch sends this id.
		warnId = activity.getIntent().getIntExtra("warnId", 0);
		
		Object obj = SPUtils.get(activity, "red_show_up", true);
		// The cast assumes the stored preference is a Boolean. A null result keeps the default of
		// true.
		if(obj != null) {
			stockcolorflg = (Boolean) obj;
		}	
	}
	@Override
	public void onDetach() {
		HBECLog.d(TAG, "onDetach");
		super.onDetach();
	}
	@Override
	public void onResumePage() {
		HBECLog.d(TAG, "onResumePage");
		// startRefresh only schedules the first poll, 5 seconds out. The immediate load comes from
		// the call on the next line.
		startRefresh();
		getCondiOrder_EntrustDetail();
	}
	
	@Override
	public void onPausePage(Object... data) {
		HBECLog.d(TAG, "onPausePage");
		super.onPausePage(data);
		// Removes the pending poll so a page that is no longer shown stops requesting.
		stopRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also stops the poll on destroy, because a runnable posted to the Handler stays queued
		// until it is removed.
		stopRefresh();
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_singlestock_condiorderpage;
	}


	@Override
	protected void initView(View view) {
		initHeadView(view);
		// The content is inflated with no parent and added to the elastic scroll view below, so
		// the header lines and the entrust list scroll as one block.
		View contentpart = getActivity().getLayoutInflater().inflate(R.layout.fragment_singlestock_condiorder, null);
		initUpPart(contentpart);
		entrust_listview = (ListView) contentpart.findViewById(R.id.entrust_listview);
		
		mDetailEntrustListAdapter = new CondiorderDetailEntrustListAdapter(getActivity(), entrust_listview);
		mDetailEntrustListAdapter.setOPListener(this);
		entrust_listview.setAdapter(mDetailEntrustListAdapter);
		entrust_listview.setBackgroundResource(R.color.c_grey07);
		entrust_listview.setSelector(R.color.c_white02);
		
		entrust_listview.setAdapter(mDetailEntrustListAdapter);
		// initUpPart must run before this line, because it assigns empty_hint. The ListView shows
		// that hint while the adapter has no rows.
		entrust_listview.setEmptyView(empty_hint);
		
		scrollView = (ElasticScrollView) view.findViewById(R.id.scrollpart);
		scrollView.addChild(contentpart);
		scrollView.setOnRefreshListener(new ElasticScrollView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				HBECLog.d(TAG, "onRefresh");
				getCondiOrder_EntrustDetail();
			}
		});
	}

	@Override
	protected void initViewListener() {
		
	}

	@Override
	protected View initTitleView() {
		return null;
	}
	
	private void initHeadView(View view) {
		headpart = (HBTitleView) view.findViewById(R.id.headpart);
		if (headpart != null) {
			headpart.setTitle(R.string.singlestock_condicorder_detail);
			headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The back arrow closes the whole host activity.
					mBaseActivity.finish();
				}
			});
			headpart.setFastMenuEnabled(false, null);
		}
	}

	
	private void initUpPart(View mView) {
		txtName = (TextView) mView.findViewById(R.id.txtName);
		txtCode = (TextView) mView.findViewById(R.id.txtCode);
		tv_fssco_strategystate = (TextView) mView.findViewById(R.id.tv_fssco_strategystate);
		stockinfo_part = mView.findViewById(R.id.stockinfo_part);
		trigger_prefix_txt = (TextView) mView.findViewById(R.id.trigger_prefix_txt);
		endtime_prefix_txt = (TextView) mView.findViewById(R.id.endtime_prefix_txt);
		baseprice_txt = (TextView) mView.findViewById(R.id.baseprice_txt);
		upordown_txt = (TextView) mView.findViewById(R.id.upordown_txt);
		totalturn_txt = (TextView) mView.findViewById(R.id.totalturn_txt);
		nopart_txt = (TextView) mView.findViewById(R.id.nopart_txt);
		condistate_txt = (TextView) mView.findViewById(R.id.condistate_txt);
		direction_txt = (TextView) mView.findViewById(R.id.direction_txt);
		trigger_condi_txt = (TextView) mView.findViewById(R.id.trigger_condi_txt);
		endtime_txt = (TextView) mView.findViewById(R.id.endtime_txt);
		empty_hint = mView.findViewById(R.id.empty_hint);
		empty_hint.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retflg = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					HBECLog.i(TAG,"emptyhint onTouch ACTION_DOWN");
					startProgressShow();
					getCondiOrder_EntrustDetail();
					retflg = true;
				}
				return retflg;
			}
		});
	}
	
	/**
	 * The no-argument constructor binds the Handler to the Looper of the thread that constructs
	 * this fragment. The poll and the delayed revoke message both run on that thread.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
	    public void run() {
	        try {
					HBECLog.d(TAG, "run");
	                // The runnable reposts itself before fetching, so the poll repeats every 5
	                // seconds even if the fetch throws. It keeps going until stopRefresh removes
	                // it.
	                handler.postDelayed(this, 5000);
	                getCondiOrder_EntrustDetail();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	};
	
	void startRefresh() {
		HBECLog.i(TAG,"startRefresh");
		// The time check is made only when polling starts. The runnable reposts without checking
		// it again.
		if (ChartRefreshHelper.isRefreshTime()) {
			handler.postDelayed(runnable, 5000);
		}
	}
	
	void stopRefresh() {
		HBECLog.i(TAG,"stopRefresh");
		handler.removeCallbacks(runnable);
	}

	private void refreshUpPart(CondiorderDetailDataResponse response) {
		txtName.setText(response.getData().stockName);
		// The code is shown with the exchange appended after a dot; for example, code "600000" and
		// exchange "SH" give "600000.SH". A blank exchange shows the bare code.
		txtCode.setText(response.getData().stockCode + 
				(StringUtils.isBlank(response.getData().exchange) ? "" : "." + response.getData().exchange));
		
		// The checks run in order: isDelete "1", then strategyState "2", then isDelete "5", and
		// the first match wins. If none matches, the label keeps its earlier visibility and text.
		// isDelete and strategyState must be non-null here.
		if (response.getData().isDelete.equals("1")) {
			tv_fssco_strategystate.setVisibility(View.VISIBLE);
			tv_fssco_strategystate.setText("已删除");
		} else if (response.getData().strategyState.equals("2")) {
			tv_fssco_strategystate.setVisibility(View.VISIBLE);
			tv_fssco_strategystate.setText("已暂停");
		} else if (response.getData().isDelete.equals("5")) {
			tv_fssco_strategystate.setVisibility(View.VISIBLE);
			tv_fssco_strategystate.setText("异常停止");
		}
		
		trigger_prefix_txt.setText(R.string.trigger_condi_prefix);
		endtime_prefix_txt.setText(R.string.endtime_prefix);
		
		// updateStockInfoShow fills the price, change and accumulated lines and returns whether
		// the whole stock-info block is shown.
		boolean stockinfo_showflg = updateStockInfoShow(response);
		stockinfo_part.setVisibility(stockinfo_showflg ? View.VISIBLE : View.GONE);
		
		condistate_txt.setText(CondiStrJoinHelper.joinCondiStrageStateStr(getActivity(), response.getData().strategyState));
		
		int directresid = CondiStrJoinHelper.joinCondiDirectStrResId(getActivity(), response.getData().strategyType, response.getData().direction);
		// The line is the trade_direction prefix followed by the string resource chosen from the
		// strategy type and direction.
		direction_txt.setText(new StringBuilder(getActivity().getString(R.string.trade_direction)).append(getActivity().getString(directresid)).toString());

		trigger_condi_txt.setText(getTriggerCondiByItem(response));
		endtime_txt.setText(getAvailEndTimeStr(response));
		
	}
	
	
	/**
	 * Builds up to three lines: sb1 holds a price, sb2 holds a change percent, and sb3 holds an
	 * accumulated turn. It returns true for types 1, 3 and 6, and for types 7, 8 and 9 once their
	 * properties parse. Type 5 fills a price but returns false, so the block is hidden; an unknown
	 * type leaves every line empty.
	 */
	private boolean updateStockInfoShow(CondiorderDetailDataResponse response) {
		boolean flg = false;
		SpannableStringBuilder sb1 = new SpannableStringBuilder();
		SpannableStringBuilder sb2 = new SpannableStringBuilder();
		SpannableStringBuilder sb3 = new SpannableStringBuilder();
		switch (CondiStrJoinHelper.getStrategyType(response.getData().strategyType)) {
		case 5:	//时间触发
		{
			BigDecimal currprice = response.getData().currentPrice;
			CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.current_price1, response.getData().securityType, 
					currprice);
		}
			break;
		case 1:	//股价触发
		{
			flg = true;
			BigDecimal currprice = response.getData().currentPrice;
			CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.current_price1, response.getData().securityType, 
					currprice);
		}	
			break;
		case 3:		//涨幅触发
			flg = true;
			{
				BigDecimal currprice = response.getData().currentPrice;
				CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.current_price1, response.getData().securityType, 
						currprice);
				CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb2, R.string.current_updown0, stockcolorflg, 
						response.getData().changesPercent);
			}
			break;
		case 6:		//止盈止损
			flg = true;
			{
				BigDecimal currprice = response.getData().currentPrice;
				CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.current_price1, response.getData().securityType, 
						currprice);
			}
			break;
		case 7:	//低吸高抛
			{
				StrategyProperty_TurnPointTrade props = CondiStrJoinHelper.jsonToTurnPointTrade(response.getData().strategyProperties);
				if (props != null) {
					// When state is 0 the current price is shown. Otherwise the base price is
					// labelled lowest for a buy (direction 1) or highest for a sell, and sb2 shows
					// the turn-back percent labelled up or down.
					if (props.state == 0) {
						flg = true;
						BigDecimal currprice = response.getData().currentPrice;
						CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.current_price1, response.getData().securityType, 
								currprice);
					} else {
						flg = true;
						BigDecimal basePrice = props.basePrice;
						boolean isbuy = response.getData().direction == 1;

						CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, isbuy ? R.string.lowestprice : R.string.highestprice,
								response.getData().securityType, basePrice);
						CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb2, isbuy ? R.string.total_turnup
								: R.string.total_turndown, stockcolorflg, props.currentTurnBackPercent); // 总回调涨幅
					}
				}
			}
			break;
		case 8:		//分批交易
			{
				StrategyProperty_BatchTrade props = CondiStrJoinHelper.jsonToBatchTrade(response.getData().strategyProperties);
				if (props != null) {
					flg = true;
					CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.latest_baseprice, response.getData().securityType, 
							props.basePrice);
					CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb2, R.string.current_updown0, stockcolorflg, 
							props.currentChangesPercent);
				}
			}
			break;
		case 9:	//网格交易
			{
				StrategyProperty_GridTrade props = CondiStrJoinHelper.jsonToGridTrade(response.getData().strategyProperties);
				if (props != null) {
					flg = true;
					CondiStrJoinHelper.joinPriceStrByItem(getActivity(), sb1, R.string.latest_baseprice, response.getData().securityType, 
							new BigDecimal(props.basePrice.doubleValue()));
					CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb2, R.string.current_updown0, stockcolorflg, 
							CondiStrJoinHelper.newBigDecimal(props.currentChangePercent));
					// The rally ratio takes precedence. The reaction ratio is shown only when the
					// rally ratio converts to null, and if both are null sb3 stays empty.
					BigDecimal accumulatedRallyRatio = CondiStrJoinHelper.newBigDecimal(props.accumulatedRallyRatio);
					BigDecimal accumulatedReactionRatio = CondiStrJoinHelper.newBigDecimal(props.accumulatedReactionRatio);
					if (accumulatedRallyRatio != null) {
						CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb3, R.string.total_turnup, stockcolorflg, accumulatedRallyRatio);
					} else if (accumulatedReactionRatio != null) {
						CondiStrJoinHelper.joinStockChangeStrByItem(getActivity(), sb3, R.string.total_turndown, stockcolorflg, accumulatedReactionRatio);
					}
				}
			}
			break;
		default:
			break;
		}
		
		baseprice_txt.setText(sb1.toString());
		upordown_txt.setText(sb2.toString());
		// The accumulated line and its companion view are shown only when sb3 has text, which only
		// the grid-trade case can produce.
		totalturn_txt.setVisibility(sb3.toString().isEmpty() ? View.GONE : View.VISIBLE);
		nopart_txt.setVisibility(sb3.toString().isEmpty() ? View.GONE : View.VISIBLE);
		if (!sb3.toString().isEmpty()) {
			totalturn_txt.setText(sb3.toString());
		}
		return flg;
	}

	
	/**
	 * Renders only while the page is showing, and only when the result is "1" and the data and its
	 * list are non-null. Otherwise the current display is left unchanged.
	 */
	private void dataShowRefresh_Always() {
		if (isShowingPage) {
			HBECLog.d(TAG, "dataShowRefresh_Always isShowingPage:" + isShowingPage);
			if (response_data != null && response_data.getData() != null 
					&& response_data.getResult().equals("1") && response_data.getData().getList() != null) {
				refreshUpPart(response_data);
				
				// The list and the security type are both set before notifyDataSetChanged, so the
				// redrawn rows use the new type.
				mDetailEntrustListAdapter.setListData(response_data.getData().getList());
				securityType = response_data.getData().securityType;
				mDetailEntrustListAdapter.setSecurityType(securityType);
				mDetailEntrustListAdapter.notifyDataSetChanged();
				HBECLog.d(TAG, "dataShowRefresh_Always listsize:" + response_data.getData().getList().size());

			}
		}
	}

	private Response.Listener<String> mCondiOrder_EntrustDetailSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			HBECLog.i(TAG, " mCondiOrder_EntrustDetailSuccListener response = " + response);
			// Cleared before parsing, so a reply that fails to parse still lets the next fetch go
			// out.
			isRequesting = false;
			if (response != null) {
				try {
					Gson gson = new Gson();
					response_data = gson.fromJson(response, CondiorderDetailDataResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					HBECLog.e(TAG, "mCondiOrder_EntrustDetailSuccListener response error");
				}
			}
			// This runs even for a null or unparsable reply. It then redraws the last good data,
			// if there is any.
			dataShowRefresh_Always();

			stopProgressShow();
		}

		@Override
		public void onHeaders(Map<String, String> response) {
		}
	};

	private Response.ErrorListener mCondiOrder_EntrustDetailErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", TAG + e.getStackTrace());
			HBECLog.e("Http", TAG + e.getMessage());
			HBECLog.e("Http", TAG + e);
			stopProgressShow();
			// On failure the display keeps its previous content. Only the progress indicator and
			// the in-flight flag are reset.
			isRequesting = false;
		}
	};

	/**
	 * The single entry point for detail fetches. It sends userId and warnId as strings to the
	 * server base plus "conditionTradeService.detail", and the reply reaches one of the two
	 * listeners above.
	 */
	private void getCondiOrder_EntrustDetail() {
		HBECLog.d(TAG, " getCondiOrder_EntrustDetail warnId:" + warnId);
		if (isRequesting) {
			HBECLog.d(TAG, " isRequesting true now");
		} else if (warnId != 0) {
			// Progress is shown before the flag is set, and either listener hides it again.
			startProgressShow();
			isRequesting = true;
			HashMap<String, String> params = new HashMap<String, String>();
			String userId = UnifyDataController.getUserId();
			params.put("userId", userId);
			params.put("warnId", new StringBuilder(String.valueOf(warnId)).toString());

			HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(getActivity(),
					new StringBuilder(String.valueOf(UrlConnectHelper.getServer())).append("conditionTradeService.detail").toString(),
					params, mCondiOrder_EntrustDetailSuccListener, mCondiOrder_EntrustDetailErrorListener);
			httpsAsyncTask.execute();
		}
	}

	/**
	 * Joins the begin date and begin time with one space. String.valueOf turns a null date into
	 * the text "null".
	 */
	private String getAvailBeginTimeStr(CondiorderDetailDataResponse response_data) {
		return new StringBuilder(String.valueOf(response_data.getData().availableDateBegin)).append(" ")
				.append(response_data.getData().availableTimeBegin).toString();
	}

	private String getAvailEndTimeStr(CondiorderDetailDataResponse response_data) {
		// If both the end date and end time are blank, the valid_forever text is returned.
		// Otherwise the date is followed, with no separator, by the end time, or by the
		// beforeclose text when the time is blank.
		String returnstr;
		if (StringUtils.isBlank(response_data.getData().availableDateEnd) 
				&& StringUtils.isBlank(response_data.getData().availableTimeEnd)) {
			returnstr = getString(R.string.valid_forever);
		} else {
			String timeend_str;
			if (!StringUtils.isBlank(response_data.getData().availableTimeEnd)) {
				timeend_str = response_data.getData().availableTimeEnd;
			} else {
				timeend_str = getString(R.string.beforeclose);
			}
			returnstr = new StringBuilder(String.valueOf(response_data.getData().availableDateEnd)).append(timeend_str)
					.toString();
		}

		return returnstr;
	}

	private String getTriggerCondiByItem(CondiorderDetailDataResponse responsedata) {
		StringBuilder sb = new StringBuilder();
		// The type and upOrDown are read from the field response_data. The only caller passes that
		// same object, so they match the parameter.
		switch (CondiStrJoinHelper.getStrategyType(response_data.getData().strategyType)) {
		case 5:	//时间触发
			CondiStrJoinHelper.joinCondiInfoStrByItem_TimeCondiOrer(activity, sb, 
					getAvailBeginTimeStr(responsedata));
			break;
		case 1:	//股价触发
		{
			// warnValue passes through String.valueOf into a BigDecimal and then back to a float;
			// for example, 10.5 becomes "10.5" and then 10.5f.
			BigDecimal newbd = new BigDecimal(String.valueOf(responsedata.getData().warnValue));
			CondiStrJoinHelper.joinCondiInfoStrByItem_PriceCondiOrer(activity, sb, 
					responsedata.getData().securityType, newbd.floatValue(), response_data.getData().upOrDown);
		}
			break;
		case 3:		//涨幅触发
		{
			BigDecimal newbd = new BigDecimal(String.valueOf(responsedata.getData().warnValue));
			CondiStrJoinHelper.joinCondiInfoStrByItem_ChangeCondiOrer(activity, sb, 
					newbd.floatValue(), response_data.getData().upOrDown);
		}
			break;
		case 6:		//止盈止损
		{
			BigDecimal newbd = new BigDecimal(String.valueOf(responsedata.getData().warnValue));
			CondiStrJoinHelper.joinCondiInfoStrByItem_LossPriftCondiOrer(activity, sb, 
					newbd.floatValue(), response_data.getData().upOrDown);
		}
			break;
		case 7:	//低吸高抛
			{
				StrategyProperty_TurnPointTrade props = CondiStrJoinHelper.jsonToTurnPointTrade(responsedata.getData().strategyProperties);
				if (props != null) {
					// A direction of 1 is passed as the buy flag, matching isbuy in
					// updateStockInfoShow. If the properties fail to parse, the trigger text is
					// empty.
					CondiStrJoinHelper.joinCondiInfoStrByItem_TurnpointTrade(activity, sb, responsedata.getData().direction == 1, 
							responsedata.getData().securityType, responsedata.getData().warnValue, props);
				}
			}
			break;
		case 8:		//分批交易
			{
				StrategyProperty_BatchTrade props = CondiStrJoinHelper.jsonToBatchTrade(responsedata.getData().strategyProperties);
				if (props != null) {
					CondiStrJoinHelper.joinCondiInfoStrByItem_BatchTrade(activity, sb, responsedata.getData().direction == 1, 
							responsedata.getData().securityType, responsedata.getData().warnValue, props);
				}
			}
			break;
		case 9:	//网格交易
			{
				StrategyProperty_GridTrade props = CondiStrJoinHelper.jsonToGridTrade(responsedata.getData().strategyProperties);
				if (props != null) {
					CondiStrJoinHelper.joinCondiInfoStrByItem_GridTrade(activity, sb, responsedata.getData().securityType, 
							responsedata.getData().warnValue, props);
				}
			}
			break;
		default:
			break;
		}
		return sb.toString();
	}
	
	
	private void gotoDetailEntrustCondiOrder(CondiorderDetailEntrustListItem item) {
		HBECLog.d(TAG, "gotoDetailEntrustCondiOrder ");
		// Copies the row into an OrderBean for TradeInfoDetailActivity. A null entrust price or
		// frozen amount becomes 0, and the flags isentrust and iscondiorder are both true.
		OrderBean bean = new OrderBean();
		bean.setName(item.name);
		bean.setCode(item.code);
		bean.setSecurityType(securityType);
		bean.setExchange(item.exchange);
		bean.setEntrustPrice(item.entrustPrice == null ? 0 : item.entrustPrice.floatValue());
		bean.setEntrustAmount(item.entrustAmount);
		bean.setEntrustDate(item.entrustDate);
		bean.setFrozen(item.frozen == null ? 0 : item.frozen.doubleValue());
		bean.setEntrustType(item.entrustType);
		bean.setEntrustResultCode(item.entrustCode);
		// 如果条件单下单code为0就用abossmsg
		if (item.abossCode == 0) {
			bean.setEntrustResultMsg(item.abossMsg);
		} else {
			bean.setEntrustResultMsg(item.entrustResultMsg);
		}

		Intent intent = new Intent(getActivity(), TradeInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderbean", bean);
		bundle.putBoolean("isentrust", true);
		bundle.putBoolean("iscondiorder", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void gotoQuotation(CondiorderDetailEntrustListItem item) {
		HBECLog.d(TAG, "gotoQuotation ");
		StockBean bean = new StockBean();
		bean.setCode(item.code);
		bean.setExchange(item.exchange);
		bean.setName(item.name);
		// The security type comes from the latest response rather than from the row. The rows
		// themselves were filled from that response.
		bean.setSecurityType(response_data.getData().securityType);
		Intent intent = FinanceDetailActivity.getLaunchIntent(mBaseActivity, bean);
		startActivity(intent);
	}

	/**
	 * focusEntrustItem remembers the row picked for cancelling so the confirm click revokes it.
	 * Each new cancel overwrites it, and the dialog reference is cleared after either button.
	 */
	private  CondiorderDetailEntrustListItem focusEntrustItem;
	private  CancelCondiorderDialog dialog;
	
	private void cancelCondiOrder(CondiorderDetailEntrustListItem bean) {
		focusEntrustItem = bean;
		dialog = new CancelCondiorderDialog(getActivity());
		// The left button only closes the dialog.
		dialog.setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog = null;
			}
		});
		dialog.setRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The right button closes the dialog and then sends the revoke for the remembered
				// row.
				dialog.dismiss();
				dialog = null;
				revokeEntrustManual_Condiorder(focusEntrustItem);
			}
		});

		dialog.show();
	}
	private void revokeEntrustManual_Condiorder(CondiorderDetailEntrustListItem item) {
		HBECLog.d(TAG, " revokeEntrustManual_Condiorder");
		HashMap<String, String> params = null;
		// A null item sends no request. Otherwise exchange and entrustCode are posted to
		// orderService.revokeEntrust.
		if (item != null) {
			params = new HashMap<String, String>();
			params.put("exchange", item.exchange);
			params.put("entrustCode", new StringBuilder(String.valueOf(item.entrustCode)).toString());
			startProgressShow();
			
			HttpsAsyncTask httpsAsyncTask = new HttpsAsyncTask(getActivity(), new StringBuilder(String.valueOf(UrlConnectHelper.getServer()))
					.append("orderService.revokeEntrust").toString(), params, mRevokeSuccListener, mErrorListener);
			httpsAsyncTask.execute();
		}
	}

	private Response.Listener<String> mRevokeSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// An empty reply shows the failure toast. A result of 0 or more refetches the detail
			// and shows the server message a second later; a negative result only hides progress;
			// missing data shows the failure toast.
			if(StringUtils.isEmpty(response)) {
				showFrailedToast();
				return;
			}
			HBECLog.i(TAG, TAG + " mRevokeSuccListener response = " + response);
			Gson gson = new Gson();
			final SimpleResponse revikeResponse = gson.fromJson(response, SimpleResponse.class);
			if (revikeResponse != null && revikeResponse.getData() != null) {
				if (revikeResponse.getData().getResult() >= 0) {
					getCondiOrder_EntrustDetail();
					// This one-off message runnable goes on the same Handler. stopRefresh removes
					// only the poll runnable, not this one.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!StringUtils.isEmpty(revikeResponse.getData().getMessage())){
								T.showLong(getActivity(), revikeResponse.getData().getMessage());
							}
						}
					}, 1000);
				} else {
					stopProgressShow();
				}
			} else {
				showFrailedToast();
			}

		}

		@Override
		public void onHeaders(Map<String, String> response) {
		}
	};
	
	protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
			// Unlike the detail error listener, this one leaves isRequesting alone. It only logs
			// and shows the cancel-failed toast.
			HBECLog.e("Http", TAG + e.getStackTrace());
			HBECLog.e("Http", TAG + e.getMessage());
			HBECLog.e("Http", TAG + e);
			showFrailedToast();
		}
	};

	private void showFrailedToast() {
		// Progress is hidden first, then a short toast reports that the cancel failed.
		stopProgressShow();
		T.showDShort(activity, "撤单失败");
	}
	
	/* (non-Javadoc)
	 * 操作列表接口   点击详情
	 */
	@Override
	public void onOPDetail(int type, int index) {
		HBECLog.i(TAG, "onOPDetail index:" + index);
		// The row index from the adapter is resolved to its item through getItem before the detail
		// page is opened.
		gotoDetailEntrustCondiOrder(mDetailEntrustListAdapter.getItem(index));
	}

	/* (non-Javadoc)
	 * 操作列表接口   点击行情
	 */
	@Override
	public void onOPQuotation(int type, int index) {
		HBECLog.i(TAG, "onOPQuotation index:" + index);
		gotoQuotation(mDetailEntrustListAdapter.getItem(index));
	}

	/* (non-Javadoc)
	 * 操作列表接口   点击删除
	 */
	@Override
	public void onOPDelete(int type, int index) {
		
	}


	/* (non-Javadoc)
	 * 操作列表接口   点击暂停
	 */
	@Override
	public void onOPPause(int type, int index) {
		
	}


	/* (non-Javadoc)
	 * 操作列表接口   点击撤单
	 */
	@Override
	public void onOPCancel(int type, int index) {
		HBECLog.i(TAG, "onOPCancel index:" + index);
		// Opens the confirm dialog. The revoke is sent only if the user confirms.
		cancelCondiOrder(mDetailEntrustListAdapter.getItem(index));
	}


	/* (non-Javadoc)
	 * 操作列表接口   点击修改
	 */
	@Override
	public void onOPModify(int type, int index) {
		
	}


}
