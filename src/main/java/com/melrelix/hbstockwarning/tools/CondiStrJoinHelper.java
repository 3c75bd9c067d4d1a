/*
 * Turns condition-order data into display text and resource ids for the Android UI. The data comes
 * in as strategy type and state codes, a trade direction, prices, percentages and JSON strategy
 * properties. Type and state strings go through getStrategyType to become ints, and switch
 * statements map those ints to string resources. The direction string id from
 * joinCondiDirectStrResId is then the key for the background and text colour lookups. The join
 * methods append to a StringBuilder or SpannableStringBuilder that the caller owns, so one buffer
 * can gather several parts in order. The jsonTo methods parse raw properties into the bean types
 * those join methods read, and the class keeps no state of its own.
 */
package com.melrelix.hbstockwarning.tools;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StrategyProperty_BatchTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.bean.StrategyProperty_TurnPointTrade;

import java.math.BigDecimal;

/**
 * Class Describe：处理条件单的展示和相关属性转换
 */
public class CondiStrJoinHelper {

    /**
     * Log tag passed to every HBECLog call in this class.
     */
    private static final String TAG = "CondiStrJoinHelper";

    //证券类型为3时价格保留三位小数
    public static String getPriceStr(int securitytype, BigDecimal basePrice){
        // A null price gives the placeholder "--" rather than failing. Fund securities use
        // AppUtil's three-decimal format and every other type uses the two-decimal one.
        return basePrice == null? "--"
                :  securitytype == StockBean.TYPE_FUND? AppUtil.ThreeDecimalFormat.format(basePrice)
                : AppUtil.TwoDecimalFormat.format(basePrice);
    }

    public static String getChangeStr(BigDecimal change)
    {
        // Only values strictly above zero get a leading "+". Zero and negative values are
        // formatted as they are, so 0 gives the plain formatted zero with "%", and a negative
        // value relies on the formatter for its minus sign.
        return change == null? "--"
                :  BigDecimal.ZERO.compareTo(change) < 0  ? ("+"+AppUtil.TwoDecimalFormat.format(change) +"%")
                : (AppUtil.TwoDecimalFormat.format(change) +"%");
    }

    public static int getStrategyType(String typestr)
    {
        // Returns 0 when the text is null or not a number, because Integer.parseInt throws and the
        // exception is swallowed. Callers treat 0 as an unknown value: the type lookups fall to
        // their defaults and the state lookup maps it to the not-booked text.
        int state = 0;
        try{
            state = Integer.parseInt(typestr);
        }catch(Exception e){
        }
        return state;
    }

    public static String joinCondiTypeStr(Context context, String typestr, int direct){
        // Any type code without a case, including the 0 that unparsable input gives, keeps this
        // no-data string.
        int typestrid = R.string.no_data_string;
        switch (getStrategyType(typestr)) {
            case 1:
                typestrid = R.string.price_condition;
                break;
            case 3:
                typestrid = R.string.change_condition;
                break;
            case 5:
                typestrid = R.string.time_condition;
                break;
            case 6:
                typestrid = R.string.lossprofit_condition;
                break;
            case 4:
                typestrid = R.string.openclose_condition;
                break;
            case 7:
                // Turn-point and batch types (7 and 8) pick the buy text only when direct is
                // exactly 1. Any other direct value gives the sell text.
                typestrid = direct == 1?R.string.turnpointbuy_condition: R.string.turnpointsell_condition;
                break;
            case 8:
                typestrid = direct == 1?R.string.batchtradebuy_condition: R.string.batchtradesell_condition;
                break;
            case 9:
                typestrid = R.string.gridtrade_condition;
                break;
        }
        return context.getString(typestrid);
    }

    //获取条件单的方向StringID
    public static int joinCondiDirectStrResId(Context context, String typestr, int direct){
        int directstrid;
        // The result is a string resource id, not text, so the colour helpers below can switch on
        // it. Type 6 is always sell and type 9 is always buy-and-sell whatever direct says. Every
        // other type, including unknown ones, is buy when direct is 1 and sell otherwise.
        switch (getStrategyType(typestr)) {
            case 6:
                directstrid = R.string.sell;
                break;
            case 9:
                directstrid = R.string.buyandsell;
                break;
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            default:
                directstrid = direct == 1?R.string.buy: R.string.sell;
                break;
        }

        return directstrid;
    }

