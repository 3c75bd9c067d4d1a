/*
 * Shows one stock's list of news, announcements or reports in content_frame and opens a detail
 * page when an item is picked. onCreate copies the extras, fills in stkId when absent, titles the
 * page from name and showType, and on first creation picks the list fragment by showType and gives
 * it the copied extras as arguments. Each fragment gets this activity as its IRedirectFunction, so
 * its item taps come back through redirectToNewsDetailActivity.
 */
package com.melrelix.hbstockwarning.szactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drateto.function.IRedirectFunction;
import com.drateto.function.StockChartActivityPackage.StockNewsPackage.ListAnnounceInStock;
import com.drateto.function.StockChartActivityPackage.StockNewsPackage.ListNewsInStock;
import com.drateto.function.StockChartActivityPackage.StockNewsPackage.ListSearchInStock;
import com.drateto.function.BaseFragment;
import com.elroro.phone.MainActivity;
import com.melrelix.hbstockwarning.R;

/**
 * Full list of a stock's news (showType 新闻), announcements (公告) or research reports (研报).
 * Extras: showType, name, and stkId (the open stock's "code.market" when absent). An item opens
 * FinanceNewsDetailActivity.
 */
public class FinanceNewsListActivity extends MainActivity implements IRedirectFunction {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Working on a copy means adding stkId leaves the intent's own extras unchanged.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String showType = args.getString("showType", "新闻");
        if (args.getString("stkId") == null) {
            args.putString("stkId", FinanceDetailActivity.getSubTitle());
        }

        TextView title = (TextView) findViewById(android.R.id.content).findViewWithTag("BtnBack");
        title.setVisibility(View.VISIBLE);
        String name = args.getString("name");
        // For example name "ABC" with showType 公告 gives "ABC 公告"; without a name only showType is
        // shown.
        title.setText(name != null ? name + " " + showType : showType);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated activity does not add a second list fragment.
        if (savedInstanceState == null) {
            BaseFragment list;
            if ("公告".equals(showType)) {
                ListAnnounceInStock announce = new ListAnnounceInStock();
                announce.setIRedirectFunction(this);
                list = announce;
            } else if ("研报".equals(showType)) {
                ListSearchInStock report = new ListSearchInStock();
                report.setIRedirectFunction(this);
                list = report;
            } else {
                ListNewsInStock news = new ListNewsInStock();
                news.setIRedirectFunction(this);
                list = news;
            }
            list.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, list).commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_host;
    }

    @Override
    public void redirectToNewsDetailActivity(Bundle bundle) {
        // The bundle from the list fragment is passed on whole as the detail page's extras.
        Intent intent = new Intent(this, FinanceNewsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // The detail page slides in from the left; this page gets no exit animation.
        overridePendingTransition(R.anim.slide_left_in, 0);
    }
}
