/*
 * Binds a list of NewsList rows to recycled row views showing title, media name and publish date,
 * with an optional thumbnail. Thumbnails are read from a disk image cache keyed by news ID. On a
 * miss the row shows a placeholder and, subject to the Wi-Fi-only preference, starts a
 * DownloadAsyncTask whose network callback passes the bitmap to a main-thread Handler. That
 * handler caches the bitmap and draws it only if the row still shows the same position. Title
 * color depends on whether the body is already in the string cache that EastFinanceNewsDetails
 * fills.
 */
package com.drateto.function.NewsFragmentPackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateto.core.NewsList;
import com.drateto.core.disklrucache.DiskLruImageCache;
import com.drateto.core.disklrucache.DiskLruStringCache;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.FinInfoImageRequest;
import com.drateto.core.response.FinInfoImageResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.object.DBKey;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    private final Activity activity;

    /**
     * Holds the caller's list by reference, so changes the caller makes appear once the list view
     * rebinds.
     */
    ArrayList<NewsList> listNewItemData;

    /**
     * Unscaled row height; getView scales it by screen width. Because it is static, a change
     * affects rows inflated later by every instance.
     */
    public static int ITEM_HEIGHT = 60;

    private String ReadNewsId;

    private final DiskLruStringCache mStringCache;
    /**
     * Fixed at construction. When false, every row hides its image and no download is started.
     */
    private boolean mHasImage;
    private DiskLruImageCache imageCache;

    /**
     * Message codes handled by DownloadAsyncTask's handler: a decoded bitmap, or a failure that
     * restores the placeholder.
     */
    private final int UPDATE_IMAGEVIEW = 1;
    private final int UPDATE_IMAGEVIEW_NULL = 2;

	/**
	 * When true, unread titles are drawn white instead of black. It is read on each bind, so a
	 * change shows on the next redraw.
	 */
	public boolean mNeedChangeColor;

    public NewsListAdapter(final Activity activity, final ArrayList<NewsList> incomeList, boolean hasImage) {
        this.activity = activity;
        listNewItemData = incomeList;
        ReadNewsId = DBUtility.loadData(activity, DBKey.READ_NEWSID);

        imageCache = new DiskLruImageCache(activity, 10485760, Bitmap.CompressFormat.JPEG, 30);

        this.mHasImage = hasImage;
        mStringCache = new DiskLruStringCache(activity, "EastFinanceNewsDetails");
    }

    @Override public int getCount() {
        // A null list is treated as zero rows.
        return listNewItemData == null ? 0 : listNewItemData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates and sizes a row only when no recycled view is passed. The holder is kept in the
        // view's tag so reuse skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_east_news_list_stage4, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) UICalculator.getRatioWidth(activity, ITEM_HEIGHT)));

            viewHolder.img = (ImageView) convertView.findViewWithTag("img");
            // The thumbnail width is one quarter of the screen width.
            viewHolder.img.getLayoutParams().width = (int) UICalculator.getWidth(activity) / 4;
            viewHolder.Topic = (TextView) convertView.findViewWithTag("Topic");
            viewHolder.Content = (TextView) convertView.findViewWithTag("Content");
            viewHolder.Date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.newsid = listNewItemData.get(position).ID_;

        // Records which position this possibly recycled row now shows. The download handler
        // compares it with its own position before drawing.
        viewHolder.IndexTag = position;

        if (mHasImage) {
            viewHolder.img.setVisibility(View.VISIBLE);
            if (imageCache.containsKey(viewHolder.newsid)) {

                viewHolder.img.setImageBitmap(imageCache.getBitmap(viewHolder.newsid));
            } else {

                viewHolder.img.setImageResource(R.drawable.fake_newsicon);

                // Downloads when the Wi-Fi-only preference is off, or when it is on and a network
                // is available and it is Wi-Fi. Otherwise the placeholder stays.
                if (!CommonUtility.getSharedPreferences(activity).getBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, false)) {
                    // Each bind of an uncached row starts a new task, so rebinding before the
                    // image is cached sends another request.
                    new DownloadAsyncTask(position).execute(viewHolder);
                } else {
                    if (CommonUtility.isNetworkAvailable(activity)) {
                        if (CommonUtility.checkNetworkInfoTypeIsWifi(activity)) {
                            new DownloadAsyncTask(position).execute(viewHolder);
                        }
                    }
                }
            }
        } else {

            viewHolder.img.setVisibility(View.GONE);
        }

        // Titles of news whose content is already cached are shown as read
        if(mStringCache.containsKey(viewHolder.newsid)){
			viewHolder.Topic.setTextColor(0xff999999);
		}else{
			if(mNeedChangeColor){
				viewHolder.Topic.setTextColor(0xffffffff);
			}else{
				viewHolder.Topic.setTextColor(0xff000000);
			}
		}

		viewHolder.Topic.setText(listNewItemData.get(position).REPORTTITLE_);
        viewHolder.Content.setText(listNewItemData.get(position).MEDIANAME_);
        viewHolder.Date.setText(listNewItemData.get(position).INIPUBDATE_);

        return convertView;
    }

    /**
     * Stores the value and calls notifyDataSetInvalidated, which makes the list rebuild its rows.
     */
    public void setReadNewsId(String readNewsId) {
        this.ReadNewsId = readNewsId;
        this.notifyDataSetInvalidated();
    }

    final class ViewHolder {
        ImageView img;
        TextView Topic;
        TextView Review;
        TextView Content;
        TextView Date;

        String newsid;
        int IndexTag;

    }


    /**
     * Loads one row's thumbnail. The position is captured at creation and compared with the
     * holder's IndexTag when the result arrives.
     */
    private class DownloadAsyncTask extends AsyncTask<ViewHolder, Void, ViewHolder> {

        ViewHolder viewHolder;
        int position;

        public DownloadAsyncTask(int position) {
            this.position = position;
        }

        @Override
        protected ViewHolder doInBackground(ViewHolder... params) {
            viewHolder = params[0];
            // Only sends the request, so doInBackground returns before the image arrives. The
            // result is delivered later through the callback and the handler.
            setTelegram(viewHolder.newsid);

            return viewHolder;
        }

        private void setTelegram(final String NewsId) {

            FinInfoImageRequest finInfoImageRequest = new FinInfoImageRequest();
            finInfoImageRequest.send(NewsId, new IResponseCallback() {

                @Override
                public void callback(Response response) {

                    final FinInfoImageResponse finInfoImageResponse = (FinInfoImageResponse) response;

                    byte[] bmpData = finInfoImageResponse.imageData;
                    // A null decode, like a request exception, sends UPDATE_IMAGEVIEW_NULL so the
                    // row falls back to the placeholder.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);
                    if (bitmap != null) {

                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        // The bitmap and its news ID travel together in a Bundle set as msg.obj,
                        // so the handler caches under the ID the request was made for.
                        bundle.putParcelable("img", bitmap);
                        bundle.putString("id", NewsId);
                        msg.obj = bundle;
                        msg.what = UPDATE_IMAGEVIEW;

                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(UPDATE_IMAGEVIEW_NULL);
                    }

                }

                @Override
                public void exception(int code, String messaeg) {
                    L.d("list错误处理");
                    handler.sendEmptyMessage(UPDATE_IMAGEVIEW_NULL);
                }
            });
        }

        /**
         * Initialized when the task is constructed in getView on the main thread, so the Handler
         * is bound to the main looper and may touch views.
         */
        private Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case UPDATE_IMAGEVIEW:

                        if (msg.obj != null) {

                            Bundle bundle = (Bundle) msg.obj;
                            Bitmap bmp = bundle.getParcelable("img");
                            String Newsid = bundle.getString("id");
                            // Caches the bitmap whether or not the row still matches, so a later
                            // bind of that item finds it in the cache.
                            imageCache.put(Newsid, bmp);

                            // Example: a task for position 3 finishes after the row was rebound to
                            // position 10. IndexTag is then 10, not 3, so the bitmap is only
                            // cached and appears when position 3 is bound again.
                            if (viewHolder.IndexTag == position) {

                                viewHolder.img.setImageBitmap(bmp);
                            }
                        }


                        return true;
                    case UPDATE_IMAGEVIEW_NULL:
                        // Resets the holder's image to the placeholder when the request failed or
                        // the bytes did not decode.
                        viewHolder.img.setImageResource(R.drawable.fake_newsicon);
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });

    }


}
