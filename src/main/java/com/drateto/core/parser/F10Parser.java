/*
 * Turns JSON text into typed response objects, with one static method per kind of record: company
 * profile, business lines, financial indices, share structure, shareholders, forecasts, news,
 * bulletins and reports. Each method first creates an empty response and fills it only when the
 * input passes a sentinel check, so a skipped input returns a response whose payload fields this
 * class never assigns. Object-shaped inputs fill a single info record, and two of them also build
 * a nested item list from a "list" key. Array-shaped inputs build a list with one item per
 * element, in array order. Every field is copied as text through optString, so absent keys become
 * null and numbers arrive as strings, and the methods share no state, so they can be called in any
 * order.
 */
package com.drateto.core.parser;

import com.drateto.core.BonusFinance;
import com.drateto.core.CompanyInfo;
import com.drateto.core.CoreBusiness;
import com.drateto.core.ForecastRating;
import com.drateto.core.ForecastRatingItem;
import com.drateto.core.Forecastyear;
import com.drateto.core.FundShareHolderInfo;
import com.drateto.core.FundShareHolderInfoItem;
import com.drateto.core.Importantnotice;
import com.drateto.core.LeaderPersonInfo;
import com.drateto.core.MainFinaDataNas;
import com.drateto.core.MainFinaIndexHas;
import com.drateto.core.NewIndex;
import com.drateto.core.NewsDetailItem;
import com.drateto.core.NewsList;
import com.drateto.core.ShareHolderHistoryInfo;
import com.drateto.core.StockBulletinDetailItem;
import com.drateto.core.StockBulletinItem;
import com.drateto.core.StockNewsDetailItem;
import com.drateto.core.StockNewsItem;
import com.drateto.core.StockReportDetailItem;
import com.drateto.core.StockReportItem;
import com.drateto.core.StockShareChangeInfo;
import com.drateto.core.StockShareInfo;
import com.drateto.core.TopLiquidShareHolder;
import com.drateto.core.TopShareHolder;
import com.drateto.core.TradeDetail;
import com.drateto.core.response.BonusFinanceResponse;
import com.drateto.core.response.CompanyInfoResponse;
import com.drateto.core.response.CoreBusinessResponse;
import com.drateto.core.response.ForecastRatingResponse;
import com.drateto.core.response.ForecastyearResponse;
import com.drateto.core.response.FundShareHolderInfoResponse;
import com.drateto.core.response.ImportantnoticeResponse;
import com.drateto.core.response.LeaderPersonInfoResponse;
import com.drateto.core.response.MainFinaDataNasResponse;
import com.drateto.core.response.MainFinaIndexNasResponse;
import com.drateto.core.response.NewIndexResponse;
import com.drateto.core.response.NewsListResponse;
import com.drateto.core.response.NewsResponse;
import com.drateto.core.response.ShareHolderHistoryInfoResponse;
import com.drateto.core.response.StockBulletinListResponse;
import com.drateto.core.response.StockBulletinResponse;
import com.drateto.core.response.StockNewsListResponse;
import com.drateto.core.response.StockNewsResponse;
import com.drateto.core.response.StockReportListResponse;
import com.drateto.core.response.StockReportResponse;
import com.drateto.core.response.StockShareChangeInfoResponse;
import com.drateto.core.response.StockShareInfoResponse;
import com.drateto.core.response.TopLiquidShareHolderResponse;
import com.drateto.core.response.TopShareHolderResponse;
import com.drateto.core.response.TradeDetailResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parse methods, so no instance is needed and nothing is kept between calls.
 */
public class F10Parser extends Parser {
    /**
     * Parses one JSON object into a CompanyInfo with nine text fields. Only null and the exact
     * text "{}" are skipped. Any other string must be a JSON object, or the JSONException from the
     * constructor reaches the caller. Example: input {"CHINAME":"X"} yields an info whose CHINAME_
     * is "X" and whose other eight fields are null.
     */
    public static CompanyInfoResponse parseCompanyMain(String response) throws JSONException {
        CompanyInfoResponse companyInfoResponse = new CompanyInfoResponse();

        // The sentinel match is exact: "{ }" with a space does not equal "{}", so it goes on to
        // parse as an empty object and gives an info record whose fields are all null.
        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            companyInfoResponse.info = new CompanyInfo();

            companyInfoResponse.info.LEGALREPR_ = json.optString("LEGALREPR", null);
            companyInfoResponse.info.COREBUSINESS_ = json.optString("COREBUSINESS", null);
            companyInfoResponse.info.PROVINCENAME_ = json.optString("PROVINCENAME", null);
            companyInfoResponse.info.ListingDate = json.optString("LISTINGDATE", null);
            companyInfoResponse.info.BUSINESSSCOPE_ = json.optString("BUSINESSSCOPE", null);
            companyInfoResponse.info.INDUNAMESW_ = json.optString("INDUNAMESW", null);
            companyInfoResponse.info.REGCAPITAL_ = json.optString("REGCAPITAL", null);
            companyInfoResponse.info.CHINAME_ = json.optString("CHINAME", null);
            companyInfoResponse.info.REGADDRESS_ = json.optString("REGADDRESS", null);

        }

