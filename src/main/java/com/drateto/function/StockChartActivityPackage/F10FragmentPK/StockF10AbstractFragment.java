/*
 * Shows a stock's summary page in six sections: latest financial indicators, major events,
 * dividends and financing, margin trading detail, institutional forecast and investment rating.
 * onCreate builds one request object per section and reads the screen width. onCreateView inflates
 * the layout, and initData then looks up the views and sizes the rating circles and table columns
 * from that width; both must run before any response is handled. refreshData sends all six
 * requests for the StockID in config, and each callback wraps its response in a Message whose what
 * code picks the section. The handler then calls that section's fill method, which writes the
 * fields into views (mostly with a placeholder for null strings), shows or hides rows, and keeps
 * the shown response in a field, or null when the response is empty.
 */
package com.drateto.function.StockChartActivityPackage.F10FragmentPK;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.request.BonusFinanceRequest;
import com.drateto.core.request.ForecastRatingRequest;
import com.drateto.core.request.ForecastyearRequest;
import com.drateto.core.request.ImportantnoticeRequest;
import com.drateto.core.request.NewIndexRequest;
import com.drateto.core.request.TradeDetailRequest;
import com.drateto.core.response.BonusFinanceResponse;
import com.drateto.core.response.ForecastRatingResponse;
import com.drateto.core.response.ForecastyearResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.ImportantnoticeResponse;
import com.drateto.core.response.NewIndexResponse;
import com.drateto.core.response.Response;
import com.drateto.core.response.TradeDetailResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.F10AbstractDivideTextView;
import com.drateto.widget.F10AbstractForecastTextView;
import com.drateto.widget.F10AbstractTextView;

import java.util.ArrayList;

/**
 * Each section has a request, a response field, a REFRESH_ code and a fill method, so a new
 * section needs all four plus a case in the handler and a send method called from refreshData.
 */
public class StockF10AbstractFragment extends BaseMarketPageFragment{
	/**
	 * The request objects are built once in onCreate and reused on every refresh; each send method
	 * goes through one of them.
	 */
	private NewIndexRequest mLatestIndexRequest;
	/**
	 * Response fields hold the last response a fill method accepted. They are set to null when a
	 * response comes back null or empty.
	 */
	private NewIndexResponse mLatestIndexResponse;
	private ImportantnoticeRequest mBigEventNotificationRequest;
	private ImportantnoticeResponse mBigEventNotificationResponse;
	private BonusFinanceRequest mBonusFinanceRequest;
	private BonusFinanceResponse mBonusFinanceResponse;
	private TradeDetailRequest mTradeDetailRequest;
	private TradeDetailResponse mTradeDetailInfoResponse;
	private ForecastyearRequest mForecastInfoRequest;
	private ForecastyearResponse mForecastInfoResponse;
	private ForecastRatingRequest mForecastRatingRequest;
	private ForecastRatingResponse mForecastRatingResponse;
	private LayoutInflater mInflater;
	/**
	 * Raw forecast-year response as last received by the callback, stored before the handler runs;
	 * the error path of sendForecastInfoTelegram sends it again so the forecast area can be
	 * redrawn from it.
	 */
	private ForecastyearResponse mForecastyearResponse;
	
	//主体布局包裹的所有内容
	private RelativeLayout layout_2;
	
	//index内容
	private TextView mIndexDate, mBasiceps, mCutbasiceps, mBvps, mCaptitalreserveps, mNetcashflowoperps, mRetainedearningps, mAnnuroe,
		mGrossprofitmargin, mOperrevenue, mOperrevenueyoy, mNetprofitparentcom,mNetprofitparentcomyoy,
		mNetprofitcutparentcom,mNetprofitcutparentcomyoy, mTotalshare,mTotalsharel;
	
	//大事考量
	private F10AbstractTextView mtextViewDivide;
	
	//分红融资
	private F10AbstractDivideTextView mLinearLayoutDivideContentOutSide;
	/**
	 * Margin trading row, filled by setTradeData with each field or the placeholder.
	 */
	private TextView mBuydate, mBuyamountfina,mPayamountfina,mAmountfina,mSellvolstock,mPayvolstock,mAmountstock;
	
	//预测
	private TextView mForecastInfoDate, mPredict, mPredict_value; 
	private TextView mAvgcorerevenue,mNeteps,mAvgprofit;
	/**
	 * Original text colors of mPredict, read in initData before any change, so the gray set when
	 * no forecast exists can be undone when one arrives.
	 */
	private ColorStateList mPredictTextColors;
	
	//投资评级
	private F10AbstractForecastTextView mLinearLayoutForecastRatingContentOutSide;
	/**
	 * The "no rating data" view is shown in place of the rating list and the five circles whenever
	 * refreshForcastRatingData cannot show a rating.
	 */
	private TextView mRelativeLayoutNoForecastRatingData,mForecastRatingDate,mForecastRating;
	/**
	 * Five rating circles, in order from sell to buy; the one matching RatingFlag 0 to 4 gets the
	 * chosen background.
	 */
	private TextView mImageView1,mImageView2,mImageView3,mImageView4,mImageView5;
	
