/*
 * Shows a styled help dialog with two text blocks, an explanation above and advice below, for one
 * strategy condition field. The caller passes either both strings or the id of a title view. With
 * an id, two parallel switches pick the matching explanation and advice constants. Dismissal is
 * wired to a button in the layout.
 */
package com.melrelix.hbstockwarning.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

public class ConditionHelpDialog {
	
	/**
	 * Explain* constants feed the upper text view and Advise* constants feed the lower one; "\n"
	 * in the Advise strings starts a new line in the TextView.
	 */
	public static final String ExplainUpForSell="指从基准价开始计算，执行卖出的涨幅条件参数。";
	
	public static final String ExplainFallDownForSell="指从股价上涨出现过的最高价格算起，回落的高度。";
	
	public static final String ExplainUpForBuy="指从基准价开始计算，执行卖出的涨幅条件参数。";

	public static final String ExplainFallUpForBuy="指从股价下跌出现过的最低价格算起，反弹的高度。";

	public static final String ExplainInitBasePrice = "指第一次策略运行的参照起始价格。";

	public static final String ExplainMaxHold = "用于控制策略执行时，所产生持仓的最大限制。";
	
	public static final String AdviseUpForSell="预设值<1000%;\n设置过大，可能超出价格区间，不予执行;";
	
	public static final String AdviseFallDownForSell="预设值<0;\n不宜超过上涨幅度的三分之一;";
	
	public static final String AdviseUpForBuy="预设值>-100%;\n设置过大，可能超出价格区间，不予执行;";

	public static final String AdviseFallUpForBuy="预设值>0;\n不宜超过下跌幅度的三分之一;";

	public static final String AdviseInitBasePrice = "不能超出价格区间范围;";

	public static final String AdviseMaxHold = "可选填;\n不填写，代表无限制;\n100的整数倍;\n不得低于“每笔委托数量”;";
	

	/**
	 * show() comes before setContentView so the custom layout replaces the content AlertDialog
	 * installs when it is first shown; in the other order that content would overwrite the layout.
	 */
	private static AlertDialog getDialog(Activity context){
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.ConditionHelpDialog).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_condition_help);
		dialog.getWindow().findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Views are looked up only after getDialog, because R.id.txt_up_content and
	 * R.id.txt_down_content exist only once the layout is set.
	 */
	public static void showDialog(Activity context,String upContent,String downContent) {
		final AlertDialog dialog = getDialog(context);
		TextView txt_up_content = (TextView)dialog.getWindow().findViewById(R.id.txt_up_content);
		TextView txt_down_content = (TextView)dialog.getWindow().findViewById(R.id.txt_down_content);
		txt_up_content.setText(upContent);
		txt_down_content.setText(downContent);

	}

	/**
	 * id is the resource id of the tapped title view, such as R.id.txt_title_up_sell, which
	 * selects ExplainUpForSell and AdviseUpForSell.
	 */
	public static void showDialog(Activity activity,int id) {

		showDialog(activity,getUpContent(id),getDownContent(id));
	}

	/**
	 * An id with no case returns "", so the dialog opens with blank text instead of failing.
	 */
	private static String getUpContent(int id) {
		String content = "";
		switch (id) {
		case R.id.txt_title_init_baseprice:
			content = ExplainInitBasePrice;
			break;
		case R.id.txt_title_up_sell:
			content = ExplainUpForSell;
			break;
		case R.id.txt_title_down_sell:
			content = ExplainFallDownForSell;
			break;
		case R.id.txt_title_falldown_buy:
			content = ExplainUpForBuy;
			break;
		case R.id.txt_title_up_buy:
			content = ExplainFallUpForBuy;
			break;
		}
		return content;
	}

	/**
	 * Keeps the same cases as getUpContent so each explanation is paired with its advice.
	 */
	private static String getDownContent(int id) {
		String content = "";
		switch (id) {
		case R.id.txt_title_init_baseprice:
			content = AdviseInitBasePrice;
			break;
		case R.id.txt_title_up_sell:
			content = AdviseUpForSell;
			break;
		case R.id.txt_title_down_sell:
			content = AdviseFallDownForSell;
			break;
		case R.id.txt_title_falldown_buy:
			content = AdviseUpForBuy;
			break;
		case R.id.txt_title_up_buy:
			content = AdviseFallUpForBuy;
			break;
		}
		return content;
	}

}
