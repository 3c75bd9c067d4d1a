/*
 * Fragment that shows the detail of one news item, announcement or research report. onCreate reads
 * the ID, title, type, date and source from the config bundle. onCreateView fills in the header,
 * sizes the text from the stored font preference and records the ID as read. It then either shows
 * saved content or sends the request that matches the type. Each request's callback posts a
 * runnable to mHandler that sets the body text. setActionbar wires up back navigation, a font
 * toggle and a collect button. onDestroyView cancels any request that was created.
 */
package com.drateto.function.StockChartActivityPackage.StockNewsPackage;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.core.StockBulletinDetailItem;
import com.drateto.core.request.NewsRequest;
import com.drateto.core.request.StockBulletinRequest;
import com.drateto.core.request.StockNewsRequest;
import com.drateto.core.request.StockReportRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockBulletinResponse;
import com.drateto.core.response.StockNewsResponse;
import com.drateto.core.response.StockReportResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.DBKey;
import com.drateto.function.util.SaveAndRemoveNews;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;

public class EastFinanceNewsDetailinStock extends BaseFragment implements View.OnClickListener{
    private TextView newsTitle,newsSubTitle,newsContent,mDateText;
    private ImageButton btnZoomStage3,collection_Btn;

    private String ID, Topic, Source , Date , SourceType;
    private final String REPORT = "Report";
    private final String ANNOUNCE = "Announce";
    private final String NEWS = "News";
    static final float zoomScale = 0.5f;
    private Handler mHandler;
    private NewsRequest newsRequest;
    private StockNewsRequest stockNewsRequest;
    private StockReportRequest stockReportRequest;
    private StockBulletinRequest stockBulletinRequest;
    private StockBulletinDetailItem mStockBulletinDetailItem;
    private View layout_2;
    private int textsize1;
    private NewsDetail news;

    /**
     * The Handler is created here, so it is bound to the Looper of the thread that constructs the
     * fragment. The request callbacks post their view updates through it.
     */
    public EastFinanceNewsDetailinStock() {
        mHandler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These config keys must be present. TYPE in particular is used with equals in
        // onCreateView, so a missing TYPE would throw there.
        ID = config.getString("DetailID");
        Topic = config.getString("TitleName");
        SourceType = config.getString("TYPE"); //新闻/公告/研报
        Date = config.getString("Date");
        Source = config.getString("Source");
        Log.v("newsContent", "newsContent ====onCreate()");
    }

    private static final String DATEtag = "x02";

