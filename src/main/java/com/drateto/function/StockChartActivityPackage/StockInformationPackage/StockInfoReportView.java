/*
 * Shows up to four research-report entries for one quote as a vertical list. Each entry is a row
 * followed by a one-pixel divider, and a centred text line comes last. refreshData sends a
 * report-list request, and its callback stores the response. notifyData then posts the response's
 * list to the handler, which rebuilds every child view. Clicks on rows and on the "more" text go
 * through the IFunction given to setFunction, and row heights are scaled from the Activity stored
 * there.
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
import com.drateto.core.StockReportItem;
import com.drateto.core.request.StockReportListRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockReportListResponse;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.function.object.IFunction;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class StockInfoReportView extends LinearLayout
{
    /**
     * Caps the number of rows. For example, a list of 10 reports shows 4 rows, then the "more"
     * text.
     */
    private static final int MAX_DISPLAY_ITEMS      = 4;

    private static final int TITLE_TEXT_SIZE        = 16;
    private static final int CODE_DATE_TEXT_SIZE    = 12;

    private int CODE_DATE_TEXT_COLOR;

    private Context mContext;

    /**
     * Per instance, so each view routes its clicks to the IFunction passed to its own
     * setFunction.
     */
    private IFunction mFunction;

    private Activity mActivity;

    private StockReportListResponse mReport;
    private FragmentManager fr;
    /**
     * Holds the list from the last handled message. onClick looks up a row's item here by the
     * index stored in the row's tag.
     */
    private ArrayList<StockReportItem> mNewsItems;

    /**
     * A Handler built with no arguments takes the Looper of the thread that creates the view. The
     * network callback's list is therefore turned into views on that thread, not on the callback's
     * thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg) {
        	mNewsItems = (ArrayList<StockReportItem>) msg.obj;
            StockInfoReportView layoutNews = StockInfoReportView.this;

            // Clears the previous rows and "more" text, so repeated refreshes replace the content
            // instead of stacking it.
            layoutNews.removeAllViews();
            // The read IDs come back as one string, and a row counts as read when that string
            // contains the row's ID as a substring.
            String ReadNewsId = DBUtility.loadData(mContext, DBKey.READ_NEWSID);

            for (int i = 0; i < mNewsItems.size() && i < MAX_DISPLAY_ITEMS; i += 1) {
            	StockReportItem item = mNewsItems.get(i);

                View view = View.inflate(mContext, R.layout.list_east_news_list_stage3, null);

                // Stores the position so the shared click listener can tell which row was pressed.
                view.setTag(Integer.valueOf(i));

                TextView title = ((TextView)view.findViewById(R.id.TextContent));
                title.setText(item.ReportTitle == null ? "一" : item.ReportTitle);

                String newsID = mNewsItems.get(i).ID_;
                if (ReadNewsId != null && newsID != null && ReadNewsId.contains(newsID)) {
                	title.setTextColor(Color.parseColor("#FFA6A6A6"));
                }else {
                	title.setTextColor(Color.parseColor("#FF2F2F2F"));
                }
                TextView source = ((TextView)view.findViewWithTag("source"));
                source.setText(item.ComName == null ? "一" : item.ComName);
                TextView date = ((TextView)view.findViewWithTag("textDate"));
                date.setText(item.PUBDATE_ == null ? "一" : item.PUBDATE_);

                view.setOnClickListener(onClick);
                // Row height is 60 units scaled by UICalculator against mActivity, so setFunction
                // must have run before the first message is handled.
                layoutNews.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int)UICalculator.getRatioWidth(mActivity, 60)));

                View bline = new View(mContext);
                bline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                bline.setBackgroundColor(Color.parseColor("#FFDDDDDD"));

                layoutNews.addView(bline);
            }
		    //more news text
	        TextView more = new TextView(getContext());
	        more.setTextColor(Color.parseColor("#FF888888"));
	        more.setTextSize(14F);
	        // An empty list shows only the "no reports" message and adds no click handler.
	        if(mNewsItems.size() == 0)
	        	more.setText("此证劵暂无研报");
	        else{
		        more.setText("点击查看更多");
		        more.setOnClickListener(new OnClickListener(){
		        	@Override
		        	public void onClick(View view){
		        		Bundle bundle = new Bundle();
                		bundle.putString("showType", "研报");
                		mFunction.redirectToListActivity(bundle);
			        }
		        });
	        }
	        more.setGravity(Gravity.CENTER);
	        layoutNews.addView(more, new LayoutParams(LayoutParams.MATCH_PARENT, (int)UICalculator.getRatioWidth(mActivity, 50)));
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
        public void onClick(View view) {
        	int index = ((Integer)view.getTag()).intValue();
            // Checks the tag against the current list, because a later refresh may have replaced
            // the list with a shorter one.
            if (index >= 0 && index < mNewsItems.size()) {
            	StockReportItem item = mNewsItems.get(index);

                Bundle bundle = new Bundle();

                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "EastFinanceNewsDetail");

                Bundle lConfig = new Bundle();
                lConfig.putString("TitleName", item.ReportTitle == null ? "一" : item.ReportTitle);
                lConfig.putString("Date", item.PUBDATE_ == null ? "一" : item.PUBDATE_);
                lConfig.putString("DetailID", item.ID_ == null ? "一" : item.ID_);
                lConfig.putString("Source", item.ComName == null ? "一" : item.ComName);
                lConfig.putString("TYPE", "Report");

				bundle.putBundle("Config", lConfig);
                mFunction.redirectToNewsDetailActivity(lConfig);
            }
        }
    };

    /**
     * Keeps the FragmentManager as given and applies the same setup as the XML constructor.
     */
    public StockInfoReportView(Context context, FragmentManager fr) {
        super(context);

        mContext = context;
        this.fr = fr;
        create();
    }

    public StockInfoReportView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        create();
    }

    private void create() {
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        CODE_DATE_TEXT_COLOR = SkinUtility.getColor(SkinKey.A16);
    }

    public void setFunction(Activity activity, IFunction function) {
        mActivity = activity;
        mFunction = function;
    }

    public void refreshData(QuoteItem stk) {
        // A null quote or an empty id sends no request and leaves the shown rows unchanged.
        if(stk != null && stk.id != null && stk.id.length() != 0) {
        	StockReportListRequest request = new StockReportListRequest();
        	request.send(stk.id, -1, null, new IResponseCallback() {
                @Override
                public void callback(Response response) {
                    mReport = (StockReportListResponse) response;
                    notifyData();
                }

                @Override
                public void exception(int code, String message) {
                    ToastUtility.showMessage(mContext, message);
                    // On failure the request shows the message and dismisses the progress dialog
                    // through mFunction, so setFunction must have been called first.
                    mFunction.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Re-posts the cached response. Calling it again rebuilds the rows, with the read-state
     * colours reloaded, without a new request. Nothing happens until a response with a non-null
     * list has arrived.
     */
    public void notifyData() {
        if (mReport != null && mReport.list != null) {
            handler.sendMessage(handler.obtainMessage(0, mReport.list));
        }
    }
}
