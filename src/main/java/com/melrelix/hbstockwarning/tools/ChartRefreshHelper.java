/*
 * Decides whether a moment falls inside the trading sessions of the current day, using fixed clock
 * times rather than a market calendar. Each check sets today's morning start with Calendar, adds
 * two hours for the morning close, a further 1.5 hours for the afternoon open, and two more hours
 * for the afternoon close. Weekends and holidays are not checked.
 */
package com.melrelix.hbstockwarning.tools;

import java.util.Calendar;
import java.util.Date;

/**
 * description：图表刷新帮助类
 */
public class ChartRefreshHelper {

    private static final String TAG = "ChartRefreshHelper";


    public static boolean isRefreshTime() {
        // Uses the wider window that starts at 9:15, which gives 9:15–11:15 and 12:45–15:00.
        return isTradeTime(15);
    }

    private static boolean isTradeTime(int minute) {
        long startAmMillis, endAmMillis, startPmMillis, endPmMillis;
        boolean isTradeTime = false;
        //早上交易时间
        Calendar startAm = Calendar.getInstance();
        startAm.set(Calendar.HOUR_OF_DAY, 9);
        startAm.set(Calendar.MINUTE, minute);
        startAm.set(Calendar.SECOND, 0);
        startAmMillis = startAm.getTimeInMillis();
        endAmMillis = startAmMillis + 2 * 1000 * 60 * 60;
        //下午交易时间
        startPmMillis = (long) (endAmMillis + 1.5 * 1000 * 60 * 60);
        // The extra 15 minutes moves the afternoon close from 14:45 to 15:00 when minute is 15.
        endPmMillis = 2 * 1000 * 60 * 60 + startPmMillis + 15 * 1000 * 60;
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        if ((startAmMillis <= nowMillis && nowMillis <= endAmMillis) || (startPmMillis <= nowMillis
                && nowMillis <= endPmMillis)) {
            isTradeTime = true;
        }
        HBECLog.i(TAG, TAG + " -->" + "isTradeTime tradeTime = " + isTradeTime);
        return isTradeTime;
    }

    public static boolean isTradeTime(long timeMillis) {
        long startAmMillis, endAmMillis, startPmMillis, endPmMillis;
        boolean isTradeTime = false;
        //早上交易时间
        Calendar startAm = Calendar.getInstance();
        startAm.set(Calendar.HOUR_OF_DAY, 9);
        startAm.set(Calendar.MINUTE, 30);
        startAm.set(Calendar.SECOND, 0);
        // The resulting windows are 9:30–11:30 and 13:00–15:00, with both ends inclusive and on
        // today's date only. A timestamp from another day is never inside them.
        startAmMillis = startAm.getTimeInMillis();
        endAmMillis = startAmMillis + 2 * 1000 * 60 * 60;
        //下午交易时间
        startPmMillis = (long) (endAmMillis + 1.5 * 1000 * 60 * 60);
        endPmMillis = startPmMillis + 2 * 1000 * 60 * 60;
        if ((startAmMillis <= timeMillis && timeMillis <= endAmMillis) || (startPmMillis <= timeMillis
                && timeMillis <= endPmMillis)) {
            isTradeTime = true;
        }
        HBECLog.i(TAG, TAG + " -->" + "isTradeTime tradeTime = " + isTradeTime);
        return isTradeTime;
    }

    public static boolean isTradeTime() {

        return isTradeTime(System.currentTimeMillis());
    }

    public static boolean isAfterOpeningQuotation(long time) {
        boolean isAfter = false;
        Calendar calendar = Calendar.getInstance();
        Date convertionTime = new Date(time);
        // The 9:15 threshold is set on the date of the given time, not on today's date, so a
        // timestamp from any day can be tested.
        calendar.setTime(convertionTime);

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 15);
        calendar.set(Calendar.SECOND, 0);
        // The comparison is strict, so a time of exactly 9:15:00 returns false.
        if (time>calendar.getTimeInMillis()){
            isAfter = true;
        }
        HBECLog.i(TAG, TAG + " -->" + "是否开盘 = " + isAfter);
        return isAfter;
    }
}
