/*
 * Builds a news settings popup with a big/small font toggle, a Wi-Fi-only download switch, a
 * collection entry and a clear action. The constructor reads the font tag and the Wi-Fi flag from
 * shared preferences and keeps copies as the initial state. Each font touch and each switch change
 * is committed to preferences straight away. Cancel writes the initial values back and restores
 * the controls. The collection row forwards an event bundle to the IFunction and then closes the
 * popup through the static listener.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drateto.core.request.EventRequest;
import com.drateto.finance.R;
import com.drateto.function.object.IFunction;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.toggle.ToggleButton;

public class EastNewsSettingView extends View {

    private Activity activity;
    private Bundle config;
    private View layout_2;
    private LinearLayout collection;
    private LinearLayout clear;
    private Button btn_font_size_big;
    private Button btn_font_size_small;
    /**
     * fontSizeTag is the value read at construction, initFontSize is its snapshot that Cancel
     * restores, and FontSizeTag is the last value written by touchBig or touchSmall.
     */
    private String initFontSize, fontSizeTag, FontSizeTag;
    private boolean IsWifiload, initWifiState;
    private ToggleButton mToggleButton;
    private final int
            FINISH_COLOR = 0xFF64BFFF,
            FONT_SIZE = 16,
            SWITCH_FONT_SIZE = 13,
            ROW_HEIGHT = 35;
    private IFunction function;

    public View getView() {
        return layout_2;
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException.
     */
    public EastNewsSettingView(Context context, Bundle config, IFunction _function) {
        super(context);
        this.activity = (Activity) context;
        this.config = config;
        this.function = _function;
        // The defaults apply when nothing is stored: the small size and Wi-Fi-only off.
        fontSizeTag = CommonUtility.getSharedPreferences(activity).getString("NEWS_FONT_SIZE", EastAdjustFontSizeView.FONT_SIZE_SMALL);
        IsWifiload = CommonUtility.getSharedPreferences(activity).getBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, false);
        initFontSize = fontSizeTag;
        initWifiState = IsWifiload;
        createView();
    }

    private static EastNewsSettingViewListener eastNewsSettingViewListener;

    public static void setEastNewsSettingViewListener(EastNewsSettingViewListener listener) {
        eastNewsSettingViewListener = listener;
    }

    public interface EastNewsSettingViewListener {
        void onFinish();
    }

    private void createView() {
        layout_2 = activity.getLayoutInflater().inflate(R.layout.popwindow_east_news_setting_layout, null);
        View font_size_rlayout = layout_2.findViewById(R.id.font_size_rlayout);
        font_size_rlayout.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, ROW_HEIGHT));
        View wifi_rlayout = layout_2.findViewById(R.id.wifi_rlayout);
        wifi_rlayout.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, ROW_HEIGHT));
        btn_font_size_big = (Button) layout_2.findViewById(R.id.font_size_big);
        btn_font_size_small = (Button) layout_2.findViewById(R.id.font_size_small);
        // Only B and S have buttons. A stored M or L leaves both buttons unpressed and the
        // preference unchanged.
        if (fontSizeTag.equals(EastAdjustFontSizeView.FONT_SIZE_BIG)) {
            touchBig();
        } else if (fontSizeTag.equals(EastAdjustFontSizeView.FONT_SIZE_SMALL)) {
            touchSmall();
        }
        // The listener runs on every MotionEvent of a gesture (down, move, up) and returns true to
        // consume it, so each event commits the preference again and no click is dispatched.
        btn_font_size_big.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchBig();
                return true;
            }
        });
        btn_font_size_small.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchSmall();
                return true;
            }
        });
        View cancel = layout_2.findViewById(R.id.cancel);
        // Cancel does nothing unless a listener is set. It needs mToggleButton, which is assigned
        // further down in this method, before any click can arrive.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eastNewsSettingViewListener != null) {
                    if (initWifiState) {
                        mToggleButton.toggle(true);
                    } else {
                        mToggleButton.toggle(false);
                    }
                    CommonUtility.getSharedPreferences(activity).edit().putBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, initWifiState).commit();
                    if (initFontSize.equals(EastAdjustFontSizeView.FONT_SIZE_BIG)) {
                        touchBig();
                    } else if (initFontSize.equals(EastAdjustFontSizeView.FONT_SIZE_SMALL)) {
                        touchSmall();
                    }
                    // Writes initFontSize even when it is M or L and neither branch above ran, so
                    // the stored value always goes back to its state at construction.
                    CommonUtility.getSharedPreferences(activity).edit().putString("NEWS_FONT_SIZE", initFontSize).commit();
                    eastNewsSettingViewListener.onFinish();
                }
            }
        });
        mToggleButton = (ToggleButton) layout_2.findViewById(R.id.open);
        if (IsWifiload) {
            mToggleButton.toggle(true);
        } else {
            mToggleButton.toggle(false);
        }
        // The change listener is attached only after the initial state is set, so the setup calls
        // above do not reach it.
        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Each change is committed at once; only Cancel rolls it back, to initWifiState.
                CommonUtility.getSharedPreferences(activity).edit().putBoolean(SharepreferenceKey.ONLY_WIFI_DOWNLOAD, on).commit();
            }
        });
        collection = (LinearLayout) layout_2.findViewById(R.id.collection);
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new EventRequest()).send("43");
                // Asks the IFunction to open EastNewsCollectionFragment through the EventManager,
                // forwarding this view's config bundle unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("FunctionEvent", "EastNewsCollectionFragment");
                bundle.putString("FunctionType", "EventManager");
                bundle.putBundle("Config", config);
                function.doFunctionEvent(bundle);
                if (eastNewsSettingViewListener != null) {
                    eastNewsSettingViewListener.onFinish();
                }
            }
        });
        clear = (LinearLayout) layout_2.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear runs without confirmation and leaves the popup open.
                CommonUtility.getInfoDBSingletonInstance(activity).clearAllOnBackground(activity);
            }
        });
    }

    /**
     * Uses commit(), which writes the preference synchronously on the calling thread before
     * returning.
     */
    private void touchBig() {
        FontSizeTag = EastAdjustFontSizeView.FONT_SIZE_BIG;
        btn_font_size_big.setTextColor(Color.WHITE);
        btn_font_size_big.setPressed(true);
        btn_font_size_small.setTextColor(getResources().getColor(R.color.royal_blue));
        btn_font_size_small.setPressed(false);
        CommonUtility.getSharedPreferences(activity).edit().putString("NEWS_FONT_SIZE", FontSizeTag).commit();
    }

    private void touchSmall() {
        FontSizeTag = EastAdjustFontSizeView.FONT_SIZE_SMALL;
        btn_font_size_small.setTextColor(Color.WHITE);
        btn_font_size_small.setPressed(true);
        btn_font_size_big.setTextColor(getResources().getColor(R.color.royal_blue));
        btn_font_size_big.setPressed(false);
        CommonUtility.getSharedPreferences(activity).edit().putString("NEWS_FONT_SIZE", FontSizeTag).commit();
    }
}
