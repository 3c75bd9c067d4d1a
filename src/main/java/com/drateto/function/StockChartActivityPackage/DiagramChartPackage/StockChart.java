/*
 * Shows a single-day price chart for one stock, beside a panel that switches between a best-five
 * view and a tick view. A quote item given to setSTKItem is pushed to both panels on the UI
 * thread. refreshData requests one-day chart data for the current stock code, and the callback
 * passes the OHLC items, the quote item and the parent quote fragment to the diagram on the UI
 * thread. onClickEvent records which panel is visible, and getOnClickEvent exposes it. The config
 * "subtype" read in onCreateView decides whether the switching panel is shown at all.
 */
package com.drateto.function.StockChartActivityPackage.DiagramChartPackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.request.ChartRequest;
import com.drateto.core.request.EventRequest;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.function.StockQuote;
import com.drateto.widget.BestFiveView;
import com.drateto.widget.TickView;

import java.util.ArrayList;

public class StockChart extends BaseFragment {
    /**
     * FIVE and TICK are the only values onClickEvent takes, and they name the panel that is
     * currently visible.
     */
    public static final int FIVE = 0;
    public static final int TICK = 1;
    private DiagramSingleDay daigramChart;
    private BestFiveView fiveView;
    private TickView tickView;
    private RadioButton fiveButton;
    private RadioButton tickButton;
    private LinearLayout five_tick_layout;
    private QuoteItem quoteItem;
    private String stockCode;
    /**
     * Starts as FIVE because onCreateView shows the five view and hides the tick view.
     */
    private int onClickEvent = FIVE;
    private StockQuote mQuote;
    private String mSubType;
    public StockChart() {

    }

    /**
     * The argument is cast to StockQuote, so any other BaseFragment throws ClassCastException;
     * this parent is later handed to the diagram's setData, and a fragment built through the
     * no-argument constructor leaves it null.
     */
    @SuppressLint("ValidFragment")
    public StockChart(BaseFragment mQuote) {
        super();
        this.mQuote = (StockQuote) mQuote;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLayout = inflater.inflate(R.layout.fragment_stock_chart, container, false);
        daigramChart = (DiagramSingleDay) mLayout.findViewById(R.id.chart1);
        fiveButton = (RadioButton) mLayout.findViewById(R.id.five);
        tickButton = (RadioButton) mLayout.findViewById(R.id.tick);
        five_tick_layout = (LinearLayout) mLayout.findViewById(R.id.five_tick_layout);
        fiveView = (BestFiveView) mLayout.findViewById(R.id.five_view);
        // The five view gets the current quote item, which setSTKItem may have set before the view was created.
        fiveView.setItem(activity, quoteItem);
        fiveView.setVisibility(View.VISIBLE);
        // Tapping a panel itself switches to the other panel and moves the radio check with it, so
        // the two views toggle back and forth.
        fiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent = TICK;
                fiveView.setVisibility(View.GONE);
                tickView.setVisibility(View.VISIBLE);
                fiveButton.setChecked(false);
                tickButton.setChecked(true);
            }
        });
        tickView = (TickView) mLayout.findViewById(R.id.tick_view);
        // Hidden at first so that the visible panel agrees with the initial onClickEvent of FIVE.
        tickView.setVisibility(View.GONE);
        tickView.setItem(activity, quoteItem);
        tickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent = FIVE;
                tickButton.setChecked(false);
                fiveButton.setChecked(true);
                fiveView.setVisibility(View.VISIBLE);
                tickView.setVisibility(View.GONE);
            }
        });
        // Each radio button first sends its own event code through EventRequest and then shows its
        // panel; a clicked RadioButton checks itself, which is why only the view-tap listeners set
        // the checks in both directions.
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventRequest().send("A12");
                onClickEvent = FIVE;
                fiveView.setVisibility(View.VISIBLE);
                tickView.setVisibility(View.GONE);
            }
        });
        tickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventRequest().send("A13");
                onClickEvent = TICK;
                tickButton.setChecked(true);
                fiveView.setVisibility(View.GONE);
                tickView.setVisibility(View.VISIBLE);
            }
        });
        // The default of "" means a missing key shows the panel; only the exact subtype "1400"
        // hides it.
        mSubType = config.getString("subtype", "");
        if (mSubType.equals("1400"))
            five_tick_layout.setVisibility(View.GONE);
        else
            five_tick_layout.setVisibility(View.VISIBLE);

        return mLayout;
    }

    @Override
    public void setSTKItem(QuoteItem stk) {
        this.quoteItem = stk;
        stockCode = this.quoteItem.id;
        setSTK(quoteItem);
    }

    /**
     * Runs nothing when the fragment has no activity or the item is null; panels that do not exist
     * yet are skipped, and onCreateView hands them quoteItem itself once they are built.
     */
    private void setSTK(final QuoteItem mQuoteItem) {
        if (activity != null && mQuoteItem != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fiveView != null)
                        fiveView.setItem(activity, mQuoteItem);
                    if (tickView != null)
                        tickView.setItem(activity, mQuoteItem);
                }
            });
        }
    }

    @Override
    public void refreshData() {
        sendChartTelegram("ChartTypeOneDay");
    }

    @Override
    public void setStockCode(String code) {
        this.stockCode = code;
    }

    /**
     * Sends a request only when both quoteItem and stockCode are non-null, and does nothing
     * otherwise. The callback hops to the UI thread to touch the diagram, and skips the update
     * when the fragment has lost its activity by the time the response arrives.
     */
    private void sendChartTelegram(String queryType) {
        if (quoteItem != null) {
            ChartRequest request = new ChartRequest();
            if (stockCode != null) {
                request.send(stockCode, queryType, new IResponseCallback() {
                    @Override
                    public void callback(Response response) {
                        ChartResponse chartResponse = (ChartResponse) response;
                        final ArrayList<OHLCItem> chartItems = chartResponse.historyItems;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null or empty list leaves the diagram unchanged, and so
                                    // does a quote item whose subtype is null. For example,
                                    // subtype "1400" with 240 items turns the separate frame line
                                    // on and then draws those 240 items, while any other subtype
                                    // turns it off first.
                                    if (chartItems != null && 0 < chartItems.size()) {
                                        if (null != quoteItem.subtype) {
                                            if ("1400".equals(quoteItem.subtype)) {
                                                daigramChart.setSparateFrameLine(true);
                                            } else {
                                                daigramChart.setSparateFrameLine(false);
                                            }

                                            daigramChart.setData(chartItems, quoteItem, mQuote);
                                        }
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void exception(int id, String message) {
                        L.d("hci", "StockChart exception");
                    }
                });
            }
        }
    }

    /**
     * Logs the quote id and then one line per item, giving its index, datetime, close price,
     * volume and average price.
     */
    private void seeChartItems(ArrayList<OHLCItem> chartItems) {

        L.d("hci", " ------ chartItems Single  ------");
        L.d("hci", " -----quoteItem---- id:" + quoteItem.id);

        for (int i = 0; i < chartItems.size(); i++) {
            L.d("hci", i + " chartItems: datetime" + chartItems.get(i).datetime + " closePrice" + chartItems.get(i).closePrice + " tradeVolume" + chartItems.get(i).tradeVolume + " averagePrice" + chartItems.get(i).averagePrice);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns FIVE or TICK, depending on the panel last shown by a click.
     */
    public int getOnClickEvent() {
        return onClickEvent;
    }

}
