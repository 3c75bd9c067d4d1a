/*
 * Builds the callback that handles the result of a video-witness request on ApplyVideoActivity,
 * switching on whatIndex. Index 0 starts the activity's polling and locks the apply button behind
 * a waiting label. Index 1 (a service error, showing the bundle's error_code and msg) and index 2
 * (a network failure) show a toast and restore the button so the user can apply again. Any other
 * index is ignored.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.account.R;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class ApplyVideoAction implements ActionConstant {

    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int whatIndex, Bundle bundle) {
                // The context must be an ApplyVideoActivity; any other context makes this cast
                // throw before a case runs.
                final Button applyVideo = ((ApplyVideoActivity) context).getmApplyVideo();
                switch (whatIndex) {
                    case 0:
                        //启动轮询任务
                        ((ApplyVideoActivity) context).startPolling();
                        ((ApplyVideoActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyVideo.setText("请稍候...");
                                applyVideo.setClickable(false);
                            }
                        });
                        break;
                    case 1:
                        Toast.makeText(context, "调用接口异常：错误代码（" + bundle.get("error_code") + "），异常信息（" + bundle.get("msg") + "）", Toast.LENGTH_LONG).show();
                        ((ApplyVideoActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the label lets the video_apply background show alone
                                // and undoes the waiting text set in case 0.
                                applyVideo.setText("");
                                applyVideo.setBackgroundResource(R.drawable.video_apply);
                                applyVideo.setClickable(true);
                            }
                        });
                        break;
                    case 2:
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        ((ApplyVideoActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                applyVideo.setText("");
                                applyVideo.setBackgroundResource(R.drawable.video_apply);
                                applyVideo.setClickable(true);
                            }
                        });
                        break;
                }
            }
        };
    }
}
