/*
 * Drives one stock's detail page: it builds a quote header, a swappable chart area and, in
 * portrait, lower tabs for rankings, detail, news, announcements, reports and F10 data, all as
 * child fragments. The child fragments are tagged with the page position, so a recreated view
 * finds and reuses them instead of adding new ones. A refresh sends a quote request, then pushes
 * the first returned item into every child via updateData; chart-only switches after a user click
 * fetch data just for the chart. In landscape the page also toggles the stock in a comma-separated
 * favourites list kept in shared preferences. Event codes are sent only while the page is visible
 * to the user.
 */
package com.drateto.function.StockChartActivityPackage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.request.EventRequest;
import com.drateto.core.request.QuoteDetailRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.QuoteResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.MarketFragmentPackage.EastMarketSZSE;
import com.drateto.function.StockChartActivityPackage.BestTen.StockBestTen;
import com.drateto.function.StockChartActivityPackage.DiagramChartPackage.StockChart;
import com.drateto.function.StockChartActivityPackage.DiagramChartPackage.StockChartFiveDay;
import com.drateto.function.StockChartActivityPackage.F10FragmentPK.StockInfoF10;
import com.drateto.function.StockChartActivityPackage.StockInformationPackage.StockInfoDetail;
import com.drateto.function.StockChartActivityPackage.TechChartPackage.StockTechChart;
import com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage.EastNewsListsStock;
import com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage.ILoadStatusCallBack;
import com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage.StockUpDownList;
import com.drateto.function.StockQuote;
import com.drateto.function.object.DBKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.DratetoViewPager;
import com.drateto.widget.pulltorefresh.PullToRefreshBase;
import com.drateto.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.drateto.widget.pulltorefresh.PullToRefreshScrollView;
import com.drateto.widget.scrollview.StickyScrollView;
import com.drateto.widget.scrollview.StickyScrollView.ScrollStatus;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as an ILoadStatusCallBack for the ranking list, so that a finished load can restore the
 * saved scroll position.
 */
public class StockPageFragment extends BaseFragment implements ILoadStatusCallBack {
	/**
	 * Same "MM-DD hh:mm:ss" shape that setTextSwitcher produces from a 14-character quote
	 * datetime.
	 */
	public static final String DEFAULT_TIME = "01-01 00:00:00";
	public static final String DEFAULT_UPDOWN = " - - - ";
	/**
	 * Mode numbers for the detail tabs. They are passed to StockInfoDetail.changeViewMode and
	 * compared with its getMode() in sendUserEvent.
	 */
	private static final int MODE_DETAIL = 0;
	private static final int MODE_NEWS = 1;
	private static final int MODE_ANNOUNCEMENT = 2;
	private static final int MODE_REPORT = 3;
	/**
	 * Created on the thread that builds the fragment; quote callbacks post the UI update through
	 * it.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;
	private String mStockCode;
	private String mStockName;
	private String mSubType;
	private int mStockPosition;
	private View mLayout; // fragment layout

	private RadioButton Btn_0, Btn_1, Btn_2, Btn_3, Btn_4, Btn_5;
	/**
	 * Static, so every instance shares it; getDataFromArgument overwrites it each time a view is
	 * created, from whether the code ends with "hk".
	 */
	private static Boolean isHK = false;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout chart;
	private BaseFragment mQuote;
	private BaseFragment mChart;
	private TextView addFavor;
	private String date;

	/**
	 * Indexed by ChartSelectindex: positions 0 to 5 hold Btn_0 to Btn_5 in that order.
	 */
	private ArrayList<Button> ChartButtons = new ArrayList<Button>();
	/**
	 * Holds the previous quote, so the next one can be compared for the sound alert; empty until
	 * the first quote arrives.
	 */
	private ArrayList<QuoteItem> mOldQuoteItems = new ArrayList<QuoteItem>();
	private RadioGroup mModeGroup;
	private RadioGroup mModeGroupF10;
	private RadioGroup mModeGroupUpDown;
	private LinearLayout mLoadingView;
	private LinearLayout mLinearLayoutContent;
	private StockInfoDetail mInfoDetail;
	private StockInfoF10 mInfoF10;
	private StockUpDownList mUpDownList;
	/**
	 * A single request object shared by refresh and updateCharData.
	 */
	private QuoteDetailRequest mQuoteRequest = new QuoteDetailRequest();
	/**
	 * Screen height from UICalculator; the chart area is sized as a fraction of it in
	 * setChartHeight.
	 */
	private int totalHeight;
	private TextView btnRotate;
	/**
	 * Last price fetched by the second request that subtype "3002" makes; it is cleared before
	 * each refresh.
	 */
	private String mStockLast = "";
	/**
	 * Static and shared by every page; supplies the chart tab to open and is told when the tab
	 * changes.
	 */
	private static StockPageListener mstockPageListener;
	/**
	 * Chart tab index 0 to 5. Index 5, the ten-level view, is kept only for codes ending in "hk"
	 * and is clamped to 4 otherwise.
	 */
	private int ChartSelectindex = 0;
	/**
	 * Last top offset reported by the sticky scroll view; restored after ranking tab switches and
	 * after loads.
	 */
	private int mNowScrollY = 0;
	/**
	 * Shared by the addStock* methods, which queue replacements on it. It must be begun before
	 * they run and committed after them.
	 */
	private FragmentTransaction fragmentTransactionChild;
	public boolean isVisibleToUser;
	private boolean mIsSendUserEvent = false; // 避免重複執行
	/**
	 * False while a tab is selected from code, so the btn methods do a full refreshData. The click
	 * listeners set it to true after the first click, so later switches fetch only chart data.
	 */
	private boolean isButtonClick = false;
	/**
	 * Whether this stock's code is in the stored favourites list; it decides whether a tap adds or
	 * removes the stock.
	 */
	private boolean isSelected;

	/**
	 * Sets the shared static listener; it affects every StockPageFragment, not only one instance.
	 */
	public static void setStockPageListener(StockPageListener stockPageListener) {
		mstockPageListener = stockPageListener;
	}

