/*
 * Shows a read-only summary of one conditional order in a dialog. The constructor sets the layout
 * and finds the views, then setValue(item) fills each field by turning the item's strategy type,
 * direction and entrust strategy into display text. The caller attaches its own save handler
 * through setonClick, while the back icon only dismisses. getType and getcondition also keep their
 * last result in mType and mCondition.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.tools.AppUtil;

public class ConditionConfirmationDialog extends Dialog implements View.OnClickListener{
    public static final String TAG = "ConditionConfirmationDialog";
    private Context context;

    private TextView tv_dcc_type;
    private TextView tv_dcc_condition;
    private TextView tv_dcc_direction;
    private TextView tv_dcc_stockcode;
    private TextView tv_dcc_stockname;
    private TextView tv_dcc_price;
    private TextView tv_dcc_num;
    private LinearLayout ll_dcc_total;
    private TextView tv_dcc_total;

    private CondiorderListItem mCondiorderListItem;
    private String mType;
    private String mCondition;
    // 委托策略
    private String[] entrustStrategys = {"","现","卖五","卖四","卖三","卖二","卖一","买一","买二","买三","买四","买五"};


    /**
     * The content view is set and the views are looked up here rather than in onCreate. This lets
     * setValue and setonClick be called right after construction, before show().
     */
    public ConditionConfirmationDialog(Context context) {
        super(context, R.style.ConditionConfirmationDialog);
        this.context = context;
        setContentView(initLayoutID());
        initView();
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private int initLayoutID(){
        return R.layout.dialog_conditionconfirmation;

    }

    private void initView(){
        tv_dcc_type = (TextView) findViewById(R.id.tv_dcc_type);
        tv_dcc_condition = (TextView) findViewById(R.id.tv_dcc_condition);
        tv_dcc_direction = (TextView) findViewById(R.id.tv_dcc_direction);
        tv_dcc_stockcode = (TextView) findViewById(R.id.tv_dcc_stockcode);
        tv_dcc_stockname = (TextView) findViewById(R.id.tv_dcc_stockname);
        tv_dcc_price = (TextView) findViewById(R.id.tv_dcc_price);
        tv_dcc_num = (TextView) findViewById(R.id.tv_dcc_num);
        ll_dcc_total = (LinearLayout) findViewById(R.id.ll_dcc_total);
        tv_dcc_total = (TextView) findViewById(R.id.tv_dcc_total);
    }

    private void initListener(){
        findViewById(R.id.iv_dcc_back).setOnClickListener(this);
    }

    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_dcc_back:
                dismiss();
                break;
            default:break;

        }

    }

    /**
     * The item must be non-null, since every getter is called on it directly. The views already
     * exist because the constructor found them.
     */
    public void setValue(CondiorderListItem condiorderListItem){
        mCondiorderListItem = condiorderListItem;
        tv_dcc_type.setText(getType(condiorderListItem.getStrategyType(),condiorderListItem.getDirection()));
        tv_dcc_condition.setText(getcondition(condiorderListItem));
        tv_dcc_direction.setText(getDirection(condiorderListItem.getDirection()));
        tv_dcc_direction.setTextColor(getColor(condiorderListItem.getDirection()));

        tv_dcc_stockcode.setText(condiorderListItem.getCodeAndExchange());
        tv_dcc_stockname.setText(condiorderListItem.getStockName());
        tv_dcc_price.setText(getPrice(condiorderListItem.getEntrustStrategy(), condiorderListItem.getEntrustPrice()));
        tv_dcc_num.setText(String.valueOf(condiorderListItem.getEntrustAmount()));
        // Only strategy 0 carries a known entrust price, so only then can a total be shown. For
        // example, price 10.5 and amount 200 give a product of 2100.0 before formatting.
        if (condiorderListItem.getEntrustStrategy() == 0){
            ll_dcc_total.setVisibility(View.VISIBLE);
            tv_dcc_total.setText(getTotal(condiorderListItem.getEntrustPrice(),condiorderListItem.getEntrustAmount()));
        }else{
            ll_dcc_total.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing here dismisses the dialog on save, so the supplied handler decides what happens
     * next.
     */
    public void setonClick(View.OnClickListener mOnClickListener){
        findViewById(R.id.btn_dcc_save).setOnClickListener(mOnClickListener);
    }

    /**
     * Strategy type codes are 1 price, 3 change percentage, 5 time, 6 take-profit/stop-loss and 7
     * turning point. For type 7, direction 1 picks the buy label and any other value picks the
     * sell label.
     */
    private String getType(String type,int direction){
        switch (type){
            case "1":
                mType = "价格条件";
                break;
            case "3":
                mType = "涨跌幅条件";
                break;
            case "5":
                mType = "时间条件";
                break;
            case "6":
                mType = "止盈止损条件";
                break;
            case "7":
                if (direction == 1){
                    mType = "拐点买入";
                }else{
                    mType = "回落卖出";
                }
                break;
            default:break;

        }
        return mType;
    }

    /**
     * Builds the trigger sentence for each strategy type. For types 3 and 6, a strictly positive
     * value gets an explicit '+' because a negative number already prints '-'. Zero takes the "and
     * below" wording.
     */
    private String getcondition(CondiorderListItem condiorderListItem){

        switch (condiorderListItem.getStrategyType()){
            case "1":
                // An up-or-down value of "1" means the price must rise to the warn value; anything
                // else means it must fall to it.
                if (condiorderListItem.getUpOrDown().equals("1")){
                    mCondition ="股价达到" + condiorderListItem.getWarnValue() + "元及以上";
                }else{
                    mCondition ="股价达到" + condiorderListItem.getWarnValue() + "元及以下";
                }
                break;
            case "3":
                if (condiorderListItem.getWarnValue().doubleValue() > 0){
                    mCondition ="涨跌幅达到+" + condiorderListItem.getWarnValue() + "%及以上";
                }else{
                    mCondition ="涨跌幅达到" + condiorderListItem.getWarnValue() + "%及以下";
                }
                break;
            case "5":
                // The begin date is split on '-' into year, month and day, and the begin time on
                // ':' into hour and minute. Fewer parts than that throw
                // ArrayIndexOutOfBoundsException.
                String[] date = condiorderListItem.getAvailableDateBegin().split("-");
                String[] time = condiorderListItem.getAvailableTimeBegin().split(":");
                mCondition ="交易时间达到" + date[0] + "年" + date[1] + "月" + date[2] + "日　"+ time[0]+ "点" + time[1] + "分";
                break;
            case "6":
                if (condiorderListItem.getWarnValue().doubleValue() > 0){
                    mCondition ="持仓收益率达到+" + condiorderListItem.getWarnValue() + "%及以上";
                }else{
                    mCondition ="持仓收益率达到" + condiorderListItem.getWarnValue() + "%及以下";
                }
                break;
            case "7":
                if (condiorderListItem.getDirection()== 1){
                    mCondition = "股价低于" + condiorderListItem.getWarnValue() + "元后,出现累计反弹 " + condiorderListItem.getTurnBackPercent() + "%";
                }else{
                    mCondition = "回落卖出";
                }

                break;
            default:break;

        }
        return mCondition;
    }

    /**
     * Direction 1 is buy; any other value, including 0, is shown as sell.
     */
    private String getDirection(int direction){
        if (direction == 1){
            return "买入";
        }
        return "卖出";
    }

    /**
     * Uses the same rule as getDirection: 1 gets the buy color and every other value gets the sell
     * color.
     */
    private int getColor(int direction){
        if (direction == 1){
            return Color.parseColor("#FFEA4F4D");
        }else{
            return Color.parseColor("#FF4883F6");
        }
    }

    /**
     * For example, strategy 0 with price 10.5f gives "10.5", while strategy 6 wraps
     * entrustStrategys[6] in the immediate-price wording.
     */
    private String getPrice(int entrustStrategy, float price){
        if (entrustStrategy == 0){
            return String.valueOf(price);
        }else{
            return "即时" + entrustStrategys[entrustStrategy] + "价";
        }

    }

    /**
     * Amount times price is computed as a float and then formatted by the shared
     * AppUtil.TwoDecimalFormat.
     */
    private String getTotal(float price, int num){
        return AppUtil.TwoDecimalFormat.format(num * price);

    }
}
