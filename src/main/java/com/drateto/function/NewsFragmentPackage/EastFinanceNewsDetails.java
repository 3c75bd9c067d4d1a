/*
 * Shows one news item's detail screen. Title, source and date come from the fragment's config
 * bundle, and the body text is read from a disk string cache or fetched over the network and then
 * cached. TypeName picks the request: 2, 87 and 88 use the stock news, report and bulletin
 * requests and cache under the second underscore-separated part of ID. Every other value uses
 * NewsRequest keyed by the whole ID, and also loads a header image through a disk image cache,
 * subject to the Wi-Fi-only preference. The action bar built in setActionbar toggles the stored
 * font size, adds or removes the item from the saved-news store, and pops the back stack.
 */
package com.drateto.function.NewsFragmentPackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.core.disklrucache.DiskLruImageCache;
import com.drateto.core.disklrucache.DiskLruStringCache;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.FinInfoImageRequest;
import com.drateto.core.request.NewsRequest;
import com.drateto.core.request.StockBulletinRequest;
import com.drateto.core.request.StockNewsRequest;
import com.drateto.core.request.StockReportRequest;
import com.drateto.core.response.FinInfoImageResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.NewsResponse;
import com.drateto.core.response.Response;
import com.drateto.core.response.StockBulletinResponse;
import com.drateto.core.response.StockNewsResponse;
import com.drateto.core.response.StockReportResponse;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.object.DBKey;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.function.util.SaveAndRemoveNews;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;

public class EastFinanceNewsDetails extends BaseFragment implements OnClickListener {
    private static final float zoomScale = 0.5f;
    private NewsRequest newsRequest;
    private StockNewsRequest stockNewsRequest;
    private StockBulletinRequest stockBulletinRequest;
    private StockReportRequest stockReportRequest;
    private TextView newsTitle, newsSubTitle, newsContent;
    private ImageView newsImgView;
    private DiskLruStringCache mStringCache;
    private DiskLruImageCache imageCache;
    /**
     * Read from config key "DetailID". It keys the caches, the body and image requests, and the
     * saved-news store.
     */
    private String ID;
    private boolean IsWifiload;
    private String Topic;
    private String Date;
    private String Source;
    private TextView mDateText;
    /**
     * Selects which request loads the body and whether an image is loaded. 2, 87 and 88 are the
     * stock types; any other value takes the general path.
     */
    private int TypeName;
    /**
     * Unscaled size for title and body, either 16 or 18. It is scaled by
     * UICalculator.getRatioWidth before use and is rewritten by the zoom button.
     */
    private int textsize1;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ID = config.getString("DetailID");
        Topic = config.getString("TitleName");
        Date = config.getString("Date");
        Source = config.getString("Source");
        TypeName = config.getInt("TypeName");
        // Opens the same named string cache that NewsListAdapter checks to gray out titles, so
        // caching a body here changes that title's color in the list.
        mStringCache = new DiskLruStringCache(activity, "EastFinanceNewsDetails");
        imageCache = new DiskLruImageCache(activity, 10485760, Bitmap.CompressFormat.JPEG, 30);
        // Read once at creation, so a change to the Wi-Fi-only preference while this fragment
        // exists is not seen by the image logic below.
        IsWifiload = CommonUtility.getSharedPreferences(activity).getBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        function.setBottomMenuEnable(false, null);
        function.showProgressDialog();
        View view = inflater.inflate(R.layout.fragment_east_news_detail, container, false);
        newsTitle = (TextView) view.findViewWithTag("newsTitle");
        newsSubTitle = (TextView) view.findViewWithTag("newsSubTitle");
        mDateText = (TextView) view.findViewWithTag("date");
        newsImgView = (ImageView) view.findViewById(R.id.more_image);
        newsContent = (TextView) view.findViewWithTag("newsContent");
        newsTitle.setText(Topic);

