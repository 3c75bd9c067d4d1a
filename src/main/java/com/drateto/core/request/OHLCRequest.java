/*
 * Fetches day, week or month K-line bars for one symbol and merges them with a per-period
 * in-memory cache. send() reads the matching cache first; when it holds bars, the last bar's
 * datetime goes out as the PARAM header so the server can return only bars from that point. The
 * response callback parses the body, drops returned bars not newer than the last cached one,
 * appends the rest to the cached list, writes the merged list back to the same cache and only then
 * calls the caller's callback. The period string picks the cache and the endpoint, and both halves
 * must agree on it.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.CacheDayK;
import com.drateto.core.CacheMonthK;
import com.drateto.core.CacheWeekK;
import com.drateto.core.HeaderType;
import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;
import com.drateto.core.parser.OHLCParser;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.OHLCResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class Description:
 * 日|週|月 K
 */
public class OHLCRequest extends Request {
    /**
     * Last cached bar time for the current send call; it is reset to null at the start of each
     * send, and its value decides whether the request carries a PARAM header.
     */
    private String timestamp;

    /**
     * The type must equal one of the OHLChartType constants; any other value sends no request and
     * never calls the callback.
     */
    public void send(final String code, final String type, final IResponseCallback callback) {

        // Runs when the HTTP call finishes and reads the cache again, so it merges with whatever
        // the cache holds at response time.
        IRequestCallback httpCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // Stays null when the cache has no entry for this code, and the parsed response is
                // then passed on and cached unchanged.
                ArrayList<OHLCItem> list = null;
                if (type.equals(OHLChartType.CHART_DAY)) {
                    list = CacheDayK.getInstance().getFromCache(code);
                } else if (type.equals(OHLChartType.CHART_WEEK)) {
                    list = CacheWeekK.getInstance().getFromCache(code);
                } else if (type.equals(OHLChartType.CHART_MONTH)) {
                    list = CacheMonthK.getInstance().getFromCache(code);
                }


                // Parsing happens before the merge, so historyItems holds only the bars this
                // response carried.
                OHLCResponse ohlcResponse = OHLCParser.parse(type, httpData.data);
                if (list != null && list.size() > 0) {
                    // A response with no bar list falls back to the whole cached list, so the
                    // caller still gets the cached history.
                    if (ohlcResponse.historyItems == null) {
                        ohlcResponse.historyItems = list;
                    } else {
                        // Only the newest cached bar matters here; returned bars are compared
                        // against its date alone.
                        String lastCacheDate = list.get(list.size() - 1).datetime;
                        // Dates compare at day precision, so a returned bar on the same day as the
                        // last cached bar counts as not newer and is removed, which keeps the
                        // overlapping bar from appearing twice.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        if (lastCacheDate != null) {
                            try {
                                // The loop walks from the end so that remove(i) never shifts an
                                // index it has yet to visit. If any date fails to parse, the loop
                                // stops there and the remaining bars are appended without
                                // filtering.
                                Date dt1 = sdf.parse(lastCacheDate);
                                // drop items that are not newer than the last cached one
                                for (int i = ohlcResponse.historyItems.size() - 1; i >= 0; i--) {
                                    // Returned bars with a null datetime are always kept.
                                    if (ohlcResponse.historyItems.get(i).datetime != null) {
                                        Date dt2 = sdf.parse(ohlcResponse.historyItems.get(i).datetime);
                                        if ((dt2.getTime() - dt1.getTime()) <= 0) {
                                            ohlcResponse.historyItems.remove(i);

                                        }
                                    }
                                }
                            } catch (ParseException e) {
                                L.e("hci", "OHLCRequest error:" + e);
                                e.printStackTrace();
                            }
                        }
                        // New bars go after the cached ones, so the merged list keeps cached order
                        // followed by response order.
                        list.addAll(ohlcResponse.historyItems);
                        ohlcResponse.historyItems = list;

                    }
                }

                // The merged list (or the parsed list when nothing was cached) replaces the cache
                // entry before the caller sees it, so the next send starts from the newest bar.
                if (type.equals(OHLChartType.CHART_DAY)) {
                    CacheDayK.getInstance().addToCache(code, ohlcResponse.historyItems);
                } else if (type.equals(OHLChartType.CHART_WEEK)) {
                    CacheWeekK.getInstance().addToCache(code, ohlcResponse.historyItems);
                } else if (type.equals(OHLChartType.CHART_MONTH)) {
                    CacheMonthK.getInstance().addToCache(code, ohlcResponse.historyItems);
                }

                callback.callback(ohlcResponse);
            }

            @Override
            public void exception(int code, String message) {
                callback.exception(code, message);
            }
        };

        // Cleared so a bar time left over from an earlier call on this instance cannot leak into
        // the request.
        timestamp = null;

        // The three branches differ only in cache and path: /dayk, /weekk or /monthk.
        if (type.equals(OHLChartType.CHART_DAY)) {
            ArrayList<OHLCItem> list = CacheDayK.getInstance().getFromCache(code);

            if (list != null && list.size() > 0) {
                // Only a non-empty cache sets the timestamp; with an empty list it stays null and
                // the full history is requested.
                timestamp = list.get(list.size() - 1).datetime;
            }
            // A cached last bar whose datetime is null also takes this path, so the request asks
            // for full history.
            if (timestamp == null) {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code}};
                get(Network.getInstance().getServerName(code), "/dayk", command, httpCallback, verSion);
            } else {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code},
                        {HeaderType.PARAM, timestamp}};
                get(Network.getInstance().getServerName(code), "/dayk", command, httpCallback, verSion);
            }
        } else if (type.equals(OHLChartType.CHART_WEEK)) {
            ArrayList<OHLCItem> list = CacheWeekK.getInstance().getFromCache(code);

            if (list != null && list.size() > 0) {
                timestamp = list.get(list.size() - 1).datetime;
            }
            if (timestamp == null) {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code}};
                get(Network.getInstance().getServerName(code), "/weekk", command, httpCallback, verSion);
            } else {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code},
                        {HeaderType.PARAM, timestamp}};
                get(Network.getInstance().getServerName(code), "/weekk", command, httpCallback, verSion);
            }
        } else if (type.equals(OHLChartType.CHART_MONTH)) {
            ArrayList<OHLCItem> list = CacheMonthK.getInstance().getFromCache(code);

            if (list != null && list.size() > 0) {
                timestamp = list.get(list.size() - 1).datetime;
            }
            if (timestamp == null) {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code}};
                get(Network.getInstance().getServerName(code), "/monthk", command, httpCallback, verSion);
            } else {
                String[][] command = {{HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code},
                        {HeaderType.PARAM, timestamp}};
                get(Network.getInstance().getServerName(code), "/monthk", command, httpCallback, verSion);
            }
        }
    }

    /**
     * Debug helper that logs each bar's index, datetime, close price and trade volume under the
     * who label.
     */
    private void seeChartItems(ArrayList<OHLCItem> chartItems, String who) {

        L.d("hci", " ------ chartItems Single  ------" + who);


        for (int i = 0; i < chartItems.size(); i++) {

            L.d(i + " chartItems:"
                            + " datetime" + chartItems.get(i).datetime
                            + " closePrice" + chartItems.get(i).closePrice
                            + " tradeVolume" + chartItems.get(i).tradeVolume
            );

        }
    }
}