    private static final String ABSTRACTtag = "x01";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	layout_2 = inflater.inflate(R.layout.fragment_east_news_detail, container, false);
        newsTitle = (TextView) layout_2.findViewWithTag("newsTitle");
        newsSubTitle = (TextView) layout_2.findViewWithTag("newsSubTitle");
    	mDateText = (TextView) layout_2.findViewWithTag("date");
        newsContent = (TextView) layout_2.findViewWithTag("newsContent");
        newsTitle.setText(Topic);
        mDateText.setText(Date);
        newsSubTitle.setText(Source);
        // Announcements keep their layout slot but hide the source line.
        if (SourceType.equals(ANNOUNCE)) {
        	newsSubTitle.setVisibility(View.INVISIBLE); //公告暂时不显示来源
        }
        //字体
        String fontSize = sharedPreferences.getString("NEWS_FONT_SIZE", "S");
        // "B" selects 18 and any other stored value selects 16. UICalculator scales that number to
        // the screen width, and the result is applied in pixels. The subtitle and date stay at a
        // fixed 13.
        textsize1 = fontSize.equals("B") ? 18 : 16;
        newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
        newsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
        newsSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 13));
    	mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 13));

    	//save readNewsID
        SaveAndRemoveNews.addReadNewsID(activity, ID);

        // Saved content is shown only when the ID is in the collection list and news is non-null.
        // In every other case the body is requested from the server.
        boolean Collect = isCollectNews() ? (news == null ? false:true) :false;
        if (Collect) {
        	newsContent.setText(""+news.Content);
        } else {
        	sendNewsContent();
        }
    	return layout_2;
    }
    private void sendNewsContent(){
        // Only one request type is sent per view. A TYPE that matches none of the three constants
        // sends nothing, and the body keeps whatever the layout gives it.
        switch (SourceType){
            case REPORT:
                ReportDetial();
                break;
            case ANNOUNCE:
                AnnounceDetial();
                break;
            case NEWS:
                NewsDetial();
                break;
        }
    }
    private void NewsDetial(){
        stockNewsRequest = new StockNewsRequest();
        Log.v("ID", "ID = "+ID);
        stockNewsRequest.send(ID, new IResponseCallback() {
			@Override
			public void exception(int code, String message) {}
			@Override
			public void callback(Response response) {
				final StockNewsResponse stockNewsResponse = (StockNewsResponse)response;
				if (stockNewsResponse.info != null) {
					// Posting with zero delay moves the text update off the callback's thread and
					// onto the handler's thread.
					mHandler.postDelayed(new Runnable(){
						public void run() {
							newsContent.setText(stockNewsResponse.info.ABSTRACT_==null?"":stockNewsResponse.info.ABSTRACT_);
							Log.v("newsContent","newsContent ===="+(stockNewsResponse.info.ABSTRACT_==null?"":stockNewsResponse.info.ABSTRACT_));
						}
					}, 0);
				}
			}
        });
    }
    private void AnnounceDetial(){
		stockBulletinRequest = new StockBulletinRequest();
		stockBulletinRequest.send(ID, new IResponseCallback() {
			@Override
			public void exception(int code, String message) {
			}
			@Override
			public void callback(Response response) {
				StockBulletinResponse stockBulletinResponse = (StockBulletinResponse)response;
				// The item is kept in a field because the posted runnable reads it later, when it
				// runs.
				mStockBulletinDetailItem = stockBulletinResponse.info;
				if(mStockBulletinDetailItem != null) {
	            	mHandler.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                    	newsContent.setText(mStockBulletinDetailItem.Content == null ? "" : mStockBulletinDetailItem.Content);
	                    }
	                }, 0);
	            }
			}
		});
    }
    private void ReportDetial(){
    	stockReportRequest = new StockReportRequest();
    	stockReportRequest.send(ID, new IResponseCallback() {

			@Override
			public void exception(int code, String message) {}

			@Override
			public void callback(Response response) {
				final StockReportResponse stockReportResponse = (StockReportResponse)response;
				if (stockReportResponse.info != null) {
					mHandler.postDelayed(new Runnable(){
						public void run() {
							newsContent.setText(stockReportResponse.info.ABSTRACT_==null?"":stockReportResponse.info.ABSTRACT_);
						}
					}, 0);
				}
			}
        });
	}

	/**
	 * Back text and arrow both use this fragment's onClick, which pops the back stack.
	 */
	private void setActionbar(LayoutInflater inflater,ViewGroup container)
    {
        View actionbar = inflater.inflate(R.layout.actionbar_east_news, container, false);

        TextView back = (TextView) actionbar.findViewWithTag("BtnBack");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        ImageView arrow = (ImageView) actionbar.findViewWithTag("BtnLeft");
        arrow.setVisibility(View.VISIBLE);
        arrow.getLayoutParams().width = (int)UICalculator.getRatioWidth(activity, 26);
        arrow.getLayoutParams().height = (int)UICalculator.getRatioWidth(activity, 26);
        arrow.setOnClickListener(this);

        btnZoomStage3 = (ImageButton) actionbar.findViewById(R.id.stage3_zoom_button);
        btnZoomStage3.setVisibility(View.VISIBLE);
        btnZoomStage3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reads the preference again instead of using textsize1, so the toggle always
                // flips the stored value between "S" and "B". The new size is reused by every
                // later detail view. Only the title and body are resized.
                String fontSize = sharedPreferences.getString("NEWS_FONT_SIZE", "S");
                if(fontSize.equals("B")){
                    fontSize = "S";
                    textsize1 = 16;
                    sharedPreferences.edit().putString("NEWS_FONT_SIZE", fontSize).apply();
                }else{
                    fontSize = "B";
                    textsize1 = 18;
                    sharedPreferences.edit().putString("NEWS_FONT_SIZE", fontSize).apply();
                }
                newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
                newsTitle.invalidate();
                newsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
                newsContent.invalidate();
            }
        });
        collection_Btn = (ImageButton) actionbar.findViewById(R.id.collection_btn);
        collection_Btn.setVisibility(View.VISIBLE);
        collection_Btn.getLayoutParams().height = (int)UICalculator.getRatioWidth(activity, 22);
        collection_Btn.getLayoutParams().width = (int)UICalculator.getRatioWidth(activity, 22);

        // The starting icon reflects whether the ID is already in the saved collection.
        if(isCollectNews()){
            collection_Btn.setImageResource(R.drawable.like_p);
        }else{
            collection_Btn.setImageResource(R.drawable.like_n);
        }

        collection_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCollectNews()){
                    SaveAndRemoveNews.removeNews(activity,ID);
                    ToastUtility.showMessage(activity,"取消收藏成功");
                    collection_Btn.setImageResource(R.drawable.like_n);
                }else{
                	// Saves the text shown at that moment. Collecting before the body has loaded
                	// stores whatever the content view holds then.
                	String newContent = newsContent.getText().toString();
                    SaveAndRemoveNews.saveNews(activity, ID, Topic, Source, Date, newContent, SourceType);
                    ToastUtility.showMessage(activity,"收藏成功");
                    collection_Btn.setImageResource(R.drawable.like_p);
                }
            }
        });
    }

    @Override
    public void  onClick(View view) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each request field is cancelled only if it was created. The callbacks would otherwise
        // still post updates to views of a destroyed layout.
        if (this.newsRequest != null) {
            this.newsRequest.cancel();
        }
        if (this.stockNewsRequest != null) {
        	this.stockNewsRequest.cancel();
        }
        if (this.stockBulletinRequest != null) {
        	this.stockBulletinRequest.cancel();
        }
        if (this.stockReportRequest != null) {
        	this.stockReportRequest.cancel();
        }
    }

    /**
     * A null stored collection string means nothing is collected. Otherwise the match is by
     * substring of the stored string.
     */
    private Boolean isCollectNews(){
        Boolean mBoolean = false;
        String NewsId = DBUtility.loadData(activity,DBKey.COLLECTION_NEWSID);
        if(NewsId == null){
            return mBoolean;
        }
        if(NewsId.contains(ID)){
            mBoolean = true;
        }
        return mBoolean;
    }
    /**
     * Holder for saved body text, which onCreateView reads when showing a collected item.
     */
    public class NewsDetail {
        String Content;
    }
}
