/*
 * Builds the five-level price panel, where the user checks one of five radio buttons and
 * businessIndex records the level. setPrice labels the buttons by direction and, for a saved
 * order, restores the checked button from its strategy code, or from the grid-trade sell strategy
 * when the strategy type is "9". getFivePriceEntrust turns businessIndex back into a code through
 * sellFive for direction 1 and buyFive otherwise. setAllNum supplies the count that changeNum
 * splits into lots of 100.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;

public class ConditionalFivePriceView extends ConditionalViewSecondBase {
	private final static String TAG = "ConditionalFivePriceView";
	/**
	 * Position i in each array is the code for level i+1. The codes pair off as 7/6, 8/5, 9/4,
	 * 10/3 and 11/2, and the switches in setPrice map both codes of a pair to that same index, so
	 * restore and getFivePriceEntrust agree.
	 */
	private int[] buyFive = {7,8,9,10,11};
	private int[] sellFive = {6,5,4,3,2};

	public ConditionalFivePriceView(Context context) {
		super(context);
		init(context);
	}
	
	public ConditionalFivePriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ConditionalFivePriceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	protected void init(Context context) {
		mContext = context;
		initViews();
	}
	@Override
	protected void initValue() {
		super.initValue();
		rb_csbl_businessone.setChecked(true);
		showView();
	}

	@Override
	protected void showView() {
		rg_csbl_business.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setPrice() {
		// Direction 1 labels the buttons 卖一 to 卖五 and direction 2 labels them 买一 to 买五; any other
		// direction gets combined labels.
		if (mCondiorderListItem.getDirection() == 1) {
			rb_csbl_businessone.setText("卖一");
			rb_csbl_businesstwo.setText("卖二");
			rb_csbl_businessthree.setText("卖三");
			rb_csbl_businessfour.setText("卖四");
			rb_csbl_businessfive.setText("卖五");
		} else if (mCondiorderListItem.getDirection() == 2) {
			rb_csbl_businessone.setText("买一");
			rb_csbl_businesstwo.setText("买二");
			rb_csbl_businessthree.setText("买三");
			rb_csbl_businessfour.setText("买四");
			rb_csbl_businessfive.setText("买五");
		} else {
			rb_csbl_businessone.setText("买/卖一");
			rb_csbl_businesstwo.setText("买/卖二");
			rb_csbl_businessthree.setText("买/卖三");
			rb_csbl_businessfour.setText("买/卖四");
			rb_csbl_businessfive.setText("买/卖五");
		}
		// Only saved orders with a strategy from 2 to 11 restore a selection; anything else keeps
		// the current check and businessIndex.
		if (mCondiorderListItem.getWarnId() != 0 
				&& mCondiorderListItem.getEntrustStrategy() >= 2
				&& mCondiorderListItem.getEntrustStrategy() <= 11) {
			// Grid-trade orders (type "9") take the level from sellStrategy parsed out of
			// strategyProperties. A value outside 2 to 11 matches no case and leaves the index
			// unchanged.
			if(mCondiorderListItem.getStrategyType().equals("9")){
				int price = CondiStrJoinHelper.jsonToGridTrade(mCondiorderListItem.strategyProperties.toString()).sellStrategy;
				switch (price) {
				case 2:
				case 11:
					rb_csbl_businessfive.setChecked(true);
					businessIndex = 4;
					break;
				case 3:
				case 10:
					rb_csbl_businessfour.setChecked(true);
					businessIndex = 3;
					break;
				case 4:
				case 9:
					rb_csbl_businessthree.setChecked(true);
					businessIndex = 2;
					break;
				case 5:
				case 8:
					rb_csbl_businesstwo.setChecked(true);
					businessIndex = 1;
					break;
				case 6:
				case 7:
					rb_csbl_businessone.setChecked(true);
					businessIndex = 0;
					break;
				}
			}else{
				// For example, strategy 9 checks the third button and sets index 2.
				// getFivePriceEntrust(1) then returns sellFive[2]=4, and any other direction
				// returns buyFive[2]=9.
				switch (mCondiorderListItem.getEntrustStrategy()) {
				case 2:
				case 11:
					rb_csbl_businessfive.setChecked(true);
					businessIndex = 4;
					break;
				case 3:
				case 10:
					rb_csbl_businessfour.setChecked(true);
					businessIndex = 3;
					break;
				case 4:
				case 9:
					rb_csbl_businessthree.setChecked(true);
					businessIndex = 2;
					break;
				case 5:
				case 8:
					rb_csbl_businesstwo.setChecked(true);
					businessIndex = 1;
					break;
				case 6:
				case 7:
					rb_csbl_businessone.setChecked(true);
					businessIndex = 0;
					break;
				}
			}
		}
	}

	public void setAllNum(int allNum) {
		ll_csbl_num.setVisibility(View.VISIBLE);
		businessNum = allNum;
		// Direction 1 titles the count 可买 and direction 2 titles it 可卖. Other directions still
		// store businessNum but leave the title as it was.
		if (mCondiorderListItem.getDirection() == 1) {
			tciv_csbl_num.setTitleColor("可买" + allNum + "股");
		} else if (mCondiorderListItem.getDirection() == 2){//卖
			tciv_csbl_num.setTitleColor("可卖" + allNum + "股");
		} 
	}

	@Override
	protected void changeNum(int position) {
		// Same lot rounding as the custom-price panel: 800 at position 2 gives 8*2/4=4, so 400.
		// Any result under one lot becomes 100.
		showNum = businessNum / 100 * position / 4 * 100;
		if (showNum < 100) {
			showNum = 100;
		}
		tciv_csbl_num.setTextView(showNum);
	}

	public int getFivePriceEntrust(int mDirection) {
		if (mDirection==1) {
			// businessIndex must be 0 to 4, or the array lookup throws.
			return sellFive[businessIndex];
		} else {
			return buyFive[businessIndex];
		}
	}

	@Override
	public void clearCurrentState() {
		if (mCondiorderListItem.getDirection() == 1) {
			rb_csbl_businessone.setText("卖一");
			rb_csbl_businesstwo.setText("卖二");
			rb_csbl_businessthree.setText("卖三");
			rb_csbl_businessfour.setText("卖四");
			rb_csbl_businessfive.setText("卖五");
		} else if (mCondiorderListItem.getDirection() == 2) {
			rb_csbl_businessone.setText("买一");
			rb_csbl_businesstwo.setText("买二");
			rb_csbl_businessthree.setText("买三");
			rb_csbl_businessfour.setText("买四");
			rb_csbl_businessfive.setText("买五");
		} else {
			rb_csbl_businessone.setText("买/卖一");
			rb_csbl_businesstwo.setText("买/卖二");
			rb_csbl_businessthree.setText("买/卖三");
			rb_csbl_businessfour.setText("买/卖四");
			rb_csbl_businessfive.setText("买/卖五");
		}
		// Resetting the check and the index together keeps getFivePriceEntrust in step with the
		// visible selection.
		rb_csbl_businessone.setChecked(true);
		businessIndex = 0;
		tciv_csbl_num.clearInput();
	}
}
