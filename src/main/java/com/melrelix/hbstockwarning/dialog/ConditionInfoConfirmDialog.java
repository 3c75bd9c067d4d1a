/*
 * Shows a confirmation dialog that summarises an automatic trade condition from a
 * ConditionInfoConfirmBean and reports the save tap through a callback. showDialog must build and
 * show the dialog, then bind its views into static fields, then fill them. setViewValue reads
 * those fields, so running it before findView would use views from an earlier dialog, or null. End
 * date and total rows are hidden when their values are empty. The direction text is coloured by an
 * exact match on two direction strings.
 */
package com.melrelix.hbstockwarning.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.ConditionInfoConfirmBean;
import com.melrelix.hbstockwarning.tools.StringUtils;

public class ConditionInfoConfirmDialog {
	
	/**
	 * These static fields are shared by every dialog this class opens, and each showDialog call
	 * overwrites them with the views of the newest dialog.
	 */
	protected static TextView tv_dcc_type;//自动交易类型
	protected static TextView tv_dcc_condition;
	protected static TextView tv_dcc_stockcode;
	protected static TextView tv_dcc_stockname;
	protected static TextView tv_end_date;
	protected static TextView tv_dcc_num;
	protected static TextView tv_dcc_total;
	protected static TextView tv_dcc_price;
	protected static TextView tv_dcc_direction;
	protected static LinearLayout ll_dcc_endtime;
	protected static LinearLayout ll_dcc_total;

    /**
     * Receives the save button view when it is tapped, before the dialog closes.
     */
    public interface ConditionDialogCallback {
        void onClick(View v);
    }

	/**
	 * As in the help dialog, show() must run before setContentView so the custom layout is not
	 * replaced.
	 */
	private static AlertDialog getDialog(Activity context){
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.ConditionConfirmationDialog).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_conditionconfirmation);
		dialog.getWindow().findViewById(R.id.iv_dcc_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static void showDialog(Activity context,ConditionInfoConfirmBean confirmInfo, final ConditionDialogCallback callback) {
		final AlertDialog dialog = getDialog(context);
		findView(dialog);
		setViewValue(confirmInfo);
		dialog.getWindow().findViewById(R.id.btn_dcc_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null callback is allowed; the dialog then just closes on save.
				if (null!=callback)callback.onClick(v);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Must run after getDialog has set the layout; before that, findViewById finds none of these
	 * ids.
	 */
	private static void findView(final AlertDialog dialog) {
		tv_dcc_type = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_type);
		tv_dcc_condition = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_condition);
		tv_dcc_direction = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_direction);
		tv_dcc_stockcode = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_stockcode);
		tv_dcc_stockname = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_stockname);
		tv_end_date = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_end_date);
		tv_dcc_price = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_price);
		tv_dcc_num = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_num);
		tv_dcc_total = (TextView)dialog.getWindow().findViewById(R.id.tv_dcc_total);
		ll_dcc_endtime= (LinearLayout)dialog.getWindow().findViewById(R.id.ll_dcc_endtime);
		ll_dcc_total= (LinearLayout)dialog.getWindow().findViewById(R.id.ll_dcc_total);
	}

	private static void setViewValue(ConditionInfoConfirmBean confirmInfo) {
		tv_dcc_type.setText(confirmInfo.getType());
		tv_dcc_condition.setText(confirmInfo.getCondition());
		tv_dcc_stockcode.setText(confirmInfo.getStockcode());
		tv_dcc_stockname.setText(confirmInfo.getStockname());
		// An empty end date hides the whole row instead of showing a blank value; otherwise the
		// row is made visible and filled.
		if (StringUtils.isEmpty(confirmInfo.getEnd_date())) {
			ll_dcc_endtime.setVisibility(View.GONE);
		}else {
			ll_dcc_endtime.setVisibility(View.VISIBLE);
			tv_end_date.setText(confirmInfo.getEnd_date());
		}
		tv_dcc_num.setText(confirmInfo.getNum());
		if (StringUtils.isEmpty(confirmInfo.getTotal())) {
			ll_dcc_total.setVisibility(View.GONE);
		}else {
			ll_dcc_total.setVisibility(View.VISIBLE);
			tv_dcc_total.setText(confirmInfo.getTotal());
		}
		tv_dcc_price.setText(confirmInfo.getPrice());
		tv_dcc_direction.setText(confirmInfo.getDirection());
		setDirectionColor(confirmInfo.getDirection());
	}

	/**
	 * direction must be non-null, since equals is called on it; any value other than the two exact
	 * strings gets the third colour.
	 */
	private static void setDirectionColor(String direction) {
		if (direction.equals("买入")) {
			tv_dcc_direction.setTextColor(Color.parseColor("#FFEA4F4D"));

		}else if (direction.equals("卖出")) {
			tv_dcc_direction.setTextColor(Color.parseColor("#FF4883F6"));
		}
		else {
			tv_dcc_direction.setTextColor(Color.parseColor("#FF2F2F2F"));
		}
	}

}
