/*
 * Shows the detail page for a single news item, report or announcement, picking which request to
 * send by comparing the TYPE string and sending the item ID with it. The request callback only
 * wraps the response in a Message for the handler. The handler then calls the setter matching
 * TYPE, which fills the name, date and content TextViews created in onCreateView. Body text size
 * comes from the NEWS_FONT_SIZE preference. It is applied once when the view is built and again
 * whenever the font-size popup, opened from the action bar, is dismissed. onDestroyView drops
 * pending handler messages so that no update reaches views that are gone.
 */
package com.drateto.function.CustomFragmentPackage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.network.NetworkManager;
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
import com.drateto.function.object.DratetoPopupwindowInterface;
import com.drateto.function.util.DratetoPopwindow;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.DratetoButton;

/*
 * function：新闻详情界面 
 * 传入参数："title","name","date","ID","TYPE"
 * */
@SuppressLint("NewApi")
public class EastNewsDetailFragment extends BaseFragment {
	private final String TAG = EastNewsDetailFragment.class.getSimpleName();
	private final boolean DEBUG = false;
	/**
	 * Text sizes indexed by preference value: S→0 (12), M→1 (16), B→2 (20), and anything else→3
	 * (24), all scaled by UICalculator.getRatioWidth.
	 */
	private final int[] SETTING_FONT_SIZE = { 12, 16, 20, 24 };
	private  final int NAME_DATE_TEXT_COLOR = 0xff4671ab;
	/**
	 * Filled by setNewsData and setReportData only; announcements leave these untouched.
	 */
	private String NewsText ;
	private String NewsTitile;
	private View layout_2;
	private String title, name, date,ID,TYPE;
	private TextView nameText, dateText;
	/**
	 * TYPE is compared with these strings exactly, so the caller must pass these literal values
	 * under the "TYPE" key.
	 */
	private final String REPORT = "Report";
	private final String ANNOUNCE = "Annouce";
	private final String NEWS = "News";
	private TextView news_content;
	private final int HANDLER_DATA = 0x00;
	private final int HANDLER_REFRESH_FONT_SIZE = 0x01;
	/**
	 * Built without an explicit Looper, so it runs on the looper of the thread that creates the
	 * fragment, and the UI updates happen there whatever thread the request callbacks use.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		
		@Override
		public boolean handleMessage(Message msg)
		{
			boolean result = true;
			switch (msg.what)
			{
				case HANDLER_DATA :
				{
					// If TYPE matches none of the three, the message is dropped but still counts
					// as handled.
					if (ANNOUNCE.equals(TYPE))
					{
						setAnnounceData(msg);
					}
					else if (REPORT.equals(TYPE))
					{
						setReportData(msg);
					}
					else if (NEWS.equals(TYPE))
					{
						setNewsData(msg);
					}
					break;
				}
				case HANDLER_REFRESH_FONT_SIZE :
				{
					String font_size_data = sharedPreferences.getString(
							"NEWS_FONT_SIZE", "S");
					// This starting value is always overwritten by one of the branches below.
					// Example: a stored "M" gives 16, which is scaled and applied in pixels.
					int font_size = SETTING_FONT_SIZE[2];
					if(font_size_data.equals("S")){
						font_size = SETTING_FONT_SIZE[0];
					}else if(font_size_data.equals("M")){
						font_size = SETTING_FONT_SIZE[1];
					}else if(font_size_data.equals("B")){
						font_size = SETTING_FONT_SIZE[2];
					}else{
						font_size = SETTING_FONT_SIZE[3];
					}
					// getRatioWidth's result is applied as raw pixels, which is why
					// COMPLEX_UNIT_PX is used and not sp.
					news_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, font_size));
					news_content.postInvalidate();
					break;
				}
				default :
					// Returning false lets Handler fall back to its own handleMessage for unknown
					// codes.
					result = false;
					break;
			}
			
			
			return result;
		}
	});
	/**
	 * The cast matches because TYPE picks both the request sent and this setter; null fields are
	 * shown as empty strings.
	 */
	private void setNewsData(Message msg)
	{
		StockNewsResponse newsResponse = (StockNewsResponse)msg.obj;
		if (newsResponse != null && newsResponse.info != null)
		{
			nameText.setText(newsResponse.info.MEDIANAME_ == null ? "" : newsResponse.info.MEDIANAME_);
			dateText.setText(newsResponse.info.INIPUBDATE_ == null ? "" : newsResponse.info.INIPUBDATE_);
			news_content.setText(newsResponse.info.ABSTRACT_ == null ? "" : newsResponse.info.ABSTRACT_);
			NewsText = newsResponse.info.ABSTRACT_ == null ? "" : newsResponse.info.ABSTRACT_ ;
			NewsTitile = newsResponse.info.MEDIANAME_ == null ?"" :newsResponse.info.MEDIANAME_;
			Log.v("newsContent", "newsContent  newsResponse.info.ABSTRACT_ = "+(newsResponse.info.ABSTRACT_ == null ? "" : newsResponse.info.ABSTRACT_));
		}
	}