	/**
	 * getindex supplies the chart tab in createView; ChartTabChage is called from UpdateOther with
	 * the new index and this page's position.
	 */
	public interface StockPageListener {
		int getindex();
		void ChartTabChage(int ChartIndex, int stockPosition);
	}

	/**
	 * Selects a chart tab from code. It does nothing when the index is unchanged. Index 5 becomes
	 * 4 for codes that don't end in "hk", because updateData hides Btn_5 for non-hk markets.
	 */
	public void setChartTab(int index) {

		if (ChartSelectindex != index) {
			ChartSelectindex = index;
			if (this.mStockCode != null) {
				if (!this.mStockCode.endsWith("hk")) {
					if (ChartSelectindex == 5) {
						ChartSelectindex = 4;
					}
				}
			}
			// Clearing isButtonClick afterwards keeps later programmatic selections on the full
			// refresh path.
			triggerBtn();
			isButtonClick = false;
		}
	}

	/**
	 * When the page becomes visible and its view exists, it re-sends the active chart tab's event
	 * (if any tab is active), then the page and lower-tab events.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser && getView() != null) {
			if (Btn_0.isActivated() || Btn_1.isActivated() || Btn_2.isActivated() || Btn_3.isActivated() || Btn_4.isActivated() || Btn_5.isActivated()) {
				sendUserEventChartBtn();
			}

			sendUserEvent();
		}
	}

	/**
	 * Sends one event per active chart group: A11 for the intraday and five-day tabs, A14 for the
	 * three K-line tabs and A15 for the ten-level tab. It sends nothing while the page is not
	 * visible.
	 */
	private void sendUserEventChartBtn() {
		if (getUserVisibleHint()) {
			if (Btn_0.isActivated() || Btn_1.isActivated()) {
				new EventRequest().send("A11"); // 小圖按紐
			}

			if (Btn_2.isActivated() || Btn_3.isActivated() || Btn_4.isActivated()) {
				new EventRequest().send("A14"); // 技術圖按紐
			}

			if (Btn_5.isActivated()) {
				new EventRequest().send("A15"); // 十檔按紐
			}

			// check current is Mainsub view?
			if (Btn_0.isActivated() && function.isPortrait() && !mSubType.equals("1400")) {
				// Only in portrait, on tab 0 and outside subtype "1400": the chart's
				// getOnClickEvent value 0 sends A12 and 1 sends A13. Any other value sends
				// neither.
				if ((mChart instanceof StockChart && ((StockChart) mChart).getOnClickEvent() == 0) || (mChart instanceof StockChartFiveDay && ((StockChartFiveDay) mChart).getOnClickEvent() == 0)) {
					new EventRequest().send("A12");
				}

				if ((mChart instanceof StockChart && ((StockChart) mChart).getOnClickEvent() == 1) || (mChart instanceof StockChartFiveDay && ((StockChartFiveDay) mChart).getOnClickEvent() == 1)) {
					new EventRequest().send("A13");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The back-stack listener is only registered while visible; onPause always removes it.
		if (isVisibleToUser && function != null && function.getMainFragmentManger() != null) {
			function.getMainFragmentManger().addOnBackStackChangedListener(mOnBackStackChangedListener);

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (function != null && function.getMainFragmentManger() != null) {
			function.getMainFragmentManger().removeOnBackStackChangedListener(mOnBackStackChangedListener);
		}
	}

	/**
	 * The order matters: arguments are read first, because createView depends on mSubType and
	 * isHK, and the buttons must exist before createView tests whether any of them is activated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent. In portrait the root itself is the PullToRefreshScrollView that
		// createView casts it to.
		mLayout = activity.getLayoutInflater().inflate(R.layout.fragment_stock_page, null);
		mLoadingView = (LinearLayout) mLayout.findViewById(R.id.loading);
		mLinearLayoutContent = (LinearLayout) mLayout.findViewById(R.id.linearLayoutContent);
		chart = (LinearLayout) mLayout.findViewWithTag("fragment_chart");
		btnRotate = (TextView) mLayout.findViewById(R.id.rotate);
		// Cached once per view creation; setChartHeight reuses it for every tab switch.
		this.totalHeight = (int) UICalculator.getHeight(activity);
		getDataFromArgument();
		setChartBtn();
		createView();

		if (!mIsSendUserEvent && isVisibleToUser) {
			sendUserEvent();
		}
		return mLayout;
	}

	/**
	 * Reads the page's stock identity and start tab from the fragment's config bundle. Missing
	 * keys give empty strings and 0.
	 */
	private void getDataFromArgument() {
		mStockCode = config.getString("code", "");
		mStockName = config.getString("name", "");
		mSubType = config.getString("subtype", "");
		mStockPosition = config.getInt("position", 0);
		ChartSelectindex = config.getInt("chartindex", 0);
		// Whether a code counts as Hong Kong depends only on its suffix; the lowercase "hk" must
		// match exactly.
		isHK = mStockCode.endsWith("hk");
	}

	/**
	 * Finds the six chart buttons, wires their listeners, turns off click sounds and refills
	 * ChartButtons in index order. It clears the list first, so a recreated view doesn't append
	 * duplicates.
	 */
	private void setChartBtn() {
		this.Btn_0 = (RadioButton) this.mLayout.findViewById(R.id.button1);
		this.Btn_1 = (RadioButton) this.mLayout.findViewById(R.id.button2);
		this.Btn_2 = (RadioButton) this.mLayout.findViewById(R.id.button3);
		this.Btn_3 = (RadioButton) this.mLayout.findViewById(R.id.button4);
		this.Btn_4 = (RadioButton) this.mLayout.findViewById(R.id.button5);
		this.Btn_5 = (RadioButton) this.mLayout.findViewById(R.id.button6);
		this.Btn_0.setOnClickListener(Btn_0Listener);
		this.Btn_1.setOnClickListener(Btn_1Listener);
		this.Btn_2.setOnClickListener(Btn_2Listener);
		this.Btn_3.setOnClickListener(Btn_3Listener);
		this.Btn_4.setOnClickListener(Btn_4Listener);
		this.Btn_5.setOnClickListener(Btn_5Listener);

		this.Btn_0.setSoundEffectsEnabled(false);
		this.Btn_1.setSoundEffectsEnabled(false);
		this.Btn_2.setSoundEffectsEnabled(false);
		this.Btn_3.setSoundEffectsEnabled(false);
		this.Btn_4.setSoundEffectsEnabled(false);
		this.Btn_5.setSoundEffectsEnabled(false);
		this.ChartButtons.clear();
		this.ChartButtons.add(Btn_0);
		this.ChartButtons.add(Btn_1);
		this.ChartButtons.add(Btn_2);
		this.ChartButtons.add(Btn_3);
		this.ChartButtons.add(Btn_4);
		this.ChartButtons.add(Btn_5);
		isButtonClick = false;
	}

	/**
	 * Builds the layout for the current orientation. Child fragments are queued on one transaction
	 * and committed once; afterwards a chart tab is selected if none is active yet.
	 */
	private void createView() {
		if (function.isPortrait()) { // 為直式
			mModeGroupUpDown = (RadioGroup) mLayout.findViewById(R.id.stockinfo_mode_0);
			setClickUpDownList();

			mModeGroup = (RadioGroup) mLayout.findViewById(R.id.stockinfo_mode_1);
			setClickDetail();

			mModeGroupF10 = (RadioGroup) mLayout.findViewById(R.id.stockinfo_mode_2);
			setClickF10();

			if (isHK) {
				mModeGroupF10.setVisibility(View.GONE);
			}
			// The portrait layout root must be a PullToRefreshScrollView, or this cast throws.
			mPullRefreshScrollView = (PullToRefreshScrollView) mLayout;

			date = this.getString(R.string.xlistview_header_last_time) + CommonUtility.pullRefreshDateFormat.format(new Date());
			mPullRefreshScrollView = (PullToRefreshScrollView) mLayout;
			mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Pull-down runs refreshData on the UI thread; it updates only while isVisibleToUser
			// is true.
			mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<StickyScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refreshData();
						}
					});

				}
			});
			fragmentTransactionChild = getChildFragmentManager().beginTransaction();
			// Only status 0 records the offset; other statuses leave mNowScrollY unchanged.
			mPullRefreshScrollView.getRefreshableView().setScrollStatus(new ScrollStatus() {

				@Override
				public void status(int status, int left, int top) {
					if (status == 0) {
						mNowScrollY = top;
					}
				}
			});
			// Begins the transaction again here, so the one the addStock* calls below queue on is
			// the one committed at the end of this branch.
			fragmentTransactionChild = getChildFragmentManager().beginTransaction();