    /**
     * Expects an id returned by joinCondiDirectStrResId. Any other id, including buy, gets the
     * red-line background.
     */
    public static int getBGColorResIdByDirect(int directstrid){
        HBECLog.d(TAG, " getBGColorResIdByDirect directstrid:"+directstrid);
        int bgcolorresid = R.drawable.btn_whitebg_redline_sel;
        switch (directstrid) {
            case R.string.buyandsell:
                bgcolorresid = R.drawable.btn_whitebg_blueline_sel;
                break;
            case R.string.sell:
                bgcolorresid = R.drawable.btn_whitebg_greyline_sel;
                break;
            case R.string.buy:
            default:
                bgcolorresid = R.drawable.btn_whitebg_redline_sel;
                break;
        }
        return bgcolorresid;
    }

    /**
     * Expects the same direction string id as the background lookup. Buy and any unmatched id give
     * red, sell gives grey and buy-and-sell gives the title-bar colour.
     */
    public static int getTextColorResIdByDirect(int directstrid){
        HBECLog.d(TAG, " getTextColorResIdByDirect directstrid:"+directstrid);
        int colorresid;
        switch (directstrid) {
            case R.string.buyandsell:
                colorresid = R.color.app_title_background;
                break;
            case R.string.buy:
                colorresid = R.color.red;
                break;
            case R.string.sell:
                colorresid = R.color.T_grey02;
                break;
            default:
                colorresid = R.color.red;
                break;
        }
        HBECLog.d(TAG, " getTextColorResIdByDirect colorresid:"+colorresid);
        return colorresid;
    }



    //获取条件单的状态StringID
    public static String joinCondiStrageStateStr(Context context, String statestr){
        int statestrid;
        // The state text goes through the same parser as the type codes, so null or non-numeric
        // state text becomes 0.
        int state = getStrategyType(statestr);
        switch (state) {
            case 1:
                statestrid = R.string.wait_trigger;
                break;
            case 2:
                statestrid = R.string.pause_order;
                break;
            case 3:
                statestrid = R.string.triggered;
                break;
            case 4:
                statestrid = R.string.expried;
                break;
            case 0:
            default:
                statestrid = R.string.rough_not_book;
                break;
        }

        // The result is the condition-state label followed directly by the state text, with
        // nothing in between.
        return context.getString(R.string.condition_state) + context.getString(statestrid);
    }

    //根据快速下单价格策略type返回价格策略名称
    public static String joinEntrustPriceStr(Context context, int entrustStrategy, int securitytype, BigDecimal price, boolean skipflg){
        // The value -1 marks a strategy code with no case, and the method then falls back to the
        // formatted numeric price. The value 0 marks strategy 1 with skipflg set, which gives an
        // empty string.
        int strresid =-1;
        switch (entrustStrategy) {
            case 2:
                // For strategies 2 to 6, skipflg picks between two variants of the same price
                // level. Strategies 7 to 11 ignore the flag.
                strresid = skipflg?R.string.instant_sellprice0_5:R.string.instant_sellprice_5;
                break;
            case 3:
                strresid = skipflg?R.string.instant_sellprice0_4:R.string.instant_sellprice_4;
                break;
            case 4:
                strresid = skipflg?R.string.instant_sellprice0_3:R.string.instant_sellprice_3;
                break;
            case 5:
                strresid = skipflg?R.string.instant_sellprice0_2:R.string.instant_sellprice_2;
                break;
            case 6:
                strresid = skipflg?R.string.instant_sellprice0_1:R.string.instant_sellprice_1;
                break;
            case 7:
                strresid = R.string.instant_buyprice_1;
                break;
            case 8:
                strresid = R.string.instant_buyprice_2;
                break;
            case 9:
                strresid = R.string.instant_buyprice_3;
                break;
            case 10:
                strresid = R.string.instant_buyprice_4;
                break;
            case 11:
                strresid = R.string.instant_buyprice_5;
                break;
            case 1:
                strresid = skipflg ? 0 : R.string.instant_currprice;
                break;
            default:
                break;
        }

        // Example: strategy 12 is not mapped, so with a null price the result is "--". Strategy 1
        // with skipflg true gives "", which lets the grid-trade caller drop its "/" separator.
        return strresid != -1 ? (strresid == 0 ? "": (context.getResources().getString(strresid))) : CondiStrJoinHelper.getPriceStr(securitytype, price);
    }