	/**
	 * Reports show ComName where news items show the media name.
	 */
	private void setReportData(Message msg)
	{
		StockReportResponse reportResponse = (StockReportResponse)msg.obj;
		if (reportResponse != null && reportResponse.info != null)
		{
			nameText.setText(reportResponse.info.ComName == null ? "" : reportResponse.info.ComName);
			dateText.setText(reportResponse.info.PUBDATE_ == null ? "" : reportResponse.info.PUBDATE_);
			news_content.setText(reportResponse.info.ABSTRACT_ == null ? "" : reportResponse.info.ABSTRACT_);
			NewsText = reportResponse.info.ABSTRACT_ == null ? "" : reportResponse.info.ABSTRACT_;
			NewsTitile = reportResponse.info.ComName == null ? "" : reportResponse.info.ComName;
		}
	}

	/**
	 * Only the date and content change; the name keeps the value from config, and NewsText and
	 * NewsTitile are not set.
	 */
	private void setAnnounceData(Message msg)
	{
		StockBulletinResponse bulletinResponse = (StockBulletinResponse) msg.obj;
		if (bulletinResponse != null && bulletinResponse.info != null)
		{
			dateText.setText(bulletinResponse.info.PUBDATE_ == null ? "" : bulletinResponse.info.PUBDATE_);
			news_content.setText(bulletinResponse.info.Content == null ? "" : bulletinResponse.info.Content);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("news", "news ====onCreate()");
		// A fresh start reads the arguments from config, and a restore reads them from the saved
		// state. TYPE is taken from config in both branches.
		if (savedInstanceState == null) {
			title = config.getString("title", "");
			name = config.getString("name", "");
			date = config.getString("date", "");
			ID = config.getString("ID", "");
			TYPE = config.getString("TYPE","");
		} else {
			title = savedInstanceState.getString("title", "");
			name = savedInstanceState.getString("name", "");
			date = savedInstanceState.getString("date", "");
			ID = savedInstanceState.getString("ID", "");
			TYPE = config.getString("TYPE","");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putString("name", name);
		outState.putString("date", date);
		outState.putString("ID", ID);
		outState.putString("TYPE",TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		/*---------------------------action bar---------------------------*/

		View actionbar = inflater.inflate(R.layout.actionbar_normal_v2,container, false);

		/*---左上角---*/
		TextView back = (TextView) actionbar.findViewById(R.id.left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});

		/*---中間---*/
		DratetoButton icon = (DratetoButton) actionbar.findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.icon);
		icon.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 24);
		icon.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 24);
		TextView actionbarTitle = (TextView) actionbar.findViewById(R.id.text);
		actionbarTitle.setVisibility(View.GONE);