			addStockQuote();
			addStockChart();
			// Subtype "1400" shows only the up/down ranking tabs and list; the detail and F10
			// groups are hidden.
			if (mSubType.equals("1400")) { // 類股排行
				mModeGroup.setVisibility(View.GONE);
				mModeGroupF10.setVisibility(View.GONE);
				mModeGroupUpDown.setVisibility(View.VISIBLE);
				addStockUpDownList();
			} else {
				// Subtypes "3002", "1100" and "1300" get the detail tabs with F10 hidden. Every
				// other subtype also gets F10, unless the code is a Hong Kong one.
				if (mSubType.equals("3002") || mSubType.equals("1100") || mSubType.equals("1300")) { // 類股排行
																									// 指數
																									// 基金詳細分頁
					addStockInfoDetail();
					mModeGroupF10.setVisibility(View.GONE);
				} else {
					addStockInfoDetail();
					if (!isHK)
						addStockInfoF10();

				}

			}
			// The default chart height is half the screen, matching every tab except the ten-level
			// one.
			chart.getLayoutParams().height = totalHeight / 2;
			// Commits allowing state loss, so building the view after state was saved does not
			// throw.
			fragmentTransactionChild.commitAllowingStateLoss();
		}
		else { // 為橫式
			// Looks up the activity's view pager and turns off paging, so horizontal gestures in
			// landscape don't change pages.
			final DratetoViewPager pager = (DratetoViewPager) getActivity().findViewById(R.id.viewpager);
			pager.setPagingEnabled(false);
			
			addFavor = (TextView) mLayout.findViewById(R.id.addfavor);
			// The comma-joined codes are wrapped in commas so that only a whole stored code counts
			// as selected.
			if(("," + CommonUtility.getSharedPreferences(getActivity()).getString("CUSTOM_LIST_CODE", "") + ",").contains("," + mStockCode + ",")){
				addFavor.setText("删除自选");
				isSelected = true;
			}
			else{
				addFavor.setText("新增自选");
				isSelected = false;
			}

			// Toggles the stock in three parallel comma-separated preference lists (codes, names,
			// subtypes), which share indexes.
			addFavor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 設定自選
					String customListCode = sharedPreferences.getString("CUSTOM_LIST_CODE", "");
					String customListName = sharedPreferences.getString("CUSTOM_LIST_NAME", "");
					String customListSubtype = sharedPreferences.getString("CUSTOM_LIST_SUBTYPE", "");

					if (isSelected) { // 移除自選
						ArrayList<String> namerecord = new ArrayList<String>();
						ArrayList<String> coderecord = new ArrayList<String>();
						ArrayList<String> subtyperecord = new ArrayList<String>();

						// Removal rebuilds all three lists in parallel. checkindex is the original
						// position of the first matching code, or -1 when none matches; the subtype
						// and name lists are then filtered by that index.
						String[] checktab = customListCode.split(",");
						String[] checkSubType;
						int checkindex = -1;

						int icount = 0;
						for (String buff : checktab) {
							if (checkindex < 0 && buff.equals(mStockCode)) {
								checkindex = icount;
							} else {
								coderecord.add(buff);
							}
							icount++;
						}

						// The subtype and name lists drop the entry at checkindex. When no code
						// matched, checkindex is -1 and every entry is kept.
						checkSubType = customListSubtype.split(",");
						icount = 0;

						for (String buff : checkSubType) {
							if (icount == checkindex) {
								icount++;
								continue;
							} else {
								subtyperecord.add(buff);
								icount++;
							}
						}

						String[] checkname = customListName.split(",");
						icount = 0;
						for (String buff : checkname) {
							if (icount == checkindex) {
								icount++;
								continue;
							} else {
								namerecord.add(buff);
								icount++;
							}
						}

						customListName = "";
						customListCode = "";
						customListSubtype = "";
						// Rejoins with commas. The loop takes its count from namerecord and reads
						// coderecord and subtyperecord at the same n, so all three lists must have
						// the same length. Example: removing "b" from codes "a,b,c" with
						// checkindex 1 gives "a,c" in each list.
						for (int n = 0; n < namerecord.size(); n++) {
							if (n > 0) {
								customListName += ",";
								customListCode += ",";
								customListSubtype += ",";
							}
							customListName += namerecord.get(n);
							customListCode += coderecord.get(n);
							customListSubtype += subtyperecord.get(n);
						}

						// Each key is written with its own apply call.
						sharedPreferences.edit().putString("CUSTOM_LIST_NAME", customListName).apply();
						sharedPreferences.edit().putString("CUSTOM_LIST_CODE", customListCode).apply();
						sharedPreferences.edit().putString("CUSTOM_LIST_SUBTYPE", customListSubtype).apply();
						addFavor.setText("新增自选");
						isSelected = false;
					} else {
						// Adding puts this stock at the front of each list, followed by a comma
						// and the previously stored list.
						StringBuilder code = new StringBuilder(mStockCode);
						StringBuilder name = new StringBuilder(mStockName);
						StringBuilder subtype = new StringBuilder(mSubType);
						
						code.append(",").append(customListCode);
						name.append(",").append(customListName);
						subtype.append(",").append(customListSubtype);
						sharedPreferences.edit().putString("CUSTOM_LIST_CODE", code.toString()).apply();
						sharedPreferences.edit().putString("CUSTOM_LIST_NAME", name.toString()).apply();
						sharedPreferences.edit().putString("CUSTOM_LIST_SUBTYPE", subtype.toString()).apply();
						addFavor.setText("删除自选");
						isSelected = true;
					}
				}
			});
			fragmentTransactionChild = getChildFragmentManager().beginTransaction();
			addStockQuote();
			addStockChart();
			// Landscape commits with plain commit(), unlike the portrait branch, which allows
			// state loss.
			fragmentTransactionChild.commit();
		}
		btnRotate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				function.rotateScreen();
			}
		});

		// When a listener is set, its index overrides the "chartindex" argument, so every page
		// opens on the same chart tab. Index 5 is clamped to 4 for non-hk codes.
		if (mstockPageListener != null) {
			this.ChartSelectindex = mstockPageListener.getindex();
			if (!isHK && ChartSelectindex == 5) {
				ChartSelectindex = 4;
			}
		}

		// Selects a tab only when none is active, so a view whose button state is already set is
		// not switched again.
		if (this.ChartButtons != null) {
			if (!Btn_0.isActivated() && !Btn_1.isActivated() && !Btn_2.isActivated() && !Btn_3.isActivated() && !Btn_4.isActivated() && !Btn_5.isActivated()) {
				triggerBtn();
				isButtonClick = false;
			}
		}
	}

	/**
	 * Each ranking tab switches the list mode only when it differs from the current one, then
	 * jumps back to the saved scroll offset so the page doesn't jump. The news tab sends no event.
	 */
	private void setClickUpDownList() {
		mLayout.findViewById(R.id.upList).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!mUpDownList.getMode().equals("UpList")) {
					if (getUserVisibleHint()) {
						new EventRequest().send("A25"); // 漲幅排行
					}

					mUpDownList.changeViewMode("UpList");
					mPullRefreshScrollView.getRefreshableView().setScrollY(mNowScrollY);
				}
			}
		});

		mLayout.findViewById(R.id.downList).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!mUpDownList.getMode().equals("DownList")) {
					if (getUserVisibleHint()) {
						new EventRequest().send("A26"); // 跌幅排行
					}

					mUpDownList.changeViewMode("DownList");
					mPullRefreshScrollView.getRefreshableView().setScrollY(mNowScrollY);
				}
			}
		});

		mLayout.findViewById(R.id.newsList).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!mUpDownList.getMode().equals("NewsList")) {
					mUpDownList.changeViewMode("NewsList");
					mPullRefreshScrollView.getRefreshableView().setScrollY(mNowScrollY);
				}
			}
		});
	}

	/**
	 * Every detail tab sends its event only while visible, then changes the StockInfoDetail mode
	 * and reloads it, even when that mode is already shown.
	 */
	private void setClickDetail() {
		mLayout.findViewById(R.id.MODE_DETAIL).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A21"); // 盤紅
				}

				int mode = StockPageFragment.MODE_DETAIL;
				mInfoDetail.changeViewMode(mode);
				mInfoDetail.refreshData();
			}
		});

		mLayout.findViewById(R.id.MODE_NEWS).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A22"); // 新聞
				}

				int mode = StockPageFragment.MODE_NEWS;
				mInfoDetail.changeViewMode(mode);
				mInfoDetail.refreshData();
			}
		});

		mLayout.findViewById(R.id.MODE_ANNOUNCEMENT).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A23"); // 公告
				}

				int mode = StockPageFragment.MODE_ANNOUNCEMENT;
				mInfoDetail.changeViewMode(mode);
				mInfoDetail.refreshData();
			}
		});

		mLayout.findViewById(R.id.MODE_REPORT).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A24"); // 報告
				}

				int mode = StockPageFragment.MODE_REPORT;
				mInfoDetail.changeViewMode(mode);
				mInfoDetail.refreshData();
			}
		});
	}

	/**
	 * F10 tabs pass mode names as strings, which sendUserEvent compares against with equals to
	 * pick A31 to A34.
	 */
	private void setClickF10() {
		mLayout.findViewById(R.id.F10Abstract).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A31"); // 概要
				}

				mInfoF10.changeViewMode("F10Abstract");
				mInfoF10.refreshData();
			}
		});

		mLayout.findViewById(R.id.F10Profiles).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A32"); // 資料
				}

				mInfoF10.changeViewMode("F10Profiles");
				mInfoF10.refreshData();
			}
		});

		mLayout.findViewById(R.id.F10Finance).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A33"); // 財務
				}

				mInfoF10.changeViewMode("F10Finance");
				mInfoF10.refreshData();
			}
		});

		mLayout.findViewById(R.id.F10Stockholder).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (getUserVisibleHint()) {
					new EventRequest().send("A34"); // 股東
				}

				mInfoF10.changeViewMode("F10Stockholder");
				mInfoF10.refreshData();
			}
		});

	}

	/**
	 * Called when returning to the list. It reloads the stored read-news ids into the ranking
	 * list's news adapter and tells each existing detail news, announcement and report view to
	 * redraw.
	 */
	public void refreshList() {
		if (mUpDownList != null) {
			final Fragment fragment = mUpDownList.getChildFragmentManager().findFragmentById(R.id.stockinfo_f10_content);
			if (fragment instanceof EastNewsListsStock) {
				((EastNewsListsStock) fragment).getNewsImageAdapter().setReadNewsId(DBUtility.loadData(activity, DBKey.READ_NEWSID));
			}
		}

		if (mInfoDetail != null) {
			if (mInfoDetail.getNewsView() != null) {
				mInfoDetail.getNewsView().notifyData();
			}

			if (mInfoDetail.getAnnounceView() != null) {
				mInfoDetail.getAnnounceView().notifyData();
			}

			if (mInfoDetail.getReportView() != null) {
				mInfoDetail.getReportView().notifyData();
			}
		}
	}

	/**
	 * Dropping these references makes updateData skip the quote, chart and detail fragments until
	 * createView reattaches them through the addStock* lookups.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mInfoDetail = null;
		mInfoF10 = null;
		mChart = null;
		mQuote = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		mContext = getActivity();
	}

	/**
	 * Clears the activated state of all six chart buttons, so that only the newly chosen one is
	 * active.
	 */
	private void ResetBtnBg() {
		for (Button button : this.ChartButtons) {
			button.setActivated(false);
		}
	}

	/**
	 * Reports the current tab only when the page is visible and has a layout: it sends the chart
	 * event and tells the shared listener the index and this page's position.
	 */
	private void UpdateOther() {
		if (getUserVisibleHint() && mLayout != null) {
			sendUserEventChartBtn();

			if (mstockPageListener != null) {
				mstockPageListener.ChartTabChage(ChartSelectindex, this.mStockPosition);
			}
		}
	}

	/**
	 * Runs the btn method that matches ChartSelectindex, passing the button at that position. Each
	 * btn method returns at once if its button is already activated, so repeated calls do nothing.
	 */
	private void triggerBtn() {
		if (this.ChartButtons != null) {
			Button btn = this.ChartButtons.get(this.ChartSelectindex);
			switch (this.ChartSelectindex) {
				case 0:
					btn0(btn);
					break;
				case 1:
					btn1(btn);
					break;
				case 2:
					btn2(btn);
					break;
				case 3:
					btn3(btn);
					break;
				case 4:
					btn4(btn);
					break;
				case 5:
					btn5(btn);
					break;
			}
		}
	}

	/**
	 * Swaps in the intraday chart. The removal and the replace go in one transaction under the tag
	 * "fragment_chart" plus the position, which addStockChart looks up later. Unlike btn1 to btn5,
	 * it calls UpdateOther itself.
	 */
	private void btn0(View v) {

		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				((Button) v).setActivated(true);
				transaction.remove(mChart);
				setChartHeight(R.id.button1);
				ChartSelectindex = 0;
				mChart = new StockChart(mQuote);
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				// Before the first user click this runs a full refreshData, which works only while
				// visible. After a click it fetches only chart data.
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
				UpdateOther();
			}
	}

	/**
	 * The listeners call the btn method first. isButtonClick becomes true only afterwards, so the
	 * very first click still takes the full refresh path.
	 */
	private OnClickListener Btn_0Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn0(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	/**
	 * Same sequence as btn0 but with the five-day chart. UpdateOther is left to the click
	 * listener, so a programmatic selection of this tab doesn't notify the shared listener.
	 */
	private void btn1(View v) {
		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				transaction.remove(mChart);
				setChartHeight(R.id.button2);
				((Button) v).setActivated(true);
				((RadioButton) v).setChecked(true);
				ChartSelectindex = 1;
				mChart = new StockChartFiveDay(mQuote); // 五日
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
			}
	}

	private OnClickListener Btn_1Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn1(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	/**
	 * The three K-line tabs share StockTechChart and differ only in the "KMode" value written into
	 * config before it becomes the new chart's arguments.
	 */
	private void btn2(View v) {
		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				transaction.remove(mChart);
				setChartHeight(R.id.button3);
				((Button) v).setActivated(true);
				((RadioButton) v).setChecked(true);
				ChartSelectindex = 2;
				mChart = new StockTechChart(mQuote); // 日Ｋ線
				// Writes into the shared config bundle, so "KMode" persists for any child created
				// later from config.
				config.putString("KMode", "dayk ");
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
			}
	}

	private OnClickListener Btn_2Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn2(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	private void btn3(View v) {
		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				transaction.remove(mChart);
				setChartHeight(R.id.button4);
				((Button) v).setActivated(true);
				((RadioButton) v).setChecked(true);
				ChartSelectindex = 3;
				mChart = new StockTechChart(mQuote); // 周K線
				config.putString("KMode", "weekk");
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
			}
	}

	private OnClickListener Btn_3Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn3(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	private void btn4(View v) {
		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				transaction.remove(mChart);
				setChartHeight(R.id.button5);
				((Button) v).setActivated(true);
				((RadioButton) v).setChecked(true);
				ChartSelectindex = 4;
				mChart = new StockTechChart(mQuote); // 月K線
				config.putString("KMode", "monthk");
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
			}
	}

	private OnClickListener Btn_4Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn4(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	/**
	 * The ten-level chart is built without the quote fragment, unlike the other chart tabs, and it
	 * gets the taller chart area.
	 */
	private void btn5(View v) {
		if (!((Button) v).isActivated())
			if (activity != null && !activity.isFinishing()) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				ResetBtnBg();
				transaction.remove(mChart);
				setChartHeight(R.id.button6);
				((Button) v).setActivated(true);
				((RadioButton) v).setChecked(true);
				ChartSelectindex = 5;
				mChart = new StockBestTen(); // 十檔
				mChart.setArguments(config);
				transaction.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
				transaction.commitAllowingStateLoss();
				if (isButtonClick) {
					updateCharData();
				}
				else {
					refreshData();
				}
			}
	}

	private OnClickListener Btn_5Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btn5(v);
			UpdateOther();
			isButtonClick = true;
		}
	};

	/**
	 * The ten-level tab gets two thirds of the screen height and all other tabs half. For example,
	 * a totalHeight of 1800 gives 1200 or 900.
	 */
	private void setChartHeight(int Btn_id) {
		if (Btn_id == R.id.button6) { // 十檔
			chart.getLayoutParams().height = totalHeight * 2 / 3;
		}
		else {
			chart.getLayoutParams().height = totalHeight / 2;
		}
	}

	/**
	 * Called by pull-to-refresh, by tab switches before the first click and after back-stack
	 * changes. It is skipped while the page is not visible.
	 */
	@Override
	public void refreshData() {// 主頁面刷新
		if (isVisibleToUser) {
			refresh();
		}
	}

	/**
	 * Does nothing without a stock code; otherwise it shows the loading view and requests the
	 * quote.
	 */
	public void refresh() {

		if (mStockCode == null || mStockCode.length() == 0) {
			return;
		}

		showActionBarProgress();

		// Only the first quote item is used. An empty or null item list ends the callback with no
		// UI change.
		mQuoteRequest.send(mStockCode, new IResponseCallback() {

			@Override
			public void callback(Response response) {

				QuoteResponse quote = (QuoteResponse) response;
				if (quote.quoteItems != null && quote.quoteItems.size() > 0) {

					final QuoteItem stk = quote.quoteItems.get(0);
					mStockLast = "";

					// For subtype "3002" a second request on the item's objectID fetches a
					// lastPrice into mStockLast; updateData then uses it as the previous close.
					if (mSubType.equals("3002")) {
						new QuoteDetailRequest().send(stk.objectID, new IResponseCallback() {

							@Override
							public void callback(Response response) {

								QuoteResponse lastQuote = (QuoteResponse) response;
								// An empty second response leaves mStockLast empty.
								if (lastQuote.quoteItems != null && lastQuote.quoteItems.size() > 0) {
									mStockLast = lastQuote.quoteItems.get(0).lastPrice;
								}
								updateAfterGetQuoteItem(stk);
							}

							@Override
							public void exception(int code, final String message) {

								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										ToastUtility.showMessage(activity, message);
										if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
											mPullRefreshScrollView.onRefreshComplete();
										}
									}
								});

							}
						});

					}
					else {
						updateAfterGetQuoteItem(stk);
					}

				}
			}

			// On failure it shows the message, ends any pull refresh and closes the progress
			// dialog. The chart still gets the stock code and a refresh of its own.
			@Override
			public void exception(int code, final String message) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						ToastUtility.showMessage(activity, message);
						if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
							mPullRefreshScrollView.onRefreshComplete();
						}

						if (function != null) {
							function.dismissProgressDialog();
						}

						if (mChart != null) {
							mChart.setStockCode(mStockCode);
							mChart.refreshData();
						}
					}
				});

				hiddenActionBarProgress();
			}

			// Writes the new item into StockFragment's stock list at this page's position, when
			// that fragment is in the main content frame, then does the UI work on mHandler.
			private void updateAfterGetQuoteItem(final QuoteItem stk) {

				if(function!=null){
					if(function.getMainFragmentManger().findFragmentById(R.id.content_frame) instanceof StockFragment)
						((StockFragment)function.getMainFragmentManger().findFragmentById(R.id.content_frame)).getStocks().set(mStockPosition, stk);
				}
				// Posted through mHandler, which was created with the fragment, so the view
				// updates run on that thread rather than the network callback's.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						setTextSwitcher(stk);

						if (mPullRefreshScrollView != null && mPullRefreshScrollView.isRefreshing()) {
							mPullRefreshScrollView.onRefreshComplete();

						}
						// Wrapped in a one-item list so that it can replace mOldQuoteItems
						// directly as the next comparison baseline.
						ArrayList<QuoteItem> quoteItems = new ArrayList<QuoteItem>();
						quoteItems.add(stk);

						String voice_id = quoteItems.get(0).id;
						String Voice_id_list = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_SOUND", "");

						if (Voice_id_list != null && voice_id != null) {
							// indexOf matches a whole entry of the stored sound list. The
							// comparison needs a previous quote, so the first quote after load
							// never plays a sound.
							int index_voice = ("," + Voice_id_list + ",").indexOf("," + voice_id + ",");
							if (index_voice >= 0 && mOldQuoteItems != null && mOldQuoteItems.size() > 0) { // 比較音效

								// Compares the new quote with the previous one for this stock, to
								// decide on the sound alert.
								STKItemUtility.compare(quoteItems.get(0), mOldQuoteItems.get(0));

								mOldQuoteItems.get(0).hasSoundPlay = true;
							}
						}
						// Becomes the baseline for the next quote, whether or not a sound
						// comparison ran.
						mOldQuoteItems = quoteItems;

						// getString needs an attached fragment, so the last-updated label is
						// refreshed only while attached and the activity is alive.
						if (isAdded() && activity != null && !activity.isFinishing()) {

							date = StockPageFragment.this.getString(R.string.xlistview_header_last_time) + CommonUtility.pullRefreshDateFormat.format(new Date());

							if (mPullRefreshScrollView != null) {
								mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
							}
						}
						updateData(stk);
						hiddenActionBarProgress();
					}
				});

			}
		});
	}

	/**
	 * Reformats a 14-character datetime by inserting separators from the right, so earlier
	 * positions don't shift. Example: "12345678901234" becomes "123456-78 90:12:34", and
	 * substring(4) leaves "56-78 90:12:34". Other lengths are left as they are.
	 */
	public void setTextSwitcher(QuoteItem stk) {

		if (stk != null && stk.datetime != null) {
			String subTitleTime = stk.datetime;
			if (subTitleTime.length() == 14) {
				subTitleTime = Stringinsert(subTitleTime, ":", 12);
				subTitleTime = Stringinsert(subTitleTime, ":", 10);
				subTitleTime = Stringinsert(subTitleTime, " ", 8);
				subTitleTime = Stringinsert(subTitleTime, "-", 6).substring(4);
			}

			String subtitleText = stk.lastPrice + " " + stk.change + " " + stk.changeRate + "%";

			if (stk.lastPrice != null && stk.change != null && stk.changeRate != null) {

			}
		}
	}

	/**
	 * Pushes one quote item into each child that exists. The ranking, detail and F10 children are
	 * updated only in portrait.
	 */
	private void updateData(QuoteItem stk) {

		// For subtype "3002" the previous close is replaced only when the second request returned
		// a non-empty lastPrice.
		if (mSubType.equals("3002")) {
			if (mStockLast != null && !mStockLast.equals("")) {
				stk.stockLast = mStockLast; // 其他分頁的昨收不正確，要以 lastPrice
											// 去做運算方式的昨收
			}
		}

		if (mQuote != null) {
			mQuote.setSTKItem(stk);
			mQuote.refreshData();
		}

		if (mChart != null) {
			mChart.setSTKItem(stk);
			mChart.refreshData();
		}

		if (function != null && function.isPortrait()) {

			if (mUpDownList != null) {
				mUpDownList.setSTKItem(stk);
				mUpDownList.refreshData();
				mUpDownList.setArgumnt();
				if (mUpDownList.getMode() != "NewsList")
					mUpDownList.changeViewMode();
			}

			if (mInfoDetail != null) {
				mInfoDetail.setSTKItem(stk);
				mInfoDetail.refreshData();
			}
			if (mInfoF10 != null) {
				mInfoF10.setSTKItem(stk);
				mInfoF10.setArgument();
				mInfoF10.changeViewMode();
				mInfoF10.refreshData();
			}
		}
		// The ten-level tab stays only for items whose market is "hk"; for every other item,
		// including one with a null market, Btn_5 is hidden.
		if (stk != null && stk.market != null && stk.market.equals("hk")) {
			Btn_5.setText("十档");
		}
		else {
			Btn_5.setVisibility(View.GONE);
		}
	}

	/**
	 * Chart-only refresh: it sends no loading view, sound check or update to other children; only
	 * the chart receives the new item.
	 */
	private void updateCharData() {

		if (mStockCode == null || mStockCode.length() == 0) {
			return;
		}

		mQuoteRequest.send(mStockCode, new IResponseCallback() {

			@Override
			public void callback(Response response) {

				QuoteResponse quote = (QuoteResponse) response;
				if (quote.quoteItems != null && quote.quoteItems.size() > 0) {

					final QuoteItem stk = quote.quoteItems.get(0);

					if (mChart != null) {
						mChart.setSTKItem(stk);
						mChart.refreshData();
					}
				}
			}

			@Override
			public void exception(int code, final String message) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						ToastUtility.showMessage(activity, message);
						if (StockPageFragment.this.mPullRefreshScrollView != null && StockPageFragment.this.mPullRefreshScrollView.isRefreshing()) {
							StockPageFragment.this.mPullRefreshScrollView.onRefreshComplete();
						}
					}
				});
			}
		});
	}

	/**
	 * Reuses a quote fragment already registered under this position's tag; otherwise it queues a
	 * new StockQuote on fragmentTransactionChild.
	 */
	public void addStockQuote() {
		// Tags end with mStockPosition, so pages at different positions keep separate child
		// fragments.
		BaseFragment existing = (BaseFragment) this.getChildFragmentManager().findFragmentByTag("fragment_quote" + mStockPosition);
		if (existing != null) {
			mQuote = existing;
		}
		else {
			mQuote = new StockQuote(); // 主頁面
			mQuote.setArguments(config);
			fragmentTransactionChild.replace(R.id.fragment_quote, mQuote, "fragment_quote" + mStockPosition);
		}
	}

	public void addStockChart() {
		BaseFragment existing = (BaseFragment) this.getChildFragmentManager().findFragmentByTag("fragment_chart" + mStockPosition);
		if (existing != null) {
			mChart = existing;
		}
		else {
			mChart = new StockChart(mQuote);
			mChart.setArguments(config);
			fragmentTransactionChild.replace(R.id.fragment_chart, mChart, "fragment_chart" + mStockPosition);
		}
	}

	/**
	 * A newly created list starts in "UpList" mode and reports load status back here. A reused
	 * list keeps its mode, and the matching radio button is checked.
	 */
	public void addStockUpDownList() {
		StockUpDownList existing = (StockUpDownList) this.getChildFragmentManager().findFragmentByTag("fragment_upDown" + mStockPosition);
		if (existing != null) {
			mUpDownList = existing;
		}
		else {
			mUpDownList = new StockUpDownList();
			mUpDownList.setArguments(config);
			mUpDownList.mMode = "UpList";
			mUpDownList.setLoadStatusListener(this);
			fragmentTransactionChild.replace(R.id.fragment_upDown, mUpDownList, "fragment_upDown" + mStockPosition);
		}

		if (mUpDownList.getMode() == "UpList") {
			((RadioButton) mLayout.findViewById(R.id.upList)).setChecked(true);
		}
		else if (mUpDownList.getMode() == "DownList") {
			((RadioButton) mLayout.findViewById(R.id.downList)).setChecked(true);
		}
		else if (mUpDownList.getMode() == "NewsList") {
			((RadioButton) mLayout.findViewById(R.id.newsList)).setChecked(true);
		}
	}

	/**
	 * FINISH_LOADING restores mNowScrollY on the UI thread. Example: a saved offset of 900 with
	 * content bottom at 600 scrolls to 600.
	 */
	@Override
	public void status(int status) {
		if (status == FINISH_LOADING) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// keep the saved scroll position within the content height
					int height = mPullRefreshScrollView.getRefreshableView().getChildAt(0).getBottom();
					if (mNowScrollY > height) {
						mPullRefreshScrollView.getRefreshableView().setScrollY(height);
					}
					else {
						mPullRefreshScrollView.getRefreshableView().setScrollY(mNowScrollY);
					}
				}
			});
		}
	}

	/**
	 * Reuses the detail fragment tagged for this position, or queues a new one on the shared child
	 * transaction.
	 */
	private void addStockInfoDetail() {
		StockInfoDetail existing = (StockInfoDetail) this.getChildFragmentManager().findFragmentByTag("fragment_detail" + mStockPosition);
		if (existing != null) {
			mInfoDetail = existing;
		}
		else {
			mInfoDetail = new StockInfoDetail(); // 詳細資訊
			mInfoDetail.setArguments(config);
			fragmentTransactionChild.replace(R.id.fragment_detail, mInfoDetail, "fragment_detail" + mStockPosition);
		}
	}

	/**
	 * Same pattern for F10; createView calls it only for subtypes outside "1400", "3002", "1100"
	 * and "1300" and for codes that are not Hong Kong.
	 */
	private void addStockInfoF10() {
		StockInfoF10 existing = (StockInfoF10) this.getChildFragmentManager().findFragmentByTag("fragment_f10" + mStockPosition);
		if (existing != null) {
			mInfoF10 = existing;
		}
		else {
			mInfoF10 = new StockInfoF10(); // f10
			mInfoF10.setArguments(config);
			fragmentTransactionChild.replace(R.id.fragment_f10, mInfoF10, "fragment_f10" + mStockPosition);
		}
	}

	/**
	 * Switches to the loading view only while the content is GONE, so once the content has been
	 * shown, later refreshes keep it on screen.
	 */
	private void showActionBarProgress() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mLinearLayoutContent != null && mLinearLayoutContent.getVisibility() == View.GONE) {
						if (mLoadingView != null) {
							mLoadingView.setVisibility(View.VISIBLE);
						}
						if (mLinearLayoutContent != null) {
							mLinearLayoutContent.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * Shows the content and hides the loading view whenever the content isn't already visible.
	 */
	private void hiddenActionBarProgress() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mLinearLayoutContent != null && mLinearLayoutContent.getVisibility() != View.VISIBLE) {
					if (mLoadingView != null) {
						mLoadingView.setVisibility(View.GONE);
					}
					if (mLinearLayoutContent != null) {
						mLinearLayoutContent.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Returns str with insert placed before index position. position must lie between 0 and the
	 * string's length, or substring throws.
	 */
	public String Stringinsert(String str, String insert, int position) {
		if (str == null) {
			// A null string becomes seven spaces, so positions 0 to 7 remain valid.
			str = "       ";
		}
		String head = str.substring(0, position);
		String tail = str.substring(position, str.length());
		return head + insert + tail;
	}

	/**
	 * Sends the page event "A", then in portrait the event for whichever ranking, detail or F10
	 * mode is active. Subtype "1400" sends only ranking events.
	 */
	private void sendUserEvent() {
		// Set before the visibility check, so onCreateView won't call this again even if nothing
		// was sent.
		mIsSendUserEvent = true;

		if (getUserVisibleHint()) {
			new EventRequest().send("A"); // K線圖頁面

			if (function.isPortrait()) {
				if (mSubType.equals("1400")) { // 類股排行
					if (mUpDownList != null && mUpDownList.getMode().equals("UpList")) {
						new EventRequest().send("A25"); // 漲幅排行
					}

					if (mUpDownList != null && mUpDownList.getMode().equals("DownList")) {
						new EventRequest().send("A26"); // 跌幅排行
					}
				}
				else {
					if (mInfoDetail != null && mInfoDetail.getMode() == MODE_DETAIL) {
						new EventRequest().send("A21"); // 盤紅
					}

					if (mInfoDetail != null && mInfoDetail.getMode() == MODE_NEWS) {
						new EventRequest().send("A22"); // 新聞
					}

					if (mInfoDetail != null && mInfoDetail.getMode() == MODE_ANNOUNCEMENT) {
						new EventRequest().send("A23"); // 公告
					}

					if (mInfoDetail != null && mInfoDetail.getMode() == MODE_REPORT) {
						new EventRequest().send("A24"); // 報告
					}

					// These subtypes and Hong Kong codes have no F10 tab, so no F10 event is sent
					// for them.
					if (mSubType.equals("3002") || mSubType.equals("1100") || mSubType.equals("1300") || isHK) { // 類股排行
						// 指數
						// 基金詳細分頁
					}
					else {
						if (mInfoF10 != null && mInfoF10.getMode().equals("F10Abstract")) {
							new EventRequest().send("A31"); // 概要
						}

						if (mInfoF10 != null && mInfoF10.getMode().equals("F10Profiles")) {
							new EventRequest().send("A32"); // 資料
						}

						if (mInfoF10 != null && mInfoF10.getMode().equals("F10Finance")) {
							new EventRequest().send("A33"); // 財務
						}

						if (mInfoF10 != null && mInfoF10.getMode().equals("F10Stockholder")) {
							new EventRequest().send("A34"); // 股東
						}
					}
				}
			}
		}
	}

	/**
	 * When a back-stack change leaves StockFragment in the main content frame, it refreshes that
	 * fragment's list and this page's data on the UI thread.
	 */
	FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			final Fragment fragment = function.getMainFragmentManger().findFragmentById(R.id.content_frame);
			if (fragment instanceof StockFragment) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no ranking list reference, it creates an unattached StockUpDownList
						// that copies the mode of the one tagged for this position, if any.
						if (mUpDownList == null) {
							StockUpDownList existing = (StockUpDownList) getChildFragmentManager().findFragmentByTag("fragment_upDown" + mStockPosition);
							mUpDownList = new StockUpDownList();
							mUpDownList.setArguments(config);
							if (existing != null)
								mUpDownList.mMode = existing.mMode;
						}
						((StockFragment) function.getMainFragmentManger().findFragmentById(R.id.content_frame)).refreshList();
						refreshData();

						// The bottom menu is turned off when the attached ranking list's content
						// area shows an EastMarketSZSE fragment.
						if (mUpDownList != null && mUpDownList.isAdded() && mUpDownList.getChildFragmentManager().findFragmentById(R.id.stockinfo_f10_content) instanceof EastMarketSZSE) {
							function.setBottomMenuEnable(false, "StockPage");
						}
					}
				});
			}
		}
	};
}
