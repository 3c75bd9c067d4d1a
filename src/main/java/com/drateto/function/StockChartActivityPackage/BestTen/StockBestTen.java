/*
 * Shows a BestTenView for the current quote and two paged tables of broker entries below it, one
 * for entries whose state is 0 and one for all others. setSTKItem and refreshData both depend on
 * the view, so when it does not exist yet they set a flag, and onCreateView replays the work. A
 * refresh posts sendBrokerInfoTelegram, which sends a BrokerInfoRequest for the quote id. On a
 * reply, the fragment hides the loading text and passes the list to SetBrokerInfoItem. That method
 * splits the list, rebuilds both pagers and their dot indicators while keeping the current pages,
 * and sizes each pager to about half the fragment. onDestroyView cancels the request in flight.
 */
package com.drateto.function.StockChartActivityPackage.BestTen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.request.BrokerInfoRequest;
import com.drateto.core.response.BrokerInfoResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.BestTenView;

import java.util.ArrayList;

public class StockBestTen extends BaseFragment {
    private ViewPager viewPager, viewPager_1;
    private LinearLayout mIndicator_up, mIndicator_down, mLinearLayoutFiveFin;
    private BestTenView ten;
    private Handler mHandler = new Handler();
    private QuoteItem quoteItem;
    private View mLayout;
    private TextView mTextViewLoad;
    /**
     * Pending-work flags that are set only while the view is missing and read in onCreateView.
     */
    private boolean needSetSTK, needRefresh;
    private BrokerInfoRequest BrokerInfoRequest;
    private StockBrokerInfoAdapter stockBrokerInfoAdapter, stockBrokerInfoAdapter_1;
    private ArrayList<BrokerInfoItem> TopItems = new ArrayList<BrokerInfoItem>(), BottomItems = new ArrayList<BrokerInfoItem>();
    private drawLine mLine;
    private int fiveTickLastClick = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both flags start false on each attach, so onCreateView replays only what was asked for
        // during this attachment.
        needSetSTK = false;
        needRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.fragment_stock_best_ten, container, false);

        viewPager = (ViewPager) mLayout.findViewById(R.id.viewpager);
        viewPager_1 = (ViewPager) mLayout.findViewById(R.id.viewpager_1);
        ten = (BestTenView) mLayout.findViewById(R.id.ten_view);
        mIndicator_up = (LinearLayout) mLayout.findViewById(R.id.Indicator_up);
        mIndicator_down = (LinearLayout) mLayout.findViewById(R.id.Indicator_down);
        mTextViewLoad = (TextView) mLayout.findViewById(R.id.textViewLoad);
        mLinearLayoutFiveFin = (LinearLayout) mLayout.findViewById(R.id.linearLayoutFiveFin);
        mLine = new drawLine(activity);

        // Passes whatever quote is held, which is still null if setSTKItem has not been called
        // yet.
        ten.setItem(activity, quoteItem);

        // Inside onCreateView getView still returns null, so setSTK's call to refreshData sets
        // needRefresh, and the check below then sends the request.
        if (needSetSTK) {
            setSTK();
        }

        if (needRefresh) {
            refresh();
        }

        return mLayout;
    }

    @Override
    public void setSTKItem(QuoteItem stk) {
        quoteItem = stk;

        // View not created yet; apply it in onCreateView
        if (getView() == null) {
            needSetSTK = true;
        } else {
            setSTK();
        }
    }

    /**
     * Each new quote redraws the BestTenView and triggers a new broker request.
     */
    private void setSTK() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ten.setItem(activity, quoteItem);
                ten.invalidate();
            }
        });

        refreshData();
    }

    @Override
    public void refreshData() {
        if (getView() == null) {
            needRefresh = true;
        } else {
            refresh();
        }
    }

    private void refresh() {
        // Posting runs the send on the Handler's looper after the current call returns, not inside
        // it; the Handler is bound to the thread that constructed the fragment.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendBrokerInfoTelegram();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recent request can be cancelled, because each send replaces this field.
        if (BrokerInfoRequest != null) {
            BrokerInfoRequest.cancel();
        }
    }
    private void sendBrokerInfoTelegram() {
        // With no quote nothing is sent, and the loading text stays visible.
        if (quoteItem == null)
            return;
        BrokerInfoRequest = new BrokerInfoRequest();
        BrokerInfoRequest.send(quoteItem.id, new IResponseCallback() {
            ArrayList<BrokerInfoItem> temps;

            @Override
            public void callback(final Response response) {
                try {
                    BrokerInfoResponse reponse = (BrokerInfoResponse) response;
                    // The list is kept in the callback's field so the UI-thread runnable below can
                    // reach it.
                    temps = reponse.list;
                    // When the activity is finishing, the reply is dropped and no views are
                    // touched.
                    if (!activity.isFinishing())
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTextViewLoad.setVisibility(View.GONE);
                                mLinearLayoutFiveFin.setVisibility(View.VISIBLE);
                                // The view may have been destroyed before the reply arrived. In
                                // that case only the visibility changes apply and the list is not
                                // shown.
                                if (getView() != null) {
                                    SetBrokerInfoItem(temps);
                                }
                            }
                        });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exception(int error, final String message) {
                // On an error the loading text is still replaced by the table area, and the pagers
                // keep whatever they showed before.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextViewLoad.setVisibility(View.GONE);
                        mLinearLayoutFiveFin.setVisibility(View.VISIBLE);
                    }
                });

            }
        });
    }

    /**
     * For example, entries with states 0, 2 and 0 give two entries for the top pager and one for
     * the bottom pager. Both lists are cleared first, so each reply replaces the previous one.
     */
    private void SetBrokerInfoItem(ArrayList<BrokerInfoItem> temps){
        TopItems.clear();
        BottomItems.clear();

        for (BrokerInfoItem item: temps) {
            if (item.state == 0)
                TopItems.add(item);
            else
                BottomItems.add(item);
        }

        // The page currently shown is read only when an adapter already exists, so the first load
        // starts at page 0 and later loads stay on the same page.
        int tempPostion = 0;
        if(stockBrokerInfoAdapter != null && viewPager!= null )
            tempPostion = viewPager.getCurrentItem();
        // A new adapter is built on every reply instead of updating the old one; its page count is
        // the entry count divided by 20, rounded up.
        stockBrokerInfoAdapter = new StockBrokerInfoAdapter(getChildFragmentManager(), TopItems);

        int count = stockBrokerInfoAdapter.getCount();
        // The indicator dots are rebuilt to match the new page count, so the selection handler
        // below can index them by page position.
        setIndicator(mIndicator_up, count);

        viewPager.setAdapter(stockBrokerInfoAdapter);
        viewPager.setCurrentItem(tempPostion);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Resets every dot to gray, then marks the selected page white; this relies on the
                // dot count equalling the page count.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mIndicator_up.getChildCount(); i++) {
                            ((ImageView)mIndicator_up.getChildAt(i)).setImageResource(R.drawable.ic_dot_gray);
                        }
                        ((ImageView)mIndicator_up.getChildAt(position)).setImageResource(R.drawable.ic_dot_white);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both adapters are created in the same call, so on the first load this check fails and
        // tempPostion is still 0 from above.
        if (stockBrokerInfoAdapter_1 != null && viewPager_1 != null )
            tempPostion = viewPager_1.getCurrentItem();
        stockBrokerInfoAdapter_1 = new StockBrokerInfoAdapter(getChildFragmentManager(), BottomItems);
        int count_1 = stockBrokerInfoAdapter_1.getCount();

        setIndicator(mIndicator_down, count_1);

        viewPager_1.setAdapter(stockBrokerInfoAdapter_1);
        viewPager_1.setCurrentItem(tempPostion);
        viewPager_1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mIndicator_down.getChildCount(); i++) {
                            ((ImageView)mIndicator_down.getChildAt(i)).setImageResource(R.drawable.ic_dot_gray);
                        }
                        ((ImageView)mIndicator_down.getChildAt(position)).setImageResource(R.drawable.ic_dot_white);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each pager gets half the fragment's current height minus a 9-unit ratio gap. For
        // example, an 800 px view with a 9-unit value of 18 px gives 382 px per pager.
        viewPager.getLayoutParams().height = getView().getHeight()/2 - (int) UICalculator.getRatioWidth(activity, 9);
        viewPager_1.getLayoutParams().height = getView().getHeight()/2 - (int) UICalculator.getRatioWidth(activity, 9);

        // The divider is one ratio unit wide, and its onMeasure sets its final size regardless of
        // these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) UICalculator.getRatioWidth(activity, 1) , WindowManager.LayoutParams.WRAP_CONTENT);
        mLine.setLayoutParams(params);
        mLine.postInvalidate();
    }

    /**
     * Clears the layout, then adds count dots with the first shown white. A count of 0 leaves the
     * layout empty. The margins are 2 ratio units horizontally and 5 px vertically.
     */
    private void setIndicator(LinearLayout layout, int count) {
        ImageView icon;
        layout.removeAllViews();

        for(int i = 0 ; i< count;i++)
        {
            icon = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) UICalculator.getRatioWidth(activity, 5) , (int) UICalculator.getRatioWidth(activity, 5));
            params.setMargins((int) UICalculator.getRatioWidth(activity, 2), 5, (int) UICalculator.getRatioWidth(activity, 2), 5);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(i == 0)
                icon.setImageResource(R.drawable.ic_dot_white);
            else
                icon.setImageResource(R.drawable.ic_dot_gray);
            layout.addView(icon);
        }
    }

    /**
     * A divider view whose size is half the height and the full width of the fragment's layout. It
     * draws one line in a fixed dark blue from its right edge at the top down to its bottom.
     */
    private class drawLine extends View {
        private Paint paint;
        private int mHeight;
        private int mWidth;
        public drawLine(Context context) {
            super(context);
            init(context);
        }
        public drawLine(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }
        public drawLine(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }
        private void init(Context context) {
            paint = new Paint();
            // The size is read once when the view is built, so later changes to mLayout's size are
            // not picked up.
            mHeight = mLayout.getHeight()/2;
            mWidth = mLayout.getWidth();
        }
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.reset();
            paint.setColor(0xff002c7e);
            // Main drawLine
            canvas.drawLine(mWidth-1, 0, mWidth, mHeight, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent's measure specs are ignored and the captured size is always reported.
            setMeasuredDimension(mWidth, mHeight);
        }
    }
}