    //根据条件单数据项拼接一个"价格条件"的具体描述
    public static void joinCondiInfoStrByItem_PriceCondiOrer(Context context, StringBuilder sb, int securitytype, float warnvalue, String upordown){
        // Does nothing when sb is null. upordown must not be null, because equals is called on it.
        // Only "1" picks the reach-and-above template; any other value picks reach-and-below.
        if(sb != null){
            String warnprice_str = getWarningValuePriceStr(securitytype, warnvalue);
            String price_condistr = String.format(context.getString(upordown.equals("1")?R.string.stockprice_reach_and_more_than_plus :R.string.stockprice_reach_and_less_than_plus), warnprice_str);
            sb.append(price_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_PriceCondiOrer:"+sb.toString());
        }
    }

    //根据条件单数据项拼接一个"幅度条件"的具体描述
    public static void joinCondiInfoStrByItem_ChangeCondiOrer(Context context, StringBuilder sb, float warnvalue, String upordown){
        if(sb != null) {
            // The threshold is a signed percentage from getWarningValueChangeStr, so 3 shows with
            // a "+" and -3 does not.
            String warnchange_str = getWarningValueChangeStr(warnvalue);
            String change_condistr = String.format(context.getString(upordown .equals("1")?R.string.stockchange_reach_and_more_than_plus :R.string.stockchange_reach_and_less_than_plus), warnchange_str);
            sb.append(change_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_ChangeCondiOrer:"+sb.toString());
        }
    }

    //根据条件单数据项拼接一个"盈亏条件"的具体描述
    public static void joinCondiInfoStrByItem_LossPriftCondiOrer(Context context, StringBuilder sb, float warnvalue, String upordown){
        if (sb != null) {
            // Uses the same percentage formatting and "1"-means-above rule as the change
            // condition, but with profit-and-loss templates.
            String lossprift_str = getWarningValueChangeStr(warnvalue);
            String lossprift_condistr = String.format(context.getString(upordown.equals("1")?R.string.lossprofit_reach_and_more_than_plus :R.string.lossprofit_reach_and_less_than_plus), lossprift_str);
            sb.append(lossprift_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_LossPriftCondiOrer:"+sb.toString());
        }
    }

    //根据条件单数据项拼接一个"定时条件"的具体描述
    public static void joinCondiInfoStrByItem_TimeCondiOrer(Context context, StringBuilder sb, String availtimestr){
        if (sb != null) {
            // The time text is inserted into the template as given, with no parsing or formatting.
            String time_condistr = String.format(context.getString(R.string.exchangetime_reach), availtimestr);
            sb.append(time_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_TimeCondiOrer:"+sb.toString());
        }
    }

    //根据条件单数据项拼接一个"转点交易"的具体描述
    public static void joinCondiInfoStrByItem_TurnpointTrade(Context context, StringBuilder sb, boolean turnpoint_isbuy, int securitytype, BigDecimal warnValue, StrategyProperty_TurnPointTrade props){
        // Appends nothing when either sb or props is null. The warning value is the trigger price,
        // and turnBackPercent is the rebound shown after it. The buy template pairs a price-below
        // threshold with a rise, and the sell template pairs a price-above threshold with a fall.
        if (sb != null && props != null) {
            String trunpoint_buy_formatstr = context.getString(turnpoint_isbuy
                    ? R.string.stockprice_less_than_and_now_uptotal :
                    R.string.stockprice_more_than_and_now_downtotal);
            String baseprice_str = CondiStrJoinHelper.getPriceStr(securitytype, warnValue);
            String totalturn_str = CondiStrJoinHelper.getChangeStr(props.turnBackPercent);

            String trunpoint_buy_condistr = String.format(trunpoint_buy_formatstr, baseprice_str, totalturn_str);
            sb.append(trunpoint_buy_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_TurnpointTrade:"+sb.toString());
        }

    }

    //根据条件单数据项拼接一个"分批交易"的具体描述
    public static void joinCondiInfoStrByItem_BatchTrade(Context context, StringBuilder sb, boolean batch_isbuy, int securitytype, BigDecimal warnValue, StrategyProperty_BatchTrade props){
        if (sb != null && props != null) {
            String batch_buy_formatstr = context.getString(batch_isbuy
                    ? R.string.stockprice_less_than_and_down_for_eachtime_with_buying :
                    R.string.stockprice_more_than_and_up_for_eachtime_with_selling);
            // Both the plain template and the capped template are loaded up front, and the
            // entrust-amount limit decides which one is filled.
            String batch_buy_withlimit_formatstr = context.getString(batch_isbuy
                    ? R.string.stockprice_less_than_and_down_for_eachtime_with_buying_no_morethan :
                    R.string.stockprice_more_than_and_up_for_eachtime_with_selling_no_morethan);
            String baseprice_str = getPriceStr(securitytype, warnValue);
            String batch_change_str = getChangeStr(props.changesPercent);

            // A limit above 0 fills the three-argument capped template with the price, step
            // percentage and limit. A limit of 0 or below leaves out the cap and uses the
            // two-argument template.
            String batch_buy_condistr = props.entrustAmountLimit > 0?
                    String.format(batch_buy_withlimit_formatstr, baseprice_str, batch_change_str, props.entrustAmountLimit)
                    : String.format(batch_buy_formatstr, baseprice_str, batch_change_str);

            sb.append(batch_buy_condistr);
            HBECLog.i(TAG, "joinCondiInfoStrByItem_BatchTrade:"+sb.toString());
        }
    }


    //根据条件单数据项拼接一个"网格交易"的具体描述
    public static void joinCondiInfoStrByItem_GridTrade(Context context, StringBuilder sb, int securitytype, BigDecimal warnValue, StrategyProperty_GridTrade props){

        // Builds three lines separated by "\n": the price range, the sell rule and the buy rule.
        // No newline is added after the last line. The warnValue parameter is not read here.
        if (sb != null && props != null) {
            String lowprice_str = getPriceStr(securitytype, new BigDecimal(props.lowerLimitPrice));
            String highprice_str = getPriceStr(securitytype, new BigDecimal(props.upperLimitPrice));
            String grid_price_str = String.format(context.getString(R.string.stockprice_running_in_region), lowprice_str, highprice_str);
            sb.append(grid_price_str);
            sb.append("\n");

            String up_changestr = getChangeStr(new BigDecimal(props.increase));
            // When reactionRatio is null or zero, the sell line shows only the rise percentage.
            // When it is non-zero, the line also shows the pullback that must follow before
            // selling.
            if(isDoubleNonZero(props.reactionRatio)){
                String reaction_changestr = getChangeStr(new BigDecimal(props.reactionRatio));
                String grid_upchange_reaction_str = String.format(context.getString(R.string.stockprice_up_and_now_down_to_sell), up_changestr, reaction_changestr);
                sb.append(grid_upchange_reaction_str);
            }else{
                String grid_upchange_str = String.format(context.getString(R.string.stockprice_up_to_sell), up_changestr);
                sb.append(grid_upchange_str);
            }
            sb.append("\n");

            String down_changestr = getChangeStr(new BigDecimal(props.decrease));
            // The rallyRatio field controls the buy line the same way reactionRatio controls the
            // sell line. A null or zero value leaves out the rebound condition.
            if(isDoubleNonZero(props.rallyRatio)){
                String rally_changestr = getChangeStr(new BigDecimal(props.rallyRatio));
                String grid_downchange_rally_str = String.format(context.getString(R.string.stockprice_down_and_now_up_to_buy), down_changestr, rally_changestr);
                sb.append(grid_downchange_rally_str);
            }else{
                String grid_downchange_str = String.format(context.getString(R.string.stockprice_down_to_buy), down_changestr);
                sb.append(grid_downchange_str);
            }
            HBECLog.i(TAG, "joinCondiInfoStrByItem_GridTrade:"+sb.toString());
        }
    }

    public static void joinInfoSpannableStr_TurnPoint(Context context, SpannableStringBuilder sb, boolean hascolon, int direction, int securityType, BigDecimal currentPrice, boolean stockcolorflg, StrategyProperty_TurnPointTrade props){
        BigDecimal basePrice;
        boolean isbuy = false;
        // Neither sb nor props is checked for null here. State 0 shows only the current market
        // price. Any other state shows the tracked extreme price and the cumulative turn
        // percentage, and hascolon picks the label variant with or without a colon.
        if(props.state == 0){
            joinPriceStrByItem(context, sb, hascolon? R.string.current_price1:R.string.current_price0, securityType, currentPrice);
        }else{
            basePrice=props.basePrice;
            // Direction 1 is buy, which tracks the lowest price and the cumulative rise. Any other
            // direction tracks the highest price and the cumulative fall.
            isbuy = direction == 1;
            joinPriceStrByItem(context,sb,
                    isbuy? ((hascolon? R.string.lowestprice:R.string.lowestprice0))
                            :((hascolon? R.string.highestprice:R.string.highestprice0)),
                    securityType, basePrice);
            sb.append("   ");
            // When currentTurnBackPercent is null, joinStockChangeStrByItem appends nothing, so
            // the output ends with the three spaces.
            joinStockChangeStrByItem(context, sb,
                    isbuy? ((hascolon? R.string.total_turnup:R.string.total_turnup0))
                            :((hascolon? R.string.total_turndown:R.string.total_turndown0)),
                    stockcolorflg, props.currentTurnBackPercent);
        }


    }

    public static void joinInfoSpannableStr_BatchTrade(Context context, SpannableStringBuilder sb, boolean hascolon, int securityType, BigDecimal currentPrice, boolean stockcolorflg, StrategyProperty_BatchTrade props){
        if(sb != null){
            // Does nothing when sb is null, but props must not be null. State 0 shows the current
            // price. Otherwise the latest base price and the current change are shown, and the
            // change label always uses the variant without a colon.
            if(props.state == 0){
                joinPriceStrByItem(context, sb, hascolon? R.string.current_price1:R.string.current_price0, securityType, currentPrice);
            }else{
                joinPriceStrByItem(context, sb, hascolon? R.string.latest_baseprice:R.string.latest_baseprice0, securityType, props.basePrice);
                sb.append("   ");
                joinStockChangeStrByItem(context, sb, R.string.current_updown0, stockcolorflg, props.currentChangesPercent);

            }
        }
    }

    public static void joinInfoSpannableStr_GridTrade(Context context, SpannableStringBuilder sb, boolean hascolon, int securityType, BigDecimal changesPercent, boolean stockcolorflg, StrategyProperty_GridTrade props){
        if(sb != null){
                // The base price is always shown. The change shown next is the changesPercent
                // argument, not a field of props.
                joinPriceStrByItem(context, sb, hascolon ? R.string.latest_baseprice : R.string.latest_baseprice0, securityType, new BigDecimal(props.basePrice));
                sb.append("   ");
                joinStockChangeStrByItem(context, sb, R.string.current_updown0, stockcolorflg, changesPercent);
                BigDecimal accumulatedRallyRatio = newBigDecimal(props.accumulatedRallyRatio);
                BigDecimal accumulatedReactionRatio = newBigDecimal(props.accumulatedReactionRatio);
                // At most one accumulated line is added. A non-null rally ratio takes precedence,
                // and the reaction ratio is shown only when the rally ratio is null. Checking for
                // null before appending "\n" means no empty trailing line is left.
                if(accumulatedRallyRatio != null){
                    sb.append("\n");
                    joinStockChangeStrByItem(context, sb, hascolon ? R.string.total_turnup : R.string.total_turnup0, stockcolorflg, accumulatedRallyRatio);
                }else if(accumulatedReactionRatio != null){
                    sb.append("\n");
                    joinStockChangeStrByItem(context, sb, hascolon ? R.string.total_turndown : R.string.total_turndown0, stockcolorflg, accumulatedReactionRatio);
                }
        }
    }

    //获取网格交易的委托价格和委托数量文字
    public static void joinEntrustInfoStrByItem_GridTrade(Context context, SpannableStringBuilder sb, CondiorderListItem item, StrategyProperty_GridTrade props){
        // item must not be null, because its fields are read without a check. Both sides fall back
        // to item.entrustPrice when their strategy code is unmapped.
        if(sb != null && props != null) {

            String entrustprice_sell_str = joinEntrustPriceStr(context, props.sellStrategy, item.securityType, item.entrustPrice, false);
            // The buy side passes skipflg true, so a buy strategy of 1 gives "" and the "/"
            // separator is left out. Example: if sellStrategy is 1 and buyStrategy is 1, only the
            // current-price text is shown.
            String entrustprice_buy_str = joinEntrustPriceStr(context, props.buyStrategy, item.securityType, item.entrustPrice, true);
            String grid_entrustprice_str = context.getString(R.string.entrust_price) + entrustprice_sell_str + (entrustprice_buy_str.length() == 0?"":("/" + entrustprice_buy_str));
            sb.append(grid_entrustprice_str);
            sb.append("\n");

            sb.append(context.getResources().getString(R.string.label_entrust_amount));

            sb.append(getAmountStr(item.entrustAmount));
            HBECLog.i(TAG, "joinEntrustInfoStrByItem_GridTrade:"+sb.toString());
        }
    }

    //拼接一个"价格字段"的具体描述
    public static void joinPriceStrByItem(Context context, SpannableStringBuilder sb, int baseprice_strhint, int securitytype, BigDecimal baseprice){
        // Appends the label, a space and the price. The span covers only the price text, so only
        // the number is coloured T_black01. A null price shows as "--".
        if(sb != null){
            sb.append(context.getString(baseprice_strhint));
            sb.append(" ");

            String baseprice_str = getPriceStr(securitytype, baseprice);
            SpannableString baseprice_sps = new SpannableString(baseprice_str);
            ForegroundColorSpan fgcolorspan = new ForegroundColorSpan(
                    context.getResources().getColor(R.color.T_black01));
            baseprice_sps.setSpan(fgcolorspan,0,baseprice_str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.append(baseprice_sps);
            HBECLog.i(TAG, "joinPriceStrByItem:"+sb.toString());
        }
    }

    //拼接一个"幅度字段"的具体描述, stockcolorflg涨红跌绿开关
    public static void joinStockChangeStrByItem(Context context, SpannableStringBuilder sb, int stockchange_strhint, boolean stockcolorflg, BigDecimal currchangesPercent){
        // Appends nothing, not even the label, when the change is null.
        if(sb != null && currchangesPercent != null){
            sb.append(context.getString(stockchange_strhint));
            sb.append(" ");
            // Flag true means up is red and down is green, and false swaps them. Example: with the
            // flag true, 1.5 gets a "+" and red, and -1.5 flips the flag and is shown green.
            boolean newcolorflg = stockcolorflg;
            int zerochange_diff = currchangesPercent.compareTo(BigDecimal.ZERO);
            String stockchange_str = AppUtil.TwoDecimalFormat.format(currchangesPercent) + "%";
            if(zerochange_diff > 0){
                stockchange_str = "+" + stockchange_str;
            }else if(zerochange_diff < 0){
                newcolorflg = stockcolorflg?false:true;
            }
            SpannableString stockchange_sps = new SpannableString(stockchange_str);
            // A change of exactly zero gets no colour span and no "+", so it keeps the surrounding
            // text colour.
            if(zerochange_diff != 0){
                ForegroundColorSpan fgcolorspan1 = new ForegroundColorSpan(
                        context.getResources().getColor(
                               newcolorflg? R.color.red:R.color.green));
                stockchange_sps.setSpan(fgcolorspan1,0,stockchange_str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sb.append(stockchange_sps);
            HBECLog.i(TAG, "joinStockChangeStrByItem:"+sb.toString());
        }
    }

    public static String getAmountStr(int amount){
        // Adds the fixed 股 suffix right after the number, with no separator and no grouping.
        return amount+"股";
    }

    public static String getWarningValuePriceStr(int securitytype, float warnvalue){
        // This is the float counterpart of getPriceStr, with the same fund versus other-type
        // choice. A float cannot be null, so it has no "--" case.
        return securitytype == StockBean.TYPE_FUND?AppUtil.ThreeDecimalFormat.format(warnvalue):
            AppUtil.TwoDecimalFormat.format(warnvalue);
    }

    public static String getWarningValueChangeStr(float warnvalue){
        // Only values strictly above zero get a "+". Zero and negative values go through the
        // formatter unchanged.
        return (warnvalue > 0? "+":"") + AppUtil.TwoDecimalFormat.format(warnvalue) + "%";
    }

    public static  StrategyProperty_TurnPointTrade jsonToTurnPointTrade(Object strategyproperties){
        // A null input gives null. Otherwise the object's toString is parsed as JSON, so the input
        // must print as JSON text. Any exception during parsing is caught and null is returned.
        if(strategyproperties == null) return null;
        HBECLog.i(TAG, "jsonToTurnPointTrade:"+strategyproperties.toString());
        Gson gson = new Gson();
        StrategyProperty_TurnPointTrade props;
        try{
            props = gson.fromJson(strategyproperties.toString(), StrategyProperty_TurnPointTrade.class);
        }catch(Exception ex){
            ex.printStackTrace();
            props = null;
        }
        return props;
    }

    public static  StrategyProperty_BatchTrade jsonToBatchTrade(Object strategyproperties){
        // Same flow as the turn-point parser, but only JsonSyntaxException is caught, so other
        // runtime exceptions from Gson reach the caller.
        if(strategyproperties == null) return null;
        HBECLog.i(TAG, "jsonToBatchTrade:"+strategyproperties.toString());
        Gson gson = new Gson();
        StrategyProperty_BatchTrade props;
        try{
            props = gson.fromJson(strategyproperties.toString(), StrategyProperty_BatchTrade.class);
        }catch(JsonSyntaxException ex){
            ex.printStackTrace();
            props = null;
        }
        return props;
    }

    public static  StrategyProperty_GridTrade jsonToGridTrade(Object strategyproperties){
        // Like the batch parser, this catches only JsonSyntaxException and returns null in that
        // case. Callers should treat null as no grid properties.
        if(strategyproperties == null) return null;
        HBECLog.i(TAG, "jsonToGridTrade:"+strategyproperties.toString());
        Gson gson = new Gson();
        StrategyProperty_GridTrade props;
        try{
            props = gson.fromJson(strategyproperties.toString(), StrategyProperty_GridTrade.class);
        }catch(JsonSyntaxException ex){
            ex.printStackTrace();
            props = null;
        }
        return props;
    }

    public static boolean isDoubleNonZero(Double obj){
        // Returns false for null as well as for zero. This lets the grid description treat a
        // missing ratio the same as a zero ratio.
        return obj != null && obj != 0;
    }

    public static BigDecimal newBigDecimal(Double currentChangesPercent) {
        // Keeps null as null so callers can test for absence. new BigDecimal(double) keeps the
        // exact binary value of the double, so the display relies on the formatter to round it.
        return currentChangesPercent == null? null : new BigDecimal(currentChangesPercent);
    }

}
