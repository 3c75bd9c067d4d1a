/*
 * A confirmation dialog shown before a trade order is placed. It builds on PushForbidDialog:
 * setLayout supplies the dialog_trade_confirm layout, and initViews binds seven public text views
 * that callers fill in with the order's details.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 交易下单之前的确认对话框 交易之前
 */
public class TradeConfirmDialog extends PushForbidDialog {

    public TextView mTxtType;
    public TextView mTxtOrientation;
    public TextView mTxtCode;
    public TextView mTxtName;
    public TextView mTxtPrice;
    public TextView mTxtAmount;
    public TextView mTxtTotal;

    public TradeConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public TradeConfirmDialog(Context context) {
        super(context);
    }

    @Override
	protected void setLayout() {
		setContentView(R.layout.dialog_trade_confirm);
	}
    
	@Override
	protected void initViews() {
		// The base initViews runs first. The public fields stay null until this method has run.
		super.initViews();

		mTxtType = (TextView) findViewById(R.id.txt_type);
		mTxtOrientation = (TextView) findViewById(R.id.txt_orientation);
		mTxtCode = (TextView) findViewById(R.id.txt_code);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtPrice = (TextView) findViewById(R.id.txt_price);
		mTxtAmount = (TextView) findViewById(R.id.txt_amount);
		mTxtTotal = (TextView) findViewById(R.id.txt_total);
	}
}