	/**
	 * Message what codes; handleMessage switches on them to pick which fill method gets msg.obj,
	 * so each code must be unique.
	 */
	private final int REFRESH_LASTINDEX = 0;
	private final int REFRESH_BIGEVENT = 1;
	private final int REFRESH_BONUS = 2;
	private final int REFRESH_TRADEDETAIL = 3;
	private final int REFRESH_FORECASTINFO = 4;
	private final int REFRESH_FORECASTRATING = 5;
	
	private boolean mIsBigViewCreated = false;
	private boolean mIsDivideViewCreated = false;
	private boolean mIsForecastRatingViewCreated = false;
	
	/**
	 * Screen width in pixels from UICalculator, the base for every width set in initData.
	 */
	private int mWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requests are built here rather than in onCreateView, so they live as long as the
		// fragment, not its view.
		super.onCreate(savedInstanceState);		
		mLatestIndexRequest = new NewIndexRequest();
		mBigEventNotificationRequest = new ImportantnoticeRequest();
		mBonusFinanceRequest = new BonusFinanceRequest();
		mTradeDetailRequest = new TradeDetailRequest();
		mForecastInfoRequest = new ForecastyearRequest();
		mForecastRatingRequest = new ForecastRatingRequest();
		// Read once; if the width changes later the column sizes set in initData keep the old
		// value.
		mWidth = (int)UICalculator.getWidth(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mInflater is kept for later use; messageProperties is loaded here before the layout is
		// inflated.
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		messageProperties = CommonUtility.getMessageProperties(activity);
		// Inflate the layout for this fragment
		layout_2 = (RelativeLayout) inflater.inflate(R.layout.fragment_f10_abstract, container,
				false);
		// initData must follow the inflate, since it looks up every view inside layout_2;
		// attachToRoot is false because the view is returned to the fragment manager rather than
		// added here.
		initData();
		return layout_2;
	}
	
