/*
 * Shows one page at a time of a ranking list fetched with BankuaiRankingRequest for the configured
 * type, with a fixed name column and three value columns under a matching title row. onCreate
 * picks the column width and mode from the stored quotation mode, onCreateView builds the title
 * row and the XFinanceListView, and onActivityCreated sends the first request. Pull-to-refresh
 * steps back a page and load-more steps forward; both go through sendTelegram, which replaces the
 * adapter's list on success and restores currentPage from mShownPage on failure. In detail mode
 * the title row and every row's right_data layout share one ScrollerCompat and the scrollXPos
 * offset, so drags, flings and snaps move them together. In the other mode, a row tap on the right
 * side cycles which value column is painted.
 */
package com.drateto.function.CustomFragmentPackage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.ScrollerCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.RankingItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.BankuaiRankingRequest;
import com.drateto.core.request.EventRequest;
import com.drateto.core.response.BankuaiRankingResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.MySettingFragmentPackage.EastModeFragment;
import com.drateto.function.StockChartActivityPackage.StockFragment;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.view.DratetoTextView;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.FinanceDataLayoutEast;
import com.drateto.widget.FinanceRowLayoutEast;
import com.drateto.widget.QuotationTextViewForBlock;
import com.drateto.widget.SimpleQuotationTextViewForBlock;
import com.drateto.widget.XFinanceListView;
import com.drateto.widget.XListViewQuotation;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class EastPagedBlockFragmentV2 extends BaseFragment implements XListViewQuotation.IXListViewListener{

	/**
	 * Total page count as the server's string; stays "0" until the first response, and onLoadMore
	 * parses it to bound currentPage.
	 */
	private String mTatalPage = "0";
	private FinanceDataLayoutEast titleDataLayout;
	private XFinanceListView listView;
	private ItemAdapter adapter;
	ArrayList<RankingItem> listPageData;
	private String teleType;
	/**
	 * Zero-based page that the next request asks for; the texts show it plus one.
	 */
	private int currentPage;
	/** the page the list shows; a failed request puts currentPage back to it */
	private int mShownPage;
	 
	private ScrollerCompat scrollerCompat;
	private boolean isDetailQuotation = false;	
	/**
	 * Horizontal offset shared by the title row and all rows, so a row bound later by getView
	 * starts at the same offset.
	 */
	private int scrollXPos = 0;
	/**
	 * Scrolling is clamped to scrollerMaxColumn * mColumnWidth pixels; onCreate sets it to 0, so
	 * with that value the limit is 0.
	 */
	private int scrollerMaxColumn;		
	private String notCustomTitleText;
	/**
	 * Width of one column, from the width divided by 4 in detail mode or by 3 otherwise; for a
	 * width of 1080 that is 270 or 360.
	 */
	private int mColumnWidth;
	private String[] titles = {"领涨股", "个股涨幅", "个股涨幅比"};
	/**
	 * In simple mode, the value column (1 or 2) that rows paint; the row click handler cycles it
	 * and shows or hides the matching title.
	 */
	private int mColumnThreeIndex = 1;
	/**
	 * Set on touch down in simple mode when the touch lies in the first two columns, so the row
	 * click opens the stock page instead of cycling columns.
	 */
	private boolean mIsStockDetailclick;
	
	public int getWidth() {
		return (int) UICalculator.getWidth(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreate because sendTelegram writes loading text into
		// listView, which exists only after onCreateView.
		sendTelegram(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no stored mode the default is DETAIL_MODE, so a fresh install gets four narrower
		// columns and horizontal scrolling.
		if(CommonUtility.getSharedPreferences(activity).getInt(SharepreferenceKey.QUOTATION_MODE, EastModeFragment.DETAIL_MODE) == EastModeFragment.DETAIL_MODE){
			isDetailQuotation = true;
			mColumnWidth = getWidth() / 4;
		}else{
			isDetailQuotation = false;
			mColumnWidth = getWidth() / 3;
		}
		
		scrollXPos = 0;
		scrollerMaxColumn = 0;
		// type selects what the ranking request fetches, and title labels the action bar; both
		// fall back to an empty string when absent.
		teleType = config.getString("type", "");
		notCustomTitleText = config.getString("title", "");
		
		listPageData = new ArrayList<RankingItem>();
		
		if (scrollerCompat == null) {
			scrollerCompat = ScrollerCompat.create(activity);
		}
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		function.setBottomMenuEnable(true, "Markets");
		setActionbar(inflater, container);
		
		View layout = inflater.inflate(R.layout.fragment_quotation_paged, container, false);
		layout.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));
		
		FinanceRowLayoutEast financeRowLayoutEast = (FinanceRowLayoutEast)layout.findViewById(R.id.finance_list_manager_main_title);
		financeRowLayoutEast.setIsTitle(true);
		// The name column header must match the width that getView gives each row's name_layout,
		// or the columns would not line up.
		layout.findViewById(R.id.title_column_name_layout).getLayoutParams().width = mColumnWidth;

		TextView initialTitle = (TextView)layout.findViewById(R.id.title_column_name);
		UICalculator.setAutoText(initialTitle, messageProperties.getProperty("EAST_QUOTATION_FRAGMENT_INITIAL_TITLE"), mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));
		// 右邊數值的 layout 與其中的 TextView array
		titleDataLayout = (FinanceDataLayoutEast)layout.findViewById(R.id.title_column_data);
		
		// 初始化會使用的 params
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth, financeRowLayoutEast.getTitleHeight());
		
		TextView tv;
		// Builds one centred title cell per entry in titles, each exactly one column wide, so
		// titleDataLayout child indexes 0 to 2 line up with the columns that mColumnThreeIndex and
		// the row click handler refer to.
		int count = titles.length;
		for(int i = 0 ; i < count ; i++){
			tv = new TextView(activity);
			UICalculator.setAutoText(tv, titles[i], mColumnWidth, UICalculator.getRatioWidth(activity, 14), SkinUtility.getColor(SkinKey.A33));
			tv.setGravity(Gravity.CENTER);
			
			titleDataLayout.addView(tv, lp);
		}
		
		listView = (XFinanceListView) layout.findViewById(R.id.expanablelistview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		adapter = new ItemAdapter(listPageData);
		listView.setAdapter(adapter);
		
		// The list needs the name column width, presumably so it can tell touches on the fixed
		// column from touches on the scrolling area.
		listView.setColumnNameWidth(mColumnWidth);
		listView.setOnListener(activity, new XFinanceListView.FinanceListExpandableListViewListener() {

			@Override
			public void onSliding(int moveDistanceX) {
				// Sliding is ignored in simple mode; there, horizontal moves do not scroll, and
				// taps cycle columns instead.
				if (isDetailQuotation) {
					listView.getParent().requestDisallowInterceptTouchEvent(true);
					// Lets a move through unless it would push further below 0 or further past the
					// limit: at scrollX 0 a negative move is blocked, a positive one passes. Every
					// visible row and the title move by the same amount, and scrollXPos keeps the
					// total.
					if ((titleDataLayout.getScrollX() > 0 || moveDistanceX >= 0) && (titleDataLayout.getScrollX() <= scrollerMaxColumn * mColumnWidth || moveDistanceX <= 0)) {
						for (int i = 0; i < listView.getChildCount(); i++) {
							if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
								listView.getChildAt(i).findViewById(R.id.right_data).scrollBy(moveDistanceX, 0);
							}
						}
						titleDataLayout.scrollBy(moveDistanceX, 0);
						scrollXPos = scrollXPos + moveDistanceX;
					}
				}
			}

			@Override
			public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
				if (isDetailQuotation) {
					// The fling starts from the title's current offset and its maxX is capped at
					// the column limit, so the caller's maxX is ignored.
					scrollerCompat.fling(titleDataLayout.getScrollX(), startY, velocityX, velocityY, minX, scrollerMaxColumn * mColumnWidth, minY, maxY, overX, overY);
					titleDataLayout.invalidate();
					for (int i = 0; i < listView.getChildCount(); i++) {
						if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
						}
					}
					// Rows bound while or after the fling runs use the final X, so they appear
					// where the fling will stop.
					scrollXPos = scrollerCompat.getFinalX();
				}
			}

			@Override
			public void onTouchDown(float x, float y) {
				if (!isDetailQuotation) {
					// For example, with a width of 360, a touch at x below 720 falls in the name
					// or first value column and counts as a stock detail tap.
					if (x < mColumnWidth * 2) {
						mIsStockDetailclick = true;
					}else {
						mIsStockDetailclick = false;
					}
				}
				// Any new touch stops a running fling so the next drag starts from a steady
				// offset; this happens in both modes.
				scrollerCompat.abortAnimation();
				titleDataLayout.invalidate();
				for (int i = 0; i < listView.getChildCount(); i++) {
					if (listView.getChildAt(i) instanceof RelativeLayout) {
						if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
							listView.getChildAt(i).findViewById(R.id.right_data).invalidate();
						}
					}
				}
			}

			@Override
			public void onTouchUp(float x, float y) {
				if (isDetailQuotation) {
					listView.getParent().requestDisallowInterceptTouchEvent(true);
					// On release, an offset at or below 0 snaps everything back to 0, and one at
					// or past the limit snaps to the limit.
					if (titleDataLayout.getScrollX() <= 0) {
						listView.getParent().requestDisallowInterceptTouchEvent(true);
						for (int i = 0; i < listView.getChildCount(); i++) {
							if (listView.getChildAt(i).findViewById(R.id.right_data) != null) {
								listView.getChildAt(i).findViewById(R.id.right_data).scrollTo(0, 0);
							}
						}
						titleDataLayout.scrollTo(0, 0);
						scrollXPos = 0;
					} else if (titleDataLayout.getScrollX() >= scrollerMaxColumn * mColumnWidth) {
						// At the right limit the parent may intercept touches again, so a further
						// drag can be taken by an enclosing view.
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
			public void onCloseHeader() {

			}
			
			@Override
			public void onOpenLeftMenu() {

			}
			
			@Override
			public void onCloseLeftMenu() {

			}
		});
		listView.setXListViewListener(this);
		
		// The title data area spans all three columns, the same width that getView gives each
		// row's right_data, so both scroll over the same range.
		titleDataLayout.getLayoutParams().width = mColumnWidth * titles.length;
		titleDataLayout.setScroller(scrollerCompat);
		// Reapplies the kept offset when the view is rebuilt; scrollXPos is 0 right after
		// onCreate.
		titleDataLayout.scrollBy(scrollXPos, 0);
		titleDataLayout.setIsTitle(true);		

		
		return layout;
	}
	
	/**
	 * Inflates the custom action bar and sets its title, back button, icon and search button; the
	 * back button and icon both pop the back stack.
	 */
	private void setActionbar(LayoutInflater inflater, ViewGroup container) {
		View elabyActionBar = inflater.inflate(R.layout.actionbar_east_custom, container, false);
		elabyActionBar.findViewById(R.id.actionbar_main).setBackgroundResource(R.drawable.btn_east_action_bar_black);
		
		RelativeLayout TextLayout = (RelativeLayout) elabyActionBar.findViewWithTag("TextLayout");
		RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) TextLayout.getLayoutParams();
		vlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		vlp.addRule(RelativeLayout.RIGHT_OF, R.id.BtnLeft);
		
		TextView title = (TextView) elabyActionBar.findViewWithTag("Text");
		title.setText(notCustomTitleText);
		
		RelativeLayout.LayoutParams vlp2 = (RelativeLayout.LayoutParams) title.getLayoutParams();
		vlp2.addRule(RelativeLayout.RIGHT_OF, R.id.icon);
		vlp2.setMargins((int) UICalculator.getRatioWidth(activity, 5), 0, 0, 0);
		
		TextView back = (TextView) elabyActionBar.findViewWithTag("BtnBack");
		back.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) back.getLayoutParams();
		mlp.width = (int) UICalculator.getRatioWidth(activity, 24);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});		
		
		Button icon = (Button) elabyActionBar.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.icon);
		icon.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 26);
		icon.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 26);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});		
		
		Button search = (Button) elabyActionBar.findViewWithTag("BtnRight");
		search.setBackgroundResource(R.drawable.stock_query);
		search.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 22);
		search.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 22);
		
		// Sends the "S" event request, then opens the search page through function.doFunctionEvent
		// with an empty config bundle.
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventRequest eventRequest = new EventRequest();
				eventRequest.send("S");
				Bundle bundle = new Bundle();
				bundle.putString("FunctionType", "EventManager");
				bundle.putString("FunctionEvent", "EastCommonSearchFragment");
				Bundle lConfig = new Bundle();
				bundle.putBundle("Config", lConfig);
				function.doFunctionEvent(bundle);	
				
			}
		});
	}	
	
	/**
	 * Requests page currentPage and, on success, replaces the list with that page; isNeedToDown
	 * picks where the selection goes afterwards. Loading text shows first, e.g. currentPage 2 with
	 * total "10" shows page 3 of 10.
	 */
	private void sendTelegram(final boolean isNeedToDown) {
		int mpage = currentPage + 1;
		final String loadingTitle = String.format(getString(R.string.XListView_hint_loading), mpage, mTatalPage);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listView.setheaderLoad(loadingTitle);
				listView.setFooterText(loadingTitle);

			}
		});
		
		BankuaiRankingRequest requestTrade = new BankuaiRankingRequest();
		// The callback reads currentPage when it runs, not when the request was sent, so its page
		// number follows any later change.
		requestTrade.send(teleType, currentPage, new IResponseCallback() {

			@Override
			public void callback(final Response response) {
				// The total is stored before the UI update so the page texts below and the next
				// onLoadMore bound use the new value.
				mTatalPage = ((BankuaiRankingResponse) response).totalPage;
				final int mpage = currentPage + 1;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listPageData.clear();
						listPageData.addAll(((BankuaiRankingResponse) response).list);
						// mpage - 1 equals currentPage as read in the callback; recording it lets
						// a later failed request go back to this page.
						mShownPage = mpage - 1;
						adapter.notifyDataSetChanged();
						
						listView.setFooterDividersEnabled(false);
						listView.setPageinfo(String.format(activity.getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
						listView.setFooterText(String.format(activity.getString(R.string.XListView_hint_currentpage), mpage, mTatalPage));
						listView.stopRefresh();
						listView.stopLoadMore();
						
						// A refresh that stepped back a page passes isNeedToDown true, so the
						// selection goes to listView.getBottom() rather than the first row; other
						// loads start at row 0.
						if (isNeedToDown) {
							listView.setSelection(listView.getBottom());
						} else {
							listView.setSelection(0);
						}						
					}
				});
			}

			@Override
			public void exception(int code, String message) {
				L.d("EastMoreBlockFragment " + "message:" + message);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list still shows the page it had, so currentPage goes back to it
						// and the footer shows that page instead of the loading text.
						currentPage = mShownPage;
						listView.setFooterText(String.format(activity.getString(R.string.XListView_hint_currentpage), currentPage + 1, mTatalPage));
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// On the first page a refresh reloads page 0; otherwise it steps back one page, e.g. from
		// page 3 to page 2.
		if (currentPage == 0) {
			sendTelegram(false);
		}else{
			currentPage = currentPage - 1;
			sendTelegram(true);
		}
	}
	
	@Override
	public void onLoadMore() {
		// Steps forward only while a later page exists: with a total of "5", pages 0 to 4 are
		// valid, so nothing is sent from page 4.
		if (currentPage < Integer.parseInt(mTatalPage) -1) {
			currentPage = currentPage + 1;
			sendTelegram(false);
		}
	}	
	
	// custom adapter 
	private class ItemAdapter extends BaseAdapter{
		
	
		/**
		 * Text size and name top margin are passed through UICalculator or setVerMargin when each
		 * row is bound.
		 */
		private final int CONTENT_TEXT_SIZE = 15;
		private int STOCK_NAME_TOP = 10;
		private ArrayList<RankingItem> MquoteItems = null;
		
		public ItemAdapter( ArrayList<RankingItem> items ){
			this.MquoteItems = items;
		}
		
		/**
		 * The adapter holds the fragment's listPageData list, so sendTelegram's clear and addAll
		 * change what it shows.
		 */
		@Override
		public int getCount() {
			
			return this.MquoteItems == null ? 0 : this.MquoteItems.size();
		}

		@Override
		public Object getItem(int position) {
			this.MquoteItems.get(position);
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder, fills the name and value columns for position
		 * i, and sets the row's horizontal offset.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			// Widths and the shared scroller are set only when a row is first inflated; recycled
			// rows keep them.
			if (view == null) {
				holder = new ViewHolder();
				view = activity.getLayoutInflater().inflate(R.layout.item_quotation_block, viewGroup, false);
				((FinanceRowLayoutEast) view.findViewById(R.id.finance_list_item_row_layout)).setIsTitle(false);
				
				view.findViewById(R.id.name_layout).getLayoutParams().width = mColumnWidth;
				
				FinanceDataLayoutEast financeLayout = (FinanceDataLayoutEast) view.findViewById(R.id.right_data);
				financeLayout.setScroller(scrollerCompat);
				financeLayout.getLayoutParams().width = mColumnWidth * titles.length;
				
				holder.name = (DratetoTextView) view.findViewById(R.id.item_name);
				holder.quotationTextView = (QuotationTextViewForBlock) financeLayout.findViewById(R.id.data_textview);
				holder.SimplequotationTextView=(SimpleQuotationTextViewForBlock)financeLayout.findViewById(R.id.right_data_textview);

				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.name.setTextColor(activity.getResources().getColor(R.color.name_whrite_item_name));
			holder.name.setGravity(Gravity.LEFT);
			holder.name.setVerMargin(STOCK_NAME_TOP);
			holder.name.setTextSize(UICalculator
					.getRatioWidth(activity, CONTENT_TEXT_SIZE));
			// A null name shows a dash; other names are trimmed before display.
			holder.name
					.setText(this.MquoteItems.get(i).bankname == null ? "－"
							: this.MquoteItems.get(i).bankname.trim());
			holder.name.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					EastPagedBlockFragment eastPagedBlockFragment;
					
					// These keys are written into this fragment's own config bundle, which is then
					// given to the new EastPagedBlockFragment that replaces the content frame.
					config.putInt("Style", EastQuotationFragment.OTHERS);
					config.putString("type", "Rank");
					config.putString("title", MquoteItems.get(i).bankname);
					config.putString("subtype", MquoteItems.get(i).bankid);
					
					eastPagedBlockFragment = new EastPagedBlockFragment();
					eastPagedBlockFragment.setArguments(config);
					function.getMainFragmentManger()
					.beginTransaction()
						.replace(R.id.content_frame, eastPagedBlockFragment, "pagerdFG")
						.addToBackStack("pagerdFG")
						.commitAllowingStateLoss();
				}
				
			});
			
			// Only one of the two value views is visible per row: the full view in detail mode,
			// and in simple mode the view that paints column mColumnThreeIndex.
			if(isDetailQuotation){
				holder.quotationTextView.setVisibility(View.VISIBLE);
				holder.SimplequotationTextView.setVisibility(View.GONE);
				holder.quotationTextView.setContentItem(MquoteItems.get(i));
				holder.quotationTextView.postInvalidate();
			}else{
				holder.quotationTextView.setVisibility(View.GONE);
				holder.SimplequotationTextView.setPaintItem(mColumnThreeIndex);
				holder.SimplequotationTextView.setContentItem(MquoteItems.get(i));
				holder.SimplequotationTextView.postInvalidate();
			}
			holder.name.invalidate();
			
			// A non-zero scrollXPos wins; at 0 the row takes the scroller's current X, which holds
			// a fling's position if one is running.
			if (scrollXPos != 0) {
				view.findViewById(R.id.right_data).scrollTo(scrollXPos, 0);
			} else {
				view.findViewById(R.id.right_data).scrollTo(scrollerCompat.getCurrX(), 0);
			}
			

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					L.d("ItemAdapter" + " isDetailQuotation:" + isDetailQuotation + " mIsStockDetailclick:" + mIsStockDetailclick); 
					
					// Detail mode always opens the stock page; simple mode does so only when the
					// touch fell in the first two columns.
					if (isDetailQuotation || mIsStockDetailclick) {
						Bundle bundle = new Bundle();
						bundle.putString("FunctionType", "EventManager");
						bundle.putString("FunctionEvent", "Stock");

						Bundle lConfig = new Bundle();
						lConfig.putInt("position", i);

						// Parallel lists over every row on this page, plus the clicked position,
						// let the stock page start at the tapped row's entry.
						ArrayList<String> names = new ArrayList<String>();
						ArrayList<String> codes = new ArrayList<String>();
						ArrayList<String> markets = new ArrayList<String>();
						ArrayList<String> subtypes = new ArrayList<String>();
						for(int i = 0, size = adapter.getCount() ; i < size ; i++){
							codes.add(MquoteItems.get(i).bankupid);
							names.add(MquoteItems.get(i).bankupname);
							markets.add(MquoteItems.get(i).market);
							subtypes.add(MquoteItems.get(i).subtype);
						}
						lConfig.putStringArrayList("names", names);
						lConfig.putStringArrayList("codes", codes);
						lConfig.putStringArrayList("markets", markets);
						lConfig.putStringArrayList("subtypes", subtypes);
						
						bundle.putBundle("Config", lConfig);
						
						// When the config carries FromCustom, the stock page is added directly
						// with the position and lists built above.
						if(config != null && config.getBoolean("FromCustom")){
							StockFragment stockFragment = new StockFragment();
							stockFragment.setArguments(lConfig);
							function.getMainFragmentManger()
							.beginTransaction().add(R.id.content_frame, stockFragment).addToBackStack("EastPagedBlockFragment").commitAllowingStateLoss();
						}
						else
						    function.doFunctionEvent(bundle);
					} else {
						// Cycles the painted column: from index 1, the first click hides title 1
						// and moves to 2; the next hides title 2, reaches 3, wraps to 1 and shows
						// titles 1 and 2 again. notifyDataSetChanged then rebinds rows with the
						// new index.
						titleDataLayout.getChildAt(mColumnThreeIndex).setVisibility(View.GONE);
						mColumnThreeIndex++;
						if (mColumnThreeIndex >= titles.length) {
							mColumnThreeIndex = 1;
							for (int i = 1; i < titles.length; i++) {
								titleDataLayout.getChildAt(i).setVisibility(View.VISIBLE);
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			});	
			return view;
		}
		
	}
	
	private class ViewHolder {
		DratetoTextView name;
		QuotationTextViewForBlock quotationTextView;
		SimpleQuotationTextViewForBlock SimplequotationTextView;
		
	}	

}
