/*
 * Shows a stock's candlestick chart in a main TechDiagram and a linked sub-indicator TechDiagram,
 * built from history for the current QuoteItem and frequency. setSTKItem must supply the stock
 * before refreshData is called. refreshData runs refresh at once, or flags it for onCreateView
 * when no view exists yet. refresh sends an OHLCRequest, converts the returned OHLCItem list into
 * a TechTeleGram of parallel arrays and posts it to the handler, which merges the live quote into
 * it and hands it to both diagrams. Each diagram's listener forwards query lines, scrolling and
 * zooming to the other diagram so the two stay aligned.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.OHLCRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OHLCResponse;
import com.drateto.core.response.Response;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.StockQuote;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;

import java.util.ArrayList;

public class StockTechChart extends BaseFragment
{
	
	private TechTeleGram mTele;
	private QuoteItem mStk;
	/**
	 * Replaced in onCreate by the stored KMode setting; the live quote is merged only when this
	 * equals one of the keys mergeQuoteItem compares ("dayk ", "weekk", "monthk").
	 */
	private String mFreqType = "dayk ";
		
	private View mLayout;
	private ImageView mZoomIn;
	private ImageView mZoomOut;
	private ImageView mZoomSet;
	
	private TechDiagram mDiagramMain, mDiagramSub;
	
	private Button mChartMA, mChartAdjust;
	private TextView mTechMA1,mTechMA2,mTechMA3;
	private Button mSubChartType;
	private TextView mSubTech;
	private TextView mSubMA1,mSubMA2,mSubMA3;

	/**
	 * Raw history list from the last response, passed to both diagrams together with the
	 * TechTeleGram built from it.
	 */
	private ArrayList<OHLCItem> chartItems;
	
	private StockQuote mQuote;
	
	/**
	 * needRefresh records a refreshData call that arrived before the view existed.
	 */
	private boolean needSetSTK,needRefresh;
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 carries the TechTeleGram built in refresh; the live quote is merged before
			// drawing so that the newest bar reflects it.
			switch (msg.what)
			{
				case 0:
					mTele = (TechTeleGram) msg.obj;
					mTele.mergeQuoteItem(mFreqType,mStk);
					mDiagramMain.setData(mTele, mStk, true,mQuote,chartItems);
					mDiagramSub.setData(mTele, mStk, false,mQuote,chartItems);
					break;
			}
		}
	};
	
	public StockTechChart()
	{
		
	}
	
	/**
	 * Keeps the parent fragment for the diagrams; passing a BaseFragment that is not a StockQuote
	 * throws ClassCastException at this cast.
	 */
	@SuppressLint("ValidFragment")
	public StockTechChart(BaseFragment baseFragment)
	{
		mQuote = (StockQuote) baseFragment;
	}
	
	

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Clears the deferred-refresh flag on each attach, so onCreateView only refreshes when
		// refreshData was called after this attach and before the view existed.
		needSetSTK = false;
		needRefresh = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the stored frequency, defaulting to an empty string; both diagrams receive it in
		// onCreateView.
		mFreqType = config.getString("KMode", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mLayout = inflater.inflate(R.layout.fragment_stock_tech_chart, container, false);
		mTechMA1 = (TextView) mLayout.findViewById(R.id.text_ma_1);
		mTechMA2 = (TextView) mLayout.findViewById(R.id.text_ma_2);
		mTechMA3 = (TextView) mLayout.findViewById(R.id.text_ma_3);

		mChartMA = (Button) mLayout.findViewById(R.id.btn_chart_ma);
		mChartMA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDiagramMain.showChartMADialog();
			}
		});
		mChartAdjust = (Button) mLayout.findViewById(R.id.btn_chart_adjust);
		mChartAdjust.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDiagramMain.showChartAdjustDialog();
			}
		});
		mDiagramMain = (TechDiagram) mLayout.findViewById(R.id.chart_main);
		mDiagramMain.setFreqType(mFreqType);
		mDiagramMain.setOnTechValueListener(new TechDiagram.OnTechListener() {
			
			@Override
			public void onTechValue(int i, String tn, String m1v, String m2v, String m3v) {
				// Visibility flags are stored per frequency, so the weekly key is "ma1_onweekk";
				// each defaults to on, and a disabled average shows an empty label.
				boolean ma1 = CommonUtility.getSharedPreferences(getActivity()).getBoolean("ma1_on" + mFreqType, true);
				boolean ma2 = CommonUtility.getSharedPreferences(getActivity()).getBoolean("ma2_on" + mFreqType, true);
				boolean ma3 = CommonUtility.getSharedPreferences(getActivity()).getBoolean("ma3_on" + mFreqType, true);
				
				mTechMA1.setText(ma1 ? "MA " + m1v : "");				
				mTechMA2.setText(ma2 ? "MA " + m2v : "");
				mTechMA3.setText(ma3 ? "MA " + m3v : "");
			}
			
			@Override
			public void onTechQueryLine(boolean isOn, int i) {
				// Query line, scroll and zoom on the main chart are forwarded to the sub chart;
				// the sub chart's listener forwards them back.
				mDiagramSub.setQueryLine(isOn, i);
				
			}

			@Override
			public void onTechZooming(boolean canZoomIn, boolean canZoomOut)
			{
				mZoomIn.setEnabled(canZoomIn);
				mZoomOut.setEnabled(canZoomOut);
			}

			@Override
			public void move(int ofs)
			{
				mDiagramSub.moveDisplay(ofs);
			}

			@Override
			public void zoom(String strSize)
			{
				mDiagramSub.setSize(strSize);
			}
		});
		
		mZoomIn = (ImageView) mLayout.findViewById(R.id.btn_zoom_in);
		mZoomIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both diagrams get the same size command so their visible ranges match.
				mDiagramMain.setSize("Amp");
				mDiagramSub.setSize("Amp");
			}
		});
		
		mZoomOut = (ImageView) mLayout.findViewById(R.id.btn_zoom_out);
		mZoomOut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDiagramMain.setSize("Close");
				mDiagramSub.setSize("Close");
			}
		});
		mZoomSet = (ImageView) mLayout.findViewById(R.id.btn_zoom_set);
		mZoomSet.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				L.d("mZoomSet onclick  " );
				// Replaces the content frame with SetTechMode and keeps this chart on the back
				// stack; commitAllowingStateLoss lets the commit run even after the activity state
				// is saved.
				Fragment newFragment = new SetTechMode();
				Bundle bundle = new Bundle(); //攜帶你須要傳遞的物件
				bundle.putString("showType", "自选");
				newFragment.setArguments(bundle);	
							
				FragmentManager fr = getActivity().getSupportFragmentManager();
				fr.beginTransaction().replace(R.id.content_frame, newFragment).addToBackStack("").commitAllowingStateLoss();			
			}
			
		});
		
		mSubTech = (TextView) mLayout.findViewById(R.id.sub_text);
		mSubMA1  = (TextView) mLayout.findViewById(R.id.sub_text_ma_1);
		mSubMA2  = (TextView) mLayout.findViewById(R.id.sub_text_ma_2);
		mSubMA3  = (TextView) mLayout.findViewById(R.id.sub_text_ma_3);

		mSubChartType =(Button) mLayout.findViewById(R.id.btn_sub_chart_type);
		mSubChartType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDiagramSub.showTechStyleDialog();
			}
		});
		
		
		mDiagramSub = (TechDiagram) mLayout.findViewById(R.id.chart_sub);
		mDiagramSub.setFreqType(mFreqType);
		mDiagramSub.setOnTechValueListener(new TechDiagram.OnTechListener() {
			
			@Override
			public void onTechValue(int i, String techName, String m1v, String m2v, String m3v) {
				mSubChartType.setText(techName);
				// Volume text is formatted only when a market code is present; i is the bar index
				// reported by the diagram and reads mTele, so the handler must have set mTele
				// first.
				if(mStk.market != null && !mStk.market.equals(""))
				{
					String v = FormatUtility.formatVolume(mTele.volum[i] + "", mStk.market,mStk.subtype);
					mSubTech.setText(v);
				}
				// The volume text is visible only while the sub chart shows VOL.
				if(techName.equals("VOL")){
					mSubTech.setVisibility(View.VISIBLE);
				}
				else{
					mSubTech.setVisibility(View.GONE);
				}
				
				// "NO" marks a line the current indicator does not have and hides its label.
				if(m1v.equals("NO")){
					mSubMA1.setVisibility(View.GONE);
				}else{
					mSubMA1.setVisibility(View.VISIBLE);
					mSubMA1.setText(m1v);
				}
				if(m2v.equals("NO")){
					mSubMA2.setVisibility(View.GONE);
				}else{
					mSubMA2.setVisibility(View.VISIBLE);
					mSubMA2.setText(m2v);
				}
				if(m3v.equals("NO")){
					mSubMA3.setVisibility(View.GONE);
				}else{
					mSubMA3.setVisibility(View.VISIBLE);
					mSubMA3.setText(m3v);
				}
			}
			
			@Override
			public void onTechZooming(boolean canZoomIn, boolean canZoomOut) {
				
				
			}
			
			@Override
			public void onTechQueryLine(boolean b, int i) {
				mDiagramMain.setQueryLine(b, i);
				
			}
			
			@Override
			public void move(int ofs) {
				mDiagramMain.moveDisplay(ofs);
				
			}
			
			@Override
			public void zoom(String strSize) {
				mDiagramMain.setSize(strSize);
				
			}
		});
		mDiagramSub.setKBar(false);
		
		

		
		// Runs the refresh that refreshData deferred because the view did not exist yet.
		if(needRefresh){
			refresh();
		}
		return mLayout;
		
	}

	
	@Override
	public void setSTKItem(QuoteItem item) {
		mStk = item;
	}

	@Override
	public void refreshData()
	{
		// getView() is null until onCreateView returns, so the request waits until the diagrams it
		// feeds exist.
		if(getView() == null)
			needRefresh = true;
		else
			refresh();
	}
	
	
	private void refresh(){

		
		// Without a stock id nothing is requested, and the chart keeps its current data.
		if(mStk == null || mStk.id == null || mStk.id.length() == 0 )
		{
			return;
		}
		
		// The dialog is dismissed in both the success callback and the exception callback.
		function.showProgressDialog();
		
		OHLCRequest request = new OHLCRequest();
		request.send(mStk.id,mFreqType,new IResponseCallback() {
			
			@Override
			public void callback(Response response) {
				function.dismissProgressDialog();
				chartItems = ((OHLCResponse)response).historyItems;
				
				// 將request物件內的OHLCResponse物件取出
				OHLCResponse data = (OHLCResponse) response;
				// data物件內的data若不等於null就取數量給count，等於null就給0
				int count = (data.historyItems != null) ? data.historyItems.size() : 0;
				// 以count為長度產生新陣列
				// 每個陣列都以此為長度定義大小
				TechTeleGram tele = new TechTeleGram(count);
				// 以長度 for迴圈一次做
				// 一個陣列:放時間、放開盤價、放最高價、放最低價、放收盤價、放成交量
				for (int i = 0, j = 0; i < count; i++, j++) {

					OHLCItem item = data.historyItems.get(i);
					try {

						// A datetime of "20240315" splits into "2024", "03" and "15", and the
						// whole string is then parsed as the numeric datetime; any failure zeroes
						// all four fields.
						if (item.datetime.length() >= 8) {
							tele.year[j] = item.datetime.substring(0, 4);
							tele.month[j] = item.datetime.substring(4, 6);
							tele.day[j] = item.datetime.substring(6, 8);
						}
						tele.datetime[j] = Long.parseLong(item.datetime);
					} catch (Exception ex) {
						tele.datetime[j] = 0;
						tele.year[j] = "0000";
						tele.month[j] = "00";
						tele.day[j] = "00";
					}
					try {
						// Each price goes through the market's price formatting before parsing; a
						// missing or unparsable value becomes 0.
						tele.open[j] = Float.parseFloat(FormatUtility.formatPrice(item.openPrice,mStk.market, mStk.subtype));
					} catch (Exception ex) {
						tele.open[j] = 0.0f;
					}
					try {
						tele.hi[j] = Float.parseFloat(FormatUtility.formatPrice(item.highPrice,mStk.market, mStk.subtype));
					} catch (Exception ex) {
						tele.hi[j] = 0.0f;
					}
					try {
						tele.low[j] = Float.parseFloat(FormatUtility.formatPrice(item.lowPrice,mStk.market, mStk.subtype));
					} catch (Exception ex) {
						tele.low[j] = 0.0f;
					}
					try {
						tele.close[j] = Float.parseFloat(FormatUtility.formatPrice(item.closePrice,mStk.market, mStk.subtype));
					} catch (Exception ex) {
						tele.close[j] = 0.0f;
					}
					try {
						tele.volum[j] = Long.parseLong(item.tradeVolume);
					} catch (Exception ex) {
						tele.volum[j] = 0;
					}

					// Zero prices fall back to the close, so a bar with only a close of 12.5 draws
					// as a flat bar at 12.5.
					if (tele.open[j] == 0.0f) {
						tele.open[j] = tele.close[j];
					}
					if (tele.hi[j] == 0.0f) {
						tele.hi[j] = tele.close[j];
					}
					if (tele.low[j] == 0.0f) {
						tele.low[j] = tele.close[j];
					}

				}
				// Posting to the handler runs the diagram updates on the handler's thread rather
				// than the callback's.
				handler.sendMessage(handler.obtainMessage(0, tele));
				
			}
			
			@Override
			public void exception(int type, String reason) {
				// On failure the reason is shown as a toast and the chart keeps its previous data.
				ToastUtility.showMessage(activity,reason);
				function.dismissProgressDialog();
			}
		});
		
	}
	


}
