/*
 * Shows a font-size picker with four choices (S, M, B, L), highlights the one saved under
 * NEWS_FONT_SIZE, and reports the chosen tag to a static listener when Finish is pressed. The
 * constructor runs onAttach, onCreate and onCreateView in that order. onCreate sets the default
 * tag, which onCreateView then uses as the fallback when reading the preference. A click on a size
 * stores its tag in currentFontSizeTag at once. It then posts a message to a Handler, whose
 * callback redraws the highlight through changeFontSizeStatus. The view does not save the choice;
 * what happens with it is up to the listener.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

public class EastAdjustFontSizeView extends View {

    private final String TAG = EastAdjustFontSizeView.class.getSimpleName();
    private Activity activity;
    private Bundle config;
    private final boolean DEBUG = false;
    /**
     * Sizes in design units, turned into pixels by UICalculator.getRatioWidth before they are
     * applied as text sizes or layout dimensions.
     */
    private final int FONT_SIZE = 16, T_ICON_SIZE = 20;
    private final int FINISH_COLOR = 0xFF5681BC, SELECTED_COLOR = 0xFFFFFFFF,
            NOT_SELECTED_COLOR = 0xFF5681BC;
    /**
     * Tag values kept in the NEWS_FONT_SIZE preference and attached to the four size views.
     * EastNewsSettingView reads and writes the same strings, so both screens must agree on them.
     */
    public static final String FONT_SIZE_SMALL = "S",
            FONT_SIZE_MEDIUM = "M",
            FONT_SIZE_BIG = "B",
            FONT_SIZE_LARGE = "L";

    private View layout_2;

    private TextView font_size_l, font_size_b, font_size_m, font_size_s;

    /**
     * Updated as soon as a size is clicked, while the highlight changes later through the handler,
     * so Finish always reports the last click.
     */
    private String currentFontSizeTag;

    /**
     * Returns the inflated popup layout rather than this View, so callers must place this returned
     * view on screen.
     */
    public View getView() {
        return layout_2;
    }

    /**
     * Static, so one listener is shared by every instance and the last call to the setter wins.
     * While it is null, Finish does nothing.
     */
    private static EastAdjustFontSizeViewListener eastAdjustFontSizeViewListener;

    public static void setEastAdjustFontSizeViewListener(EastAdjustFontSizeViewListener listener) {
        eastAdjustFontSizeViewListener = listener;
    }

    public interface EastAdjustFontSizeViewListener {
        void onFinish(String fontSizeTag);
    }

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public EastAdjustFontSizeView(Context context, Bundle config) {
        super(context);
        this.activity = (Activity) context;
        this.config = config;
        onAttach();
        onCreate();
        onCreateView();
    }

    private void onAttach() {
    }

    private void onCreate() {
        // Only a fallback: onCreateView replaces it with the stored preference when one exists.
        currentFontSizeTag = FONT_SIZE_SMALL;
    }

    private void onCreateView() {
        // Inflated with a null parent, so the root loses its XML layout params. The children keep
        // theirs, which is why getLayoutParams() on them can be changed directly below.
        layout_2 = activity.getLayoutInflater().inflate(R.layout.popupwindow_east_adjust_font_size_layout, null);
        LinearLayout top_layout = (LinearLayout) layout_2.findViewById(R.id.top_layout);
        top_layout.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, 48));
        top_layout.setBackgroundColor(SkinUtility.getColor(SkinKey.Z06));
        ImageView t_img = (ImageView) layout_2.findViewById(R.id.t_img);
        t_img.setImageResource(R.drawable.icon_t);
        t_img.getLayoutParams().width = (int) (UICalculator.getRatioWidth(activity, T_ICON_SIZE));
        t_img.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, T_ICON_SIZE));
        TextView font_size_title = (TextView) layout_2.findViewById(R.id.font_size_title);
        // COMPLEX_UNIT_PX is used because the value from getRatioWidth is already in pixels; a
        // unit such as sp would scale it a second time.
        font_size_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, FONT_SIZE));
        font_size_title.setText("字体大小");
        font_size_title.setTextColor(SkinUtility.getColor(SkinKey.Z05));
        font_size_s = (TextView) layout_2.findViewById(R.id.font_size_s);
        // The click handler reads this tag to decide which size was chosen, so it must equal one
        // of the FONT_SIZE_* constants.
        font_size_s.setTag(FONT_SIZE_SMALL);
        font_size_s.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, FONT_SIZE));
        font_size_s.setText("小");
        font_size_s.setTextColor(FINISH_COLOR);
        font_size_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set here, synchronously, so pressing Finish right after the click
                // reports the new tag even if the posted message has not been handled yet.
                currentFontSizeTag = v.getTag().toString();
                Message msg = Message.obtain();
                msg.obj = v.getTag().toString();
                msg.what = HANDLER_FONT_SIZE_STATUS;
                handler.sendMessage(msg);
            }
        });
        font_size_m = (TextView) layout_2.findViewById(R.id.font_size_m);
        font_size_m.setTag(FONT_SIZE_MEDIUM);
        font_size_m.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, FONT_SIZE));
        font_size_m.setText("中");
        font_size_m.setTextColor(FINISH_COLOR);
        font_size_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFontSizeTag = v.getTag().toString();
                Message msg = Message.obtain();
                msg.obj = v.getTag().toString();
                msg.what = HANDLER_FONT_SIZE_STATUS;
                handler.sendMessage(msg);
            }
        });
        font_size_b = (TextView) layout_2.findViewById(R.id.font_size_b);
        font_size_b.setTag(FONT_SIZE_BIG);
        font_size_b.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, FONT_SIZE));
        font_size_b.setText("大");
        // B starts out highlighted only until changeFontSizeStatus at the end of onCreateView
        // restyles all four views from the stored tag.
        font_size_b.setTextColor(SELECTED_COLOR);
        font_size_b.setBackgroundResource(R.drawable.selected_font_size);
        font_size_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFontSizeTag = v.getTag().toString();
                Message msg = Message.obtain();
                msg.obj = v.getTag().toString();
                msg.what = HANDLER_FONT_SIZE_STATUS;
                handler.sendMessage(msg);
            }
        });
        font_size_l = (TextView) layout_2.findViewById(R.id.font_size_l);
        font_size_l.setTag(FONT_SIZE_LARGE);
        font_size_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, UICalculator.getRatioWidth(activity, FONT_SIZE));
        font_size_l.setText("特大");
        font_size_l.setTextColor(FINISH_COLOR);
        font_size_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentFontSizeTag = v.getTag().toString();
                Message msg = Message.obtain();
                msg.obj = v.getTag().toString();
                msg.what = HANDLER_FONT_SIZE_STATUS;
                handler.sendMessage(msg);
            }
        });
        LinearLayout font_size_layout = (LinearLayout) layout_2.findViewById(R.id.font_size_layout);
        font_size_layout.setBackgroundResource(R.drawable.bg_font_size_layout);
        font_size_layout.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, 36));
        Button finish = (Button) layout_2.findViewById(R.id.finish);
        finish.setTextColor(FINISH_COLOR);
        finish.getLayoutParams().height = (int) (UICalculator.getRatioWidth(activity, 36));
        finish.setBackgroundColor(SkinUtility.getColor(SkinKey.Z06));
        // The Finish label comes from the FINISH key in the message properties and is fitted to
        // the screen width at the standard font size.
        UICalculator.setAutoText(
                finish,
                CommonUtility.getMessageProperties(activity).getProperty("FINISH"),
                (int) UICalculator.getWidth(activity),
                UICalculator.getRatioWidth(activity, FONT_SIZE));
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only passes the tag on. Persisting it under NEWS_FONT_SIZE is left to the
                // listener.
                if (eastAdjustFontSizeViewListener != null) {
                    eastAdjustFontSizeViewListener.onFinish(currentFontSizeTag);
                }
            }
        });
        // The stored preference wins over the in-memory default. currentFontSizeTag is updated
        // here too, so Finish without a click reports the stored value.
        currentFontSizeTag = CommonUtility.getSharedPreferences(activity).getString("NEWS_FONT_SIZE", currentFontSizeTag);
        // Called directly rather than through the handler, so the highlight is already correct
        // when the view is first shown.
        changeFontSizeStatus(currentFontSizeTag);
    }

    /**
     * Highlights one view and clears the other three. A null tag leaves the styling unchanged. Any
     * tag other than S, M or B falls into the last branch; for example, a stored "X" highlights
     * the L view while currentFontSizeTag stays "X".
     */
    private void changeFontSizeStatus(String tag) {
        if (tag != null) {
            if (tag.equals(FONT_SIZE_SMALL)) {
                font_size_s.setTextColor(SELECTED_COLOR);
                font_size_s.setBackgroundResource(R.drawable.selected_font_size);
                font_size_m.setTextColor(NOT_SELECTED_COLOR);
                // A resource id of 0 removes the background, which takes the selection drawable
                // off views that are not selected.
                font_size_m.setBackgroundResource(0);
                font_size_b.setTextColor(NOT_SELECTED_COLOR);
                font_size_b.setBackgroundResource(0);
                font_size_l.setTextColor(NOT_SELECTED_COLOR);
                font_size_l.setBackgroundResource(0);
            } else if (tag.equals(FONT_SIZE_MEDIUM)) {
                font_size_s.setTextColor(NOT_SELECTED_COLOR);
                font_size_s.setBackgroundResource(0);
                font_size_m.setTextColor(SELECTED_COLOR);
                font_size_m.setBackgroundResource(R.drawable.selected_font_size);
                font_size_b.setTextColor(NOT_SELECTED_COLOR);
                font_size_b.setBackgroundResource(0);
                font_size_l.setTextColor(NOT_SELECTED_COLOR);
                font_size_l.setBackgroundResource(0);
            } else if (tag.equals(FONT_SIZE_BIG)) {
                font_size_s.setTextColor(NOT_SELECTED_COLOR);
                font_size_s.setBackgroundResource(0);
                font_size_m.setTextColor(NOT_SELECTED_COLOR);
                font_size_m.setBackgroundResource(0);
                font_size_b.setTextColor(SELECTED_COLOR);
                font_size_b.setBackgroundResource(R.drawable.selected_font_size);
                font_size_l.setTextColor(NOT_SELECTED_COLOR);
                font_size_l.setBackgroundResource(0);
            } else {
                font_size_s.setTextColor(NOT_SELECTED_COLOR);
                font_size_s.setBackgroundResource(0);
                font_size_m.setTextColor(NOT_SELECTED_COLOR);
                font_size_m.setBackgroundResource(0);
                font_size_b.setTextColor(NOT_SELECTED_COLOR);
                font_size_b.setBackgroundResource(0);
                font_size_l.setTextColor(SELECTED_COLOR);
                font_size_l.setBackgroundResource(R.drawable.selected_font_size);
            }
        }
    }

    private Handler handler;
    private final int HANDLER_FONT_SIZE_STATUS = 1;

    {
        // The instance initializer runs right after super(context) and before the constructor
        // body, so the handler exists before any listener can post to it. This Handler constructor
        // binds to the current thread's Looper and throws if the thread has none, so the view must
        // be built on a Looper thread such as the UI thread.
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false for any other what value passes the message on to the Handler's
                // own handleMessage.
                switch (msg.what) {
                    case HANDLER_FONT_SIZE_STATUS:
                        // msg.obj holds the tag string that the click listener read from the
                        // clicked view.
                        changeFontSizeStatus(msg.obj.toString());
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
