/*
 * Shows the detail page for one order, either as a placed entrust order or as a completed
 * transaction record. initFields reads the OrderBean and two flags from the launching intent's
 * extras. doWithEntrustResultCode then derives the success and failure flags and picks which
 * price, amount, date and label strings to show. initPageView caches the views in a
 * DetailViewHold, and process fills them, revealing optional rows only when their values are
 * present. When the order failed, the failure text becomes clickable and opens a help page in
 * UniversalActivity.
 */
package com.melrelix.hbstockwarning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.melrelix.hbstockwarning.bean.OrderBean;
import com.melrelix.hbstockwarning.fragment.WebviewFragment;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;

/**
* This  class is for 委托交易的交易详情界面
*/
public class TradeInfoDetailActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * The order being shown, taken from the "orderbean" extra; initFields reads its result code
	 * without a null check, so the launching code must supply it.
	 */
	private OrderBean mOrderBean;
	/**
	 * mIsEntrust decides whether entrust or transaction figures and labels are used; mIsTradeSucc
	 * and mIsTradeFailed are derived later from the result code and message, while isCondiOrder
	 * only changes the trade-style text.
	 */
	private boolean mIsEntrust,  // 记录委托交易？还是成交记录
					isCondiOrder, // 是否是条件交易
					mIsTradeSucc, 
					
					mIsTradeFailed;
			private DetailViewHold mViewHold;
	
	/**
	 * Display strings chosen once by doWithEntrustResultCode and read by process; mPrice and
	 * mAmount also feed the computed total.
	 */
	private String mLabelAmount, mLabelPrice, mLabelTotal, mTxtDate,mLabelDate,mPriceStr;
	private float mPrice;
	private int mAmount;

	
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_trade_info_detail;
	}

	@Override
	protected void initFields() {
		// Created here so that initPageView has a holder to fill.
		mViewHold = new DetailViewHold();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, both flags keep their default of false, so the page shows transaction
		// figures and no conditional-trade text.
		if (null != bundle) {
			if (bundle.containsKey("orderbean")) {
				mOrderBean = (OrderBean)bundle.get("orderbean");
			}
			if (bundle.containsKey("isentrust")) {// 记录委托交易？还是成交记录
				mIsEntrust = bundle.getBoolean("isentrust", false);
			}
			if (bundle.containsKey("iscondiorder")) {// 是否是条件交易
				isCondiOrder = bundle.getBoolean("iscondiorder", false);
			}
		}
		
		// Must run after the flags above are read, because it branches on mIsEntrust.
		doWithEntrustResultCode(mOrderBean.getEntrustResultCode());
			
	}
	
	/**
	 * just for test
	 */
	private void test() {
		mOrderBean = new OrderBean();
		
		mOrderBean.setName("恒生电子");
		mOrderBean.setCode("600570");
		
		mOrderBean.setEntrustPrice(45.67F);
		mOrderBean.setTransacPrice(45.67F);
		
		mOrderBean.setEntrustAmount(100);
		mOrderBean.setTransacAmount(100);
		
		mOrderBean.setEntrustType(1);
		
		mOrderBean.setRealCommission(10);
		mOrderBean.setStampTax(20);
		mOrderBean.setTransferFee(30);
		mOrderBean.setClearingFee(40.009);
		
		mOrderBean.setEntrustResultCode(2);
		mOrderBean.setEntrustResultMsg("委托失败");
		mOrderBean.setEntrustNote("就是失败了");
		mOrderBean.setFrozen(15.5);
		
	}

	/**
	 * 根据委托/成交展示对应的UI信息: 显示信息变量，标签
	 */
	private void doWithEntrustResultCode(int code){
		
		// Either condition is enough, so code 2 with the message "已成交" still counts as a success.
		if (6 == code || "已成交".equals(mOrderBean.getEntrustResultMsg())) {
			mIsTradeSucc = true;
		} else {
			mIsTradeSucc = false;
		}
		// This check is independent of the success check, so both flags can be true, for example
		// with code 6 and the message "委托失败".
		if ("委托失败".equals(mOrderBean.getEntrustResultMsg()) || 3 == code )
			mIsTradeFailed = true;
		else 
			mIsTradeFailed = false;
		
		// The entrust branch uses the entrust price, amount and date, and the else branch uses the
		// transaction values, each with its own label resources.
		if(mIsEntrust ){
			mPrice = mOrderBean.getEntrustPrice();
			mPriceStr = mOrderBean.getEntrustPriceStr();
			mAmount = mOrderBean.getEntrustAmount();
			
			mLabelAmount = getString(R.string.label_entrust_amount);
			mLabelPrice = getString(R.string.entrust_price);
			mLabelTotal = getString(R.string.entrust_total);
			
			mTxtDate = mOrderBean.getEntrustDateYMDHM();
			mLabelDate = getString(R.string.entrust_date);
			
		} else {
			mPrice = mOrderBean.getTransacPrice();
			mPriceStr = mOrderBean.getTransacPriceStr();
			mAmount = mOrderBean.getTransacAmount();
			
			mLabelAmount = getString(R.string.label_trance_amount);
			mLabelPrice = getString(R.string.trance_price);
			mLabelTotal = getString(R.string.deal_total);
			
			mTxtDate = mOrderBean.getTransacDateYMDHM();
			mLabelDate = getString(R.string.trance_date);
		}
		
	}

	@Override
	protected void initPageView() {
		// Kept as a plain View because only its visibility is changed.
		mViewHold.EntrustFailedViewGroup= findViewById(R.id.layout_bottom);
		mViewHold.LabelDate = (TextView)findViewById(R.id.label_date);
		mViewHold.LabelTotal = (TextView)findViewById(R.id.label_total);
		
		mViewHold.TxtDate = (TextView)findViewById(R.id.txt_date);
		mViewHold.TxtTradeStyle = (TextView)findViewById(R.id.txt_trade_style);
		mViewHold.TxtTradeOrientations = (TextView)findViewById(R.id.txt_trade_orientation);
		
		mViewHold.TxtStockCode = (TextView)findViewById(R.id.txt_code);
		mViewHold.TxtStockName = (TextView)findViewById(R.id.txt_name);
		
		mViewHold.LabelPrice = (TextView)findViewById(R.id.label_price);
		mViewHold.TxtPrice = (TextView)findViewById(R.id.txt_price);
		
		mViewHold.LabelAmount = (TextView)findViewById(R.id.label_amount);
		mViewHold.TxtAmount = (TextView)findViewById(R.id.txt_amount);
		
		mViewHold.TxtTotal = (TextView)findViewById(R.id.txt_total);
		
		mViewHold.TxtTradeState = (TextView)findViewById(R.id.txt_trade_state);
		mViewHold.LabelTradeState = (TextView)findViewById(R.id.label_trade_state);
		mViewHold.TxtFailed = (TextView)findViewById(R.id.txt_trade_failed);
		
		mViewHold.TxtFrozen = (TextView)findViewById(R.id.txt_frozen);
		mViewHold.TxtCommission = (TextView)findViewById(R.id.txt_commission);
		mViewHold.TxtStampTax = (TextView)findViewById(R.id.txt_stamptax);
		mViewHold.TxtTransferFee = (TextView)findViewById(R.id.txt_transfer_fee);
		mViewHold.TxtClearingFee = (TextView)findViewById(R.id.txt_clearing_fee);
		mViewHold.TxtEnturstFailed = (TextView)findViewById(R.id.txt_entrust_failed);
		
		// process only ever sets these rows to VISIBLE and never hides them.
		mViewHold.RowDate = (TableRow)findViewById(R.id.row_date);
		mViewHold.RowFrozen = (TableRow)findViewById(R.id.row_frozen);
		mViewHold.RowCommission = (TableRow)findViewById(R.id.row_commission);
		mViewHold.RowStampTax = (TableRow)findViewById(R.id.row_stamptax);
		mViewHold.RowTransferFee = (TableRow)findViewById(R.id.row_transfer_fee);
		mViewHold.RowClearingFee = (TableRow)findViewById(R.id.row_clearing_fee);
		mViewHold.RowEnturstFailed = (TableRow)findViewById(R.id.row_enturst_failed);
		
	}

	@Override
	protected void initPageViewListener() {
		// The click listener is attached only for failed orders, so for any other order a tap on
		// this text does nothing.
		if (mIsTradeFailed) {
			mViewHold.TxtFailed.setOnClickListener(this);
		}
	}
	
	@Override
	protected void process(Bundle savedInstanceState) {
		setTitle(getString(R.string.trade_detail)).updateTitleBarShow();
		
		// Text is set only for conditional orders; otherwise whatever the layout provides stays.
		if(isCondiOrder ){
			mViewHold.TxtTradeStyle.setText("条件交易");
		}
		mViewHold.LabelTotal.setText(mLabelTotal);
		
		// 交易方向
		if(1 == mOrderBean.getEntrustType()) { //委托方向 1：买入，其他：卖出
			mViewHold.TxtTradeOrientations.setText(R.string.buy);
		} else {
			mViewHold.TxtTradeOrientations.setText(R.string.sell);
		}
		
		// 股票信息
		mViewHold.TxtStockCode.setText(mOrderBean.getCode() + "." + mOrderBean.getExchange());
		mViewHold.TxtStockName.setText(mOrderBean.getName());

		
		// 委托/成交数量，价格，总额
		mViewHold.LabelAmount.setText(mLabelAmount);
		// The int is turned into text by concatenation, because an int passed to setText would be
		// taken as a resource id.
		mViewHold.TxtAmount.setText(mAmount + "");
		mViewHold.LabelPrice.setText(mLabelPrice);

		final String price = mPriceStr;
		mViewHold.TxtPrice.setText(price);
		// The total is computed from the float mPrice, not from the shown mPriceStr; for example,
		// 100 × 45.67 gives about 4567, which TwoDecimalFormat then formats.
		mViewHold.TxtTotal.setText(AppUtil.TwoDecimalFormat.format(mAmount * mPrice ));
		
		//委托状态
		if (StringUtils.isNotEmpty(mOrderBean.getEntrustResultMsg())) {
			// The status line and its label appear only when the result message is non-empty.
			mViewHold.TxtTradeState.setText(mOrderBean.getEntrustResultMsg());
			mViewHold.TxtTradeState.setVisibility(View.VISIBLE);
			mViewHold.LabelTradeState.setVisibility(View.VISIBLE);
		}
		
		// 日期
		if (StringUtils.isNotEmpty(mTxtDate)) {
			mViewHold.RowDate.setVisibility(View.VISIBLE);
			mViewHold.LabelDate.setText(mLabelDate);
			mViewHold.TxtDate.setText(mTxtDate);
		}

		// 交费信息, 如果有才显示
		if (mOrderBean.getRealCommission() > 0) {
			// Each fee row appears only for a positive amount, so a zero fee keeps its row hidden.
			mViewHold.TxtCommission.setText(AppUtil.TwoDecimalFormat.format(mOrderBean.getRealCommission()));
			mViewHold.RowCommission.setVisibility(View.VISIBLE);
		}
		if (mOrderBean.getStampTax() > 0) {
			mViewHold.TxtStampTax.setText(AppUtil.TwoDecimalFormat.format(mOrderBean.getStampTax()));
			mViewHold.RowStampTax.setVisibility(View.VISIBLE);
		}
		if (mOrderBean.getTransferFee() > 0) {
			mViewHold.TxtTransferFee.setText(AppUtil.TwoDecimalFormat.format(mOrderBean.getTransferFee()));
			mViewHold.RowTransferFee.setVisibility(View.VISIBLE);
		}
		if (mOrderBean.getClearingFee() > 0) { // 结算费
			mViewHold.TxtClearingFee.setText(AppUtil.TwoDecimalFormat.format(mOrderBean.getClearingFee()));
			mViewHold.RowClearingFee.setVisibility(View.VISIBLE);
		}
		
		// 冻结金额
		if (mOrderBean.getFrozen() < 0) {
			// A frozen amount is shown only when it is negative, and then as its absolute value,
			// so −15.5 is displayed as the formatted 15.5; zero or positive values hide the row.
			double negativefrozen = Math.abs(mOrderBean.getFrozen());
			mViewHold.TxtFrozen.setText(AppUtil.TwoDecimalFormat.format(negativefrozen));
			mViewHold.RowFrozen.setVisibility(View.VISIBLE);
		}
		
		// 委托失败原因
		if (mIsTradeFailed && StringUtils.isNotEmpty(mOrderBean.getEntrustNote())) {
			// The failure reason needs both the failed flag and a non-empty note.
			mViewHold.TxtEnturstFailed.setText(mOrderBean.getEntrustNote());
			mViewHold.RowEnturstFailed.setVisibility(View.VISIBLE);
		}
		
		// 底部按钮
		if (mIsTradeFailed) {
			mViewHold.EntrustFailedViewGroup.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {

		// Only the failure text is handled; clicks from any other view fall through to default.
		switch (v.getId()) {
		case R.id.txt_trade_failed:
			redirectToCommonQuestionActivity();
			break;

		default:
			break;
		}
	}

	private void redirectToCommonQuestionActivity() {
    	new Intent(this, UniversalActivity.class);
		// Sets a static URL on WebviewFragment, then builds the intent whose extras carry the
		// title, fragment class name and page URL.
		WebviewFragment.setUrl("http://www.broker.example/mobile/intro/disclaimer");
		Intent intent = setIntent("常见问题", WebviewFragment.class.getName(),
				"http://static.broker.example/m/app/faq/faq_five_listsix.html");
		startActivity(intent);
	}

	private Intent setIntent(String title, String Fragmentclass, String url) {
		// Packs its arguments under the keys "title", "url" and "class", which must match what
		// UniversalActivity reads.
		Intent intent = new Intent( getActivity(), UniversalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("class", Fragmentclass);
		intent.putExtras(bundle);
		return intent;
	}
	
	
	/**
	 * Holds the views looked up once in initPageView so that process and initPageViewListener can
	 * reuse them.
	 */
	private class DetailViewHold {
		TextView TxtDate, TxtTradeStyle, TxtTradeOrientations, 
				TxtStockName, TxtStockCode,
				
	    TxtTradeState, TxtPrice, TxtAmount, TxtTotal,
				TxtFrozen,TxtCommission, TxtStampTax, 
				TxtTransferFee,TxtClearingFee, TxtEnturstFailed;
		
		TextView LabelTradeState, LabelPrice,LabelAmount, LabelTotal,LabelDate, TxtFailed;
		TableRow
		RowDate, RowFrozen,RowCommission, RowStampTax, 
				RowTransferFee,RowClearingFee, RowEnturstFailed;
		View  
		EntrustFailedViewGroup; //委托失败时显示的布局
	}

	

	
	
}
