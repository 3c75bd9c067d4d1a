/*
 * Builds Android Toast objects without showing them. showNormalToast makes a plain text toast and
 * treats null text as empty. showIconToast starts from that toast and edits the LinearLayout
 * supplied by the default toast view, optionally adding an icon and setting text size, color and
 * gravity. The caller must call show() on the returned Toast.
 */
package com.drateto.variable.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtility {
    private static final String TAG = "ToastUtility";
    /**
     * LONG_TIME and SHORT_TIME match the duration argument of showIconToast. NO_SETTING is the
     * sentinel for imgID (no icon) and for textColor (white text).
     */
    public static final int LONG_TIME = 1;
    public static final int SHORT_TIME = 0;
    public static final int NO_SETTING = -65534;


    public static Toast showNormalToast(Context context, String content, int duration)
    {
        if(content == null)
            content = "";
        // Android defines LENGTH_SHORT as 0 and LENGTH_LONG as 1, so 1 passes straight through as
        // long, while zero or a negative value becomes short.
        if(duration <= 0)
            duration = Toast.LENGTH_SHORT;

        return Toast.makeText(context, content, duration);
    }

    public static Toast showNormalToast(Context context, String content)
    {
        if(content == null)
            content = "";

        return Toast.makeText(context,content,Toast.LENGTH_SHORT);
    }

    /**
     *
     * @param context
     * @param text 文字
     * @param textSize 文字大小(要給UICalculator.getRatioWidth轉換後，需要(Activity) context，在此使用具一致的可能是BaseActivity)
     * @param textColor 字型顏色
     * @param imgID 圖示，如果圖示給-65534為無圖示
     * @param position Gravity
     * @param duration 時間(0:short time,1:long time)
     * @return
     */
    public static Toast showIconToast(Context context,String text,int textSize,int textColor,int imgID,
                               int position,int duration){
        Toast toast = showNormalToast(context,text);

        // Any positive duration counts as long, so 1 and 5 both give LENGTH_LONG; 0 or a negative
        // value gives LENGTH_SHORT.
        if(duration <= 0)
            toast.setDuration(Toast.LENGTH_SHORT);
        else
            toast.setDuration(Toast.LENGTH_LONG);

        // A negative position keeps the system's default placement; zero or above is taken as a
        // Gravity value with no x or y offset.
        if(position >= 0)
        {
            toast.setGravity(position, 0, 0);
        }

        LinearLayout.LayoutParams paramTV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTV.gravity = Gravity.CENTER_VERTICAL;
        // Casting getView() to LinearLayout and reading child 0 as the TextView assume the view
        // shape produced by makeText; any other shape throws ClassCastException here.
        LinearLayout ll  = (LinearLayout) toast.getView();
        ll.setOrientation(LinearLayout.HORIZONTAL);
        if(imgID == NO_SETTING)
        {
            TextView toastText = (TextView) ll.getChildAt(0);
            toastText.setLayoutParams(paramTV);

            // Text, size and color are applied only when textSize is above zero; otherwise the
            // text keeps makeText's default size and color. The cast to Activity means context
            // must be an Activity whenever textSize is positive.
            if(textSize > 0)
            {
                toastText.setText(text);
                toastText.setTextSize(UICalculator.getRatioWidth((Activity)context,textSize));

                if(textColor != NO_SETTING)
                    toastText.setTextColor(textColor);
                else
                    toastText.setTextColor(Color.WHITE);
            }
        }
        else
        {
            LinearLayout.LayoutParams paramIV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            paramIV.rightMargin = 10;
            paramIV.gravity = Gravity.CENTER_VERTICAL;
            ImageView iv = new ImageView(context);
            iv.setImageResource(imgID);
            iv.setLayoutParams(paramIV);
            // Inserting the icon at index 0 places it left of the text and shifts the TextView to
            // index 1, which is why the lookup below uses 1.
            ll.addView(iv,0);

            TextView toastText = (TextView) ll.getChildAt(1);
            toastText.setLayoutParams(paramTV);

            if(textSize > 0)
            {
                toastText.setText(text);
                toastText.setTextSize(UICalculator.getRatioWidth((Activity)context,textSize));

                if(textColor != NO_SETTING)
                    toastText.setTextColor(textColor);
                else
                    toastText.setTextColor(Color.WHITE);
            }
        }

        return toast;
    }

    public static void showMessage(Context mContext, String message){
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        }).sendEmptyMessage(0);
    }
}
