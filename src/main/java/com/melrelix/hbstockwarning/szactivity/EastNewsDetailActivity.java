package com.melrelix.hbstockwarning.szactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elroro.phone.MainActivity;
import com.melrelix.hbstockwarning.R;

/**
 * Market news detail of an index page: runs the function event its caller put in the extras
 * (FunctionEvent "EastFinanceNewsDetails" with the item in Config).
 */
public class EastNewsDetailActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back control is found through its "BtnBack" tag in the layout.
        TextView back = (TextView) findViewById(android.R.id.content).findViewWithTag("BtnBack");
        back.setVisibility(View.VISIBLE);
        back.setText("新闻");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The event runs only on first creation and only when extras exist, so a recreated screen
        // does not run it again.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            doFunctionEvent(getIntent().getExtras());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_host;
    }
}
