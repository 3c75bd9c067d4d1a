/*
 * Hosts one news, announcement or report detail screen and wires its title bar. onCreate reads the
 * intent extras into config, keeps DetailID for the saved-item checks, sets up the title bar, and
 * on first creation only hands config to doFunctionEvent inside an EventManager bundle. The zoom
 * button flips a stored font size and rebuilds the fragment in content_frame, while the save
 * button adds or removes the item through SaveAndRemoveNews, taking the body text from that
 * fragment's view; the save icon is then redrawn from the state read back from storage.
 */
package com.melrelix.hbstockwarning.szactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drateto.function.object.DBKey;
import com.drateto.function.util.SaveAndRemoveNews;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DBUtility;
import com.elroro.phone.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.HBECLog;

/**
 * Detail of a stock's news, announcement or research report (SDK screen
 * EastFinanceNewsDetailinStock). The title bar toggles the font size (S/B) and saves or unsaves
 * the item. Extras: TYPE (News/Announce/Report), DetailID, TitleName, Date, Source.
 */
public class FinanceNewsDetailActivity extends MainActivity {
    public static final String TAG = "FinanceNewsDetailActivity";

    private String mDetailId;
    private ImageButton mSaveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty Bundle is used, so DetailID reads as "" and isSaved reports
        // false.
        Bundle config = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mDetailId = config.getString("DetailID", "");
        initTitleBar(config.getString("TYPE"));
        // A recreated activity skips the event, so the detail is not requested a second time.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("FunctionType", "EventManager");
            bundle.putString("FunctionEvent", "EastFinanceNewsDetailinStock");
            bundle.putBundle("Config", config);
            doFunctionEvent(bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_host;
    }

    private void initTitleBar(String type) {
        TextView back = (TextView) findViewById(android.R.id.content).findViewWithTag("BtnBack");
        back.setVisibility(View.VISIBLE);
        // Any TYPE other than Announce or Report, null included, labels the back text 新闻.
        back.setText("Announce".equals(type) ? "公告" : "Report".equals(type) ? "研报" : "新闻");
        View arrow = findViewById(R.id.BtnLeft);
        arrow.setVisibility(View.VISIBLE);
        View.OnClickListener finish = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The back text and the arrow share one listener, so either closes the page.
        back.setOnClickListener(finish);
        arrow.setOnClickListener(finish);

        View zoom = findViewById(R.id.stage3_zoom_button);
        zoom.setVisibility(View.VISIBLE);
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFontSize();
            }
        });

        mSaveButton = (ImageButton) findViewById(R.id.collection_btn);
        mSaveButton.setVisibility(View.VISIBLE);
        // The icon starts from the stored state, so an item saved earlier opens showing like_p.
        showSaved(isSaved());
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSaved();
            }
        });
    }

    /** S <-> B in NEWS_FONT_SIZE; the detail screen is rebuilt so it reads the new size */
    private void toggleFontSize() {
        String size = CommonUtility.getSharedPreferences(this).getString("NEWS_FONT_SIZE", "S");
        CommonUtility.getSharedPreferences(this).edit()
                .putString("NEWS_FONT_SIZE", "B".equals(size) ? "S" : "B").commit();
        Fragment detail = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (detail != null) {
            // Detaching and reattaching the same fragment destroys and recreates its view, so the
            // new size is read without creating a new fragment; commitAllowingStateLoss lets this
            // run even after the activity's state has been saved.
            getSupportFragmentManager().beginTransaction().detach(detail).attach(detail).commitAllowingStateLoss();
        }
    }

    private boolean isSaved() {
        String saved = DBUtility.loadData(this, DBKey.COLLECTION_NEWSID);
        // The check is a text search for the id inside the stored string, and an empty id never
        // counts as saved.
        return saved != null && mDetailId.length() > 0 && saved.contains(mDetailId);
    }

    private void toggleSaved() {
        // The extras are read again for the title, source, date and type that saveNews stores with
        // the id.
        Bundle config = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (isSaved()) {
            SaveAndRemoveNews.removeNews(this, mDetailId);
        } else {
            // Content stays "" when the fragment or its view does not exist yet, so the item is
            // then saved without its body.
            String content = "";
            Fragment detail = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (detail != null && detail.getView() != null) {
                // The view found by the tag newsContent is cast to TextView.
                TextView body = (TextView) detail.getView().findViewWithTag("newsContent");
                content = body.getText().toString();
            }
            SaveAndRemoveNews.saveNews(this, mDetailId, config.getString("TitleName"), config.getString("Source"),
                    config.getString("Date"), content, config.getString("TYPE"));
        }
        // The log and the icon both re-read storage instead of relying on the branch taken, so the
        // icon shows what SaveAndRemoveNews actually stored.
        HBECLog.i(TAG, "saved " + mDetailId + ": " + isSaved());
        showSaved(isSaved());
    }

    private void showSaved(boolean saved) {
        mSaveButton.setImageResource(saved ? R.drawable.like_p : R.drawable.like_n);
    }
}
