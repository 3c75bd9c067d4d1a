/*
 * Loads chart points for one code, either one day from /line or five days from /line5d, from the
 * server Network chooses for that code. With caching on, the datetime of the last cached item is
 * sent as PARAM. The reply callback then merges the data: it drops the last cached item, appends
 * the fresh items and writes the merged list back to the matching cache. For one day, if the fresh
 * list starts on a later day than the cache ends, the old cache is removed and only the fresh
 * items are kept.
 */
package com.drateto.core.request;

import com.drateto.core.AppInfo;
import com.drateto.core.CacheChartFiveDay;
import com.drateto.core.CacheChartOneDay;
import com.drateto.core.HeaderType;
import com.drateto.core.OHLCItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.network.HttpData;
import com.drateto.core.network.IRequestCallback;
import com.drateto.core.network.Network;
import com.drateto.core.parser.ChartParser;
import com.drateto.core.response.ChartResponse;
import com.drateto.core.response.IResponseCallback;

import java.util.ArrayList;

/**
 * 历史资料
 */
public class ChartRequest extends Request {

    //true:启用快取 false:不启用快取
    private static final boolean isCache = true;
    /**
     * A type other than ONE_DAY or FIVE_DAY sends nothing, so the callback is never invoked.
     */
    public void send(final String code, final String type, final IResponseCallback callback) {
        final IRequestCallback reqCallback = new IRequestCallback() {

            @Override
            public void callback(HttpData httpData) {
                // The cache is read again when the reply arrives rather than reused from send, so
                // it reflects what the cache holds at that moment.
                ArrayList<OHLCItem> cacheKlineItems = null;
                if(isCache){
                    if(type.equals(ChartType.ONE_DAY)){
                        cacheKlineItems = CacheChartOneDay.getInstance().getFromCache(code);
                    }else if(type.equals(ChartType.FIVE_DAY)){
                        cacheKlineItems = CacheChartFiveDay.getInstance().getFromCache(code);
                    }
                }

                ChartResponse chartResponse = ChartParser.parse(httpData.data);

                if(isCache){
                    if(cacheKlineItems != null && cacheKlineItems.size() > 0){
                        // A reply with no parsed items falls back to the cached list unchanged.
                        if(chartResponse.historyItems == null){
                            chartResponse.historyItems = cacheKlineItems;
                        }else if(type.equals(ChartType.ONE_DAY)){
                            //判斷是否為跨日
                            String oldTimeStr = chartResponse.historyItems.get(0).datetime;
                            // oldTimeStr holds the datetime of the first fresh item and newTimeStr
                            // that of the last cached item, so the comparison below asks whether
                            // the fresh data begins on a later day.
                            String newTimeStr = cacheKlineItems.get(cacheKlineItems.size() -1).datetime;

                            // Only the first eight characters are compared, so a datetime
                            // "12345678901" becomes "12345678". Null, the text "null" or a value
                            // of eight characters or fewer falls back to a fixed day string. A
                            // non-numeric prefix makes parseInt throw out of the callback.
                            if(oldTimeStr == null || oldTimeStr.equals("null") || oldTimeStr.length()<= 8){
                                oldTimeStr = "20160101";
                            }else{
                                oldTimeStr = oldTimeStr.substring(0,8);
                            }

                            if(newTimeStr == null || newTimeStr.equals("null") || newTimeStr.length()<= 8){
                                newTimeStr = "20160101";
                            }else{
                                newTimeStr = newTimeStr.substring(0,8);
                            }
                            //清除原本的記憶體快取
                            if(Integer.parseInt(oldTimeStr) > Integer.parseInt(newTimeStr)){
                                // After the removal, historyItems stays as the fresh list, and the
                                // write-back below stores it as the new cache.
                                CacheChartOneDay.getInstance().removeCache(code);
                            }else{//加入舊有的快取
                                cacheKlineItems.remove(cacheKlineItems.size() -1);//dlrCache刪除最後一筆拿新API取到的資料
                                cacheKlineItems.addAll(chartResponse.historyItems);//加上新API的資料
                                // The merged order is cache first, then fresh: cached A,B,C plus
                                // fresh C2,D gives A,B,C2,D.
                                chartResponse.historyItems = cacheKlineItems;
                            }
                        }else{
                            // Five-day data is merged the same way, with no day check.
                            cacheKlineItems.remove(cacheKlineItems.size() -1);//dlrCache刪除最後一筆拿新API取到的資料
                            cacheKlineItems.addAll(chartResponse.historyItems);//加上新API的資料
                            chartResponse.historyItems = cacheKlineItems;
                        }
                    }

                    // A null code or a null list skips the write-back.
                    if (type.equals(ChartType.ONE_DAY) && code != null && chartResponse.historyItems != null) {
                        CacheChartOneDay.getInstance().addToCache(code, chartResponse.historyItems);
                    }else if(type.equals(ChartType.FIVE_DAY) && code != null && chartResponse.historyItems != null){
                        CacheChartFiveDay.getInstance().addToCache(code, chartResponse.historyItems);
                    }
                }

                // The caller is called back even when historyItems is still null.
                callback.callback(chartResponse);
            }

            @Override
            public void exception(int errorCode, String errorText) {
                L.d("ChartRequest exception");
                callback.exception(errorCode, errorText);
            }
        };

        if (type.equals(ChartType.ONE_DAY)) {
            ArrayList<OHLCItem> cacheKlineItems = null;
            if(isCache) cacheKlineItems = CacheChartOneDay.getInstance().getFromCache(code);

            String rightMostDatetime = null;
            if(cacheKlineItems != null && cacheKlineItems.size() > 0){
                rightMostDatetime = cacheKlineItems.get(cacheKlineItems.size() - 1).datetime;
            }

            // The one-day request sends PARAM even when rightMostDatetime is null, whereas the
            // five-day branch below leaves the header out in that case.
            String[][] command = {
                    {HeaderType.TOKEN, AppInfo.token},
                    {HeaderType.SYMBOL, code},
                    {HeaderType.PARAM, rightMostDatetime}
            };

            get(Network.getInstance().getServerName(code), "/line", command, reqCallback, verSion);
        } else if (type.equals(ChartType.FIVE_DAY)) {
            ArrayList<OHLCItem> cacheKlineItems = null;
            if(isCache) cacheKlineItems = CacheChartFiveDay.getInstance().getFromCache(code);

            String rightMostDatetime = null;
            if(cacheKlineItems != null && cacheKlineItems.size() > 0){
                rightMostDatetime = cacheKlineItems.get(cacheKlineItems.size() - 1).datetime;
            }
            String[][] command;
            if (rightMostDatetime != null) {
                command = new String[][]{
                        {HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code},
                        {HeaderType.PARAM, rightMostDatetime}
                };
            } else {
                command = new String[][]{
                        {HeaderType.TOKEN, AppInfo.token},
                        {HeaderType.SYMBOL, code}
                };
            }

            get(Network.getInstance().getServerName(code), "/line5d", command, reqCallback, verSion);
        }
    }
}
