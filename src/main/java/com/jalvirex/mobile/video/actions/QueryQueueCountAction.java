/*
 * Builds the callback that shows queue-position results on ApplyVideoActivity. A success
 * (whatIndex 0) reads the bundle's count string and shows either the witnessing hint or the queue
 * hint with the number of people ahead. Indexes 1 and 5 toast the bundle's message. The static
 * ifQueryQueueShow flag on the activity limits the network-failure toast of index 2 to one until a
 * later success clears it, so repeated failed queries do not stack toasts.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activities.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

public class QueryQueueCountAction implements ActionConstant{

    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int whatIndex, Bundle bundle) {
                switch (whatIndex) {
                    case 0:
                        try {
                            // Resetting the flag lets the next network failure show its toast
                            // again.
                            ApplyVideoActivity.ifQueryQueueShow = false;
                            String strCount = bundle.getString("count");
                            ApplyVideoActivity activity = (ApplyVideoActivity) context;

                            // Counts 0 and -1 are handled alike: no one is ahead, so the
                            // witnessing hint replaces the queue hint and asks the user to apply
                            // again.
                            if("0".equals(strCount) || "-1".equals(strCount)) {

                                activity.queueHint.setVisibility(View.GONE);
                                activity.witnessingHint.setVisibility(View.VISIBLE);
                                activity.witnessingHint.setText("坐席正在等待见证中，请尽快重新申请视频见证.");
                            } else if("1".equals(strCount)) {
                                activity.queueHint.setVisibility(View.GONE);
                                activity.witnessingHint.setVisibility(View.VISIBLE);
                                activity.witnessingHint.setText("您已处于见证队列的第一位，请等待上一客户服务完毕.");
                            } else {
                                int nCount = 0;
                                try {
                                    // The count includes the user, so one less are ahead; a count
                                    // of "4" shows 3. A null or non-numeric count throws
                                    // NumberFormatException and leaves 0.
                                    nCount = Integer.valueOf(strCount) - 1;
                                } catch (NumberFormatException e) {
                                    // an unparsable count is shown as 0
                                }
                                activity.queueHint.setVisibility(View.VISIBLE);
                                activity.witnessingHint.setVisibility(View.GONE);
                                activity.getmQueueCount().setText(String.valueOf(nCount));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        Toast.makeText(context, "调用接口异常：错误代码（" + bundle.get("error_code") + "），异常信息（" + bundle.get("msg") + "）", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        // Only the first failure since the last success shows a toast.
                        if(!ApplyVideoActivity.ifQueryQueueShow){
                            Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                            ApplyVideoActivity.ifQueryQueueShow = true;
                        }
                        break;
                    case 5:
                        Toast.makeText(context,"程序异常：异常信息（"+bundle.get("msg")+"）",Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
    }
}
