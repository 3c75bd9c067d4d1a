/*
 * Shows up to four news headlines for one stock with a footer link to the full list. refreshData
 * sends a StockNewsListRequest behind a progress dialog; its callback stores the response and
 * notifyData posts the list to a Handler. handleMessage rebuilds all children: a row per item with
 * title, source and date, a one-pixel divider, then the footer. Row clicks read the row's tag
 * index to open the news detail through mFunction, and the footer opens the list, so setFunction
 * must be called before any click; mActivity also sizes the rows.
 */
package com.drateto.function.StockChartActivityPackage.StockInformationPackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.StockNewsItem;
import com.drateto.core.request.StockNewsListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.function.object.IFunction;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class StockInfoNewsView extends LinearLayout {

	private FragmentManager fr;
	private Context mContext;
	private Activity mActivity;
	private IFunction mFunction;

	private ArrayList<StockNewsItem> mNewsItems;
	private StockNewsListResponse mNews;
	private String mStkId;
	/**
	 * Limits how many rows are built; mNewsItems still holds the whole list, so row tags stay
	 * valid indices.
	 */
	private static final int MAX_DISPLAY_ITEMS = 4;

	/**
	 * 时间文本颜色
	 */
	private int CODE_DATE_TEXT_COLOR;

	public StockInfoNewsView(Context context, FragmentManager fr) {
		super(context);
		this.mContext = context;
		this.fr = fr;
		create();
	}

	public StockInfoNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		create();
	}

	private void create() {
		setBackgroundColor(Color.WHITE);
		setOrientation(VERTICAL);

	}

	public void setFunction(Activity mActivity, IFunction mFunction) {
		this.mActivity = mActivity;
		this.mFunction = mFunction;
	}

	/**
	 * 请求个股新闻
	 * 
	 * @param stk 股票
	 */
	public void refreshData(QuoteItem stk) {

		if (stk != null) {

			// Kept for the footer's list bundle.
			mStkId = String.valueOf(stk.id);
			if (mFunction != null) {
				mFunction.showProgressDialog();
			}
			// 发新闻请求
			StockNewsListRequest request = new StockNewsListRequest();
			// The callbacks run when the request finishes; the success path dismisses the dialog
			// only when mFunction is set.
			request.send(stk.id, -1, null, new IResponseCallback() {
				public void callback(Response response) {
					mNews = (StockNewsListResponse) response;
					if (mFunction != null) {
						mFunction.dismissProgressDialog();
					}
					notifyData();
				}

				@Override
				public void exception(int index, String message) {
					// Unlike the success path, this has no null check, so mFunction must be set
					// before an error arrives.
					ToastUtility.showMessage(mContext, message); // 提示错误
					// The progress dialog opened above is dismissed on both the success and error paths.
					mFunction.dismissProgressDialog();

				}
			});
		}

	}

	/**
	 * 数据显示
	 */
	public void notifyData() {

		if (mNews != null && mNews.list != null) {
			// Does nothing when there is no response or no list, leaving the old rows in place.
			handler.sendMessage(handler.obtainMessage(0, mNews.list));
		}

	}

	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread that builds the
	 * view, so the rows are rebuilt on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			mNewsItems = (ArrayList<StockNewsItem>) msg.obj;
			LinearLayout layout = StockInfoNewsView.this;
			layout.removeAllViews();

			// The read IDs come back as one string, and each news ID is tested against it as a
			// substring.
			String ReadNewsId = DBUtility.loadData(mContext, DBKey.READ_NEWSID);

			for (int i = 0; i < mNewsItems.size() && i < MAX_DISPLAY_ITEMS; i++) {
				StockNewsItem item = mNewsItems.get(i);
				View view = View.inflate(mContext, R.layout.list_east_news_list_stage3, null);
				// The tag is the index into mNewsItems that onClick reads back.
				view.setTag(i); // 点击事件关联记录, 方便获得位置
				TextView title = (TextView) view.findViewById(R.id.TextContent);
				title.setText(item.REPORTTITLE_ != null ? item.REPORTTITLE_ : "一"); // 标题

				// 新闻来源
				TextView source = (TextView) view.findViewWithTag("source");
				source.setText(item.MEDIANAME_ != null ? item.MEDIANAME_ : "一"); // 来源

				// 时间
				TextView date = (TextView) view.findViewWithTag("textDate");
				date.setText(item.INIPUBDATE_ != null ? item.INIPUBDATE_ : "一"); // 时间

				String newsID = mNewsItems.get(i).ID_;
				if (ReadNewsId != null && newsID != null && ReadNewsId.contains(newsID)) { // 判断新闻是否已读过
					title.setTextColor(Color.parseColor("#FFA6A6A6")); // 浅灰色，表示已读
				} else {
					title.setTextColor(Color.parseColor("#FF2F2F2F"));
				}

				view.setOnClickListener(onClick);
				// Row height is scaled from 60 by UICalculator using mActivity, and each row is
				// followed by a one-pixel divider.
				layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(mActivity, 60)));
				
				View bline = new View(mContext);
				bline.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				bline.setBackgroundColor(Color.parseColor("#FFDDDDDD"));
				layout.addView(bline);

			}

			// ---------查看更多
				TextView more =new TextView(StockInfoNewsView.this.getContext());
				more.setTextColor(Color.parseColor("#FF888888")); 
				more.setTextSize(14);
			// An empty list shows a message without a click listener; otherwise a tap opens the
			// full list for mStkId.
			if (mNewsItems.size() == 0) {
				more.setText("此证劵暂无新闻");
			} else {
				 more.setText("点击查看更多");
				 more.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle= new Bundle();
							 bundle.putString("showType","新闻");
							 bundle.putString("stkId", mStkId);
							 mFunction.redirectToListActivity(bundle);
							
						}
					});
			}
			more.setGravity(Gravity.CENTER);
			
	 layout.addView(more,new LayoutParams(LayoutParams.MATCH_PARENT, (int) UICalculator.getRatioWidth(mActivity, 50)));

		}
	};

	// 响应新闻点击
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// The bounds check uses the list from the latest message, which replaces the list on
			// each refresh.
			if (index >= 0 && index < mNewsItems.size()) {
				Log.v("news", "news 新闻列表点击");
				StockNewsItem item = mNewsItems.get(index);
				Bundle lConfig = new Bundle();
				lConfig.putString("TitleName", item.REPORTTITLE_ != null ? item.REPORTTITLE_ : "一"); // 标题
				lConfig.putString("Date", item.INIPUBDATE_ != null ? item.INIPUBDATE_ : "一"); // 时间
				lConfig.putString("Source", item.MEDIANAME_ != null ? item.MEDIANAME_ : "一"); // 来源
				lConfig.putString("DetailID", item.ID_ != null ? item.ID_ : "一"); // 新闻ID
				lConfig.putString("TYPE", "News");
				// The detail screen gets the title, date, source and ID, with "一" standing in for
				// any null.
				mFunction.redirectToNewsDetailActivity(lConfig);

			}
		}
	};

}
