/*
 * Builds a fixed demo list of quotes from parallel code, name, market and subtype arrays. On the
 * first view creation it inflates the quotation screen and hands that list to the host's function
 * layer as a "Stock" event. intoStock turns the quote items back into four parallel string lists,
 * plus a start position of 0, inside a "Config" bundle, which is the shape StockFragment reads.
 * Most lifecycle overrides only call through to the base class.
 */
package com.drateto.function.StockChartActivityPackage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.core.QuoteItem;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.FinanceRowLayoutEast;

import java.util.ArrayList;

public class DemoFragment extends BaseFragment {
    View rootView;
    /**
     * These are parallel arrays: entry i of the codes, names, markets and subtypes arrays
     * describes one quote, so all four must keep the same order. The fifth entry has a null market
     * and subtype, which pass through to the quote and the bundle as nulls.
     */
    private String[] mCodes = {"000001.sh","399001.sz","000889.sz","600070.sh","300248.sz",
            "00931.hk","600004.sh","00002.hk","00405.hk","510050.sh","10000567.sh"};
    private String[] mNames = {"上证指数","深证成指","茂业通信","浙江富润","新开普",
            "中国天然气","白云机场","中电控股","越秀房产信托基金","50ETF","50ETF   购6月1800"};
    private String[] mMarkets = {"sh","sz","sz","sh",null,"hk","sh","hk","hk","sh","sh"};
    private String[] mSubTypes = {"1400","1400","1001","1001",null,"1010","1001","1010","1100","1100","3002"};
    private static int mstyle = -1;

    private Thread mPushthread;
    private ArrayList<QuoteItem> quoteItems;

    public DemoFragment() {
    }

    public int getWidth(){
        return (int) UICalculator.getWidth(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mstyle = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built once and kept in rootView. A later call finds it already set, detaches
        // it from its old parent, finishes the activity and ends the process with System.exit
        // instead of rebuilding the screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quotation_main, container, false);
            rootView.setBackgroundColor(SkinUtility.getColor(SkinKey.Z05));

            FinanceRowLayoutEast headerLayout = (FinanceRowLayoutEast) rootView.findViewById(R.id.finance_list_manager_main_title);
            headerLayout.setIsTitle(true);
            rootView.findViewById(R.id.title_column_name_arrow).setVisibility(View.GONE);

            // This runs only on first creation, so the Stock event fires once for each view that
            // is built.
            intoStock();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            activity.finish();
            System.exit(0);
        }

        return rootView;
    }

    private void intoStock(){
        initStockList();
        Bundle b_main = new Bundle();
        b_main.putString("FunctionType", "EventManager");
        b_main.putString("FunctionEvent", "Stock");

        // All four lists are filled in the same loop, so index i in each refers to the same quote.
        // Position 0 makes the first quote, 000001.sh, the opening page.
        Bundle b = new Bundle();
        b.putInt("position",0);
        ArrayList<String> codes = new ArrayList<String>();
        ArrayList<String> name = new ArrayList<String>();
        ArrayList<String> market = new ArrayList<String>();
        ArrayList<String> subtype = new ArrayList<>();
        for(QuoteItem item : quoteItems) {
            codes.add(item.id);
            name.add(item.name);
            market.add(item.market);
            subtype.add(item.subtype);
        }
        b.putStringArrayList("names",name);
        b.putStringArrayList("codes",codes);
        b.putStringArrayList("markets",market);
        b.putStringArrayList("subtypes",subtype);
        b_main.putBundle("Config", b);
        function.doFunctionEvent(b_main);
    }

    private void initStockList(){
        quoteItems = new ArrayList<QuoteItem>();
        // The loop indexes the other three arrays by the length of mCodes, so each must be at
        // least that long. Each call replaces quoteItems with a fresh list, here eleven items.
        for (int i = 0; i < mCodes.length; i++) {
            QuoteItem quoteItem = new QuoteItem();
            quoteItem.id = mCodes[i];
            quoteItem.name = mNames[i];
            quoteItem.market = mMarkets[i];
            quoteItem.subtype = mSubTypes[i];
            quoteItems.add(quoteItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
