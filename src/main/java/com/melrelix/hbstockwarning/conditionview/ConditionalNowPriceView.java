/*
 * Builds the quantity part of a second-level market-price order; it skips the price section
 * entirely. setAllNum shows the tradable share count, changeNum fills a rounded fraction of it,
 * and getValue writes fixed market-order fields plus the entered amount into the order item.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.bean.CondiorderListItem;

import java.math.BigDecimal;

/**
 * 即刻市价 二级风控 View
 *
 */
public class ConditionalNowPriceView extends ConditionalViewSecondBase {

    public ConditionalNowPriceView(Context context) {
        super(context);
        init(context);
    }

    protected ConditionalNowPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected ConditionalNowPriceView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @Override
    protected void init(Context mContext) {
        // Stores the context before initViews, so the view-building hooks can use mContext.
        this.mContext = mContext;
        initViews();
    }
    
   
    @Override
    protected void initValue(){
        super.initValue();
        showView();
    }
    
    @Override
    protected void showView() {
        //控制view哪些要展示
        tv_csbl_nowpricetitle.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void setPrice(){
        //不处理价格部分
    }

    /** 设置仓位 */
    public void setAllNum(int allNum){
        ll_csbl_num.setVisibility(View.VISIBLE);
        businessNum = allNum;
        // Direction 1 labels the row as buyable shares and direction 2 as sellable shares. Any
        // other value leaves the title unchanged. mCondiorderListItem must already be set.
        if (mCondiorderListItem.getDirection()==1) {
            tciv_csbl_num.setTitle("可买" + allNum + "股");
        }
        else if (mCondiorderListItem.getDirection()==2) {
            tciv_csbl_num.setTitle("可卖" + allNum + "股");
        }
    }
    
    @Override
    protected void changeNum(int index) {
        // Integer division rounds down to whole lots of 100. For example, businessNum 1000 with
        // index 1 gives 10*1/4 = 2, so 200 shares. businessNum 150 gives 0, which is raised to the
        // 100 floor.
        showNum = businessNum / 100 * index / 4 * 100;
        if (showNum < 100) {
            showNum = 100;
        }
        tciv_csbl_num.setTextView(showNum);
    }
    
    @Override
    protected void getValue(CondiorderListItem condiorderListItem){
        // Entrust price -1 marks a market-price order. The other strategy, order-type and exchange
        // values are fixed for this view.
        condiorderListItem.setEntrustStrategy(1);
        condiorderListItem.setEntrustPrice(BigDecimal.valueOf(-1));
        condiorderListItem.setOrderType(0);
        condiorderListItem.setExchangeMethod(1);
        
        condiorderListItem.setEntrustAmount(tciv_csbl_num.getEditContentInt());
        //数量
    }
    
    public int getNowPriceEntrust(){
        return 1;
    }
    
    @Override
    public void clearCurrentState() {
        // Clears only the quantity input and does not call super.
        tciv_csbl_num.clearInput();
    }
}
