/*
 * A fragment that shows up to ten news items in hand-built rows inside a RelativeLayout. The items
 * come from a network news request, or from a disk string cache when the device is offline or the
 * request fails. onCreateView builds the rows and then calls onRefresh, which leads to setNews.
 * Either data source passes through setNewsData to onLoad, which swaps listNewItemData on the UI
 * thread and redraws the rows with onRefreshView. Each row's thumbnail comes from a disk image
 * cache or from a DownloadAsyncTask, whose handler caches the decoded bitmap and sets it on the
 * row it finds by id. One shared ViewHolderList is rebound to each row in turn.
 */
package com.drateto.function.StockChartActivityPackage.UpDownFragmentPackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.NewsList;
import com.drateto.core.disklrucache.DiskLruImageCache;
import com.drateto.core.disklrucache.DiskLruStringCache;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.FinInfoImageRequest;
import com.drateto.core.request.NewsListRequest;
import com.drateto.core.response.FinInfoImageResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.NewsListResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.NewsFragmentPackage.NewsListAdapter;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.XListViewV2;

import java.util.ArrayList;
import java.util.List;

public class EastNewsListsStock extends BaseFragment implements XListViewV2.IXListViewListener, ILoadStatusCallBack {

	/**
	 * Message codes for DownloadAsyncTask's handler: a decoded bitmap arrived, or the download
	 * produced no image.
	 */
	private final int UPDATE_IMAGEVIEW = 1;
	private final int UPDATE_IMAGEVIEW_NULL = 2;
	/**
	 * Number of rows createViews builds; the view id scheme stays collision-free only up to 10,
	 * since row 10's image id 20 would equal row 0's title id.
	 */
	public static final int ITEM_COUNT = 10;
	/**
	 * Row pitch in ratio units; row i's image and title are pushed down by
	 * getRatioWidth(ITEM_HEIGHT) * i.
	 */
	public static final int ITEM_HEIGHT = 60;
	private static final int UPDATE_ALL = -1;
	private RelativeLayout relativeLayout;
	private ViewGroup rootView;
	private XListViewV2 xListViewV2;
	private DiskLruStringCache mStringCache;
	private DiskLruImageCache imageCache;
	private NewsListAdapter ImportantAdapter;

	/**
	 * Backs the rows and the click handlers by index; onLoad replaces its contents only on the UI
	 * thread.
	 */
	public ArrayList<NewsList> listNewItemData = new ArrayList<NewsList>();

	/**
	 * A single holder whose view fields are overwritten for each row, so after a loop they refer
	 * to the last row handled.
	 */
	private ViewHolderList holderList;
	private NewsListRequest mNewsListRequest;
	/**
	 * May be null; every notification checks it first.
	 */
	public ILoadStatusCallBack mLoadStatusLS;

	public EastNewsListsStock() {
		super();
	}

	/**
	 * In the offline cache path, onCreateView reports FINISH_LOADING synchronously, so a listener
	 * set after onCreateView misses that first notification.
	 */
	public void setLoadStatusListener(ILoadStatusCallBack loadStatus) {
		this.mLoadStatusLS = loadStatus;
	}

