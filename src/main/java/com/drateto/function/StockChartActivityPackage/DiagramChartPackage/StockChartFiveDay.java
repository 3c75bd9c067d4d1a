/*
 * Five-day version of the stock chart: a diagram plus best-five and tick panels, switched by plain
 * buttons whose background colours mark the selection. Calls to setSTKItem or refreshData that
 * arrive before the view exists set the flags needSetSTK and needRefresh, and onCreateView replays
 * those calls at its end; onAttach clears both flags. A refresh updates the tick view from the
 * quote item only while the tick panel is showing, then requests five-day chart data, and the
 * callback draws that data on the UI thread.
 */
package com.drateto.function.StockChartActivityPackage.DiagramChartPackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.ChartRequest;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.StockQuote;
import com.drateto.widget.BestFiveView;
import com.drateto.widget.TickView;

import java.util.ArrayList;

public class StockChartFiveDay extends BaseFragment {
    /**
     * The two values onClickEvent takes; FIVE is the starting state.
     */
    public static final int FIVE = 0;
    public static final int TICK = 1;
    private DiagramFiveDay daigramChart;
    private BestFiveView fiveView;
    private TickView tickView;
    private Button fiveButton;
    private Button tickButton;
    private QuoteItem quoteItem;
    private int onClickEvent = FIVE;
    /**
     * Each flag is set when its call arrives while getView() is null, and is cleared only in
     * onAttach, so every onCreateView within one attachment replays a pending call.
     */
    private boolean needSetSTK;
    private boolean needRefresh;
    private StockQuote mQuote;

    public StockChartFiveDay() {

    }

    @SuppressLint("ValidFragment")
    public StockChartFiveDay(BaseFragment mQuote) {
        super();
        this.mQuote = (StockQuote) mQuote;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.needSetSTK = false;
        this.needRefresh = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLayout = inflater.inflate(R.layout.fragment_stock_chart_five, container, false);
        daigramChart = (DiagramFiveDay) mLayout.findViewById(R.id.chart1);
        fiveButton = (Button) mLayout.findViewById(R.id.five);
        tickButton = (Button) mLayout.findViewById(R.id.tick);
        fiveView = (BestFiveView) mLayout.findViewById(R.id.five_view);
        // quoteItem may still be null here if setSTKItem has not run yet.
        fiveView.setItem(activity, quoteItem);
        fiveView.setVisibility(View.VISIBLE);
        // In every click handler the button of the panel now shown gets grey rgb(73, 73, 73) and
        // the other gets black; tapping a panel swaps to the opposite one.
        fiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent = TICK;
                fiveButton.setBackgroundColor(Color.BLACK);
                tickButton.setBackgroundColor(Color.rgb(73, 73, 73));
                fiveView.setVisibility(View.GONE);
                tickView.setVisibility(View.VISIBLE);
            }
        });
        tickView = (TickView) mLayout.findViewById(R.id.tick_view);
        tickView.setVisibility(View.GONE);
        tickView.setItem(activity, quoteItem);
        tickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent = FIVE;
                fiveButton.setBackgroundColor(Color.rgb(73, 73, 73));
                tickButton.setBackgroundColor(Color.BLACK);
                fiveView.setVisibility(View.VISIBLE);
                tickView.setVisibility(View.GONE);
            }
        });
        // Marks the five button as selected to match the initial FIVE state; the tick button keeps
        // its layout background until the first click.
        fiveButton.setBackgroundColor(Color.rgb(73, 73, 73));
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiveButton.setBackgroundColor(Color.rgb(73, 73, 73));
                tickButton.setBackgroundColor(Color.BLACK);
                onClickEvent = FIVE;
                fiveView.setVisibility(View.VISIBLE);
                tickView.setVisibility(View.GONE);
            }
        });
        tickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiveButton.setBackgroundColor(Color.BLACK);
                tickButton.setBackgroundColor(Color.rgb(73, 73, 73));
                onClickEvent = TICK;
                fiveView.setVisibility(View.GONE);
                tickView.setVisibility(View.VISIBLE);
            }
        });
        // Replays deferred calls in the same order they take when the view exists: item first,
        // then refresh.
        if (this.needSetSTK) {
            setSTK();
        }
        if (this.needRefresh) {
            refresh();
        }
        return mLayout;
    }

    @Override
    public void setSTKItem(QuoteItem stk) {
        this.quoteItem = stk;
        if (this.getView() == null) {
            needSetSTK = true;
        } else {
            setSTK();
        }
    }

    /**
     * Updates only the five view; the tick view gets the item in onCreateView or through
     * getTickFromQuote during a refresh in TICK mode. It needs a non-null activity.
     */
    private void setSTK() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fiveView.setItem(activity, quoteItem);
            }
        });
    }

    @Override
    public void refreshData() {
        if (this.getView() == null) {
            needRefresh = true;
        } else {
            refresh();
        }
    }

    private void refresh() {
        // In FIVE mode the tick view is not updated, and switching to it later shows the item it
        // last received.
        if (onClickEvent == TICK) {
            getTickFromQuote();
        }
        sendChartTelegram("ChartTypeFiveDay");
    }

    /**
     * Requests data only when the quote id is non-null and is not the literal string "null"; a
     * query type that is null or "null" returns with no request. The quote id is used directly, as
     * there is no separate stock code here.
     */
    private void sendChartTelegram(final String FiveDate) {
        if (quoteItem != null && quoteItem.id != null && !(quoteItem.id.equals("null"))) {
            if (FiveDate == null || FiveDate.equals("null")) {
                return;
            } else {
                ChartRequest request = new ChartRequest();
                request.send(quoteItem.id, FiveDate, new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        ChartResponse chartResponse = (ChartResponse) response;
                        final ArrayList<OHLCItem> chartItems = chartResponse.historyItems;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chartItems != null && 0 < chartItems.size()) {
                                    // The five-day diagram always draws the separate frame line,
                                    // whatever the subtype.
                                    daigramChart.setSparateFrameLine(true);
                                    daigramChart.setData(chartItems, quoteItem, mQuote);
                                }
                            }
                        });
                    }

                    @Override
                    public void exception(int id, String message) {

                    }
                });

            }
        }
    }

    /**
     * Makes no request; it just hands the current quote item to the tick view.
     */
    private void getTickFromQuote() {
        tickView.setItem(activity, quoteItem);
    }

    /**
     * Logs the quote id, one line per item with its datetime, close price and volume, and then an
     * end marker.
     */
    private void seeChartItems(ArrayList<OHLCItem> chartItems) {
        L.d("hci", " quoteItem id:" + quoteItem.id);
        for (int i = 0; i < chartItems.size(); i++) {
            L.d("hci", i + " chartItems: datetime: " + chartItems.get(i).datetime + " closePrice" + chartItems.get(i).closePrice + " tradeVolume" + chartItems.get(i).tradeVolume);
        }
        L.d("hci", " quoteItem id:" + quoteItem.id + " end");
    }

    /**
     * Returns FIVE or TICK, depending on the last panel selected.
     */
    public int getOnClickEvent() {
        return onClickEvent;
    }
}
