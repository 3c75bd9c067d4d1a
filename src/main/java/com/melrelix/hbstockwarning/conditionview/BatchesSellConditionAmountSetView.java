/*
 * Configures the sell side of a batch-order amount form by reusing the buy form it extends and
 * switching it to sell labels and sell price codes. Clicks on the price-mode and bid-level radio
 * buttons set priceTag and the order strategy code that getEntrustStrategy returns. The
 * maximum-quantity field is checked live against maxNum by mTextWatcher, while
 * checkConditionComplete and checkParamCorrect gate the form before the getters are read.
 * showMaxHint sets maxNum from sellNum, which bounds that field.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

/**
 * 分批卖出-数额设置
 */
public class BatchesSellConditionAmountSetView extends BatchesBuyConditionAmountSetView {

    protected static final String TAG = BatchesSellConditionAmountSetView.class.getSimpleName();

    public BatchesSellConditionAmountSetView(Context context) {
        super(context);
        init(context);
    }

    public BatchesSellConditionAmountSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatchesSellConditionAmountSetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Adds a help dialog to the max-quantity title icon: it limits how many shares the strategy
     * may sell, must be a multiple of 100 and may not be below the per-order quantity.
     */
    @Override
    protected void initPageViewListener() {
        super.initPageViewListener();
        iv_csbl_maxnumtitlehelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ConditionHelpDialog.showDialog(getActivity(),
                        "用于控制策略执行时卖出的最大数量。",
                        "100的整数倍；不得低于“每笔委托数量”的值；");
            }
        });
    }

    /**
     * Runs the parent setup, then applies sell defaults: strategy code 7 (bid level 1), sell
     * titles, bid-level labels taken from buyFive[0..4], and a visible max-quantity row.
     */
    @Override
    protected void initValue() {
        super.initValue();
        entrustStrategy = 7;
        mEntrustStrategy = entrustStrategy;

        tv_csbl_maxnumtitle.setText("最大卖出数量");
        rb_cbsl_fiveprice.setText("即时"+buyFive[0]+"价");
        rb_csbl_businessone.setText(buyFive[0]);
        rb_csbl_businesstwo.setText(buyFive[1]);
        rb_csbl_businessthree.setText(buyFive[2]);
        rb_csbl_businessfour.setText(buyFive[3]);
        rb_csbl_businessfive.setText(buyFive[4]);
        ll_csbl_maxnum.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The parent handler runs first, so the cases below overwrite whatever state it set for
        // the same view.
        super.onClick(view);
        switch (view.getId()) {
            // Current-price mode: priceTag 1 and the reported strategy becomes 1, while
            // entrustStrategy keeps the last chosen bid level for a later switch back.
            case R.id.rb_cbsl_nowprice:
                priceTag = 1;
                mEntrustStrategy = 1;
                updateView();
                onAfterChanged();
                break;
            // Five-level mode: priceTag 0 restores the reported strategy to the stored bid-level
            // code.
            case R.id.rb_cbsl_fiveprice:
                priceTag = 0;
                mEntrustStrategy = entrustStrategy;
                updateView();
                onAfterChanged();
                break;
                
            // Bid levels 1 to 5 map to codes 7 to 11; for example the level-3 button relabels the
            // mode button with buyFive[2] and sets code 9.
            case R.id.rb_csbl_businessone:// 买1

                rb_cbsl_fiveprice.setText("即时" + buyFive[0] + "价");
                entrustStrategy = 7;
                mEntrustStrategy = entrustStrategy;
                onAfterChanged();
                break;
            case R.id.rb_csbl_businesstwo:// 买2
                rb_cbsl_fiveprice.setText("即时" + buyFive[1] + "价");
                entrustStrategy = 8;
                mEntrustStrategy = entrustStrategy;
                onAfterChanged();
                break;
            case R.id.rb_csbl_businessthree:// 买3
                rb_cbsl_fiveprice.setText("即时" + buyFive[2] + "价");
                entrustStrategy = 9;
                mEntrustStrategy = entrustStrategy;
                onAfterChanged();
                break;
            case R.id.rb_csbl_businessfour:// 买4
                rb_cbsl_fiveprice.setText("即时" + buyFive[3] + "价");
                entrustStrategy = 10;
                mEntrustStrategy = entrustStrategy;
                onAfterChanged();
                break;
            case R.id.rb_csbl_businessfive:// 买5
                rb_cbsl_fiveprice.setText("即时" + buyFive[4] + "价");
                entrustStrategy = 11;
                mEntrustStrategy = entrustStrategy;
                onAfterChanged();
                break;
                
            // Fills the max-quantity field with the full sellable amount; the text change then
            // runs mTextWatcher.
            case R.id.btn_csbl_allnum:
                et_csbl_maxnum.setText(maxNum + "");
                break;
            default:
                break;
        }
    }

    /**
     * Loads the saved order through the parent, then refreshes views so they match the loaded
     * priceTag.
     */
    public void setValue(CondiorderListItem condiorderListItem) {
        super.setValue(condiorderListItem);
        updateView();
    }

    public void setBottomBtnClickListener(View.OnClickListener onClickListener) {
        if (iv_cbsl_flip != null) {
            iv_cbsl_flip.setOnClickListener(onClickListener);
        }
    }
    
    /**
     * Uses the sellable share count as the upper bound; for example sellNum 1200 gives the hint
     * for at most 1200 shares.
     */
    protected void showMaxHint() {
        super.showMaxHint();
        maxNum = sellNum;
        et_csbl_maxnum.setHint("最大卖出" + maxNum + "股");
    }

    /**
     * Resets to five-level mode at bid level 1 (code 7), empties both quantity inputs and rechecks
     * the matching radio buttons.
     */
    public void clearCurrentState() {
        priceTag = 0;
        entrustStrategy = 7;
        mEntrustStrategy = entrustStrategy;
        rb_cbsl_fiveprice.setText("即时" + buyFive[0] + "价");

        et_csbl_maxnum.setText("");
        tciv_csbl_num.clearInput();

        rb_cbsl_fiveprice.setChecked(true);
        rb_csbl_businessone.setChecked(true);
        updateView();
    }

    /**
     * Checks only that inputs are present: a negative priceTag means no price mode, then the max
     * field must be non-empty and the per-order quantity must parse.
     */
    public boolean checkConditionComplete() {
        if (priceTag < 0) {
            HBECLog.e("选择委托价格方式");
            return false;
        } else if (StringUtils.isEmpty(et_csbl_maxnum.getText().toString())) {
            HBECLog.e("需要最大买入");
            return false;
        } else if (tciv_csbl_num.getEditContentFloat() == null) {
            return false;
        } else
            return true;
    }

    /**
     * Rules run in this order and the first failure shows its message: price mode chosen, quantity
     * above 0, quantity not above the max, multiple of 100, at most 1000000. For example max 500
     * with quantity 600 fails the third rule, and quantity 250 fails the fourth because 250 % 100
     * is 50.
     */
    public boolean checkParamCorrect() {
        if (priceTag < 0) {
            HBECLog.e("选择委托价格方式");
            return false;
        } else if (tciv_csbl_num.getEditContentInt() <= 0) {
            T.showLong(mContext, "单批委托数量大于0");
            return false;
        }
        // 设置委托数量>最大委托数量
        else if (et_csbl_maxnum.getText() != null && (Integer.valueOf(et_csbl_maxnum.getText().toString()) < tciv_csbl_num.getEditContentInt())) {
            T.showLong(mContext, "单批委托数量应小于最大委托数量");
            return false;
        }
        // 委托数量需要是100的整倍数
        else if (tciv_csbl_num.getEditContentInt() % 100 > 0) {
            T.showLong(mContext, "单批委托数量应该是100的整倍数");
            return false;
        } else if (tciv_csbl_num.getEditContentInt() > 0 && tciv_csbl_num.getEditContentInt() <= 1000000) {
            return true;
        } else {
            T.showShort(mContext, "委托数量应在0 ~ 1000000之间");
            return false;
        }
    }
    
    /**
     * Returns 1 in current-price mode, otherwise the bid-level code from 7 to 11.
     */
    public int getEntrustStrategy() {
        return mEntrustStrategy;
    }
    
    protected TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Shows the error line when the typed max exceeds maxNum, caches a non-empty entry in
        // maxEditNum, and then notifies onAfterChanged.
        public void afterTextChanged(Editable s) {
            if (StringUtils.isNotEmpty(et_csbl_maxnum.getText().toString()) && (Long.valueOf(et_csbl_maxnum.getText().toString()) > maxNum)) {
                tv_csbl_errortitle.setVisibility(View.VISIBLE);
            } else {
                tv_csbl_errortitle.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(et_csbl_maxnum.getText().toString())) {
                maxEditNum = Integer.valueOf(et_csbl_maxnum.getText().toString());
            }
            onAfterChanged();
        }
    };

    /**
     * Throws NumberFormatException when the field is empty, so call it only after
     * checkConditionComplete passes.
     */
    public int getMaxNum() {
        return Integer.valueOf(et_csbl_maxnum.getText().toString());
    }

    public int getEntrustNum() {
        return tciv_csbl_num.getEditContentInt();
    }

}