	/**
	 * Only FINISH_LOADING is forwarded, and it is posted to the UI thread; other values are
	 * ignored.
	 */
	@Override
	public void status(final int status) {
		if (status == FINISH_LOADING)
			this.activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					if(null != mLoadStatusLS){
						mLoadStatusLS.status(FINISH_LOADING);
					}
				}
				
			});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The rows must exist before onRefresh runs, because onRefreshView finds them in rootView
		// by their numeric ids.
		rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_east_news_content, container, false);
		relativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.relativeLayout_stock_news);
		holderList = new ViewHolderList();
		
		// Uses the same cache name that saveStringCache writes to and getNewsFromCache reads from.
		mStringCache = new DiskLruStringCache(activity, "CATCHE_NAME_NEWS");

		createViews();
		onRefresh();
		
		return rootView;
	}

	@Override
	public void onRefresh() {
		// onLoad replaces the rows when new data arrives, so the current rows stay valid until then.
		setNews();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Offline with an empty cache, nothing is loaded and no status is reported; online, the result
	 * arrives later through the request callback.
	 */
	private void setNews() {
			
		if (!CommonUtility.isNetworkAvailable(activity)) {
			List<String> keys = mStringCache.getKeys();
			if(keys.size() > 0){
				getNewsFromCache(keys);
			}
		} else {
			setTelegram();
		}
	}

	
	private void getNewsFromCache(List<String> keys){
		ArrayList<NewsList> list = new ArrayList<NewsList>();
		for(int i = 0; i < keys.size(); i++){
			NewsList item = new NewsList();
			// Cached value is "date,title,source" as written by saveStringCache; the title is taken
			// between the first and last comma, and entries missing or with fewer parts are skipped.
			String value = mStringCache.getString(keys.get(i));
			int first = value == null ? -1 : value.indexOf(',');
			int last = value == null ? -1 : value.lastIndexOf(',');
			// With "d,a,b,c", first is 1 and last is 5, giving date "d", title "a,b" and source
			// "c", so a title may contain commas but a source may not.
			if (first < 0 || first == last)
				continue;
			item.ID_ = keys.get(i);
			item.INIPUBDATE_= value.substring(0, first);
			item.REPORTTITLE_= value.substring(first + 1, last);
			item.MEDIANAME_= value.substring(last + 1);
			list.add(item);
		}
		// Items appear in the order getKeys returns them, and an empty list still reaches
		// setNewsData so the listener is notified.
		setNewsData(list);
	}
	
	/**
	 * Successful results are cached before they are shown, so a later offline start can show them.
	 * A null list leaves the rows and the listener untouched.
	 */
	private void setTelegram() {
		mNewsListRequest = new NewsListRequest();
		mNewsListRequest.send("0000", UPDATE_ALL, null,
				new IResponseCallback() {
					@Override
					public void callback(Response response) {
						NewsListResponse newsListResponse = (NewsListResponse) response;
						final ArrayList<NewsList> teleList = newsListResponse.list;
						if (teleList != null) {
							saveStringCache(teleList);
							setNewsData(teleList);
						}
					}

					@Override
					public void exception(int error, String messaeg) {
						// When cached entries exist, setNewsData has already notified the
						// listener, so it receives FINISH_LOADING a second time here.
						List<String> keys = mStringCache.getKeys();
						if (keys.size() > 0) {
							getNewsFromCache(keys);
						}
						if (mLoadStatusLS != null)
							mLoadStatusLS.status(FINISH_LOADING);
						Log.d("EastNewsListsStock", "exception : " + messaeg);
					}
				});
	}

	/**
	 * Each item is stored under its ID_, so a repeated id overwrites the earlier entry; a null
	 * field is written as the text "null" by string concatenation and read back that way.
	 */
	private void saveStringCache(ArrayList<NewsList> list) {
		// Reopens the "CATCHE_NAME_NEWS" cache here before writing the list.
		mStringCache = new DiskLruStringCache(activity, "CATCHE_NAME_NEWS");
		if (list == null || list.size() == 0) {

			return;
		}
		for (int i = 0; i < list.size(); i++) {
			NewsList item = list.get(i);
			String s = item.INIPUBDATE_ + "," + item.REPORTTITLE_ + "," + item.MEDIANAME_;
			mStringCache.putString(item.ID_, "" + s);
		}
	}
	
	/**
	 * An empty list leaves the current rows unchanged, but the listener is still told that loading
	 * finished.
	 */
	private void setNewsData(ArrayList<NewsList> list) {
		// 重新設置新聞陣列
		if (list.size() > 0)
			onLoad(list);
		if (mLoadStatusLS != null)
			mLoadStatusLS.status(FINISH_LOADING);
	}

	/**
	 * Posting to the UI thread keeps the swap of listNewItemData and the view updates on the same
	 * thread that runs the click handlers.
	 */
	private void onLoad(final ArrayList<NewsList> teleList) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (teleList != null) {
					listNewItemData.clear();
					listNewItemData.addAll(teleList);
				}
				onRefreshView();
			}
		});
	}

	public NewsListAdapter getNewsImageAdapter() {
		return ImportantAdapter;
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the request made by the most recent setTelegram call; image downloads started by
		// onRefreshView are not touched here.
		if (mNewsListRequest != null)
			mNewsListRequest.cancel();
	}

	private void createViews() {

		// View ids per row: image i+10, title i+20, source i+30, date i+40, divider i+50
		for (int i = 0; i < ITEM_COUNT; i++) {

			RelativeLayout.LayoutParams imagenews = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Sizes are fractions of the screen width: at a width of 1080, the image is 270, the
			// title (int)270f*3 = 810, the source (int)(270*1.8) = 486 and the date 270.
			imagenews.width = (int) UICalculator.getWidth(activity) / 4;
			imagenews.height = (int) UICalculator
					.getRatioWidth(activity, 50);

			RelativeLayout.LayoutParams titlenews = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titlenews.width = (int) ((UICalculator.getWidth(activity) / 4f)) * 3;
			titlenews.height = (int) UICalculator
					.getRatioWidth(activity, 30);

			RelativeLayout.LayoutParams sourcenews = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			sourcenews.width = (int) ((UICalculator.getWidth(activity) / 4f) * 1.8f);
			sourcenews.height = (int) UICalculator
					.getRatioWidth(activity, 20);

			RelativeLayout.LayoutParams datenews = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			datenews.width = (int) UICalculator.getWidth(activity) / 4 ;
			datenews.height = (int) UICalculator
					.getRatioWidth(activity, 20);

			RelativeLayout.LayoutParams divider = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			divider.width = (int) UICalculator.getWidth(activity);
			divider.height = (int) UICalculator.getRatioWidth(activity, 1);

			holderList.mimagenews = new ImageView(activity);
			holderList.mtitlenews = new TextView(activity);
			holderList.msourcenews = new TextView(activity);
			holderList.mdatenews = new TextView(activity);
			holderList.divider = new View(activity);

			holderList.mtitlenews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UICalculator.getRatioWidth(activity, 12));
			holderList.msourcenews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UICalculator.getRatioWidth(activity, 10));
			holderList.mdatenews.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					UICalculator.getRatioWidth(activity, 10));

			holderList.mtitlenews.setGravity(Gravity.LEFT);
			holderList.msourcenews.setGravity(Gravity.LEFT);
			holderList.mdatenews.setGravity(Gravity.LEFT);
			holderList.mdatenews.setSingleLine();

			holderList.mimagenews.setId(i + 10);

			holderList.mtitlenews.setId(i + 20);
			holderList.msourcenews.setId(i + 30);
			holderList.mdatenews.setId(i + 40);
			holderList.divider.setId(i + 50);

			holderList.mimagenews.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imagenews.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imagenews.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Only the image and title are placed by absolute top margins; if getRatioWidth(60)
			// gave 90, row 2's image would sit at 190 and its title at 180. Source, date and
			// divider are placed relative to these.
			imagenews.setMargins(
					0,
					(int) UICalculator.getRatioWidth(activity,
							ITEM_HEIGHT)
							* i + 10,
					0, 5);

			titlenews.addRule(RelativeLayout.RIGHT_OF,
					i + 10);
			titlenews
					.setMargins(
							5,
							(int) UICalculator.getRatioWidth(activity,
									ITEM_HEIGHT)
									* i, 0, 0);

			sourcenews.addRule(RelativeLayout.BELOW, i
					+ 20);
			sourcenews.addRule(RelativeLayout.RIGHT_OF, i
					+ 10);
			sourcenews.setMargins(
					5,
					(int) UICalculator.getRatioWidth(activity, 10), 0, 0);

			datenews.addRule(RelativeLayout.BELOW, i
					+ 20);
			datenews.addRule(RelativeLayout.RIGHT_OF, i
					+ 30);
			datenews.setMargins(0,
					(int) UICalculator.getRatioWidth(activity, 10), 0, 0);

			// The divider is placed under the image, so rows are separated by the image height,
			// not by the text height.
			divider.addRule(RelativeLayout.BELOW, i
					+ 10);
			divider.setMargins(0, 10, 0, 0);

			relativeLayout.addView(holderList.mimagenews, imagenews);
			relativeLayout.addView(holderList.mtitlenews, titlenews);
			relativeLayout.addView(holderList.msourcenews, sourcenews);
			relativeLayout.addView(holderList.mdatenews, datenews);
			relativeLayout.addView(holderList.divider, divider);

			relativeLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
		
		}
	}

	private void onRefreshView() {

		// The image cache is reopened on every refresh, and DownloadAsyncTask's handler writes
		// into whichever instance this field holds when the bitmap arrives.
		imageCache = new DiskLruImageCache(this.activity,
				10485760, Bitmap.CompressFormat.JPEG,
				30);
		// detailsCache is the details cache; a title is greyed when its id
		// exists there, otherwise dark.
		DiskLruStringCache detailsCache = new DiskLruStringCache(activity, "EastFinanceNewsDetails");
		// Walks up to ten fixed rows built by createViews and finds each view by the id scheme row +
		// 10/20/30/40/50.
		for (int i = 0; i < 10 && i < listNewItemData.size(); i++) {

			holderList.mimagenews = (ImageView) rootView
					.findViewById(i + 10);
			holderList.mtitlenews = (TextView) rootView
					.findViewById(i + 20);
			holderList.msourcenews = (TextView) rootView
					.findViewById(i + 30);
			holderList.mdatenews = (TextView) rootView
					.findViewById(i + 40);
			holderList.divider = rootView.findViewById(i
					+ 50);

			// Only rows backed by an item are filled; the loop stops at the list size.
			holderList.newsid = listNewItemData.get(i).ID_;
			holderList.IndexTag = i;

			holderList.mimagenews.setVisibility(View.VISIBLE);

			if (imageCache.containsKey(holderList.newsid)) {
				holderList.mimagenews.setImageBitmap(imageCache.getBitmap(holderList.newsid));
			} else {
				holderList.mimagenews.setImageResource(R.drawable.fake_newsicon);
				// With ONLY_WIFI_DOWNLOAD unset or false, every uncached image is downloaded; with
				// it true, a download starts only on a connected Wi-Fi network, and otherwise the
				// placeholder stays.
				if (!CommonUtility.getSharedPreferences(activity).getBoolean(
						SharepreferenceKey.ONLY_WIFI_DOWNLOAD, false))
					new DownloadAsyncTask(i).execute(holderList);
				else {
					if (CommonUtility.isNetworkAvailable(activity)
							&& CommonUtility.checkNetworkInfoTypeIsWifi(activity)) {
						// 將載入新聞圖片的功能加入新的非同步執行緒
						new DownloadAsyncTask(i).execute(holderList);
					}
				}
			}

			if (detailsCache.containsKey(holderList.newsid)) {
				holderList.mtitlenews.setTextColor(Color.parseColor("#FFA6A6A6"));
			} else {
				
				holderList.mtitlenews.setTextColor(Color.parseColor("#FF2F2F2F"));
			}

			holderList.mtitlenews
					.setText(listNewItemData.get(i).REPORTTITLE_);
			holderList.msourcenews
					.setText(listNewItemData.get(i).MEDIANAME_);
			holderList.mdatenews
					.setText(listNewItemData.get(i).INIPUBDATE_);

			holderList.divider.setBackgroundColor(0xcccccccc);

			holderList.mimagenews.invalidate();
			holderList.mtitlenews.invalidate();
			holderList.msourcenews.invalidate();
			holderList.mdatenews.invalidate();
			holderList.divider.invalidate();
			// The image, title, source and date of a row all open the same item; the divider gets
			// no listener.
			onSetViewClick(holderList.mimagenews, i);
			onSetViewClick(holderList.mtitlenews, i);
			onSetViewClick(holderList.msourcenews, i);
			onSetViewClick(holderList.mdatenews, i);

		}
	}

	/**
	 * position is captured once, and the bounds check covers a list that shrank after the listener
	 * was set.
	 */
	private void onSetViewClick(View view, final int position) {
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (position >= listNewItemData.size())
					return;
				Bundle bundle = new Bundle();
				Bundle config = new Bundle();
				config.putString("TitleName", listNewItemData.get(position).REPORTTITLE_);
				config.putString("DetailID", listNewItemData.get(position).ID_);
				config.putString("Source", listNewItemData.get(position).MEDIANAME_);
				config.putString("Date",
						listNewItemData.get(position).INIPUBDATE_ != null ? listNewItemData.get(position).INIPUBDATE_: "");
				config.putInt("newsIndex", position);
				config.putString("TYPE", "Info");
				// findViewWithTag searches the clicked view and its children, so the bitmap is
				// attached only if one of them carries the tag "img"; its drawable is assumed to
				// be a BitmapDrawable.
				ImageView img = (ImageView) v.findViewWithTag("img");
				if (img != null) {
					Bitmap bitmap = ((BitmapDrawable) img.getDrawable())
							.getBitmap();
					config.putParcelable("img", ((BitmapDrawable) img
							.getDrawable()).getBitmap());
				}

				bundle.putString("FunctionEvent", "EastFinanceNewsDetails");
				bundle.putString("FunctionType", "EventManager");
				bundle.putBundle("Config", config);
				function.redirectToEastNewsDetailActivity(bundle);
			}

		});
	}

	/**
	 * Holds one row's views plus its news id and index while that row is being bound.
	 */
	private class ViewHolderList {
		public ImageView mimagenews;
		public TextView mtitlenews;
		public TextView msourcenews;
		public TextView mdatenews;
		public View divider;
		public String newsid;
		public int IndexTag;
	}
	/**
	 * position is both the row index and the index into listNewItemData.
	 */
	private class DownloadAsyncTask extends AsyncTask<ViewHolderList, Void, ViewHolderList> {
		int position;
		ViewHolderList viewHolder;
		public DownloadAsyncTask(int position) {
			super();
			this.position = position;
		}

		@Override
		protected ViewHolderList doInBackground(ViewHolderList... viewHolderList) {

			viewHolder = viewHolderList[0];
			// This only starts the image request and returns; the result reaches the UI through
			// the handler, not through onPostExecute.
			setTelegram(listNewItemData.get(position).ID_);

			return viewHolder;
		}

		/**
		 * Created in a field initializer while onRefreshView runs on the UI thread, so the handler
		 * binds to the main looper and its callbacks may touch views.
		 */
		private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_IMAGEVIEW:

					// 设置下载好的图片到imageview中
					if (msg.obj != null) {
						Bundle bundle = (Bundle) msg.obj;
						Bitmap img = (Bitmap) bundle.get("img");
						String Newsid = bundle.getString("id");
						
						imageCache.put(Newsid, img);
						// Looks the row up again by position + 10, because by now the shared
						// holder points at whatever row was bound last.
						holderList.mimagenews = (ImageView) rootView
								.findViewById(position + 10);
						holderList.mimagenews.setImageBitmap(img);
					}

					return true;

				case UPDATE_IMAGEVIEW_NULL:
					
				
					viewHolder.mimagenews.setImageResource(R.drawable.fake_newsicon);
					
				
					return true;
				}
				return false;
			}
		});


		private void setTelegram(final String NewsId) {

			FinInfoImageRequest finInfoImageRequest = new FinInfoImageRequest();

			finInfoImageRequest.send(NewsId, new IResponseCallback() {

				@Override
				public void callback(Response response) {
					FinInfoImageResponse finInfoImageResponse = (FinInfoImageResponse) response;
					byte[] bmpData = finInfoImageResponse.imageData;
					// Decoding failure yields a null bitmap, which is reported the same way as a
					// request error.
					Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
					if (bitmap != null) {
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putParcelable("img", bitmap);
						bundle.putString("id", NewsId);
						msg.obj = bundle;
						msg.what = UPDATE_IMAGEVIEW;

						handler.sendMessage(msg);
					} else
						handler.sendEmptyMessage(UPDATE_IMAGEVIEW_NULL);
				}

				@Override
				public void exception(int error, String messaeg) {
					L.d("list错误处理");
					handler.sendEmptyMessage(UPDATE_IMAGEVIEW_NULL);
				}
			});

		}
	}
}
