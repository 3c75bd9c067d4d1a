/*
 * Shows a quotation list in one of four modes held in the static mstyle: the saved custom list, an
 * option list, paged ranking lists, or paged option quotes. onCreate reads the column width,
 * titles and mode; onCreateView builds the title row, the list and the bottom index bar;
 * sendTelegram then picks the request for the mode. Each response fills ItemAdapter, registers a
 * DratetoMonitor listener that resends with push set, and ends the list's refresh state. Drags
 * scroll the title row and every row's data together through one ScrollerCompat. A background
 * thread clears push marks about a second after each update.
 */
package com.drateto.function.CustomFragmentPackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.ScrollerCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.DratetoMonitor;
import com.drateto.core.network.DratetoMonitor.INotificationListener;
import com.drateto.core.request.CateRankingRequest;
import com.drateto.core.request.CatequoteRequest;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.OptionListRequest;
import com.drateto.core.request.OptionQuoteRequest;
import com.drateto.core.request.QuoteRequest;
import com.drateto.core.request.Request;
import com.drateto.core.response.CateRankingResponse;
import com.drateto.core.response.CatequoteResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OptionListResponse;
import com.drateto.core.response.OptionQuoteResponse;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.MySettingFragmentPackage.EastModeFragment;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.util.SoundPlayer;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.FinanceDataLayoutEast;
import com.drateto.widget.FinanceRowLayoutEast;
import com.drateto.widget.QuotationTextView;
import com.drateto.widget.SimpleQuotationTextView;
import com.drateto.widget.XFinanceListView;
import com.drateto.widget.XListViewQuotation;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class EastQuotationFragment extends BaseFragment implements XListViewQuotation.IXListViewListener {

	/**
	 * Column titles and their codes come from two comma lists in configProperties and are read by
	 * index as parallel arrays: title i is tagged with titleCodes[i], and the same codes are the
	 * column keys that each row's quotation view draws.
	 */
	private String[] titles;
	private String[] titleCodes;
	/**
	 * Title data row; the list rows scroll in step with it, and its children are hidden and shown
	 * to pick the third column in three-column mode.
	 */
	private FinanceDataLayoutEast titleDataLayout;
	private XFinanceListView listView;
	private ItemAdapter adapter;
	/**
	 * In CUSTOM mode this is the whole saved list shown by the adapter. In other modes
	 * setQuoteItems appends every page received here, while the adapter's MquoteItems holds only
	 * the latest page, and that is what gets drawn.
	 */
	private ArrayList<QuoteItem> quoteItems;
	/**
	 * Loop flag for mPushthread; onStart sets it and onDestroyView clears it to end the thread.
	 */
	private boolean controlPushLineRunning;
	/**
	 * Time of the last list update, in epoch milliseconds; 0 means no push marks are waiting to be
	 * cleared by mPushthread.
	 */
	private long showLineMillisSecond;
	private ScrollerCompat scrollerCompat;
	/**
	 * Number of data columns that can scroll out of view, so the largest horizontal offset is
	 * scrollerMaxColumn * mColumnWidth.
	 */
	private int scrollerMaxColumn;
	private DratetoMonitor dratetoMonitor;
	private boolean isTouchName;
	private int mColumnWidth;
	/**
	 * Requests still in flight: each send adds its request, the callback removes it, and
	 * onDestroyView cancels whatever is left.
	 */
	ArrayList<Request> request;
	private SoundPlayer soundPlayer;
	private Thread mPushthread;
	/**
	 * Both codes go out in one QuoteRequest for the bottom bar; sendSZZS_SZCZ shows the first
	 * reply item in the first pair of fields and the second in the second pair.
	 */
	private final String SZZS_SZCZ = "000001.sh,399001.sz";
	private TextView bottomTitleOne;
	private TextView bottomOneValueOne;
	private TextView bottomOneValueTwo;
	private TextView bottomTitleTwo;
	private TextView bottomTwoValueOne;
	private TextView bottomTwoValueTwo;
	private String teleType;
	private String subtype;
	/**
	 * Zero-based page index for the paged modes; the footer shows currentPage + 1.
	 */
	private int currentPage;
	/**
	 * Total page count as sent by the server. It is parsed with Integer.parseInt in the paging
	 * code, so it must hold a decimal integer whenever a list can be paged.
	 */
	private String mTatalPage = "0";
	// 個股詳情介面 專用
	private boolean isDetailQuotation = false;
	// 個股行情類型; CUSTOM:自選股 ,OPTION:期權 ,OTHERS:所有行情漲跌幅  三者都要分開處理通訊邏輯
	public static int CUSTOM = 0, OPTION = 1, OTHERS = 2 ,OPTIONQUOTATION = 3;
	/**
	 * Static, so every instance shares it; onCreate and onCreateView each overwrite it from their
	 * own config, and the last fragment to run them sets the mode seen by all.
	 */
	private static int mstyle = -1;
	private String notCustomTitleText;		// 非自選股的 ActionBar 的 text
	private boolean mIsStockDetailclick;		// 三欄模式下點擊位置是否在前兩欄
	// 期權的 Id
	private String mOption_ID;
	// 期权行情类型 全部行情/看涨行情/看跌行情
	private int mOption_mode;
	/**
	 * Values for mOption_mode, read from the config key "position"; OPTION_BUY and OPTION_SELL add
	 * a suffix to the option id in the quote request.
	 */
	public static int OPTION_ALL = 11; 
	public static int OPTION_BUY = 12;
	public static int OPTION_SELL = 13;
	
	/**
	 * Set by sendTelegram when the fall list was requested, so onRefresh and onLoadMore page
	 * through the same ranking.
	 */
	private boolean isDownMore = false ;
	/**
	 * scrollXPos is the current horizontal offset of the data columns, kept so rows bound later
	 * and a rebuilt title row line up with it. mColumnThreeIndex is the title column shown in the
	 * third slot in three-column mode and starts at 1.
	 */
	private int scrollXPos = 0 , mColumnThreeIndex = 1;
	
	/**
	 * Asks each visible row's simple quotation view to redraw from a non-UI thread if needed; rows
	 * without that view are skipped.
	 */
	private void refreshListView(){
		for(int i = 0 ; i < listView.getChildCount() ; i++){
			if(listView.getChildAt(i)!=null)
				if(listView.getChildAt(i).findViewById(R.id.right_data_textview) != null )
					listView.getChildAt(i).findViewById(R.id.right_data_textview).postInvalidate();
			
		}
	}
	public int getWidth()
	{
		// Screen width in pixels from UICalculator, used to size columns and the sync button text.
		return (int) UICalculator.getWidth(activity);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Sends an EventRequest each time the page becomes visible to the user.
		if(isVisibleToUser){
			new EventRequest().send("21");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 每當畫面閃到自選股，取最新的自選股
		L.d("EastQuotationFragment onResume() config:"+config+" quoteItems:"+quoteItems);
		// quoteItems is non-null in CUSTOM mode only after loadCustomListData found saved codes,
		// so an empty custom list skips both the reload and the sound player.
		if (quoteItems != null && mstyle == CUSTOM) {
			// backToInit reloads the list from preferences and requests fresh quotes before the
			// sound player receives the items.
			backToInit();
			soundPlayer.setData(quoteItems);
			soundPlayer.start();
			
			String[] lCustomListCode = sharedPreferences.getString("CUSTOM_LIST_CODE", "").split(",");
			// 自選股修改
			for (int i=0;i<quoteItems.size();i++) {
				boolean lIsContain = false;
				for (int j=0;j<lCustomListCode.length;j++) {
					if (quoteItems.get(i).id.equals(lCustomListCode[j])) {
						lIsContain = true;
						break;
					}
				}
				// Removes the first item whose id is missing from the saved code list; the break
				// stops the scan, so at most one item is removed per call.
				if (!lIsContain) {
					quoteItems.remove(i);
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d("EastQuotationFragment onCreate  mstyle:"+mstyle+" config:"+config);
		// Detail mode splits the screen into four columns and the other mode into three; for a
		// 1080-pixel screen that gives 270 or 360 pixels per column.
		if(CommonUtility.getSharedPreferences(activity).getInt(SharepreferenceKey.QUOTATION_MODE, EastModeFragment.DETAIL_MODE) == EastModeFragment.DETAIL_MODE)
		{
			isDetailQuotation = true;
			mColumnWidth = this.getWidth() /4;
		}
		else
		{
			isDetailQuotation = false;
			mColumnWidth = this.getWidth() /3;
		}
		scrollXPos = 0 ;
		titles = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_TITLE").split(",");
		titleCodes = configProperties.getProperty("EAST_QUOTATION_FRAGMENT_CODE").split(",");
		// With eight titles, for example, five columns can scroll out of view; at 270 pixels each
		// the largest offset is 1350.
		scrollerMaxColumn = titles.length - 3;

		isTouchName = false;
		
		// No config means the fragment shows the custom list; otherwise Style chooses the mode,
		// and option quotes read name, id and position while the other modes read type, subtype
		// and title.
		if (config == null) {
			mstyle = CUSTOM;
			mOption_mode = OPTION_ALL;
			teleType = "";
			subtype = "";
		}else{
			
			mstyle = config.getInt("Style");
			if (mstyle == OPTIONQUOTATION) {
				notCustomTitleText = config.getString("name", "");
				mOption_ID = config.getString("id", "");
				mOption_mode= config.getInt("position", OPTION_ALL);
			}else{
				teleType = config.getString("type", "");
				subtype = config.getString("subtype");
				notCustomTitleText = config.getString("title", "");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		L.d("EastQuotationFragment onCreateView: config:"+config+" mstyle:"+mstyle);
		
		// The mode is set again here from the config, since the static field may have been changed
		// by another instance since onCreate.
		if(config == null)
			mstyle = CUSTOM;
		if(config != null)
			mstyle = config.getInt("Style") ; 
		if(request == null){
			request = new ArrayList<Request>();
		}
		// Other and option lists get an action bar whose back arrow and icon both pop the fragment
		// back stack and whose right button opens the search page.
		if (mstyle == OTHERS || mstyle == OPTION) {

			View actionbar = inflater.inflate(R.layout.actionbar_east_custom, container, false);
			actionbar.findViewById(R.id.actionbar_main).setBackgroundResource(R.drawable.btn_east_action_bar_black);

			RelativeLayout TextLayout = (RelativeLayout) (actionbar).findViewWithTag("TextLayout");
			RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) TextLayout.getLayoutParams();
			vlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			vlp.addRule(RelativeLayout.RIGHT_OF, R.id.BtnLeft);
			
			TextView title = (TextView) actionbar.findViewWithTag("Text");
			title.setText(notCustomTitleText);
			RelativeLayout.LayoutParams vlp2 = (RelativeLayout.LayoutParams) title.getLayoutParams();
			vlp2.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
			vlp2.setMargins((int)UICalculator.getRatioWidth(activity, 5), 0, 0, 0);

			TextView back = (TextView) actionbar.findViewWithTag("BtnBack");
			back.setVisibility(View.VISIBLE);
			//Modify Back Icon Size
			RelativeLayout.MarginLayoutParams backParams = (RelativeLayout.MarginLayoutParams)back.getLayoutParams(); 
			backParams.width = (int)UICalculator.getRatioWidth(activity, 24);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			
			Button icon = (Button) actionbar.findViewById(R.id.icon);
			// 設定icon 設定寬度，透過圖片才不會走拉長效果
			icon.setVisibility(View.VISIBLE);
			icon.setBackgroundResource(R.drawable.icon);
			icon.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 26);
			icon.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 26);
			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});

			Button search = (Button) actionbar.findViewWithTag("BtnRight");
			search.setBackgroundResource(R.drawable.stock_query);
			search.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 22);
			search.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 22);
			search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends a search event, then asks the host to open EastCommonSearchFragment
					// through doFunctionEvent with an empty config.
					new EventRequest().send("S");
					Bundle bundle = new Bundle();
					bundle.putString("FunctionType", "EventManager");
					bundle.putString("FunctionEvent", "EastCommonSearchFragment");
					Bundle lConfig = new Bundle();
					bundle.putBundle("Config", lConfig);
					function.doFunctionEvent(bundle);
				}
			});
		}

		View layout1 = inflater.inflate(R.layout.fragment_quotation_main, container, false);

		layout1.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));
		
		FinanceRowLayoutEast titleRowLayout = (FinanceRowLayoutEast) layout1.findViewById(R.id.finance_list_manager_main_title);
		titleRowLayout.setIsTitle(true);

		// The name column title has no sort arrow and takes exactly one column width.
		layout1.findViewById(R.id.title_column_name_arrow).setVisibility(View.GONE);
		layout1.findViewById(R.id.title_column_name_layout).getLayoutParams().width = mColumnWidth;
		TextView initialTitle = (TextView) layout1.findViewById(R.id.title_column_name);
		initialTitle.getLayoutParams().width = mColumnWidth;
		UICalculator.setAutoText(initialTitle, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_INITIAL_TITLE"), mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));

		// One scroller is created per fragment and kept across view rebuilds; the title row and
		// every row's data layout share it, so one fling moves all of them.
		if (scrollerCompat == null) {
			scrollerCompat = ScrollerCompat.create(activity);
		}
		titleDataLayout = (FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data);
		titleDataLayout.setScroller(scrollerCompat);
		titleDataLayout.setIsTitle(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth, titleRowLayout.getTitleHeight());
		TextView tv;
		int count = titles.length;
		// Each title view gets the index i as its id and the column code as its tag; the click
		// handler in getView later hides or shows these children by the same index.
		for (int i = 0; i < count; i++) {
			tv = new TextView(activity);
			tv.setTag(titleCodes[i]);
			tv.setId(i);
			UICalculator.setAutoText(tv, titles[i], mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));
			tv.setGravity(Gravity.CENTER);
			titleDataLayout.addView(tv, lp);
		}

		listView = (XFinanceListView) layout1.findViewById(R.id.expanablelistview);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		// Custom and option lists use the two-argument form of setPullLoadEnable, while the paged
		// modes use the one-argument form.
		if(mstyle == CUSTOM || mstyle == OPTION){
			listView.setPullLoadEnable(true,false);
			listView.setPullRefreshEnable(true);
		}else{
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
		}
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		listView.setColumnNameWidth(mColumnWidth);
		listView.setOnListener(activity, new XFinanceListView.FinanceListExpandableListViewListener() {

			@Override
			public void onSliding(int moveDistanceX) {
				// Horizontal sliding only applies in detail mode; the parent is asked not to take
				// the touch while the columns move.
				if(isDetailQuotation){
					listView.getParent().requestDisallowInterceptTouchEvent(true);
					// At the left edge a leftward move does nothing. Past the right limit a
					// rightward move lets the parent take the gesture. Otherwise every visible row
					// and the title row scroll by the same amount, and scrollXPos keeps the total
					// for rows bound later.
					if(titleDataLayout.getScrollX()<=0 && moveDistanceX < 0)
						 { 
						 	listView.getParent().requestDisallowInterceptTouchEvent(true); 
						 }
						 else if((titleDataLayout.getScrollX()>(scrollerMaxColumn*mColumnWidth)) && moveDistanceX > 0) 
						 {
							 listView.getParent().requestDisallowInterceptTouchEvent(false);
						 } 
						 else 
						 { 
							 listView.getParent().requestDisallowInterceptTouchEvent(true); 
							 for (int i = 0; i < listView.getChildCount(); i++) { 
								 if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
									 listView.getChildAt(i).findViewById(R.id.right_data).scrollBy(moveDistanceX, 0); 
									 } 
								 } 
							 titleDataLayout.scrollBy(moveDistanceX, 0); 
							 scrollXPos += moveDistanceX; 
						 }
				} 
			}

			@Override
			public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
				if(isDetailQuotation){
					// The fling starts from the title row's current offset and is capped at
					// scrollerMaxColumn * mColumnWidth; the invalidate calls let the title row and
					// every visible row redraw against the shared scroller.
					scrollerCompat.fling(titleDataLayout.getScrollX(), startY, velocityX, velocityY, minX, scrollerMaxColumn * mColumnWidth, minY, maxY, overX, overY);
					titleDataLayout.invalidate();
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
						}
					}
					// The fling's end point is stored as the offset that newly bound rows should
					// scroll to.
					scrollXPos = scrollerCompat.getFinalX();
				}
			}

			@Override
			public void onTouchUp(float vX, float vY) {
				// On release the columns snap back to 0 if dragged past the left edge, or to the
				// largest offset if dragged past the right limit; an offset between the two stays
				// where it is.
				if(isDetailQuotation){
					listView.getParent().requestDisallowInterceptTouchEvent(true);
					if (titleDataLayout.getScrollX() <= 0) {
						listView.getParent().requestDisallowInterceptTouchEvent(true);
						for (int i = 0; i < listView.getChildCount(); i++) {
							if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
								listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(0, 0);
							}
						}
						titleDataLayout.scrollTo(0, 0);
						scrollXPos = 0;
					} else if (titleDataLayout.getScrollX() >= (scrollerMaxColumn * mColumnWidth)) {
						listView.getParent().requestDisallowInterceptTouchEvent(false);
						for (int i = 0; i < listView.getChildCount(); i++) {
							if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
								listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(scrollerMaxColumn * mColumnWidth, 0);
							}
						}
						titleDataLayout.scrollTo(scrollerMaxColumn * mColumnWidth, 0);
						scrollXPos = scrollerMaxColumn * mColumnWidth;
					}
				}
			}

			@Override
			public void onOpenLeftMenu() {
			}

			@Override
			public void onCloseLeftMenu() {
			}

			@Override
			public void onCloseHeader() {
			}

			@Override
			public void onTouchDown(float x, float y) {
				
				// In three-column mode a touch within the first two column widths counts as a
				// touch on the stock itself; the row click handler reads mIsStockDetailclick to
				// choose between opening the stock and cycling the third column.
				if(!isDetailQuotation){
					if(x < mColumnWidth *2){
						mIsStockDetailclick = true;
					}else{
						mIsStockDetailclick = false;
					}
				}
				
				// Stops any running fling so the columns stay where the finger caught them.
				scrollerCompat.abortAnimation();
				titleDataLayout.invalidate();
				for (int i = 0; i < listView.getChildCount(); i++) {
					if(listView.getChildAt(i) instanceof RelativeLayout)
					if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
						listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
					}
				}
				listView.setIsTouchName(isTouchName);
			}

		});

		listView.setXListViewListener(this);
		
		// Option quotes hide the bottom bar; the other modes style its titles and the two pairs of
		// value fields, which show a dash until sendSZZS_SZCZ fills them.
		if(mstyle != OPTIONQUOTATION){
			Button sync_to_pc = (Button) layout1.findViewById(R.id.sync_to_pc);
			UICalculator.setAutoText(sync_to_pc, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_BOTTOM_SYNC"), this.getWidth(),
					UICalculator.getRatioWidth(activity, 12),SkinUtility.getColor(SkinKey.Z06));
			sync_to_pc.setBackgroundResource(R.drawable.btn_east_blue);
			// Button height is three times the 12-unit text size.
			sync_to_pc.getLayoutParams().height = ((int) UICalculator.getRatioWidth(activity, 12)) * 3;
			
			bottomTitleOne = (TextView) layout1.findViewById(R.id.title_one);
			bottomTitleOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomTitleOne.setTextColor(SkinUtility.getColor(SkinKey.A04));
			bottomTitleOne.setText(messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_BOTTOM_TITLE_ONE"));
			
			bottomOneValueOne = (TextView) layout1.findViewById(R.id.title_one_value_1);
			bottomOneValueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomOneValueOne.setTextColor(SkinUtility.getColor(SkinKey.Z06));
			bottomOneValueOne.setText("-");
			
			bottomOneValueTwo = (TextView) layout1.findViewById(R.id.title_one_value_2);
			bottomOneValueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomOneValueTwo.setTextColor(SkinUtility.getColor(SkinKey.Z06));
			bottomOneValueTwo.setText("-");
			
			bottomTitleTwo = (TextView) layout1.findViewById(R.id.title_two);
			bottomTitleTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomTitleTwo.setTextColor(SkinUtility.getColor(SkinKey.A04));
			bottomTitleTwo.setText(messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_BOTTOM_TITLE_TWO"));
			
			bottomTwoValueOne = (TextView) layout1.findViewById(R.id.title_two_value_1);
			bottomTwoValueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomTwoValueOne.setTextColor(SkinUtility.getColor(SkinKey.Z06));
			bottomTwoValueOne.setText("-");
			
			bottomTwoValueTwo = (TextView) layout1.findViewById(R.id.title_two_value_2);
			bottomTwoValueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 12));
			bottomTwoValueTwo.setTextColor(SkinUtility.getColor(SkinKey.Z06));
			bottomTwoValueTwo.setText("-");
		}else{
			// The bottom value fields stay null in this mode, which is why onActivityCreated skips
			// sendSZZS_SZCZ for option quotes.
			layout1.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		}
		((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).getLayoutParams().width = mColumnWidth *3 ;
		((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).setScroller(scrollerCompat);
		((FinanceDataLayoutEast) layout1.findViewById(R.id.title_column_data)).scrollBy(scrollXPos, 0);
		return layout1;
	}

	/**
	 * Sends the request for the current mode. Custom lists fetch quotes for the saved codes,
	 * option lists fetch the list, option quotes fetch the current page, and the other modes pick
	 * a ranking request by teleType.
	 */
	public void sendTelegram(){
		
		// 自選股者
		
		if(mstyle == CUSTOM){
			if (sharedPreferences.getString("CUSTOM_LIST_CODE", "").length() > 0) {
	
				// Saved codes are grouped by the text after their last dot: codes ending in sh or
				// sz go into the first group and hk codes into the second. For example
				// "111.sh,222.hk,333.sz" gives "111.sh,333.sz," and "222.hk,".
				final String[] lMarket = { "sh", "hk" };
				String[] lCode = sharedPreferences.getString("CUSTOM_LIST_CODE", "").split(",");
	
				StringBuilder[] lMarketProduct = new StringBuilder[lMarket.length];
	
				for (String code : lCode) {
	
					for (int i = 0; i < lMarket.length; i++) {
	
						String lStar = code.substring(code.lastIndexOf(".") + 1);
						if (lStar.equalsIgnoreCase(lMarket[i]) || (i == 0 && lStar.equalsIgnoreCase("sz"))) {
	
							if (lMarketProduct[i] == null) {
								lMarketProduct[i] = new StringBuilder();
							}
							lMarketProduct[i].append(code).append(",");
						}
					}
				}
				
	
				for (int i = 0; i < lMarket.length; i++) {
				
					if (lMarketProduct[i] != null) {
						
						// Drops the trailing comma left by the append loop before the group is
						// sent; groups with no codes stay null and send no request.
						lMarketProduct[i].setLength(lMarketProduct[i].length() - 1);
						final QuoteRequest quoteRequest = new QuoteRequest();
						quoteRequest.send(lMarketProduct[i].toString(), lMarket[i], new IResponseCallback() {
							
							@Override
							public void callback(Response response) {
								request.remove(quoteRequest);
								QuoteResponse quoteResponse = (QuoteResponse) response;
								// setContentData matches reply items to the saved list by id and
								// hands each pair to STKItemUtility.compare, so the list keeps its
								// saved order.
								adapter.setContentData(quoteResponse.quoteItems);
								// The CustomList listener is added once; each later refresh from
								// DratetoMonitor reruns sendTelegram for the whole saved list.
								if (!dratetoMonitor.containsNotificationListenerKey("CustomList")) {
									dratetoMonitor.addNotificationListener("CustomList", new INotificationListener() {
	
										@Override
										public void refresh() {
											EastQuotationFragment.this.sendTelegram();
										}
	
										@Override
										public void networkStatus(int arg0) {
	
										}
									});
								}
								
								// CUSTOM_LIST_CODE is compared as a whole string with each id, so
								// the saved name is updated only when the saved list holds a
								// single code.
								for(int index= 0 ; index < quoteItems.size() ; index++){
									if(sharedPreferences.getString("CUSTOM_LIST_CODE", "").equals(quoteItems.get(index).id)){
										if(!sharedPreferences.getString("CUSTOM_LIST_NAME", "").equals(quoteItems.get(index).name)){
											sharedPreferences.edit().putString("CUSTOM_LIST_NAME", quoteItems.get(index).name).apply();
										}
									}
								}
								
								// Redraws the rows, stops the pull refresh and load spinners,
								// stamps the refresh time, and records the update time so
								// mPushthread clears the push marks about a second later.
								activity.runOnUiThread(new Runnable() {
	
									@Override
									public void run() {
										listView.setFooterDividersEnabled(false);
										refreshListView();
										adapter.notifyDataSetChanged();
										listView.stopRefresh();
										listView.stopLoadMore();
										if(mstyle == CUSTOM || mstyle == OPTION){
											String date = CommonUtility.pullRefreshDateFormat.format(new Date());
											listView.setRefreshTime(date);
										}
										if (quoteItems != null && quoteItems.size() > 0) {
											showLineMillisSecond = System.currentTimeMillis();
										}
										showLineMillisSecond = System.currentTimeMillis();
									}
								});
							}
							
							@Override
							public void exception(int arg0, String arg1) {
								
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										listView.setFooterDividersEnabled(false);
										refreshListView();
										adapter.notifyDataSetChanged();
										listView.stopRefresh();
										listView.stopLoadMore();
										if(mstyle == CUSTOM || mstyle == OPTION){
											String date = CommonUtility.pullRefreshDateFormat.format(new Date());
											listView.setRefreshTime(date);
										}
										if (quoteItems != null && quoteItems.size() > 0) {
											showLineMillisSecond = System.currentTimeMillis();
										}
									}
								});
							}
						});
						request.add(quoteRequest);
					}
				}
			}
		}else if(mstyle == OPTION){
			// An adapter that already has rows means the option list was loaded before, so the
			// reply is merged as a push update instead of being appended.
			if(adapter.getCount() >0){
				// 代表取過資料，刷新
				sendOptionListTelegram(true);
			}else{
				// 代表沒有取過資料，所以不用刷新
				sendOptionListTelegram(false);
			}
		}else if(mstyle == OPTIONQUOTATION){
			sendOptionListTelegram(mOption_mode,false,0);
		}
		else if ((subtype == null) || (subtype.length() == 0)) {
			// With no subtype no ranking request is sent; only the page text is set and the
			// spinners are stopped.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listView.setFooterDividersEnabled(false);
					listView.setAdapter(adapter);
					int mpage = currentPage + 1;
					if (getActivity() != null) {
						listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
						listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
						listView.stopRefresh();
						listView.stopLoadMore();
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				}
			});

			showLineMillisSecond = System.currentTimeMillis();
		}else if(teleType.equals("Cateranking")){
			 sendCatequoteTelegram(false);
		}
		else if (teleType.equals("Fall")) {
			sendNextFallOrderTelegram(false);
			isDownMore = true;
		}else{
			sendNextRiseOrderTelegram(false);
			isDownMore = false;
		}
	}

	
	/**
	 * Requests one page of the rising ranking for subtype. With push false the header and footer
	 * first show a loading text for page currentPage + 1, and the reply is added to the adapter;
	 * with push true the reply only updates items already shown.
	 */
	private void sendNextRiseOrderTelegram(final boolean push) {
		if (quoteItems != null && !push) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int mpage = currentPage + 1;
					listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
					// Page labels are one-based: with currentPage 2 and mTatalPage "5" both show
					// page 3 of 5. Integer.parseInt throws if mTatalPage is not a number.
					mpage = (currentPage + 1) == Integer.parseInt(mTatalPage) ? Integer.parseInt(mTatalPage) : currentPage + 1;
					listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
				}
			});
		}
		final CateRankingRequest cateRankingRequest = new CateRankingRequest();
		cateRankingRequest.send("/cateranking", subtype, String.valueOf(currentPage), new IResponseCallback() {
			@Override
			public void callback(Response response) {
				try {
					L.d("EastQuotationFragment sendNextRiseOrderTelegram callback:");
					request.remove(cateRankingRequest);
					final ArrayList<QuoteItem> list = ((CateRankingResponse) response).list;
					mTatalPage = ((CateRankingResponse) response).totalPage;

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Items are set on the UI thread because the adapter's lists are what
							// the ListView reads while drawing.
							adapter.setQuoteItems(list, push, true);
						}
					});
					// StockInfo is shared by the three ranking requests and the option list, and
					// only the first one registered stays; its refresh resends that same request
					// with push set.
					if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
						dratetoMonitor.addNotificationListener("StockInfo", new INotificationListener() {

							@Override
							public void refresh() {
								sendNextRiseOrderTelegram(true);
							}

							@Override
							public void networkStatus(int arg0) {

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A push reply only redraws rows in place, while a page reply re-attaches the
				// adapter and sets the page text for the new page.
				if (push) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							refreshListView();
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
							if(mstyle == CUSTOM || mstyle == OPTION){
								String date = CommonUtility.pullRefreshDateFormat.format(new Date());
								listView.setRefreshTime(date);
							}
							if (quoteItems != null && quoteItems.size() > 0) {
								showLineMillisSecond = System.currentTimeMillis();
							}
						}
					});
				} else {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							listView.setAdapter(adapter);
							int mpage = currentPage + 1;
							if (getActivity() != null) {
								listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.stopRefresh();
								listView.stopLoadMore();
								if (quoteItems != null && quoteItems.size() > 0) {
									showLineMillisSecond = System.currentTimeMillis();
								}
							}
						}
					});
				}

				showLineMillisSecond = System.currentTimeMillis();
			}

			// On failure the list keeps its current rows; only the spinners stop and the refresh
			// time is stamped.
			@Override
			public void exception(int arg0, String arg1) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
			}
		});
		request.add(cateRankingRequest);
	}

	/**
	 * Loads the option list in one request with no paging; a null total page count from the server
	 * is stored as "0", so onLoadMore and onRefresh see no further pages.
	 */
	private void sendOptionListTelegram(final boolean push){
		
		final OptionListRequest optionTargetListRequest = new OptionListRequest();

		optionTargetListRequest.send(new IResponseCallback() {

			@Override
			public void callback(Response response) {
				try {
					L.d("EastQuotationFragment sendOptionListTelegram callback:");
					EastQuotationFragment.this.request.remove(optionTargetListRequest);
					final ArrayList<QuoteItem> list = ((OptionListResponse) response).list;
						if(((OptionListResponse) response).totalPage == null)
							mTatalPage = "0";
					
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.setQuoteItems(list, push, true);
						}
					});
					if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
						dratetoMonitor.addNotificationListener("StockInfo", new INotificationListener() {

							@Override
							public void refresh() {
								sendOptionListTelegram(true);
							}

							@Override
							public void networkStatus(int arg0) {

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
				showLineMillisSecond = System.currentTimeMillis();
			}

			@Override
			public void exception(int arg0, String arg1) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
			}
		});
		request.add(optionTargetListRequest);
	}
	/**
	 * Requests one page of category quotes for subtype and handles loading text, listener
	 * registration and push and page replies the same way as sendNextRiseOrderTelegram.
	 */
	private void sendCatequoteTelegram(final  boolean push) {
		
		if (quoteItems != null && !push) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int mpage = currentPage + 1;
					listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
					mpage = (currentPage + 1) == Integer.parseInt(mTatalPage) ? Integer.parseInt(mTatalPage) : currentPage + 1;
					listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
				}
			});
		}
		
		final CatequoteRequest catequoteRequest = new CatequoteRequest();
		catequoteRequest.send(subtype, String.valueOf(currentPage), new IResponseCallback() {

			@Override
			public void callback(Response response) {
				try {
					L.d("EastQuotationFragment sendCatequoteTelegram callback:");
					request.remove(catequoteRequest);
					final ArrayList<QuoteItem> list = ((CatequoteResponse) response).list;
					mTatalPage = ((CatequoteResponse) response).totalPage;

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.setQuoteItems(list, push, true);
						}
					});
					if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
						dratetoMonitor.addNotificationListener("StockInfo", new INotificationListener() {

							@Override
							public void refresh() {
								sendCatequoteTelegram(true);
							}

							@Override
							public void networkStatus(int arg0) {

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (push) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							refreshListView();
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
							if(mstyle == CUSTOM || mstyle == OPTION){
								String date = CommonUtility.pullRefreshDateFormat.format(new Date());
								listView.setRefreshTime(date);
							}
							
							if (quoteItems != null && quoteItems.size() > 0) {
								showLineMillisSecond = System.currentTimeMillis();
							}
						}
					});
				} else {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							listView.setAdapter(adapter);
							int mpage = currentPage + 1;
							if (getActivity() != null) {
								listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.stopRefresh();
								listView.stopLoadMore();
								if (quoteItems != null && quoteItems.size() > 0) {
									showLineMillisSecond = System.currentTimeMillis();
								}
							}
						}
					});
				}

			}

			@Override
			public void exception(int arg0, String arg1) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
			}
		});
		request.add(catequoteRequest);
	}
	/**
	 * Requests one page of the reversed ranking; unlike the rising ranking it always asks for
	 * "allstocks" and not for subtype.
	 */
	private void sendNextFallOrderTelegram(final boolean push) {

		if (quoteItems != null && !push) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int mpage = currentPage + 1;
					listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
					mpage = (currentPage + 1) == Integer.parseInt(mTatalPage) ? Integer.parseInt(mTatalPage) : currentPage + 1;
					listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage));
				}
			});
		}
		final CateRankingRequest cateRankingRequest = new CateRankingRequest();
		cateRankingRequest.send("/revcateranking", "allstocks", String.valueOf(currentPage), new IResponseCallback() {

			@Override
			public void callback(Response response) {
				L.d("EastQuotationFragment sendNextFallOrderTelegram callback:");
				try {
					request.remove(cateRankingRequest);
					final ArrayList<QuoteItem> list = ((CateRankingResponse) response).list;
					mTatalPage = ((CateRankingResponse) response).totalPage;

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							adapter.setQuoteItems(list, push, true);
						}
					});
					if (!dratetoMonitor.containsNotificationListenerKey("StockInfo")) {
						dratetoMonitor.addNotificationListener("StockInfo", new INotificationListener() {

							@Override
							public void refresh() {
								sendNextFallOrderTelegram(true);
							}

							@Override
							public void networkStatus(int arg0) {

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (push) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							refreshListView();
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
							if(mstyle == CUSTOM || mstyle == OPTION){
								String date = CommonUtility.pullRefreshDateFormat.format(new Date());
								listView.setRefreshTime(date);
							}
							if (quoteItems != null && quoteItems.size() > 0) {
								showLineMillisSecond = System.currentTimeMillis();
							}
						}
					});
				} else {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);
							listView.setAdapter(adapter);
							int mpage = currentPage + 1;
							if (getActivity() != null) {
								listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage), mpage, EastQuotationFragment.this.mTatalPage));
								listView.stopRefresh();
								listView.stopLoadMore();
								if (quoteItems != null && quoteItems.size() > 0) {
									showLineMillisSecond = System.currentTimeMillis();
								}
							}
						}
					});
				}
			}

			@Override
			public void exception(int arg0, String arg1) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if (quoteItems != null && quoteItems.size() > 0) {
							showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
			}
		});

		request.add(cateRankingRequest);
	}

	/**
	 * Requests one page of option quotes for mOption_ID. The page index goes to the server as a
	 * string, and push decides whether the reply updates shown items or is appended as a new page.
	 */
	private void sendOptionListTelegram(final int style,final boolean push , final int index){
		
		String option_id = mOption_ID; 
		String tmpindex = String.valueOf(index);
		// OPTION_SELL appends "_PUT" and OPTION_BUY appends "_CALL" to the id, so an id "X"
		// becomes "X_PUT" or "X_CALL"; OPTION_ALL sends the id unchanged.
		if(style ==OPTION_SELL)
			option_id = new StringBuilder(String.valueOf(mOption_ID)).append("_").append("PUT").toString();
		else if(style ==OPTION_BUY)
			option_id = new StringBuilder(String.valueOf(mOption_ID)).append("_").append("CALL").toString();
		if(quoteItems != null &&  !push){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					int mpage = currentPage +1 ; 
					listView.setheaderLoad(String.format(getString(R.string.XListView_hint_loading),mpage, mTatalPage));
					mpage = (currentPage +1) == Integer.parseInt(mTatalPage) ? Integer.parseInt(mTatalPage) : currentPage +1 ;
					listView.setFooterText(String.format(getString(R.string.XListView_hint_loading), mpage,mTatalPage));
				}
			});
		}
		final OptionQuoteRequest optionQuoteRequest = new OptionQuoteRequest();
		optionQuoteRequest.send(option_id, tmpindex, new IResponseCallback() {
			
			@Override
			public void exception(int arg0, String arg1) {
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listView.setFooterDividersEnabled(false);  
						refreshListView();
						adapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						if(mstyle == CUSTOM || mstyle == OPTION){
							String date = CommonUtility.pullRefreshDateFormat.format(new Date());
							listView.setRefreshTime(date);
						}
						if(quoteItems != null && quoteItems.size() > 0){
						showLineMillisSecond = System.currentTimeMillis();
						}
					}
				});
			}
			
			@Override
			public void callback(Response response) {
				L.d("EastQuotationFragment sendOptionListTelegram callback:");
				try {
					request.remove(optionQuoteRequest);
					final ArrayList<QuoteItem> list = ((OptionQuoteResponse)response).list ;
					// The first entry of the reply is dropped before display. An empty reply makes
					// remove(0) throw, which the catch below prints, and then no items are set,
					// though the spinners still stop.
					list.remove(0);
					
					mTatalPage =  ((OptionQuoteResponse)response).totalPage;
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							adapter.setQuoteItems(list,push , true);
						}
					});
					// The listener reads mOption_mode and currentPage when it fires, so a refresh
					// updates whichever page is shown at that moment.
					if (!dratetoMonitor.containsNotificationListenerKey("OptionList")) {
						dratetoMonitor.addNotificationListener("OptionList", new INotificationListener() {

							@Override
							public void refresh() {
								sendOptionListTelegram(mOption_mode,true,currentPage);
							}

							@Override
							public void networkStatus(int arg0) {

							}
						});
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				if (push) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);  
							refreshListView();
							adapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
							if(mstyle == CUSTOM || mstyle == OPTION){
								String date = CommonUtility.pullRefreshDateFormat.format(new Date());
								listView.setRefreshTime(date);
							}
							if(quoteItems != null && quoteItems.size() > 0){
								showLineMillisSecond = System.currentTimeMillis();
							}
						}
					});
				} else {

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listView.setFooterDividersEnabled(false);  
							listView.setAdapter(adapter);
							int mpage = currentPage +1 ;
							if(getActivity() != null){
							listView.setPageinfo(String.format(getString(R.string.XListView_hint_currentpage),mpage, EastQuotationFragment.this.mTatalPage));
							listView.setFooterText(String.format(getString(R.string.XListView_hint_currentpage),mpage, EastQuotationFragment.this.mTatalPage));
							listView.stopRefresh();
							listView.stopLoadMore();
							if(quoteItems != null && quoteItems.size() > 0){
							showLineMillisSecond = System.currentTimeMillis();
							}
							}
						}
					});
				}
				if(quoteItems != null && quoteItems.size() > 0){
				showLineMillisSecond = System.currentTimeMillis();
				}
			}
		});
		request.add(optionQuoteRequest);
	}
	
    /**
     * Starts the thread that clears push marks; it must not start before onCreateView, since it
     * reads the adapter.
     */
    @Override
    public void onStart() {
        super.onStart();

        soundPlayer = new SoundPlayer(activity);
        
		controlPushLineRunning = true;
		mPushthread = new Thread(new Runnable() {
			@Override
			public void run() {
				
					L.d("EastQuotationFragment mPushthread controlPushLineRunning :");
					while (controlPushLineRunning) {
						// Polls every 100 ms. Once more than 1000 ms have passed since the last
						// update, the time is reset to 0 first, so each update clears its push
						// marks only once.
						if(showLineMillisSecond >0 ){
						if ((System.currentTimeMillis() - showLineMillisSecond) > 1000) {
							showLineMillisSecond = 0;
							// 自選股另外處理
							if (mstyle == CUSTOM) {
								// Nothing to clear on a null or empty list; since the time was
								// already reset, the thread waits for the next update.
								if (quoteItems == null ) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									continue;
								} else if (quoteItems.size() == 0) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									continue;
								}
								// 取消顯示推播
								for (QuoteItem quoteItem : quoteItems) {
									// Clearing every push flag makes the rows drop their update
									// marks on the next redraw, which notifyDataSetInvalidated
									// then triggers on the UI thread.
									for (int i = 0; i < quoteItem.push.length; i++) {
										quoteItem.push[i] = false;
									}
								}
								
							} else {
								// Non-custom modes clear the flags on the current page only; those
								// QuoteItem objects are the same ones held in quoteItems, since
								// the page list is a shallow copy.
								if (adapter.getMquoteItems() == null ) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									continue;
								} else if (adapter.getMquoteItems().size() == 0) {
									try {
										Thread.sleep(100);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									continue;
								}
								// 取消顯示推播
								for (QuoteItem quoteItem : adapter.getMquoteItems()) {
									for (int i = 0; i < quoteItem.push.length; i++) {
										quoteItem.push[i] = false;
									}
								}
							}

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetInvalidated();
								}
							});
						}
						}
						try {
							TimeUnit.MILLISECONDS.sleep(100);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				
			}
		});
		mPushthread.start();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // DratetoMonitor must be set before any request callback runs, because each callback
        // registers its listener on it.
        super.onActivityCreated(savedInstanceState);

        L.d("EastQuotationFragment onActivityCreated: mstyle"+mstyle);
        // Monitor to handle network
        dratetoMonitor = DratetoMonitor.getInstance();
        // Custom lists are requested from onResume through backToInit instead, so they reload
        // every time the page comes back.
        if (mstyle != CUSTOM)
        	sendTelegram();
		
		// 底部上證、深證指數
        if(mstyle != OPTIONQUOTATION)
        	sendSZZS_SZCZ();
    }

	/**
	 * Reloads the custom list from preferences before requesting, so codes added or removed
	 * elsewhere are picked up, then clears the rows until the reply arrives.
	 */
	private void backToInit() {
		if (mstyle == CUSTOM)
			loadCustomListData();
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetInvalidated();
			}
		});
		sendTelegram();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * Fetches both bottom indexes in one request with a null market; the fields show dashes unless
	 * exactly two items come back, and a failed request leaves them unchanged.
	 */
	private void sendSZZS_SZCZ() {
		final QuoteRequest quoteRequest = new QuoteRequest();
		quoteRequest.send(SZZS_SZCZ, null, new IResponseCallback() {
			
			@Override
			public void callback(Response response) {
				request.remove(quoteRequest);
				final ArrayList<QuoteItem> indexList = ((QuoteResponse) response).quoteItems;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (indexList == null || indexList.size() != 2) {
							bottomOneValueOne.setText("-");
							bottomOneValueOne.setTextColor(SkinUtility.getColor(SkinKey.Z06));
							bottomOneValueTwo.setText("-");
							bottomOneValueTwo.setTextColor(SkinUtility.getColor(SkinKey.Z06));
							bottomTwoValueOne.setText("-");
							bottomTwoValueOne.setTextColor(SkinUtility.getColor(SkinKey.Z06));
							bottomTwoValueTwo.setText("-");
							bottomTwoValueTwo.setTextColor(SkinUtility.getColor(SkinKey.Z06));
						} else {
							QuoteItem item01 = indexList.get(0);
							QuoteItem item02 = indexList.get(1);
							bottomOneValueOne.setText(item01.lastPrice);
							// Both price and change take the colour STKItemUtility gives for the
							// item's up or down flag.
							bottomOneValueOne.setTextColor(STKItemUtility.getColor(item01.upDownFlag));
							bottomOneValueTwo.setText(item01.change);
							bottomOneValueTwo.setTextColor(STKItemUtility.getColor(item01.upDownFlag));
							bottomTwoValueOne.setText(item02.lastPrice);
							bottomTwoValueOne.setTextColor(STKItemUtility.getColor(item02.upDownFlag));
							bottomTwoValueTwo.setText(item02.change);
							bottomTwoValueTwo.setTextColor(STKItemUtility.getColor(item02.upDownFlag));
						}
					}
				});
			}
			
			@Override
			public void exception(int arg0, String arg1) {
				
			}
		});
		
		request.add(quoteRequest);
	}
	
	@Override
	public void onDestroyView() {
		// Listeners are removed by key, so any later DratetoMonitor refresh no longer calls into
		// this fragment.
		super.onDestroyView();
		
		L.d("EastQuotationFragment onDestroyView:");

		if( mstyle == CUSTOM )soundPlayer.stop();		
		//Remove Notification Listener
		dratetoMonitor.removeNotificationListener("CustomList");
		dratetoMonitor.removeNotificationListener("StockInfo");
		dratetoMonitor.removeNotificationListener("OptionList");
		showLineMillisSecond = 0;
		controlPushLineRunning = false;
		// Clearing the flag ends the loop and the interrupt cuts short its current 100 ms sleep.
		if(mPushthread != null) mPushthread.interrupt();
		//Cancel Request
		if(request!=null){
			// Cancels each request still in the list, then empties it so later callbacks find
			// nothing to remove.
			int count = request.size();
			for(int i=0;i<count;i++)
			{
				if(request.get(i) != null)
					request.get(i).cancel();
			}
			request.clear();
		}
	}

	/**
	 * Pull-down moves to the previous page in the paged modes and reloads custom and option lists;
	 * on page 0 it only stops the spinners.
	 */
	@Override
	public void onRefresh() {
		
		L.d("EastQuotationFragment 下拉更新到上一頁 onRefresh:");
		 activity.runOnUiThread(new Runnable() {
	         @Override  
	            public void run() {  
	    	 	// 自選股不用分頁，所以無法上翻，只能重新整理
	        	 if(mstyle != CUSTOM && mstyle != OPTION)listView.setPullLoadEnable(true);
	        	 // Option quotes step currentPage back and request that page; at page 0 there is
	        	 // nothing earlier to show.
	        	 if(mstyle == OPTIONQUOTATION){
	        		    L.d("1625 EastQuotationFragment OPTIONQUOTATION:");
	        		    
	        		    if(currentPage == 0)
	        		    	activity.runOnUiThread(new Runnable() {
	     						
	     						@Override
	     						public void run() {
	     							listView.stopRefresh();
	     							listView.stopLoadMore();
	     						}
	     					});
	        		    else {
	        		    	currentPage--;
	        		    sendOptionListTelegram(mOption_mode,false,currentPage);
	        		    }
	        	 }
	        	 else if(mstyle == CUSTOM || mstyle == OPTION)
	        		 	sendTelegram(); 
	        	 else if(currentPage == 0)
	        		 activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						});
	        	 else{
	        		  // Repeats the same ranking as the last sendTelegram by checking teleType
	        		  // first, then isDownMore.
	        		  L.d("EastQuotationFragment Cateranking"+teleType.equals("Cateranking"));
	        		 if(teleType.equals("Cateranking")){
	        			 currentPage--;
	        			 sendCatequoteTelegram(false);
	        		 }else if(isDownMore){
	        			 currentPage--;
	        			 sendNextFallOrderTelegram(false);
	        		 }else{
	        			 currentPage--;
	        			 sendNextRiseOrderTelegram(false);
	        		 }
	        	 }
	            }  
	        });  
	}

	/**
	 * Pull-up loads the next page. Option lists never page, and a list on its last page only stops
	 * the spinners.
	 */
	@Override
	public void onLoadMore() {
		 activity.runOnUiThread(new Runnable() {
	         @Override  
	            public void run() {  
	        	  
	            	 if(mstyle == OPTION)
            		 		{
	            		 		// 期權列表不載入更多
            		 		}
	            	 else if(mstyle == OPTIONQUOTATION){
	            		 L.d("onLoadMore EastQuotationFragment OPTIONQUOTATION:");
	            		 // With mTatalPage "3", pages 0 to 2 exist, so loading stops once
	            		 // currentPage reaches 2; with "0" the limit is -1 and no page is ever
	            		 // added.
	            		 if(currentPage >= Integer.parseInt(mTatalPage)-1)
	     					activity.runOnUiThread(new Runnable() {
	     						
	     						@Override
	     						public void run() {
	     							listView.stopRefresh();
	     							listView.stopLoadMore();
	     						}
	     					});
	     				else{
	     					currentPage++;
	     					sendOptionListTelegram(mOption_mode,false,currentPage);
	     				}
	            	 }
            		 else if(currentPage >= Integer.parseInt(mTatalPage)-1)
	            		 		activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									listView.stopRefresh();
									listView.stopLoadMore();
								}
							});
	            	 
            		 	else {
            		 		L.d("EastQuotationFragment Cateranking"+teleType.equals("Cateranking"));
            		 		if(teleType.equals("Cateranking")){
            		 			currentPage++;
            		 			sendCatequoteTelegram(false);
            		 		}else if(isDownMore){
            		 			currentPage++;
                   			 sendNextFallOrderTelegram(false);
            		 		}else{
                   			 currentPage++;
            		 			sendNextRiseOrderTelegram(false);
            		 		}
        				}
	            }  
     }); 
	}
	/**
	 * Rebuilds quoteItems from four comma lists in preferences. The name and subtype lists are
	 * read by the code's index, so they must have at least as many entries as the code list; an
	 * empty code string leaves quoteItems null.
	 */
	private void loadCustomListData() {
		String lCodes = sharedPreferences.getString("CUSTOM_LIST_CODE", "");
		String lNames = sharedPreferences.getString("CUSTOM_LIST_NAME", "");
		String lSubtypes = sharedPreferences.getString("CUSTOM_LIST_SUBTYPE", "");
		String lSoundCodes = sharedPreferences.getString("CUSTOM_LIST_SOUND", "");
		if (lCodes.length() > 0) {
			String[] lCode = lCodes.split(",");
			String[] lName = lNames.split(",");
			String[] lSubtype = lSubtypes.split(",");
			String[] lSoundCode = null;
			if (lSoundCodes.length() > 0) {
				lSoundCode = lSoundCodes.split(",");
			}
			quoteItems = null;
			quoteItems = new ArrayList<QuoteItem>(lCode.length);
			QuoteItem lQuoteItem;

			for (int i = 0; i < lCode.length; i++) {
				lQuoteItem = new QuoteItem();
				lQuoteItem.name = lName[i];
				lQuoteItem.id = lCode[i];
				lQuoteItem.subtype = lSubtype[i];
				// An item is marked for sound when its code appears anywhere in the sound list.
				if (lSoundCode != null) {
					for (int j = 0; j < lSoundCode.length; j++) {
						if (lSoundCode[j].equals(lQuoteItem.id)) {
							lQuoteItem.hasSoundPlay = true;
							break;
						}
					}
				}
				quoteItems.add(lQuoteItem);
			}
		} else {
			quoteItems = null;
		}
	}

	/**
	 * Called to refresh option quotes: the current page is resent as a push update while it is
	 * within the known page count.
	 */
	@Override
	public void refreshData() {
		if(mstyle == OPTIONQUOTATION){
			L.d("EastQuotationFragment OPTIONQUOTATION refreshData:");
		 if(currentPage <= Integer.parseInt(mTatalPage)-1 )
			 sendOptionListTelegram(mOption_mode,true,currentPage);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the sound player in every mode; soundPlayer is created in onStart, so it is set by
		// then.
		soundPlayer.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		L.d("EastQuotationFragment: onDestroy");
	}

	
	/**
	 * Caches the row's views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		DratetoTextView name;
		DratetoTextView code;
		QuotationTextView quotationTextView;
		SimpleQuotationTextView SimplequotationTextView;
		TextView text_error;
	}

	/**
	 * Supplies rows from quoteItems in CUSTOM mode and from MquoteItems otherwise; getView,
	 * getCount and the click handler all choose the list by the same test on mstyle.
	 */
	private class ItemAdapter extends BaseAdapter {

		private ArrayList<QuoteItem> MquoteItems;
		
		/**
		 * Text sizes and margins are base units scaled by screen width through UICalculator in the
		 * constructor.
		 */
		private final int CONTENT_TEXT_SIZE_INT = 15, CONTENT_ID_TEXT_SIZE_INT = 13;
		private int STOCK_NAME_TOP = 10, STOCK_CODE_TOP = 0;
		private int OPTION_TEXT_MARGIN = 1, NORMAL_TEXT_MARGIN = 5;
		private float CONTENT_TEXT_SIZE, CONTENT_ID_TEXT_SIZE;
		/**
		 * Subtype value that gives a custom-list row's name the smaller text margin.
		 */
		private String isOption = "3002";

		public ItemAdapter() {
			CONTENT_TEXT_SIZE = UICalculator.getRatioWidth(activity, CONTENT_TEXT_SIZE_INT);
			CONTENT_ID_TEXT_SIZE = UICalculator.getRatioWidth(activity, CONTENT_ID_TEXT_SIZE_INT);
			
			// Loads the saved list when the adapter is built, so quoteItems is ready before
			// onResume checks it.
			if(mstyle == CUSTOM){
				loadCustomListData();
			}
		}
		
		public ArrayList<QuoteItem> getMquoteItems(){
			return MquoteItems;
		}
		
		/**
		 * Ignores null or empty lists. With push, items with matching ids in quoteItems are passed
		 * to STKItemUtility.compare and nothing is added. Otherwise the list is appended to
		 * quoteItems, after clearing it only when accumulate is false, and becomes the new
		 * MquoteItems.
		 */
		public void setQuoteItems(ArrayList<QuoteItem> list, boolean push, boolean accumulate) {
			
			if (list != null && list.size() > 0) {
				if(quoteItems == null){
					quoteItems = new ArrayList<QuoteItem>(list.size());
				}
				
				if (push) {
					for (int i = 0; i < quoteItems.size(); i++) {
						for (int j = 0; j < list.size(); j++) {
							
							if ((quoteItems.get(i)).id.equals(list.get(j).id)) {
								STKItemUtility.compare(list.get(j), quoteItems.get(i));
								break;
							}
						}
					}

				} else {
					// ArrayList.clone copies only the list, so quoteItems and MquoteItems hold the
					// same QuoteItem objects.
					ArrayList<QuoteItem> tmpList = (ArrayList<QuoteItem>) list.clone();
					if (!accumulate) {
						quoteItems.clear();
					}
					quoteItems.addAll(tmpList);
					MquoteItems = (ArrayList<QuoteItem>) list.clone();
				}
			}
		}
		
		/**
		 * Merges quote data into the custom list by id; reply items whose id is not in quoteItems
		 * are ignored, and saved items missing from the reply keep their old values.
		 */
		public void setContentData(ArrayList<QuoteItem> list){
			
			for (int i = 0; i < quoteItems.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					
					if ((quoteItems.get(i)).id.equals(list.get(j).id)) {
						STKItemUtility.compare(list.get(j), quoteItems.get(i));
						break;
					}
				}
			}
		}

		@Override
		public int getCount() {
			
			// Custom mode counts the saved list; other modes count only the latest page.
			if (mstyle == CUSTOM) {
				return quoteItems == null ? 0 : quoteItems.size();
			}
			else {				
				return MquoteItems == null ? 0 : MquoteItems.size();
			}
		}

		@Override
		public Object getItem(int i) {
			// Rows are not looked up through getItem; getView and the click handler index the
			// lists directly.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(final int i, View convertView, final ViewGroup viewGroup) {
			
			ViewHolder holder;
			
			// A new row sets its data layout to the full width of all columns and shares the
			// fragment's scroller, so it can scroll in step with the title row.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = activity.getLayoutInflater().inflate(R.layout.item_quotation, viewGroup, false);
				FinanceRowLayoutEast financeRowLayout = (FinanceRowLayoutEast) convertView.findViewById(R.id.finance_list_item_row_layout);
				financeRowLayout.setIsTitle(false);
				
				convertView.findViewById(R.id.name_layout).getLayoutParams().width = mColumnWidth;
				holder.name = (DratetoTextView) convertView.findViewById(R.id.item_name);
				holder.name.setTextColor(activity.getResources().getColor(R.color.name_whrite_item_name));
				
				holder.code = (DratetoTextView) convertView.findViewById(R.id.item_code);
				holder.code.setTextColor(activity.getResources().getColor(R.color.name_gray_second_name));
				holder.code.setTextColor(0xFF8A8A8A);
				holder.text_error = (TextView)convertView.findViewById(R.id.text_error);
				
				FinanceDataLayoutEast financeLayout = (FinanceDataLayoutEast) convertView.findViewById(R.id.right_data);
				financeLayout.setScroller(scrollerCompat);
				financeLayout.getLayoutParams().width = titles.length * mColumnWidth;

				holder.quotationTextView = (QuotationTextView) financeLayout.findViewById(R.id.data_textview);
				holder.SimplequotationTextView = (SimpleQuotationTextView) financeLayout.findViewById(R.id.right_data_textview); 
				// Detail mode draws every column with QuotationTextView, and the other mode draws
				// the three-column view with SimpleQuotationTextView; only one of them is visible.
				if(isDetailQuotation){
					holder.quotationTextView.setColumnKey(titleCodes);
					holder.quotationTextView.setVisibility(View.VISIBLE);
					holder.SimplequotationTextView.setVisibility(View.GONE);
				}else{
					holder.SimplequotationTextView.setColumnKey(titleCodes);
					holder.SimplequotationTextView.setVisibility(View.VISIBLE);
					holder.quotationTextView.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 顯示內容填入
			if(mstyle == CUSTOM){
				
				holder.name.setText("");
				holder.code.setText("");
				
				holder.name.setTextSize(CONTENT_TEXT_SIZE);
				// A missing name shows the placeholder "一".
				holder.name.setText(quoteItems.get(i).name == null ? "一" : quoteItems.get(i).name.trim());
				holder.name.setGravity(Gravity.LEFT);
				holder.name.setVerMargin(STOCK_NAME_TOP);
				if (quoteItems.get(i).subtype != null && quoteItems.get(i).subtype.equals(isOption)) {
					holder.name.setTextMargin(OPTION_TEXT_MARGIN);
				}else{
					holder.name.setTextMargin(NORMAL_TEXT_MARGIN);
				}
				
				
				holder.code.setTextSize(CONTENT_ID_TEXT_SIZE);
				// The last three characters of the id are cut off for display, so "600000.sh"
				// shows as "600000".
				holder.code.setText(quoteItems.get(i).id == null ? "一" : quoteItems.get(i).id.trim().substring(0, quoteItems.get(i).id.length() - 3));
				holder.code.setGravity(Gravity.LEFT);
				holder.code.setVerMargin(STOCK_CODE_TOP);
				
				String StatusStr = "";
				// A non-empty status is turned into a message by CheckStatusCode; an empty message
				// means the item trades normally.
				if(quoteItems.get(i).status != null && !quoteItems.get(i).status.isEmpty()){
					StatusStr = CheckStatusCode(quoteItems.get(i));
				}
				
				// In detail mode a status message replaces the quotation columns with one text
				// spanning three column widths.
				if(isDetailQuotation){
					if(StatusStr.isEmpty()){
						holder.SimplequotationTextView.setVisibility(View.GONE);
						holder.quotationTextView.setVisibility(View.VISIBLE);
						holder.text_error.setVisibility(View.GONE);
					}else{
						holder.SimplequotationTextView.setVisibility(View.GONE);
						holder.quotationTextView.setVisibility(View.GONE);
						holder.text_error.setVisibility(View.VISIBLE);
						holder.text_error.setText(StatusStr);
						holder.text_error.getLayoutParams().width = mColumnWidth * 3;
					}
					holder.quotationTextView.setColumnKey(titleCodes);
					holder.quotationTextView.setContentItem(quoteItems.get(i));
					holder.quotationTextView.postInvalidate();
				}else{
					holder.quotationTextView.setVisibility(View.GONE);
					holder.text_error.setVisibility(View.GONE);
					holder.SimplequotationTextView.setColumnKey(titleCodes);
					// The three-column view receives the chosen third column and any status
					// message, and draws them itself.
					holder.SimplequotationTextView.setPaintItem(mColumnThreeIndex,StatusStr);
					holder.SimplequotationTextView.setContentItem(quoteItems.get(i));
					holder.SimplequotationTextView.postInvalidate();
				}
				
				
			}else{
				// Other modes fill the row the same way from the current page, with "－" as the
				// placeholder and no subtype-based margin.
				holder.name.setText("");
				holder.code.setText("");
				
				holder.name.setTextSize(CONTENT_TEXT_SIZE);
				holder.name.setText(MquoteItems.get(i).name == null ? "－" : MquoteItems.get(i).name.trim());
				holder.name.setGravity(Gravity.LEFT);
				holder.name.setVerMargin(STOCK_NAME_TOP);
				
				
				holder.code.setTextSize(CONTENT_ID_TEXT_SIZE);
				holder.code.setText(MquoteItems.get(i).id == null ? "－" : MquoteItems.get(i).id.trim().substring(0, MquoteItems.get(i).id.length() - 3));
				holder.code.setGravity(Gravity.LEFT);
				holder.code.setVerMargin(STOCK_CODE_TOP);
				
				String StatusStr = "";
				if(MquoteItems.get(i).status != null && !MquoteItems.get(i).status.isEmpty()){
					StatusStr = CheckStatusCode(MquoteItems.get(i));
				}
				
				if(isDetailQuotation){
					if(StatusStr.isEmpty()){
						holder.SimplequotationTextView.setVisibility(View.GONE);
						holder.quotationTextView.setVisibility(View.VISIBLE);
						holder.text_error.setVisibility(View.GONE);
					}else{
						holder.SimplequotationTextView.setVisibility(View.GONE);
						holder.quotationTextView.setVisibility(View.GONE);
						holder.text_error.setVisibility(View.VISIBLE);
						holder.text_error.setText(StatusStr);
						holder.text_error.getLayoutParams().width = mColumnWidth * 3;
					}
					holder.quotationTextView.setColumnKey(titleCodes);
					holder.quotationTextView.setContentItem(MquoteItems.get(i));
					holder.quotationTextView.postInvalidate();
				}else{
					holder.quotationTextView.setVisibility(View.GONE);
					holder.text_error.setVisibility(View.GONE);
					holder.SimplequotationTextView.setColumnKey(titleCodes);
					holder.SimplequotationTextView.setPaintItem(mColumnThreeIndex,StatusStr);
					holder.SimplequotationTextView.setContentItem(MquoteItems.get(i));
					holder.SimplequotationTextView.postInvalidate();
				}
			}
			holder.name.invalidate();
			holder.code.invalidate();
			
			// 個股代號會直接擺正，所以要重新設置位置
			if(scrollXPos != 0){
				convertView.findViewById(R.id.right_data).scrollTo(scrollXPos, 0);
			}else{
				convertView.findViewById(R.id.right_data).scrollTo(scrollerCompat.getCurrX(), 0);
			}
			
			
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// In three-column mode a tap on the third column cycles which title column is
					// shown there instead of opening a page.
					if(!isDetailQuotation && !mIsStockDetailclick){
						// 三欄模式點擊右側時，切換第三欄顯示的欄位
						titleDataLayout.getChildAt(mColumnThreeIndex).setVisibility(View.GONE);
						mColumnThreeIndex = mColumnThreeIndex+1;
						
						// When the index passes the last title it wraps to 1 and every title from
						// index 1 is shown again; with five titles the index runs 1, 2, 3, 4 and
						// then back to 1.
						if(mColumnThreeIndex >= titles.length){
							mColumnThreeIndex = 1;
							for(int i = 1; i < titles.length; i++){
								titleDataLayout.getChildAt(i).setVisibility(View.VISIBLE);
							}
						}
						
						for(int i = 0 ; i < getCount(); i++){
							if(listView.getChildAt(i)!=null)
								if(listView.getChildAt(i).findViewById(R.id.right_data_textview) != null )
									listView.getChildAt(i).findViewById(R.id.right_data_textview).postInvalidate();
						}
						adapter.notifyDataSetChanged();
						
					}else{
						// Opens the stock page with the code, name, market and subtype of every
						// row plus the tapped position.
						if(mstyle!= OPTION){
							// 期權沒有個股頁面，所以不能在進去
							Bundle bundle = new Bundle();
							bundle.putString("FunctionType", "EventManager");
							bundle.putString("FunctionEvent", "Stock");

							Bundle config = new Bundle();
							config.putInt("position", i);
							ArrayList<String> codes = new ArrayList<String>();
							ArrayList<String> names = new ArrayList<String>();
							ArrayList<String> markets = new ArrayList<String>();
							ArrayList<String> subtypes = new ArrayList<String>();

							ArrayList<QuoteItem> products;
							if(mstyle == CUSTOM)
								products = quoteItems;
							else	
								products = MquoteItems;
							
							for (QuoteItem quoteItem : products) {
								codes.add(quoteItem.id);
								names.add(quoteItem.name);
								markets.add(quoteItem.market);
								subtypes.add(quoteItem.subtype);
							}

							config.putStringArrayList("names", names);
							config.putStringArrayList("codes", codes);
							config.putStringArrayList("markets", markets);
							config.putStringArrayList("subtypes", subtypes);

							bundle.putBundle("Config", config);
							// When the config says the list came from the custom page,
							// StockFragment is added straight to the main fragment manager on the
							// back stack; otherwise the host opens the page through
							// doFunctionEvent.
							if(EastQuotationFragment.this.config!=null && EastQuotationFragment.this.config.getBoolean("FromCustom"))
							{
								StockFragment stockFragment = new StockFragment();
								stockFragment.setArguments(config);
								function.getMainFragmentManger() .beginTransaction() .add(R.id.content_frame, stockFragment) .addToBackStack("EastQuotationFragment") .commitAllowingStateLoss();								
							}
							else
								function.doFunctionEvent(bundle);
							
						}else {
							
							// A tap in an option list opens EastOptionFragment for that option,
							// passing its name, id, subtype and row position.
							Bundle bundle = new Bundle();
							bundle.putString("FunctionType", "EventManager");
							bundle.putString("FunctionEvent", "EastOptionFragment");

							Bundle lConfig = new Bundle();
							lConfig.putString("title", MquoteItems.get(i).name);
							lConfig.putString("id", MquoteItems.get(i).id);
							lConfig.putString("subtype", MquoteItems.get(i).subtype);
							lConfig.putInt("position", i);
							bundle.putBundle("Config", lConfig);
							function.doFunctionEvent(bundle);
						
						}
					}
					// Any tap on a custom-list row stops the sound player.
					if(mstyle == CUSTOM) soundPlayer.stop();
				}
			});
			return convertView;
		}

		/**
		 * Maps the first character of the item's status to a message from the message properties:
		 * 1, 2 and 3 give SUSPEND, SUSPENSION and DELIST, and anything else gives an empty string.
		 */
		private String CheckStatusCode(QuoteItem item){
			String status = "";
			// The lookahead pattern splits between every character, so "20" becomes ["2", "0"] and
			// only "2" is matched.
			switch(item.status.split("(?!^)")[0]){
			case "1":
				status = CommonUtility.getMessageProperties(activity).getProperty("SUSPEND");
				break;
			case "2":
				status = CommonUtility.getMessageProperties(activity).getProperty("SUSPENSION");
				break;
			case "3":
				status = CommonUtility.getMessageProperties(activity).getProperty("DELIST");
				break;
			case "0":
				status = "";
				break;
				default:
				status = "";
				break;
			}
			return status;
		}
		@Override
		public boolean areAllItemsEnabled() {
			// Tells the ListView that rows may be disabled, so dividers are drawn only between
			// enabled rows.
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Always reports the adapter as non-empty, so the ListView never switches to an empty
			// view even with no rows.
			return false;
		}
	}
}