		/*---右上角---*/
		actionbar.findViewById(R.id.right).setVisibility(View.VISIBLE);
		actionbar.findViewById(R.id.right).setBackgroundResource(R.drawable.icon_font_size);
		actionbar.findViewById(R.id.right).getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 30);
		actionbar.findViewById(R.id.right).getLayoutParams().height = (int) UICalculator.getRatioWidth(activity,30);
		actionbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the font-size popup. Its dismissal reaches the listener registered
						// in NewsDetial, AnnounceDetial or ReportDetial, which posts
						// HANDLER_REFRESH_FONT_SIZE.
						DratetoPopwindow.getEastAdjustFontSize(activity,new Bundle());
					}
				});


		/*---------------------------body---------------------------*/
		layout_2 = inflater.inflate(R.layout.fragment_east_news_detail_layout,container, false);

		layout_2.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));
		
		//新聞題目
		TextView titleText = (TextView) layout_2.findViewById(R.id.news_title);
		titleText.setTextColor(SkinUtility.getColor(SkinKey.Z06));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,UICalculator.getRatioWidth(activity, 16));
		// The title comes from the arguments only and is never replaced by response data.
		titleText.setText(title);
		
		//新聞發佈日期
		dateText = (TextView) layout_2.findViewById(R.id.news_date);
		dateText.setTextColor(NAME_DATE_TEXT_COLOR);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,UICalculator.getRatioWidth(activity, 12));
		dateText.setText(date);
		
		//新聞來源出處
		nameText = (TextView) layout_2.findViewById(R.id.news_name);
		nameText.setTextColor(NAME_DATE_TEXT_COLOR);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,UICalculator.getRatioWidth(activity, 12));
		nameText.setText(name);
		
		//新聞内容
		news_content = (TextView) layout_2.findViewById(R.id.news_content);
		news_content.setTextColor(SkinUtility.getColor(SkinKey.Z06));
		// Duplicates the mapping in the handler; the two must be kept in step so the initial size
		// and the refreshed size agree.
		String font_size_data = sharedPreferences.getString("NEWS_FONT_SIZE", "S");
		int font_size = SETTING_FONT_SIZE[2];
		if(font_size_data.equals("S")){
			font_size = SETTING_FONT_SIZE[0];
		}else if(font_size_data.equals("M")){
			font_size = SETTING_FONT_SIZE[1];
		}else if(font_size_data.equals("B")){
			font_size = SETTING_FONT_SIZE[2];
		}else{
			font_size = SETTING_FONT_SIZE[3];
		}
		news_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,UICalculator.getRatioWidth(activity, font_size));
		// Stays empty until the response arrives through the handler.
		news_content.setText("");
		
		RelativeLayout share_layout = (RelativeLayout)layout_2.findViewById(R.id.share_layout);
		share_layout.setBackgroundResource(R.drawable.btn_share);
		ImageView share = (ImageView)layout_2.findViewById(R.id.share);
		share.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 30);
		share.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 30);
		share.setImageResource(R.drawable.icon_share);
		return layout_2;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests start here, after onCreateView has created the TextViews that the handler
		// writes to. An unmatched TYPE sends no request and registers no popup listener.
		if(ANNOUNCE.equals(TYPE)){
			AnnounceDetial();
		}else if(REPORT.equals(TYPE)){
			ReportDetial();
		}else if(NEWS.equals(TYPE)){
			NewsDetial();
		}
		
	}

	
	private void NewsDetial() {
		StockNewsRequest stockNewsRequest = new StockNewsRequest();
		Log.v("ID", "ID = "+ID);
		stockNewsRequest.send(ID, new IResponseCallback() {
			
			@Override
			public void exception(int errorCode, String message)
			{
				ToastUtility.showMessage(activity, message);
				function.dismissProgressDialog();	
			}
			
			@Override
			public void callback(Response response)
			{
				// Message.obtain takes a Message from the shared pool instead of allocating a new
				// one.
				Message msg = Message.obtain();
				msg.obj = response;
				msg.what = HANDLER_DATA;
				handler.sendMessage(msg);
			}
		});
		
		// This replaces the single static listener in DratetoPopwindow, so the screen created last
		// receives the dismiss events.
		DratetoPopwindow.setListener(new DratetoPopupwindowInterface()
		{
			
			@Override
			public void onDismissPopupwindow()
			{
				handler.sendEmptyMessage(HANDLER_REFRESH_FONT_SIZE);
			}
		});
	}

	private void AnnounceDetial() {
		
		StockBulletinRequest stockBulletinRequest = new StockBulletinRequest();
		stockBulletinRequest.send(ID, new IResponseCallback() {
			
			@Override
			public void exception(int errorCode, String message)
			{
				ToastUtility.showMessage(activity, message);
				function.dismissProgressDialog();
			}
			
			@Override
			public void callback(Response response)
			{
				StockBulletinResponse response1 = (StockBulletinResponse)response;
				Message msg = Message.obtain();
				msg.obj = response;
				msg.what = HANDLER_DATA;
				handler.sendMessage(msg);
			}
		});
		
		DratetoPopwindow.setListener(new DratetoPopupwindowInterface()
		{
			
			@Override
			public void onDismissPopupwindow()
			{
				handler.sendEmptyMessage(HANDLER_REFRESH_FONT_SIZE);
			}
		});
	
	}

	private void ReportDetial() {
		
		StockReportRequest stockReportRequest = new StockReportRequest();
		stockReportRequest.send(ID, new IResponseCallback() {
			
			@Override
			public void exception(int errorCode, String message)
			{
				ToastUtility.showMessage(activity, message);
				function.dismissProgressDialog();
			}
			
			@Override
			public void callback(Response response)
			{
				Message msg = Message.obtain();
				msg.obj = response;
				msg.what = HANDLER_DATA;
				handler.sendMessage(msg);
			}
		});
		
		DratetoPopwindow.setListener(new DratetoPopupwindowInterface()
		{
			
			@Override
			public void onDismissPopupwindow()
			{
				handler.sendEmptyMessage(HANDLER_REFRESH_FONT_SIZE);
			}
		});
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// removeCallbacksAndMessages(null) clears every pending message, so no late response or
		// font refresh writes into the destroyed views.
		NetworkManager.getInstance().clear();
		
		handler.removeCallbacksAndMessages(null);
		
		function.dismissProgressDialog();
		
	}
}
