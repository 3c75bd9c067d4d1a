/*
 * Shows up to four stock bulletins for a quote item as clickable rows, followed by a footer line.
 * refreshData sends a StockBulletinListRequest. Its callback stores the response in mAnn and calls
 * notifyData, which posts the list to the handler. The handler rebuilds every child view: a title
 * row, a date and a divider for each item, then the footer. Rows whose ID appears in the stored
 * READ_NEWSID string are grayed. Row taps, the footer tap and request failures all use mFunction,
 * so setFunction must be called before any of them happen.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.StockBulletinItem;
import com.drateto.core.request.StockBulletinListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockBulletinListResponse;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.function.object.IFunction;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class StockInfoAnnounceView extends LinearLayout{
	
	private Context mContext;
	private FragmentManager fr;
	private StockBulletinListResponse mAnn;
	private Activity mActivity;
	private IFunction mFunction;
	private ArrayList<StockBulletinItem> mNewsItems;
	/**
	 * Caps the rendered rows. With 10 items only indexes 0–3 get rows, though mNewsItems keeps all
	 * 10.
	 */
	private static final int MAX_DISPLAY_ITEMS = 4;
	private static final int CODE_DATE_TEXT_SIZE = 12;
	private static final int TITLE_TEXT_SIZE = 16;
	private int CODE_DATE_TEXT_COLOR;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view. Routing
	 * the list through it keeps view rebuilding out of the request callback.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			mNewsItems = (ArrayList<StockBulletinItem>) msg.obj;
			// Clears the old rows and footer so that repeated refreshes don't stack duplicates.
			StockInfoAnnounceView.this.removeAllViews();
			
			// Read state is a substring test against one stored string, so an ID counts as read if
			// it occurs anywhere in it. A null stored string or a null ID counts as unread and
			// gets dark text.
			String ReadNewsId = DBUtility.loadData(mContext,DBKey.READ_NEWSID);
			
			for(int i = 0; i < mNewsItems.size() && i < MAX_DISPLAY_ITEMS; i ++){
				StockBulletinItem _item = mNewsItems.get(i);
				View view = View.inflate(mContext, R.layout.list_east_news_list_stage3, null);
				// The tag stores the list index, which onClick reads back to find the item.
				view.setTag(i);
				TextView tv = (TextView) view.findViewById(R.id.TextContent);
				tv.setText(_item.TITLE_ != null ? _item.TITLE_:"一");
				
				String IDRead = mNewsItems.get(i).ID_;
				if(ReadNewsId == null || IDRead == null || !ReadNewsId.contains(IDRead))
				{
					tv.setTextColor(Color.parseColor("#FF2F2F2F"));
				}
				else
				{
					tv.setTextColor(Color.parseColor("#FFA6A6A6"));
				}
				TextView source = (TextView) view.findViewWithTag("source");
				source.setText("");
				
				TextView date = (TextView) view.findViewWithTag("textDate");
				date.setText(_item.PUBDATE_ != null ? _item.PUBDATE_:"一");
				
				view.setOnClickListener(onClick);
				// Row height is 60 scaled by UICalculator. A 1px divider follows every row, the
				// last one included.
				StockInfoAnnounceView.this.addView(view, 
						new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)UICalculator.getRatioWidth(mActivity, StockInfoDetail.ITEMS_SHOW_HEIGHT)));
				View bline = new View(mContext);
				bline.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				bline.setBackgroundColor(Color.parseColor("#FFDDDDDD"));				
				StockInfoAnnounceView.this.addView(bline);
			}
			
			TextView _more = new TextView(getContext());
			_more.setTextColor(Color.parseColor("#FF888888"));
			_more.setTextSize(14);
			// The footer is always added. An empty list gets a no-announcement message with no
			// listener; otherwise it is a "see more" link that opens the list activity with
			// showType set.
			if(mNewsItems.size() == 0)
			{
				_more.setText("此证劵暂无公告");
			}
			else
			{
				_more.setText("点击查看更多");
				_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("showType", "公告");
						mFunction.redirectToListActivity(bundle);
					}
				});
			}
			
			_more.setGravity(Gravity.CENTER);
			StockInfoAnnounceView.this.addView(_more, 
					new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)UICalculator.getRatioWidth(mActivity, StockInfoDetail.ITEMS_SHOW_LOADMORE_HEIGHT)));
		}
		
	};
	
	/**
	 * One listener is shared by all rows; the row's index tag selects the item.
	 */
	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			if(index < 0 || index >= mNewsItems.size())
				return;
			StockBulletinItem _item = mNewsItems.get(index);
			Bundle bundle = new Bundle();
			bundle.putString("FunctionType", "EventManager");
			bundle.putString("FunctionEvent", "EastFinanceNewsDetail");
			Bundle bundle_config = new Bundle();
			// Each missing field falls back to the placeholder "一", so every key gets a value.
			bundle_config.putString("TitleName", _item.TITLE_ != null ?_item.TITLE_:"一");
			bundle_config.putString("Date", _item.PUBDATE_ != null ?_item.PUBDATE_:"一");
			bundle_config.putString("name", _item.STOCKNAME_ != null ?_item.STOCKNAME_:"一");
			bundle_config.putString("DetailID", _item.ID_ != null ? _item.ID_ : "一");
			bundle_config.putString("TYPE", "Announce");
			bundle.putBundle("Config", bundle_config);
			mFunction.redirectToNewsDetailActivity(bundle_config);
		}
	};
	
	public StockInfoAnnounceView(Context context, FragmentManager fr){
		super(context);
		this.mContext = context;
		this.fr = fr;
		create();
	}
	
	public StockInfoAnnounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		create();
	}
	
	private void create() {
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);
		// The skin colour is read once, at construction.
		CODE_DATE_TEXT_COLOR = SkinUtility.getColor(SkinKey.A16);
	}
	
	public void setFunction(Activity activity, IFunction function) {
		this.mActivity = activity;
		this.mFunction = function;
	}
	
	/**
	 * A null item is ignored. On failure, the reason is shown as a toast and the progress dialog
	 * is dismissed through mFunction.
	 */
	public void refreshData(QuoteItem item){
		if (item == null)
		{
			return;		
		}	
		
		StockBulletinListRequest request = new StockBulletinListRequest();
		request.send(item.id, -1, null, new IResponseCallback() {
			
			@Override
			public void callback(Response response) {
				mAnn = (StockBulletinListResponse) response;
				notifyData();
			}
			
			@Override
			public void exception(int exception, String reason) {
				ToastUtility.showMessage(mContext, reason);
				mFunction.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Does nothing until a response with a list has arrived. A later call re-renders the last
	 * response without sending a new request.
	 */
	public void notifyData(){
		if (mAnn == null || mAnn.list == null) return;
		
		handler.sendMessage(handler.obtainMessage(0, mAnn.list));
	}	
	
	
}