        mDateText.setText(Date);
        newsSubTitle.setText(Source);
        // Defaults to "S". Only the exact value "B" gives 18; any other stored value gives 16.
        String fontSize = sharedPreferences.getString("NEWS_FONT_SIZE", "S");
        if (fontSize.equals("B")) {
            textsize1 = 18;
        } else {
            textsize1 = 16;
        }
        // Sizes are applied in raw pixels after scaling by screen width. Subtitle and date stay at
        // 13, and the zoom button never changes them.
        newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
        newsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
        newsSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 13));
        mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, 13));
        setActionbar(inflater, container);
        if (TypeName == 2 || TypeName == 87 || TypeName == 88) {
            // Example: ID "x_123" yields the cache key "123". ID must contain at least one
            // underscore, or newsID[1] does not exist and indexing it throws.
            final String[] newsID = ID.split("_");
            // A hit fills the body at once and sends no request, so no cache write follows.
            if (mStringCache.containsKey(newsID[1])) {
                newsContent.setText(mStringCache.getString(newsID[1]));
            } else {
                if (TypeName == 2) {
                    stockNewsRequest = new StockNewsRequest();
                    // The request is sent with the full ID even though the cache key is only the
                    // second segment.
                    stockNewsRequest.send(ID, new IResponseCallback() {

                        @Override
                        public void callback(Response response) {
                            final StockNewsResponse stockNewsResponse = (StockNewsResponse) response;
                            // Views may only be changed on the main thread, so the text update is
                            // posted there while this callback goes on.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    newsContent.setText(stockNewsResponse.info.ABSTRACT_);
                                    Log.v("newsContent", "newsContent  newsResponse.info.ABSTRACT_ = " + stockNewsResponse.info.ABSTRACT_);
                                }
                            });
                            // Runs in the callback's thread right after posting, without waiting
                            // for the UI update. It stores under the same key the hit check reads,
                            // so the next open skips the request.
                            mStringCache.putString(newsID[1], stockNewsResponse.info.ABSTRACT_);
                        }

                        @Override
                        public void exception(int code, String message) {
                        }
                    });
                } else if (TypeName == 87) {
                    stockReportRequest = new StockReportRequest();
                    stockReportRequest.send(ID, new IResponseCallback() {
                        @Override
                        public void exception(int code, String message) {
                        }

                        @Override
                        public void callback(Response response) {
                            final StockReportResponse stockReportResponse = (StockReportResponse) response;

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Same order as the stock news branch: display on the UI
                                    // thread, then cache under newsID[1].
                                    newsContent.setText(stockReportResponse.info.ABSTRACT_);
                                    Log.v("newsContent", "newsContent  newsResponse.info.ABSTRACT_ = " + stockReportResponse.info.ABSTRACT_);
                                }
                            });
                            mStringCache.putString(newsID[1], stockReportResponse.info.ABSTRACT_);

                        }
                    });
                } else {
                    stockBulletinRequest = new StockBulletinRequest();
                    stockBulletinRequest.send(ID, new IResponseCallback() {

                        @Override
                        public void exception(int code, String message) {
                        }

                        @Override
                        public void callback(Response response) {
                            final StockBulletinResponse stockBulletinResponse = (StockBulletinResponse) response;
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Bulletins carry their body in Content rather than ABSTRACT_,
                                    // and that field is both shown and cached.
                                    newsContent.setText(stockBulletinResponse.info.Content);
                                    Log.v("newsContent", "newsContent  newsResponse.info.ABSTRACT_ = " + stockBulletinResponse.info.Content);
                                }
                            });
                            mStringCache.putString(newsID[1], stockBulletinResponse.info.Content);

                        }
                    });
                }
            }

        } else {
            // For the general types the whole ID is the cache key, so no underscore is required.
            if (mStringCache.containsKey(ID)) {
                newsContent.setText(mStringCache.getString(ID));
            } else {
                newsRequest = new NewsRequest();
                newsRequest.send(ID, new IResponseCallback() {

                    @Override
                    public void exception(int code, String message) {
                    }

                    @Override
                    public void callback(Response response) {
                        final NewsResponse newsResponse = (NewsResponse) response;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                newsContent.setText(newsResponse.info.ABSTRACT_);
                                Log.v("newsContent", "newsContent  newsResponse.info.ABSTRACT_ = " + newsResponse.info.ABSTRACT_);
                            }
                        });
                        // Cached under the full ID, which matches the key NewsListAdapter checks
                        // for each row.
                        mStringCache.putString(ID, newsResponse.info.ABSTRACT_);
                    }
                });

            }

            // A cached image is always shown. Otherwise a fetch happens when the Wi-Fi-only
            // preference is off or Wi-Fi is connected. With the preference on and no Wi-Fi, the
            // placeholder or the hidden view is used.
            if (imageCache.containsKey(ID)) {
                newsImgView.setImageBitmap(imageCache.getBitmap(ID));
            } else if (!IsWifiload || CommonUtility.checkNetworkInfoTypeIsWifi(activity)) {
                FinInfoImageRequest finInfoImageRequest = new FinInfoImageRequest();
                finInfoImageRequest.send(ID, new IResponseCallback() {

                    @Override
                    public void exception(int code, String messaeg) {
                        L.d("list错误处理");
                    }

                    @Override
                    public void callback(Response response) {
                        final FinInfoImageResponse finInfoImageResponse = (FinInfoImageResponse) response;
                        byte[] bmpData = finInfoImageResponse.imageData;
                        // decodeByteArray returns null when the bytes are not a decodable image.
                        // In that case nothing is shown or cached, and the view keeps its layout
                        // image.
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                        L.d("EastFinanceNewsDetails bitmap:" + bitmap);
                        if (bitmap != null) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    newsImgView.setImageBitmap(bitmap);
                                }
                            });
                            // Stored after posting the display. The next open of the same ID takes
                            // the cache branch and skips both the network and the Wi-Fi check.
                            imageCache.put(ID, bitmap);
                        }
                    }
                });
            } else if (IsWifiload) {
                // TypeName 0 gets the placeholder drawable; every other general type collapses the
                // image view so it takes no space.
                if (TypeName == 0) {
                    newsImgView.setImageResource(R.drawable.fake_newsicon);
                } else {
                    newsImgView.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Builds the action bar controls. The back text and the arrow both use this fragment as
     * listener, so either one pops the back stack through onClick.
     */
    private void setActionbar(LayoutInflater inflater, ViewGroup container) {
        // ActionBar settings
        View actionbar = inflater.inflate(R.layout.actionbar_east_news, container, false);
        TextView back = (TextView) actionbar.findViewWithTag("BtnBack");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ImageView arrow = (ImageView) actionbar.findViewById(R.id.BtnLeft);
        arrow.setVisibility(View.VISIBLE);
        // The arrow is forced to a square of 26 units scaled by screen width.
        arrow.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 26);
        arrow.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 26);
        arrow.setOnClickListener(this);

        ImageButton btnZoomStage3 = (ImageButton) actionbar.findViewById(R.id.stage3_zoom_button);
        btnZoomStage3.setVisibility(View.VISIBLE);
        btnZoomStage3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles from the stored value rather than from textsize1. Example: stored "S"
                // (or anything but "B") sets 18 and writes "B"; the next click sets 16 and writes
                // "S".
                String fontSize = sharedPreferences.getString("NEWS_FONT_SIZE", "S");
                if (fontSize.equals("B")) {
                    textsize1 = 16;
                    // apply() persists asynchronously, and the new value is also what onCreateView
                    // reads the next time a detail screen opens.
                    sharedPreferences.edit().putString("NEWS_FONT_SIZE", "S").apply();
                } else {
                    textsize1 = 18;
                    sharedPreferences.edit().putString("NEWS_FONT_SIZE", "B").apply();
                }
                // Only title and body are resized; invalidate requests a redraw with the new size.
                newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
                newsTitle.invalidate();
                newsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, textsize1));
                newsContent.invalidate();
            }
        });

        final ImageButton collection_Btn = (ImageButton) actionbar.findViewById(R.id.collection_btn);
        collection_Btn.setVisibility(View.VISIBLE);
        collection_Btn.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 22);
        collection_Btn.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 22);
        // The initial icon reflects the saved state at the time the action bar is built.
        if (isCollectNews()) {
            collection_Btn.setImageResource(R.drawable.like_p);
        } else {
            collection_Btn.setImageResource(R.drawable.like_n);
        }
        collection_Btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store is queried again on every click, so the toggle follows the stored
                // state rather than the current icon.
                if (isCollectNews()) {
                    SaveAndRemoveNews.removeNews(activity, ID);
                    ToastUtility.showMessage(activity, "取消收藏成功");
                    collection_Btn.setImageResource(R.drawable.like_n);
                } else {
                    // Saves the body as it is shown in newsContent at click time, so the stored
                    // text depends on whether the fetch has already filled the view.
                    String newcontent = newsContent.getText().toString();
                    // TypeName is stored as its decimal string, for example 87 becomes "87".
                    SaveAndRemoveNews.saveNews(activity, ID, Topic, Source, Date, newcontent, Integer.toString(TypeName));
                    ToastUtility.showMessage(activity, "收藏成功");
                    collection_Btn.setImageResource(R.drawable.like_p);
                }
            }
        });
    }

    /**
     * Loads one string from the DB under COLLECTION_NEWSID and returns true when ID appears
     * anywhere within it. A null load gives false.
     */
    private Boolean isCollectNews() {

        String NewsId = DBUtility.loadData(activity, DBKey.COLLECTION_NEWSID);

        if ((NewsId != null) && (NewsId.contains(ID))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the back text and the arrow; it returns to the previous fragment on the back
        // stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the general news request if onCreateView started one.
        if (newsRequest != null) {
            newsRequest.cancel();
        }
    }
}