		/**********************
		 * 初始化各项列表文字
		 **********************/
		private void initData(){
			// Each findViewById cast assumes the layout declares that id with a TextView or
			// subclass; a mismatch throws ClassCastException at this point.
			mIndexDate = (TextView)layout_2.findViewById(R.id.indexDate);
			mBasiceps = (TextView)layout_2.findViewById(R.id.basiceps);
			mCutbasiceps = (TextView)layout_2.findViewById(R.id.cutbasiceps);
			mBvps = (TextView)layout_2.findViewById(R.id.bvps);
			mCaptitalreserveps = (TextView)layout_2.findViewById(R.id.captitalreserveps);
			mNetcashflowoperps = (TextView)layout_2.findViewById(R.id.netcashflowoperps);
			mRetainedearningps = (TextView)layout_2.findViewById(R.id.retainedearningps);
			mAnnuroe = (TextView)layout_2.findViewById(R.id.annuroe);
			mGrossprofitmargin = (TextView)layout_2.findViewById(R.id.grossprofitmargin);
			mOperrevenue = (TextView)layout_2.findViewById(R.id.operrevenue);
			mOperrevenueyoy = (TextView)layout_2.findViewById(R.id.operrevenueyoy);
			mNetprofitparentcom = (TextView)layout_2.findViewById(R.id.netprofitparentcom);
			mNetprofitparentcomyoy = (TextView)layout_2.findViewById(R.id.netprofitparentcomyoy);
			mNetprofitcutparentcom = (TextView)layout_2.findViewById(R.id.netprofitcutparentcom);
			mNetprofitcutparentcomyoy = (TextView)layout_2.findViewById(R.id.netprofitcutparentcomyoy);
			mTotalshare = (TextView)layout_2.findViewById(R.id.totalshare);
			mTotalsharel = (TextView)layout_2.findViewById(R.id.totalsharel);
			
			mtextViewDivide=(F10AbstractTextView)layout_2.findViewById(R.id.textViewDivide);//大事考量
			mLinearLayoutDivideContentOutSide=(F10AbstractDivideTextView)layout_2.findViewById(R.id.linearLayoutDivideContentOutSide);//分红融资
			//分红中的融资融券
			mBuydate = (TextView)layout_2.findViewById(R.id.buydate);
			mBuyamountfina = (TextView)layout_2.findViewById(R.id.buyamountfina);
			mPayamountfina = (TextView)layout_2.findViewById(R.id.payamountfina);
			mAmountfina = (TextView)layout_2.findViewById(R.id.amountfina);
			mSellvolstock = (TextView)layout_2.findViewById(R.id.sellvolstock);
			mPayvolstock = (TextView)layout_2.findViewById(R.id.payvolstock);
			mAmountstock = (TextView)layout_2.findViewById(R.id.amountstock);
			
			//机构预测
			mForecastInfoDate = (TextView)layout_2.findViewById(R.id.forecastInfoDate);
			mPredict = (TextView)layout_2.findViewById(R.id.predict);
			// Captured before setForcastInfoData can recolor mPredict, so this is the layout's own
			// color.
			mPredictTextColors = mPredict.getTextColors();
			mPredict_value = (TextView)layout_2.findViewById(R.id.predict_value);
			mAvgcorerevenue = (TextView)layout_2.findViewById(R.id.avgcorerevenue);
			mNeteps = (TextView)layout_2.findViewById(R.id.neteps);
			mAvgprofit = (TextView)layout_2.findViewById(R.id.avgprofit);
			
			//投资评级
			mLinearLayoutForecastRatingContentOutSide = (F10AbstractForecastTextView)layout_2.findViewById(R.id.linearLayoutForecastRatingContentOutSide);
			mRelativeLayoutNoForecastRatingData = (TextView)layout_2.findViewById(R.id.relativeLayoutNoForecastRatingData);
			mForecastRatingDate = (TextView)layout_2.findViewById(R.id.forecastRatingDate);
			mForecastRating = (TextView)layout_2.findViewById(R.id.forecastRating);
			mImageView1 = (TextView)layout_2.findViewById(R.id.imageViews1);
			mImageView2 = (TextView)layout_2.findViewById(R.id.imageViews2);
			mImageView3 = (TextView)layout_2.findViewById(R.id.imageViews3);
			mImageView4 = (TextView)layout_2.findViewById(R.id.imageViews4);
			mImageView5 = (TextView)layout_2.findViewById(R.id.imageViews5);
			
			// Circles are square, one eleventh of the screen width each, e.g. width 1080 gives 98
			// px wide and high.
			mImageView1.setWidth(mWidth/11);//设定宽度
			mImageView2.setWidth(mWidth/11);//设定宽度
			mImageView3.setWidth(mWidth/11);//设定宽度
			mImageView4.setWidth(mWidth/11);//设定宽度
			mImageView5.setWidth(mWidth/11);//设定宽度
			
			mImageView1.setHeight(mWidth/11);//设定高度
			mImageView2.setHeight(mWidth/11);//设定高度
			mImageView3.setHeight(mWidth/11);//设定高度
			mImageView4.setHeight(mWidth/11);//设定高度
			mImageView5.setHeight(mWidth/11);//设定高度
			
			// Size is in pixels (COMPLEX_UNIT_PX) from getRatioWidth, so it scales with the screen
			// rather than with the font setting; the ARGB color is opaque near-white.
			mImageView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)UICalculator.getRatioWidth(activity, 12));
			mImageView1.setTextColor(0xfff7fbff);
			mImageView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)UICalculator.getRatioWidth(activity, 12));
			mImageView2.setTextColor(0xfff7fbff);
			mImageView3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)UICalculator.getRatioWidth(activity, 12));
			mImageView3.setTextColor(0xfff7fbff);
			mImageView4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)UICalculator.getRatioWidth(activity, 12));
			mImageView4.setTextColor(0xfff7fbff);
			mImageView5.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)UICalculator.getRatioWidth(activity, 12));
			mImageView5.setTextColor(0xfff7fbff);
			
			TextView relativeLayoutLine1=(TextView)layout_2.findViewById(R.id.relativeLayoutLine1);
			// Four line views at one twentieth of the width, e.g. 54 px on a 1080 px screen.
			relativeLayoutLine1.setWidth(mWidth/20);
			TextView relativeLayoutLine2=(TextView)layout_2.findViewById(R.id.relativeLayoutLine2);
			relativeLayoutLine2.setWidth(mWidth/20);
			TextView relativeLayoutLine3=(TextView)layout_2.findViewById(R.id.relativeLayoutLine3);
			relativeLayoutLine3.setWidth(mWidth/20);
			TextView relativeLayoutLine4=(TextView)layout_2.findViewById(R.id.relativeLayoutLine4);
			relativeLayoutLine4.setWidth(mWidth/20);
			
			// The dividend header columns split the width 1/4, 1/2, 1/4, e.g. 270 + 540 + 270 =
			// 1080; integer division can leave a few pixels over.
			TextView abstract4=(TextView)layout_2.findViewById(R.id.abstract4);abstract4.setWidth(mWidth/4);
			TextView abstract5=(TextView)layout_2.findViewById(R.id.abstract5);abstract5.setWidth(mWidth/2);
			TextView abstract6=(TextView)layout_2.findViewById(R.id.abstract6);abstract6.setWidth(mWidth/4);
			
			// Forecast columns each take a third, e.g. 360 px at width 1080.
			mPredict_value.setWidth(mWidth/3);
			mAvgcorerevenue.setWidth(mWidth/3);
			mNeteps.setWidth(mWidth/3);
			mAvgprofit.setWidth(mWidth/3);
			
			// The rating list headers take a quarter each; refreshForcastRatingData shows or hides
			// them with the list.
			TextView abstract25=(TextView)layout_2.findViewById(R.id.abstract25);abstract25.setWidth(mWidth/4);
			TextView abstract26=(TextView)layout_2.findViewById(R.id.abstract26);abstract26.setWidth(mWidth/4);
			TextView abstract27=(TextView)layout_2.findViewById(R.id.abstract27);abstract27.setWidth(mWidth/4);
			TextView abstract28=(TextView)layout_2.findViewById(R.id.abstract28);abstract28.setWidth(mWidth/4);
			
		}	
	
	/********************
	//index刷新
	********************/
	private void setIndexData(NewIndexResponse indexresponse){
				// When the response or its info is null the views keep their previous text; only
				// the stored response is cleared.
				if (indexresponse != null &&indexresponse.info != null) {
					// Each field shows its string as sent, or the placeholder character when null,
					// so no view is left blank.
					mIndexDate.setText(indexresponse.info.REPTITLE_ == null ?"一":indexresponse.info.REPTITLE_);
					mBasiceps.setText(indexresponse.info.basicEPS == null?"一":indexresponse.info.basicEPS);	
					mCutbasiceps.setText(indexresponse.info.cutBasicEPS == null?"一":indexresponse.info.cutBasicEPS);
					mBvps.setText(indexresponse.info.BVPS_ == null?"一":indexresponse.info.BVPS_);
					mCaptitalreserveps.setText(indexresponse.info.reservePS == null?"一":indexresponse.info.reservePS);
					mNetcashflowoperps.setText(indexresponse.info.netCashFlowOperPS == null?"一":indexresponse.info.netCashFlowOperPS);
					mRetainedearningps.setText(indexresponse.info.retainedEarningPS == null?"一":indexresponse.info.retainedEarningPS);
					mAnnuroe.setText(indexresponse.info.annuROE == null?"一":indexresponse.info.annuROE);
					mGrossprofitmargin.setText(indexresponse.info.grossProfitMargin == null?"一":indexresponse.info.grossProfitMargin);
					mOperrevenue.setText(indexresponse.info.operRevenue == null?"一":indexresponse.info.operRevenue);
					mOperrevenueyoy.setText(indexresponse.info.operRevenueYOY == null?"一":indexresponse.info.operRevenueYOY);
					mNetprofitparentcom.setText(indexresponse.info.netProfitParentCom == null?"一":indexresponse.info.netProfitParentCom);
					mNetprofitparentcomyoy.setText(indexresponse.info.netProfitParentComYOY == null?"一":indexresponse.info.netProfitParentComYOY);
					mNetprofitcutparentcom.setText(indexresponse.info.netProfitCutParentCom == null?"一":indexresponse.info.netProfitCutParentCom);
					mNetprofitcutparentcomyoy.setText(indexresponse.info.netProfitCutParentComYOY == null?"一":indexresponse.info.netProfitCutParentComYOY);
					mTotalshare.setText(indexresponse.info.totalShare == null?"一":indexresponse.info.totalShare);
					mTotalsharel.setText(indexresponse.info.totalShareL == null?"一":indexresponse.info.totalShareL);
					// Stored only after all views are written, so it always matches what is on
					// screen.
					mLatestIndexResponse = indexresponse;
			}else{
				mLatestIndexResponse = null;
			}
	}
	/********************
	//大事考量刷新
	********************/
	private void refreshBigData(ImportantnoticeResponse response){
		// An empty list counts as no data: the stored response is cleared, but the event view
		// keeps its previous content and visibility.
		if (response != null && response.list != null && response.list.size() != 0) {
			createBigView(response);
			
		} else {
			mBigEventNotificationResponse = null;
		}
	}

	/**
	 * Copies each entry's PUBDATE_ and diviScheme into two parallel lists with the same index and
	 * length, then hands both to the custom view. Null strings pass through unchanged here, unlike
	 * the other sections.
	 */
	private void createBigView(ImportantnoticeResponse response){
	      ArrayList<String> datelist = new ArrayList<String>();
	      ArrayList<String> contentlist = new ArrayList<String>();
	      
	      for (int i = 0; i < response.list.size(); i++) {
				String date = response.list.get(i).PUBDATE_;
				String content = response.list.get(i).diviScheme;
				datelist.add(date);
				contentlist.add(content);
		  }
		
		  // Layout and redraw are only requested here; they take effect on a later pass, after the
		  // data set below is in place.
		  mtextViewDivide.requestLayout();
		  mtextViewDivide.postInvalidate();
		  mtextViewDivide.setBigBigEventNotification(datelist, contentlist);
		  // The size equals the list length, so the view receives lists and count that agree; the
		  // view is then shown.
		  mtextViewDivide.setDataSize(response.list.size());
		  mtextViewDivide.setVisibility(View.VISIBLE);
		  mBigEventNotificationResponse = response;
	}
	
	/********************
	//分红融资刷新
	********************/
	private void refreshDivideData(BonusFinanceResponse response){
		// With data the list view is filled and shown; with a null or empty list only the three
		// header columns are hidden and the stored response cleared.
		if (response != null && response.list != null && response.list.size() != 0) {
			setDivideData(response);			
			mLinearLayoutDivideContentOutSide.setVisibility(View.VISIBLE);
		} else {
			mBonusFinanceResponse= null;
			// The headers are looked up again rather than kept in fields, since initData holds
			// them only as locals.
			TextView abstract4=(TextView)layout_2.findViewById(R.id.abstract4);
			abstract4.setVisibility(View.GONE);
			TextView abstract5=(TextView)layout_2.findViewById(R.id.abstract5);
			abstract5.setVisibility(View.GONE);
			TextView abstract6=(TextView)layout_2.findViewById(R.id.abstract6);
			abstract6.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds three parallel lists from NoticeDate, DiviScheme and ExDiviDate with the placeholder
	 * for nulls, so every entry has all three columns, e.g. two entries give three lists of two.
	 */
	private void setDivideData(BonusFinanceResponse response){
		ArrayList<String> noticedatelist = new ArrayList<String>();
		ArrayList<String> divideschemelist = new ArrayList<String>();
		ArrayList<String> exitdatelist = new ArrayList<String>();
		for (int i = 0; i < response.list.size(); i++) {
			String title = response.list.get(i).NoticeDate;
			String content = response.list.get(i).DiviScheme;
			String date = response.list.get(i).ExDiviDate;
			noticedatelist.add(title == null? "一":title);
			// In this method the response field mBonusFinanceResponse is set only at the end,
			// after the view has its data.
			divideschemelist.add(content == null? "一":content);
			exitdatelist.add(date == null? "一":date);
			mLinearLayoutDivideContentOutSide.requestLayout();
			mLinearLayoutDivideContentOutSide.postInvalidate();
         }
			
			mLinearLayoutDivideContentOutSide.setBigBigEventNotification(noticedatelist, divideschemelist, exitdatelist);
			// The caller only gets here with a non-empty list, so this passes the list size.
			mLinearLayoutDivideContentOutSide.setDataSize(response.list.size() == 0 ? 0 : response.list.size());
			mBonusFinanceResponse = response;
		    
	}
             
	/********************
	   //分红融资中融资融券刷新
	********************/
	private void setTradeData(TradeDetailResponse tradingresponse){
		// With a null response or info the row keeps its previous text and only the stored
		// response is cleared.
		if (tradingresponse != null && tradingresponse.info != null) {
			// info is already known non-null here, so each ternary shows the field, or the
			// placeholder when it is null.
			mBuydate.setText(tradingresponse.info != null&&tradingresponse.info.tradingDay == null ?"一":tradingresponse.info.tradingDay);
			mBuyamountfina.setText(tradingresponse.info != null&&tradingresponse.info.buyAmountFinance == null ?"一":tradingresponse.info.buyAmountFinance);
			mPayamountfina.setText(tradingresponse.info != null&&tradingresponse.info.payAmountFinance == null ?"一":tradingresponse.info.payAmountFinance);
			mAmountfina.setText(tradingresponse.info != null&&tradingresponse.info.amountFinance == null ?"一":tradingresponse.info.amountFinance);
			mSellvolstock.setText(tradingresponse.info != null&&tradingresponse.info.sellVolumeStock == null ?"一":tradingresponse.info.sellVolumeStock);
			mPayvolstock.setText(tradingresponse.info != null&&tradingresponse.info.payVolumeStock == null ?"一":tradingresponse.info.payVolumeStock);
			mAmountstock.setText(tradingresponse.info != null&&tradingresponse.info.amountStock == null ?"一":tradingresponse.info.amountStock);
			mTradeDetailInfoResponse = tradingresponse;
		}else{
			mTradeDetailInfoResponse = null;
		}
	}
	
	/*****************
	//预测数据刷新
	*****************/
	private void setForcastInfoData(ForecastyearResponse forcastInforesponse){
		// With data the forecast rows are shown and filled; otherwise mPredict shows a fixed
		// no-forecast message in gray and the four label/value pairs are hidden.
		if(forcastInforesponse != null && forcastInforesponse.info != null){
			mForecastInfoDate.setText(forcastInforesponse.info.STATISTICDATE_);
			// The predict resource is a format string filled with the forecast count and the stock
			// name from config; its placeholders must match these two arguments in order.
			String msg = String.format(activity.getResources().getString(R.string.predict), forcastInforesponse.info.FORECASTCOUNT_,config.getString("Name"));
			mPredict.setText(msg);
			// Restores the layout's own color, since the no-data branch may have set gray on an
			// earlier refresh.
			mPredict.setTextColor(mPredictTextColors);
			((TextView)layout_2.findViewById(R.id.abstract19)).setVisibility(View.VISIBLE);
			mPredict_value.setVisibility(View.VISIBLE);
			((TextView)layout_2.findViewById(R.id.abstract20)).setVisibility(View.VISIBLE);
			mAvgcorerevenue.setVisibility(View.VISIBLE);
			((TextView)layout_2.findViewById(R.id.abstract21)).setVisibility(View.VISIBLE);
			mNeteps.setVisibility(View.VISIBLE);
			((TextView)layout_2.findViewById(R.id.abstract22)).setVisibility(View.VISIBLE);
			mAvgprofit.setVisibility(View.VISIBLE);
			// String.valueOf turns the forecast year into text before the year-average suffix is
			// appended.
			mPredict_value.setText(new StringBuilder(String.valueOf(forcastInforesponse.info.FORECASTYEAR_)).append("年(均值)").toString());
			// These values are set as sent; a null shows as empty text.
			mAvgcorerevenue.setText(forcastInforesponse.info.AVGCOREREVENUE_);
			mNeteps.setText(forcastInforesponse.info.NETEPS_);
			mAvgprofit.setText(forcastInforesponse.info.AVGPROFIT_);
			mForecastInfoResponse = forcastInforesponse;
		}else{
			mForecastInfoResponse = null;
			// Gray ARGB text shows when no forecast exists; the color stays until the data branch
			// restores mPredictTextColors.
			mPredict.setText("此证券暂无机构预测信息");
			mPredict.setTextColor(0xff8c8f94);
			//设置不可见
			((TextView)layout_2.findViewById(R.id.abstract19)).setVisibility(View.GONE);
			mPredict_value.setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract20)).setVisibility(View.GONE);
			mAvgcorerevenue.setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract21)).setVisibility(View.GONE);
			mNeteps.setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract22)).setVisibility(View.GONE);
			mAvgprofit.setVisibility(View.GONE);
		}
	}
	
	/****************
	//投资评级刷新
	****************/
	private void refreshForcastRatingData(ForecastRatingResponse response){
		// Three outcomes: list present and RatingFlag an integer shows everything; list present
		// but flag null or not an integer hides the rating and shows the no-data view; no list
		// does the same and also clears the stored response.
		if (response != null&&response.info!=null && response.info.list != null && response.info.list.size() != 0) {
			
			String ratingStr = response.info.RatingFlag;
			// The null check must come first, because isInteger calls isEmpty on its argument and
			// would throw on null; a non-integer flag would make Integer.valueOf in
			// setForecastRatingData throw.
			if (ratingStr != null && isInteger(ratingStr)) {
				setForecastRatingData(response);
				// Each show or hide touches the same group of views: the list, the no-data view,
				// five circles, four lines, four headers and the rating text. The three branches
				// must be kept in step when a view is added.
				mLinearLayoutForecastRatingContentOutSide.setVisibility(View.VISIBLE);
				mRelativeLayoutNoForecastRatingData.setVisibility(View.GONE);
				mImageView1.setVisibility(View.VISIBLE);
				mImageView2.setVisibility(View.VISIBLE);
				mImageView3.setVisibility(View.VISIBLE);
				mImageView4.setVisibility(View.VISIBLE);
				mImageView5.setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine1)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine2)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine3)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine4)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.abstract25)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.abstract26)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.abstract27)).setVisibility(View.VISIBLE);
				((TextView)layout_2.findViewById(R.id.abstract28)).setVisibility(View.VISIBLE);
				mForecastRating.setVisibility(View.VISIBLE);
			}else{
				// In this branch the stored rating response is left as it was, since
				// setForecastRatingData is not called.
				mLinearLayoutForecastRatingContentOutSide.setVisibility(View.GONE);
				mRelativeLayoutNoForecastRatingData.setVisibility(View.VISIBLE);
				mImageView1.setVisibility(View.GONE);
				mImageView2.setVisibility(View.GONE);
				mImageView3.setVisibility(View.GONE);
				mImageView4.setVisibility(View.GONE);
				mImageView5.setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine1)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine2)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine3)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.relativeLayoutLine4)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.abstract25)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.abstract26)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.abstract27)).setVisibility(View.GONE);
				((TextView)layout_2.findViewById(R.id.abstract28)).setVisibility(View.GONE);
				mForecastRating.setVisibility(View.GONE);
			}
		} else {
			mForecastRatingResponse = null;
			mLinearLayoutForecastRatingContentOutSide.setVisibility(View.GONE);
			mRelativeLayoutNoForecastRatingData.setVisibility(View.VISIBLE);
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
			mImageView4.setVisibility(View.GONE);
			mImageView5.setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.relativeLayoutLine1)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.relativeLayoutLine2)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.relativeLayoutLine3)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.relativeLayoutLine4)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract25)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract26)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract27)).setVisibility(View.GONE);
			((TextView)layout_2.findViewById(R.id.abstract28)).setVisibility(View.GONE);
			mForecastRating.setVisibility(View.GONE);
		}
	}
	
  
	/**
	 * Writes the rating date and text, resets all five circles to their plain backgrounds and
	 * labels, then highlights the one for RatingFlag and passes four parallel lists to the rating
	 * list view.
	 */
	private void setForecastRatingData(ForecastRatingResponse response){
		
    		mForecastRatingDate.setText(response.info.DATETITLE_);
    		mForecastRating.setText(response.info.RatingDec);
    		
			// The reset runs on every refresh so a circle highlighted by an earlier response does
			// not stay chosen.
			mImageView1.setBackgroundResource(R.drawable.circle_background1);
			mImageView2.setBackgroundResource(R.drawable.circle_background2);
			mImageView3.setBackgroundResource(R.drawable.circle_background3);
			mImageView4.setBackgroundResource(R.drawable.circle_background4);
			mImageView5.setBackgroundResource(R.drawable.circle_background5);
			
			mImageView1.setText("卖出");
			mImageView2.setText("减持");
			mImageView3.setText("中性");
			mImageView4.setText("增持");
			mImageView5.setText("买入");
			
			String ratingStr = response.info.RatingFlag;
			// The flag maps 0 to 4 onto the circles from sell to buy, e.g. "3" highlights the
			// fourth circle. A value outside 0 to 4, such as "-1" or "7", leaves all circles plain
			// while the rating is still shown.
			switch (Integer.valueOf(ratingStr)) {
			case 0:
				
				 mImageView1.setBackgroundResource(R.drawable.circle_choose_background1);
				
				break;
			case 1:
				 mImageView2.setBackgroundResource(R.drawable.circle_choose_background2);
				 
				break;
			case 2:
				 mImageView3.setBackgroundResource(R.drawable.circle_choose_background3);
				
				break;
			case 3:
				 mImageView4.setBackgroundResource(R.drawable.circle_choose_background4);
				 
				break;
			case 4:
				 mImageView5.setBackgroundResource(R.drawable.circle_choose_background5);
				 
				break;
			default:
				break;
			}
			
			// The four lists share index and length, one entry per institution: name, new rating,
			// previous rating and writing date, each with the placeholder for null.
			ArrayList<String> organizationlist = new ArrayList<String>();
			ArrayList<String> neworganizationlist = new ArrayList<String>();
			ArrayList<String> lastorganizationlist = new ArrayList<String>();
			ArrayList<String> organizationdatelist = new ArrayList<String>();
			for (int i = 0; i < response.info.list.size(); i++) {
				String title = response.info.list.get(i).CHINAMEABBR_;
				String content = response.info.list.get(i).INVRATINGDESC_;
				String content2 = response.info.list.get(i).LAST_INVRATINGDESC_;
				String date = response.info.list.get(i).WRITINGDATE_;
				organizationlist.add(title == null?"一":title);
				neworganizationlist.add(content == null?"一":content);
				lastorganizationlist.add(content2 == null?"一":content2);
				organizationdatelist.add(date == null?"一":date);
				mLinearLayoutForecastRatingContentOutSide.requestLayout();
				mLinearLayoutForecastRatingContentOutSide.postInvalidate();
			}
				
			mLinearLayoutForecastRatingContentOutSide.setBigBigEventNotification(organizationlist, neworganizationlist, lastorganizationlist, organizationdatelist);
			// The caller ensures a non-empty list, so this passes its size.
			mLinearLayoutForecastRatingContentOutSide.setDataSize(response.info.list.size() == 0 ? 0 : response.info.list.size());
			// This is the only place the rating response field is set; the callback in
			// sendForecastRatingTelegram uses a local of the same name.
			mForecastRatingResponse = response;
		
		  
		}
	
	@Override
	public void refreshData() {
		// All six requests are sent at once and each answers on its own, so sections can update in
		// any order and a failed one does not block the others.
		sendLatestTelegram();
		sendBonusTelegram();
		sendBigEventTelegram();
		sendTradeTelegram();
		sendForecastInfoTelegram();
		sendForecastRatingTelegram();
		// The base class refresh runs after the requests are sent.
		super.refreshData();
	}
	
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * fragment; callbacks post here so view updates happen on that thread rather than wherever a
	 * callback runs.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false for an unknown what lets the message fall through to the Handler's
			// own handleMessage.
			boolean result = true;
			
			switch (msg.what) {
			case REFRESH_LASTINDEX:
				// msg.obj may be null; each fill method treats null as no data.
				setIndexData((NewIndexResponse)msg.obj);
				break;
				
			case REFRESH_BIGEVENT:
				refreshBigData((ImportantnoticeResponse)msg.obj);
				break;
				
			case REFRESH_BONUS:
				refreshDivideData((BonusFinanceResponse)msg.obj);
				break;
				
			case REFRESH_TRADEDETAIL:
				setTradeData((TradeDetailResponse)msg.obj);
				break;
				
			case REFRESH_FORECASTINFO:
				setForcastInfoData((ForecastyearResponse)msg.obj);
			    break;
			    
			case REFRESH_FORECASTRATING:
				refreshForcastRatingData((ForecastRatingResponse)msg.obj);
			    break;
			    
			default:
				result = false;
				break;
			}
			return result;
		}
	});
		
	private void sendLatestTelegram() {
		// Nothing is sent without a config holding a StockID, so every section then keeps its
		// previous content.
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mLatestIndexRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				@Override
				public void callback(Response response) {
					// The cast assumes the request delivers a NewIndexResponse; obtainMessage
					// reuses a pooled Message.
					NewIndexResponse mNewIndexResponse = (NewIndexResponse) response;
					Message message = handler.obtainMessage(REFRESH_LASTINDEX);
					message.obj = mNewIndexResponse;
					handler.sendMessage(message);
				}

				@Override
				public void exception(int code, String message) {
					// On failure only a toast is shown; the index section and its stored response
					// stay unchanged.
					ToastUtility.showMessage(activity, message);
				}
			});
		}
	}
	
    private void sendBigEventTelegram() {
		// Same guard as the other send methods, so all six go out only when config has a StockID.
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mBigEventNotificationRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				        @Override
						 public void callback(Response response) {
							// The response travels in message.obj and is applied only when the
							// handler runs.
							ImportantnoticeResponse mImportantnoticeResponse = (ImportantnoticeResponse) response;
							Message message = handler.obtainMessage(REFRESH_BIGEVENT);
							message.obj = mImportantnoticeResponse;
							handler.sendMessage(message);
						}
		
						@Override
						public void exception(int code, String message) {
							// Failures only show the message text as a toast; the events section
							// is not touched.
							ToastUtility.showMessage(activity, message);
						}
					});
				}
	}
    
    private void sendBonusTelegram() {
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mBonusFinanceRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				        @Override
						 public void callback(Response response) {
							// This local has the same name as the response field; the field is set
							// only by setDivideData.
							BonusFinanceResponse mBonusFinanceResponse = (BonusFinanceResponse) response;
							Message message = handler.obtainMessage(REFRESH_BONUS);
							message.obj = mBonusFinanceResponse;
							handler.sendMessage(message);
						}
		
						@Override
						public void exception(int code, String message) {
							// The dividend section keeps its previous state on failure.
							ToastUtility.showMessage(activity, message);
						}
					});
				}
	}
    
    private void sendTradeTelegram() {
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mTradeDetailRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				        @Override
						 public void callback(Response response) {
                            
							// The trade row is updated only through the handler, never from here.
							TradeDetailResponse mTradeDetailResponse = (TradeDetailResponse) response;
							Message message = handler.obtainMessage(REFRESH_TRADEDETAIL);
							message.obj = mTradeDetailResponse;
							handler.sendMessage(message);
						}
		
						@Override
						public void exception(int code, String message) {
							ToastUtility.showMessage(activity, message);
						}
					});
				}
	}
    
    private void sendForecastInfoTelegram() {
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mForecastInfoRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				        @Override
						 public void callback(Response response) {		                            
							// Stored in the field before posting, so the error path below can
							// resend it later.
							mForecastyearResponse = (ForecastyearResponse) response;
							Message message = handler.obtainMessage(REFRESH_FORECASTINFO);
							message.obj = mForecastyearResponse;
							handler.sendMessage(message);
						}
		
						@Override
						public void exception(int code, String message) {
							ToastUtility.showMessage(activity, message);
							// On these two errors the last forecast response is posted again: if
							// one was received before, the rows are redrawn from it; if none was,
							// the null makes the section switch to its no-forecast state. Other
							// errors only toast.
							if(message.equals("JSON Error!")||code == 99999){
							//出错时仍以现有数据刷新预测区域
							Message messages = handler.obtainMessage(REFRESH_FORECASTINFO);
							messages.obj = mForecastyearResponse;
							handler.sendMessage(messages);
						}
					}
	                 });
				  }
	}
    
    private void sendForecastRatingTelegram() {
		if (mLatestIndexRequest != null && config != null && config.getString("StockID") != null) {
			mForecastRatingRequest.send(config.getString("StockID"),
					new IResponseCallback() {

				        @Override
						 public void callback(Response response) {
                            
							// Local shadows the field of the same name; the field is set in
							// setForecastRatingData once the data is shown.
							ForecastRatingResponse mForecastRatingResponse = (ForecastRatingResponse) response;
							Message message = handler.obtainMessage(REFRESH_FORECASTRATING);
							message.obj = mForecastRatingResponse;
							handler.sendMessage(message);
						}
		
						@Override
						public void exception(int code, String message) {
							// The rating section keeps its previous state on failure.
							ToastUtility.showMessage(activity, message);
						}
					});
				}
	}
    
    /**
     * Tests for a whole number in base 10, e.g. "3" and "-12" pass while "", "-" and "2a" fail.
     */
    public static boolean isInteger(String str) { 
        return isInteger(str, 10); 
    } 
    /**
     * A leading '-' is skipped unless it is the only character, and every other character must be
     * a digit in the given radix by Character.digit. A '+' sign, spaces or a decimal point fail.
     * There is no length check, and a null str throws NullPointerException at isEmpty.
     */
    public static boolean isInteger(String str, int radix) 
    { 
        if(str.isEmpty()) return false; 
        for(int i = 0; i < str.length(); i++) 
        { 
            if(i == 0) 
            { 
                char c = str.charAt(i); 
                if(c == '-') 
                    if(str.length() == 1) 
                        return false; 
                    else continue; 
                // Reached only when the first character is not '-', so it is checked as a digit
                // like the rest.
                if(Character.digit(str.charAt(i),radix) < 0) return false; 
            }  
        else if(Character.digit(str.charAt(i),radix) < 0) return false; 
        } 
        return true; 
    } 
	
	@Override
	public void onDestroyView() {
		// Once the view is gone, any progress dialog shown through function is dismissed, if
		// function is set.
		super.onDestroyView();
		if (function != null) {
			function.dismissProgressDialog();
		}
	}
}