        return companyInfoResponse;
    }

    /**
     * Parses a JSON array into one CoreBusiness per element, keeping array order. The guard
     * compares against "{}" even though an array is expected. An input of "[]" passes it and
     * yields an assigned but empty list, while "{}" leaves the list unassigned. Each element must
     * be an object, because getJSONObject throws JSONException for anything else. One bad element
     * aborts the whole call, so no partial response is returned.
     */
    public static CoreBusinessResponse parseCoreBusiness(String response) throws JSONException {
        CoreBusinessResponse coreBusinessResponse = new CoreBusinessResponse();

        if (response != null && !response.equals("{}")) {
            // An input that is a JSON object other than the exact text "{}" fails here with
            // JSONException, since the text must be an array.
            JSONArray json = new JSONArray(response);
            coreBusinessResponse.list = new ArrayList<CoreBusiness>();

            JSONObject obj;

            // Example: for [{"OPERCOST":12.5},{}] the list gets two items. The first has OperCost
            // "12.5" and five null fields, and the second has all six fields null.
            for(int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                CoreBusiness coreBusiness = new CoreBusiness();

                coreBusiness.BUSSINESSNATURE_ = obj.optString("BUSSINESSNATURE", null);
                coreBusiness.OperCost = obj.optString("OPERCOST", null);
                coreBusiness.OPERREVENUETOTOR_ = obj.optString("OPERREVENUETOTOR", null);
                coreBusiness.OperProfit = obj.optString("OPERPROFIT", null);
                coreBusiness.OperRevenue = obj.optString("OPERREVENUE", null);
                coreBusiness.ENDDATE_ = obj.optString("ENDDATE", null);
                coreBusinessResponse.list.add(coreBusiness);
            }
        }

        return coreBusinessResponse;
    }

    /**
     * Reads one JSON object of seventeen figures into a NewIndex, all as text. Keys are matched
     * case-sensitively in upper case, so a key sent as "basicEps" would leave basicEPS null.
     * Values keep their source form: BASICEPS 0.35 becomes the string "0.35", with no rounding or
     * scaling done here.
     */
    public static NewIndexResponse parseLatestIndex(String response) throws JSONException {
        NewIndexResponse newIndexResponse = new NewIndexResponse();

        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            newIndexResponse.info = new NewIndex();

            newIndexResponse.info.netProfitCutParentComYOY = json.optString("NETPROFITCUTPARENTCOMYOY", null);
            newIndexResponse.info.netProfitCutParentCom = json.optString("NETPROFITCUTPARENTCOM", null);
            newIndexResponse.info.cutBasicEPS = json.optString("CUTBASICEPS", null);
            newIndexResponse.info.annuROE = json.optString("ANNUROE", null);
            newIndexResponse.info.netProfitParentCom = json.optString("NETPROFITPARENTCOM", null);
            newIndexResponse.info.basicEPS = json.optString("BASICEPS", null);
            newIndexResponse.info.totalShare = json.optString("TOTALSHARE", null);
            newIndexResponse.info.BVPS_ = json.optString("BVPS", null);
            newIndexResponse.info.totalShareL = json.optString("TOTALSHAREL", null);
            newIndexResponse.info.reservePS = json.optString("RESERVEPS", null);
            newIndexResponse.info.REPTITLE_ = json.optString("REPTITLE", null);
            newIndexResponse.info.netCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
            newIndexResponse.info.grossProfitMargin = json.optString("GROSSPROFITMARGIN", null);
            newIndexResponse.info.netProfitParentComYOY = json.optString("NETPROFITPARENTCOMYOY", null);
            newIndexResponse.info.retainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
            newIndexResponse.info.operRevenueYOY = json.optString("OPERREVENUEYOY", null);
            newIndexResponse.info.operRevenue = json.optString("OPERREVENUE", null);

        }

        return newIndexResponse;
    }

    /**
     * Builds a list of Importantnotice items from a JSON array, taking only DIVISCHEME and PUBDATE
     * from each element and ignoring any other keys. Guard and failures follow parseCoreBusiness:
     * "{}" skips, "[]" gives an empty list, and a non-object element throws JSONException.
     */
    public static ImportantnoticeResponse parseBigEventNotification(String response) throws JSONException {
        ImportantnoticeResponse importantnoticeResponse = new ImportantnoticeResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            importantnoticeResponse.list = new ArrayList<Importantnotice>();

            JSONObject obj;

            for(int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                Importantnotice importantnotice = new Importantnotice();

                importantnotice.diviScheme = obj.optString("DIVISCHEME", null);
                importantnotice.PUBDATE_ = obj.optString("PUBDATE", null);
                importantnoticeResponse.list.add(importantnotice);
            }
        }

        return importantnoticeResponse;
    }

    /**
     * Maps each array element to a BonusFinance with three text fields: EXDIVIDATE, DIVISCHEME and
     * NOTICEDATE. DIVISCHEME is also read by parseBigEventNotification, but here it lands in the
     * differently cased field DiviScheme. Callers must use the field of the type they actually
     * received.
     */
    public static BonusFinanceResponse parseBonusFinanceInfo(String response) throws JSONException {
        BonusFinanceResponse bonusFinanceResponse = new BonusFinanceResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            bonusFinanceResponse.list = new ArrayList<BonusFinance>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                BonusFinance bonusFinance = new BonusFinance();

                bonusFinance.ExDiviDate = obj.optString("EXDIVIDATE", null);
                bonusFinance.DiviScheme = obj.optString("DIVISCHEME", null);
                bonusFinance.NoticeDate = obj.optString("NOTICEDATE", null);
                bonusFinanceResponse.list.add(bonusFinance);
            }
        }

        return bonusFinanceResponse;
    }

    /**
     * Turns each array element into a LeaderPersonInfo. The LEADERNAME value goes into the field
     * spelled leaderNmae, so code reading the name must use that field. AGE is stored as text like
     * every other value, so an element with "AGE": 52 yields age "52", and any arithmetic must
     * parse it first.
     */
    public static LeaderPersonInfoResponse parseLeaderPosition(String response) throws JSONException {
        LeaderPersonInfoResponse leaderPersonInfoResponse = new LeaderPersonInfoResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            leaderPersonInfoResponse.list = new ArrayList<LeaderPersonInfo>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                LeaderPersonInfo leaderPersonInfo = new LeaderPersonInfo();

                leaderPersonInfo.positionName = obj.optString("POSITIONNAME", null);
                leaderPersonInfo.leaderNmae = obj.optString("LEADERNAME", null);
                leaderPersonInfo.age = obj.optString("AGE", null);
                leaderPersonInfo.gender = obj.optString("GENDER", null);
                leaderPersonInfo.education = obj.optString("EDUCATION", null);
                leaderPersonInfoResponse.list.add(leaderPersonInfo);
            }
        }

        return leaderPersonInfoResponse;
    }

    /**
     * Copies thirteen values from one JSON object into a StockShareInfo, each kept as the exact
     * text received. Nothing here checks that the values agree with one another. Null and "{}"
     * skip, and any other non-object text throws JSONException.
     */
    public static StockShareInfoResponse parseStockShareInfo(String response) throws JSONException {
        StockShareInfoResponse stockShareInfoResponse = new StockShareInfoResponse();

        if (response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            stockShareInfoResponse.info = new StockShareInfo();

            stockShareInfoResponse.info.totalShareUL = json.optString("TOTALSHAREUL", null);
            stockShareInfoResponse.info.HRatio = json.optString("HRATIO", null);
            stockShareInfoResponse.info.ARatio = json.optString("ARATIO", null);
            stockShareInfoResponse.info.AListedShare = json.optString("ALISTEDSHARE", null);
            stockShareInfoResponse.info.BListedShare = json.optString("BLISTEDSHARE", null);
            stockShareInfoResponse.info.BRatio = json.optString("BRATIO", null);
            stockShareInfoResponse.info.totalShareUR = json.optString("TOTALSHAREUR", null);
            stockShareInfoResponse.info.URRatio = json.optString("URRATIO", null);
            stockShareInfoResponse.info.totalShare = json.optString("TOTALSHARE", null);
            stockShareInfoResponse.info.totalShareL = json.optString("TOTALSHAREL", null);
            stockShareInfoResponse.info.LRatio = json.optString("LRATIO", null);
            stockShareInfoResponse.info.ULRatio = json.optString("ULRATIO", null);
            stockShareInfoResponse.info.HTotalShare = json.optString("HTOTALSHARE", null);
        }

        return stockShareInfoResponse;
    }

    /**
     * Builds one StockShareChangeInfo per array element from TOTALSHARE, CONSTDESC, ALISTEDSHARE
     * and LASTCHANGEDATE. The list follows array order, and nothing here sorts by LASTCHANGEDATE,
     * so any date ordering must come from the input or be applied by the caller.
     */
    public static StockShareChangeInfoResponse parseStockShareChangeInfo(String response) throws JSONException {
        StockShareChangeInfoResponse shareChangeInfoResponse = new StockShareChangeInfoResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            shareChangeInfoResponse.list = new ArrayList<StockShareChangeInfo>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                StockShareChangeInfo shareChangeInfo = new StockShareChangeInfo();

                shareChangeInfo.totalShare = obj.optString("TOTALSHARE", null);
                shareChangeInfo.CONSTDESC_ = obj.optString("CONSTDESC", null);
                shareChangeInfo.aListedShare = obj.optString("ALISTEDSHARE", null);
                shareChangeInfo.lastChangeDate = obj.optString("LASTCHANGEDATE", null);
                shareChangeInfoResponse.list.add(shareChangeInfo);
            }
        }
        return  shareChangeInfoResponse;
    }

    /**
     * Reads one JSON object into a TradeDetail with seven text fields. Several keys are shorter
     * than their field names, for example PAYVOLSTOCK goes into payVolumeStock and AMOUNTFINA into
     * amountFinance. The input is matched on the key strings, so renaming a field needs no key
     * change, but changing a key string changes what is read.
     */
    public static TradeDetailResponse parseTradeDetailInfo(String response) throws JSONException {
        TradeDetailResponse tradeDetailResponse = new TradeDetailResponse();

        if(response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            tradeDetailResponse.info = new TradeDetail();

            tradeDetailResponse.info.payVolumeStock = json.optString("PAYVOLSTOCK", null);
            tradeDetailResponse.info.amountFinance = json.optString("AMOUNTFINA", null);
            tradeDetailResponse.info.payAmountFinance = json.optString("PAYAMOUNTFINA", null);
            tradeDetailResponse.info.buyAmountFinance = json.optString("BUYAMOUNTFINA", null);
            tradeDetailResponse.info.sellVolumeStock = json.optString("SELLVOLSTOCK", null);
            tradeDetailResponse.info.amountStock = json.optString("AMOUNTSTOCK", null);
            tradeDetailResponse.info.tradingDay = json.optString("TRADINGDAY", null);
        }

        return tradeDetailResponse;
    }

    /**
     * Reads one JSON object into a Forecastyear with seven text fields. FORECASTYEAR and
     * FORECASTYYYY are separate keys, read into FORECASTYEAR_ and ForecastYYYY respectively.
     * Neither is derived from the other here, so either can be null while the other is set.
     */
    public static ForecastyearResponse parseForecastInfo(String response) throws JSONException {
        ForecastyearResponse forecastyearResponse = new ForecastyearResponse();

        if(response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            forecastyearResponse.info = new Forecastyear();

            forecastyearResponse.info.NETEPS_ = json.optString("NETEPS", null);
            forecastyearResponse.info.AVGCOREREVENUE_ = json.optString("AVGCOREREVENUE", null);
            forecastyearResponse.info.FORECASTYEAR_ = json.optString("FORECASTYEAR", null);
            forecastyearResponse.info.STATISTICDATE_ = json.optString("STATISTICDATE", null);
            forecastyearResponse.info.AVGPROFIT_ = json.optString("AVGPROFIT", null);
            forecastyearResponse.info.ForecastYYYY = json.optString("FORECASTYYYY", null);
            forecastyearResponse.info.FORECASTCOUNT_ = json.optString("FORECASTCOUNT", null);
        }
        return forecastyearResponse;
    }

    /**
     * Reads one JSON object holding three summary values plus an optional nested "list" array of
     * ForecastRatingItem. The scalar fields are filled first. The nested list is built only when a
     * "list" key exists; otherwise this method never assigns info.list.
     */
    public static ForecastRatingResponse parseForecastRating(String response) throws JSONException {
        ForecastRatingResponse forecastRatingResponse = new ForecastRatingResponse();

        if(response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);

            forecastRatingResponse.info = new ForecastRating();

            forecastRatingResponse.info.RatingFlag = json.optString("RATINGFLAG", null);
            forecastRatingResponse.info.RatingDec = json.optString("RATINGDEC", null);
            forecastRatingResponse.info.DATETITLE_ = json.optString("DATETITLE", null);

            // Matching "list" while walking every key works as a presence test. JSON object keys
            // are unique, so the branch runs at most once and the nested list is created once.
            Iterator<String> iter = json.keys();
            JSONArray jarray;

            while (iter.hasNext()) {
                String key = iter.next();

                if(key.equals("list")) {
                    forecastRatingResponse.info.list = new ArrayList<ForecastRatingItem>();

                    // Each entry of the "list" array must be an object, because getJSONObject
                    // below throws JSONException otherwise. Example:
                    // {"RATINGFLAG":"1","list":[{"CHINAMEABBR":"A"}]} yields RatingFlag "1", null
                    // RatingDec and DATETITLE_, and a one-item list whose CHINAMEABBR_ is "A" and
                    // whose other three fields are null.
                    jarray = json.optJSONArray("list");

                    for(int i = 0; i < jarray.length(); i++) {
                        JSONObject obj = jarray.getJSONObject(i);
                        ForecastRatingItem forecastRatingItem = new ForecastRatingItem();
                        forecastRatingItem.CHINAMEABBR_ = obj.optString("CHINAMEABBR", null);
                        forecastRatingItem.WRITINGDATE_ = obj.optString("WRITINGDATE", null);
                        forecastRatingItem.LAST_INVRATINGDESC_ = obj.optString("LAST_INVRATINGDESC", null);
                        forecastRatingItem.INVRATINGDESC_ = obj.optString("INVRATINGDESC", null);

                        forecastRatingResponse.info.list.add(forecastRatingItem);
                    }
                }
            }
        }
        return forecastRatingResponse;
    }

    /**
     * Maps each array element to a ShareHolderHistoryInfo with six text fields, keeping array
     * order. Values such as TOTALSH and PCTOFTOTALSH are copied independently, and no field is
     * computed from another here.
     */
    public static ShareHolderHistoryInfoResponse parseShareHolderHistoryInfo(String response) throws JSONException {
        ShareHolderHistoryInfoResponse shareHolderHistoryInfoResponse = new ShareHolderHistoryInfoResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            shareHolderHistoryInfoResponse.list = new ArrayList<ShareHolderHistoryInfo>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                ShareHolderHistoryInfo shareHolderHistoryInfo = new ShareHolderHistoryInfo();

                shareHolderHistoryInfo.AVGSHAREM_ = obj.optString("AVGSHAREM", null);
                shareHolderHistoryInfo.CLOSINGPRICE_ = obj.optString("CLOSINGPRICE", null);
                shareHolderHistoryInfo.AVGSHARE_ = obj.optString("AVGSHARE", null);
                shareHolderHistoryInfo.PCTOFTOTALSH_ = obj.optString("PCTOFTOTALSH", null);
                shareHolderHistoryInfo.TOTALSH_ = obj.optString("TOTALSH", null);
                shareHolderHistoryInfo.ENDDATE_ = obj.optString("ENDDATE", null);
                shareHolderHistoryInfoResponse.list.add(shareHolderHistoryInfo);
            }
        }
        return shareHolderHistoryInfoResponse;
    }

    /**
     * Builds one TopLiquidShareHolder per array element. It reads the same seven keys into the
     * same field names as parseTopShareHolder; the two differ only in their item and response
     * types. Changing a key in one of them leaves the other still reading the old key.
     */
    public static TopLiquidShareHolderResponse parseTopLiquidShareHolder(String response) throws JSONException {
        TopLiquidShareHolderResponse topLiquidShareHolderResponse = new TopLiquidShareHolderResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            topLiquidShareHolderResponse.list = new ArrayList<TopLiquidShareHolder>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                TopLiquidShareHolder topLiquidShareHolder = new TopLiquidShareHolder();

                // SHNO is copied as text, so a SHNO of 1 becomes "1". The list keeps the array's
                // order and is not sorted by this value.
                topLiquidShareHolder.SHNO_ = obj.optString("SHNO", null);
                topLiquidShareHolder.SHNAME_ = obj.optString("SHNAME", null);
                topLiquidShareHolder.SHCODE_ = obj.optString("SHCODE", null);
                topLiquidShareHolder.PCTTOTALSHAREUR_ = obj.optString("PCTTOTALSHAREUR", null);
                topLiquidShareHolder.DIFF_ = obj.optString("DIFF", null);
                topLiquidShareHolder.HOLDASHAREUR_ = obj.optString("HOLDASHAREUR", null);
                topLiquidShareHolder.ENDDATE_ = obj.optString("ENDDATE", null);
                topLiquidShareHolderResponse.list.add(topLiquidShareHolder);
            }
        }
        return topLiquidShareHolderResponse;
    }

    /**
     * Uses the same element-by-element mapping as parseTopLiquidShareHolder, producing
     * TopShareHolder items. Guard and errors match the other array parsers: null or "{}" skips,
     * "[]" yields an empty list, and malformed JSON or a non-object element throws JSONException.
     */
    public static TopShareHolderResponse parseTopShareHolder(String response) throws JSONException {
        TopShareHolderResponse topShareHolderResponse = new TopShareHolderResponse();

        if (response != null && !response.equals("{}")) {
            JSONArray json = new JSONArray(response);
            topShareHolderResponse.list = new ArrayList<TopShareHolder>();

            JSONObject obj;

            for (int i = 0; i < json.length(); i++) {
                obj = json.getJSONObject(i);
                TopShareHolder topShareHolder = new TopShareHolder();

                topShareHolder.SHNO_ = obj.optString("SHNO", null);
                topShareHolder.SHNAME_ = obj.optString("SHNAME", null);
                topShareHolder.SHCODE_ = obj.optString("SHCODE", null);
                topShareHolder.PCTTOTALSHAREUR_ = obj.optString("PCTTOTALSHAREUR", null);
                topShareHolder.DIFF_ = obj.optString("DIFF", null);
                topShareHolder.HOLDASHAREUR_ = obj.optString("HOLDASHAREUR", null);
                topShareHolder.ENDDATE_ = obj.optString("ENDDATE", null);
                topShareHolderResponse.list.add(topShareHolder);
            }
        }
        return topShareHolderResponse;
    }

    /**
     * Reads one JSON object with COUNT and ENDDATE, plus an optional nested "list" array, into a
     * FundShareHolderInfo, following the same pattern as parseForecastRating. COUNT is kept as
     * received and is not compared with the number of nested items. So COUNT "5" with a
     * three-element list yields COUNT_ "5" and three items.
     */
    public static FundShareHolderInfoResponse parseFundShareHolderInfo(String response) throws JSONException {
        FundShareHolderInfoResponse fundShareHolderInfoResponse = new FundShareHolderInfoResponse();

        if(response != null && !response.equals("{}")) {
            JSONObject json = new JSONObject(response);
            fundShareHolderInfoResponse.info = new FundShareHolderInfo();

            fundShareHolderInfoResponse.info.COUNT_ = json.optString("COUNT", null);
            fundShareHolderInfoResponse.info.ENDDATE_ = json.optString("ENDDATE", null);

            // The key walk builds info.list only when "list" is present; without it, this method
            // never assigns info.list.
            Iterator<String> iter = json.keys();
            JSONArray jarray;

            while (iter.hasNext()) {
                String key = iter.next();

                if(key.equals("list")) {
                    fundShareHolderInfoResponse.info.list = new ArrayList<FundShareHolderInfoItem>();

                    jarray = json.optJSONArray("list");

                    for(int i = 0; i < jarray.length(); i++) {
                        JSONObject obj = jarray.getJSONObject(i);
                        FundShareHolderInfoItem fundShareHolderInfoItem = new FundShareHolderInfoItem();

                        fundShareHolderInfoItem.CHINAMEABBR_ = obj.optString("CHINAMEABBR", null);
                        fundShareHolderInfoItem.PCTTOTALESHARE_ = obj.optString("PCTTOTALESHARE", null);
                        fundShareHolderInfoItem.HOLDINGVOL_ = obj.optString("HOLDINGVOL", null);

                        fundShareHolderInfoResponse.info.list.add(fundShareHolderInfoItem);
                    }
                }
            }
        }
        return fundShareHolderInfoResponse;
    }


    /**
     * Parses a paged news listing: a JSON object whose "List" array becomes NewsList items, and
     * whose "OverPage" and "Cnt" values become the response's overPage and count. Unlike the
     * earlier parsers, the guard skips only null and the empty string. So "{}" is parsed and then
     * fails at getJSONArray("List") with JSONException. Any other input must be an object holding
     * a "List" array.
     */
    public static NewsListResponse parseNewsList(String response) throws JSONException {
        NewsListResponse newsListResponse = new NewsListResponse();

        if(response != null && !response.equals("")) {
            // The list is assigned before parsing, but if parsing throws, the response is never
            // returned. Callers therefore only ever see a fully built list.
            newsListResponse.list = new ArrayList<NewsList>();

            JSONObject json = new JSONObject(response);

            JSONObject obj;
            JSONArray json1 = new JSONArray();
            // getJSONArray throws JSONException when "List" is absent or not an array, which ends
            // the whole call.
            json1 = json.getJSONArray("List");
            // newsPage is a scratch NewsList that only holds the paging values until they are
            // copied onto the response. It is never added to the list.
            NewsList newsPage = new NewsList();

            newsPage.OVERPAGE_ = json.optString("OverPage", null);
            newsPage.COUNT_ = json.optString("Cnt", null);

            for(int i = 0; i < json1.length(); i++) {
                obj = json1.getJSONObject(i);
                NewsList newsList = new NewsList();

                newsList.ID_ = obj.optString("ID", null);
                newsList.INIPUBDATE_ = obj.optString("INIPUBDATE", null);
                newsList.REPORTTITLE_ = obj.optString("REPORTTITLE", null);
                newsList.MEDIANAME_ = obj.optString("MEDIANAME", null);
                newsList.ABSTRACTFORMAT_ = obj.optString("ABSTRACTFORMAT", null);
                newsListResponse.list.add(newsList);
            }

            // Paging values are copied after the loop. For {"OverPage":"1","Cnt":"20","List":[]}
            // the result has an empty list, overPage "1" and count "20". A missing OverPage or Cnt
            // gives null.
            newsListResponse.overPage = newsPage.OVERPAGE_;
            newsListResponse.count = newsPage.COUNT_;

        }

        return newsListResponse;
    }

    /**
     * Reads one news detail object into a NewsDetailItem with four text fields. The guard skips
     * only null and the empty string, so "{}" parses to an info whose four fields are all null
     * rather than leaving info unassigned.
     */
    public static NewsResponse parseNews(String response) throws JSONException {
        NewsResponse newsResponse = new NewsResponse();

        if(response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);

            newsResponse.info = new NewsDetailItem();
            newsResponse.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            newsResponse.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            newsResponse.info.MEDIANAME_ = json.optString("MEDIANAME", null);
            newsResponse.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
        }

        return newsResponse;
    }

    /**
     * Uses the same paged layout as parseNewsList: the "List" array becomes StockBulletinItem
     * entries, and "OverPage" and "Cnt" become overPage and count. A missing or non-array "List"
     * throws JSONException, and that includes the input "{}".
     */
    public static StockBulletinListResponse parseStockBulletinList(String response) throws JSONException {
        StockBulletinListResponse bulletinListResponse = new StockBulletinListResponse();

        if (response != null && !response.equals("")) {
            bulletinListResponse.list = new ArrayList<StockBulletinItem>();

            JSONObject json = new JSONObject(response);

            JSONObject obj;
            JSONArray json1 = new JSONArray();
            json1 = json.getJSONArray("List");
            // bulletinItem is a scratch item holding only the paging values. It is not added to
            // the list, which holds only items built from "List" elements.
            StockBulletinItem bulletinItem = new StockBulletinItem();

            bulletinItem.OVERPAGE_ = json.optString("OverPage", null);
            bulletinItem.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < json1.length(); i++) {
                obj = json1.getJSONObject(i);
                StockBulletinItem stockBulletinItem = new StockBulletinItem();

                stockBulletinItem.PUBDATE_ =obj.optString("PUBDATE", null);
                stockBulletinItem.ID_ = obj.optString("ID", null);
                stockBulletinItem.TITLE_ =obj.optString("TITLE", null);
                stockBulletinItem.STOCKNAME_ =obj.optString("STOCKNAME", null);
                bulletinListResponse.list.add(stockBulletinItem);

            }

            // The paging fields come from the scratch item after the loop, so they are set even
            // when "List" is empty.
            bulletinListResponse.overPage = bulletinItem.OVERPAGE_;
            bulletinListResponse.count = bulletinItem.COUNT_;

        }

        return bulletinListResponse;
    }

    /**
     * Reads one bulletin detail object into a StockBulletinDetailItem. CONTENT goes into Content
     * and CONTENTFORMAT into CONTENTFORMAT_. Both are plain text copies, and no conversion is
     * applied to them here.
     */
    public static StockBulletinResponse parseStockBulletin(String response) throws JSONException {
        StockBulletinResponse bulletinResponse = new StockBulletinResponse();

        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);

            bulletinResponse.info = new StockBulletinDetailItem();
            bulletinResponse.info.PUBDATE_ = json.optString("PUBDATE", null);
            bulletinResponse.info.ID_ = json.optString("ID", null);
            bulletinResponse.info.Content = json.optString("CONTENT", null);
            bulletinResponse.info.CONTENTFORMAT_ = json.optString("CONTENTFORMAT", null);
        }

        return bulletinResponse;
    }

    /**
     * Builds a paged list of StockNewsItem entries from the "List" array, with "OverPage" and
     * "Cnt" copied to overPage and count. Each item also carries REPORTLEVEL and STOCKNAME, beyond
     * the keys read by parseNewsList. Guard and failures are as in parseNewsList, so "{}" throws
     * at the "List" lookup.
     */
    public static StockNewsListResponse parseStockNewsList(String response) throws JSONException {
        StockNewsListResponse newsListResponse = new StockNewsListResponse();

        if (response != null && !response.equals("")) {
            newsListResponse.list = new ArrayList<StockNewsItem>();

            JSONObject json = new JSONObject(response);

            JSONObject obj;
            JSONArray json1 = new JSONArray();
            json1 = json.getJSONArray("List");
            // newsItem only carries the paging values and is never added to the list.
            StockNewsItem newsItem = new StockNewsItem();

            newsItem.OVERPAGE_ = json.optString("OverPage", null);
            newsItem.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < json1.length(); i++) {
                obj = json1.getJSONObject(i);
                StockNewsItem stockNewsItem = new StockNewsItem();

                stockNewsItem.INIPUBDATE_ =obj.optString("INIPUBDATE", null);
                stockNewsItem.ID_ = obj.optString("ID", null);
                stockNewsItem.REPORTTITLE_ =obj.optString("REPORTTITLE", null);
                stockNewsItem.REPORTLEVEL_ =obj.optString("REPORTLEVEL", null);
                stockNewsItem.MEDIANAME_ =obj.optString("MEDIANAME", null);
                stockNewsItem.STOCKNAME_ =obj.optString("STOCKNAME", null);
                newsListResponse.list.add(stockNewsItem);

            }

            newsListResponse.overPage = newsItem.OVERPAGE_;
            newsListResponse.count = newsItem.COUNT_;

        }

        return newsListResponse;
    }

    /**
     * Reads one detail object into a StockNewsDetailItem with five text fields. "{}" passes the
     * guard and yields all-null fields.
     */
    public static StockNewsResponse parseStockNews(String response) throws JSONException {
        StockNewsResponse stockNewsResponse = new StockNewsResponse();

        if (response != null && !response.equals("")) {
            JSONObject json = new JSONObject(response);

            stockNewsResponse.info = new StockNewsDetailItem();
            stockNewsResponse.info.INIPUBDATE_ = json.optString("INIPUBDATE", null);
            stockNewsResponse.info.ID_ = json.optString("ID", null);
            stockNewsResponse.info.ABSTRACT_ = json.optString("ABSTRACT", null);
            stockNewsResponse.info.ABSTRACTFORMAT_ = json.optString("ABSTRACTFORMAT", null);
            stockNewsResponse.info.MEDIANAME_ = json.optString("MEDIANAME", null);
        }

        return stockNewsResponse;
    }

    /**
     * Builds a paged list of StockReportItem entries. Each item reads REPORTTITLE into ReportTitle
     * and COMNAME into ComName. Paging and failures work as in parseNewsList.
     */
    public static StockReportListResponse parseStockReportList(String response) throws JSONException {
        StockReportListResponse stockReportListResponse = new StockReportListResponse();

        if (response != null && !response.equals("")) {
            stockReportListResponse.list = new ArrayList<StockReportItem>();

            JSONObject json = new JSONObject(response);

            JSONObject obj;
            JSONArray json1 = new JSONArray();
            json1 = json.getJSONArray("List");
            StockReportItem reportItem = new StockReportItem();

            reportItem.OVERPAGE_ = json.optString("OverPage", null);
            reportItem.COUNT_ = json.optString("Cnt", null);

            for (int i = 0; i < json1.length(); i++) {
                obj = json1.getJSONObject(i);
                StockReportItem stockReportItem = new StockReportItem();

                stockReportItem.PUBDATE_ =obj.optString("PUBDATE", null);
                stockReportItem.ID_ = obj.optString("ID", null);
                stockReportItem.ReportTitle =obj.optString("REPORTTITLE", null);
                stockReportItem.REPORTLEVEL_ =obj.optString("REPORTLEVEL", null);
                // Key lookup is case-sensitive. This list reads "COMNAME", while parseStockReport
                // reads "ComName", so each method only picks up its own casing.
                stockReportItem.ComName =obj.optString("COMNAME", null);
                stockReportItem.STOCKNAME_ =obj.optString("STOCKNAME", null);

                stockReportListResponse.list.add(stockReportItem);

            }

            stockReportListResponse.overPage = reportItem.OVERPAGE_;
            stockReportListResponse.count = reportItem.COUNT_;

        }
        return stockReportListResponse;
    }

    /**
     * Reads one report detail object into a StockReportDetailItem. Every other key here is upper
     * case, but ComName is looked up in mixed case, so an input carrying "COMNAME" leaves ComName
     * null.
     */
    public static StockReportResponse parseStockReport(String response) throws JSONException {
        StockReportResponse stockReportResponse = new StockReportResponse();

        if (response != null && !response.equals("")) {

            JSONObject json = new JSONObject(response);


            stockReportResponse.info = new StockReportDetailItem();
            stockReportResponse.info.PUBDATE_ = json.optString("PUBDATE", null);
            stockReportResponse.info.ID_ = json.optString("ID", null);
            stockReportResponse.info.ABSTRACT_ =json.optString("ABSTRACT", null);
            stockReportResponse.info.ABSTRACTFORMAT_ =json.optString("ABSTRACTFORMAT", null);
            stockReportResponse.info.ComName =json.optString("ComName", null);
        }


        return stockReportResponse;
    }

    /**
     * Reads one JSON object of twenty-nine financial values into the info record. The response
     * type is MainFinaIndexNasResponse, but its info is a MainFinaIndexHas. As in the other object
     * parsers that check "{}", only that exact text and null are skipped, and every value is
     * copied as text.
     */
    public static MainFinaIndexNasResponse parseMainFinaIndexNas(String response) throws JSONException {
        MainFinaIndexNasResponse mainFinaIndexNasResponse = new MainFinaIndexNasResponse();

        if (response != null && !response.equals("{}")) {

            JSONObject json = new JSONObject(response);

            mainFinaIndexNasResponse.info = new MainFinaIndexHas();
            mainFinaIndexNasResponse.info.REPORTTITLE_ = json.optString("REPORTTITLE", null);
            mainFinaIndexNasResponse.info.BasicEPS = json.optString("BASICEPS", null);
            mainFinaIndexNasResponse.info.RESERVEPS_ = json.optString("RESERVEPS", null);
            mainFinaIndexNasResponse.info.BVPS_ = json.optString("BVPS", null);
            mainFinaIndexNasResponse.info.TotalOperIncomePS = json.optString("TOTALOPERINCOMEPS", null);
            mainFinaIndexNasResponse.info.EBITPS_ = json.optString("EBITPS", null);
            mainFinaIndexNasResponse.info.RetainedEarningPS = json.optString("RETAINEDEARNINGPS", null);
            mainFinaIndexNasResponse.info.NetCashFlowOperPS = json.optString("NETCASHFLOWOPERPS", null);
            mainFinaIndexNasResponse.info.NETCASHFLOWPS_ = json.optString("NETCASHFLOWPS", null);
            mainFinaIndexNasResponse.info.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
            mainFinaIndexNasResponse.info.ROA_EBIT_ = json.optString("ROA_EBIT", null);
            mainFinaIndexNasResponse.info.GROSSPROFITMARGIN_ = json.optString("GROSSPROFITMARGIN", null);
            mainFinaIndexNasResponse.info.PROFITMARGIN_ = json.optString("PROFITMARGIN", null);
            // TLTOTA and TATOSHE are read in upper case into fields spelled TLToTA_ and TAToSHE_.
            // What must match the input is the key string, not the field name.
            mainFinaIndexNasResponse.info.TLToTA_ = json.optString("TLTOTA", null);
            mainFinaIndexNasResponse.info.TAToSHE_ = json.optString("TATOSHE", null);
            mainFinaIndexNasResponse.info.CurrentRatio = json.optString("CURRENTRATIO", null);
            mainFinaIndexNasResponse.info.QuickRatio = json.optString("QUICKRATIO", null);
            mainFinaIndexNasResponse.info.EBITToIE_ = json.optString("EBITTOIE", null);
            mainFinaIndexNasResponse.info.InventoryTurnover = json.optString("INVENTORYTURNOVER", null);
            mainFinaIndexNasResponse.info.ACCOUNTRECTURNOVER_ = json.optString("ACCOUNTRECTURNOVER", null);
            mainFinaIndexNasResponse.info.FixedAssetTurnover = json.optString("FIXEDASSETTURNOVER", null);
            mainFinaIndexNasResponse.info.TotalAssetTurnover = json.optString("TOTALASSETTURNOVER", null);
            mainFinaIndexNasResponse.info.OperRevenueYOY = json.optString("OPERREVENUEYOY", null);
            mainFinaIndexNasResponse.info.OperProfitYOY = json.optString("OPERPROFITYOY", null);
            mainFinaIndexNasResponse.info.NETPROFITPARENTCOMYOY_ = json.optString("NETPROFITPARENTCOMYOY", null);
            mainFinaIndexNasResponse.info.NetCashFlowOperYOY = json.optString("NETCASHFLOWOPERYOY", null);
            mainFinaIndexNasResponse.info.ROEYOY_ = json.optString("ROEYOY", null);
            mainFinaIndexNasResponse.info.NetAssetYOY = json.optString("NETASSETYOY", null);
            mainFinaIndexNasResponse.info.TotalAssetYOY = json.optString("TOTALASSETYOY", null);

        }

        return mainFinaIndexNasResponse;
    }

    /**
     * Reads one JSON object of seventeen values into a MainFinaDataNas. Several keys overlap with
     * parseMainFinaIndexNas, among them REPORTTITLE, BASICEPS, RESERVEPS, BVPS, NETCASHFLOWOPERPS
     * and WEIGHTEDROE. The two methods fill separate types, so the same input can be passed to
     * both, and each keeps only the keys it reads.
     */
    public static MainFinaDataNasResponse parseMainFinaDataNas(String response) throws JSONException {
        MainFinaDataNasResponse mainFinaDataNasResponse = new MainFinaDataNasResponse();

        if (response != null && !response.equals("{}")) {

            JSONObject json = new JSONObject(response);

            mainFinaDataNasResponse.info = new MainFinaDataNas();
            mainFinaDataNasResponse.info.REPORTTITLE_ = json.optString("REPORTTITLE", null);
            mainFinaDataNasResponse.info.BasicEPS = json.optString("BASICEPS", null);
            mainFinaDataNasResponse.info.RESERVEPS_ = json.optString("RESERVEPS", null);
            mainFinaDataNasResponse.info.BVPS_ = json.optString("BVPS", null);
            mainFinaDataNasResponse.info.NETCASHFLOWOPERPS_ = json.optString("NETCASHFLOWOPERPS", null);
            mainFinaDataNasResponse.info.WEIGHTEDROE_ = json.optString("WEIGHTEDROE", null);
            mainFinaDataNasResponse.info.ROA_ = json.optString("ROA", null);
            mainFinaDataNasResponse.info.TotalOperRevenue = json.optString("TOTALOPERREVENUE", null);
            mainFinaDataNasResponse.info.OperProfit = json.optString("OPERPROFIT", null);
            mainFinaDataNasResponse.info.NetProfit = json.optString("NETPROFIT", null);
            mainFinaDataNasResponse.info.TotalAsset = json.optString("TOTALASSET", null);
            mainFinaDataNasResponse.info.TotalLiab = json.optString("TOTALLIAB", null);
            mainFinaDataNasResponse.info.TotalSHEquity = json.optString("TOTALSHEQUITY", null);
            mainFinaDataNasResponse.info.NetCashFlowOper = json.optString("NETCASHFLOWOPER", null);
            mainFinaDataNasResponse.info.NetCashFlowInv = json.optString("NETCASHFLOWINV", null);
            mainFinaDataNasResponse.info.NetCashFlowFina = json.optString("NETCASHFLOWFINA", null);
            mainFinaDataNasResponse.info.CashEquiNetIncr = json.optString("CASHEQUINETINCR", null);

        }

        return mainFinaDataNasResponse;
    }


}
