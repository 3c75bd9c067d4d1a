/*
 * Shows the order-price part of a conditional order form. Three radio buttons pick five-level
 * price, latest price or custom price, and the matching child view is swapped into ll_cbsl_bottom
 * while priceTag remembers the choice. setValue loads an order item into all three children, sets
 * priceTag from the item's entrust strategy and relabels the five-level button;
 * getCondiorderListItem and the getters later read back from whichever child is active. Edits in
 * any child flow through the CVSB listeners to the single CBSVChangedListener. setNowPrice posts a
 * queryAvailableNum request when the price changes and pushes the returned buyable or sellable
 * count into the five-level and latest-price children.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.QueryAvailabelNumResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StrategyProperty_GridTrade;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ConditionalBottomSecondView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = ConditionalBottomSecondView.class.getSimpleName();
	/**
	 * priceTag holds one of these three values and decides which child is attached, read,
	 * validated and written to.
	 */
	public static final int Type_Five_Price = 0;//表示五档价
	public static final int Type_Last_Price = 1;//表示最新价
	public static final int Type_Custom_Price = 2;//表示自定义价
	protected Context mContext;
	protected CondiorderListItem mCondiorderListItem;
	protected RadioButton rb_cbsl_fiveprice; 
	protected RadioButton rb_cbsl_nowprice; 
	protected RadioButton rb_cbsl_customprice; 
	protected ConditionalFivePriceView cfpv; 
	protected ConditionalNowPriceView cnpv; 
	protected ConditionalCustomPriceView ccpv; 
	protected int priceTag;
	
	/**
	 * Security type from the loaded item; getFormat uses it to choose the decimal format. Stays -1
	 * until setValue runs.
	 */
	protected int mSecurityType = -1;
	protected LinearLayout ll_cbsl_bottom; 
	protected ImageView iv_cbsl_flip;
	/**
	 * Called after a child reports a change, after the five-level index changes, and after each
	 * price-type click.
	 */
	public interface CBSVChangedListener{
		public void afterChanged();
	}
	protected CBSVChangedListener mCBSVChangedListener;
	
	
	protected View mSecondDivisionLine;
	
	/**
	 * Indexed by the item's entrust strategy code: 2 to 6 are sell five down to sell one, and 7 to
	 * 11 are buy one to buy five. Slots 0 and 1 are empty because setValue treats code 0 as custom
	 * price and code 1 as latest price.
	 */
	protected String[] entrustStrategys = new String[] {"","","卖五","卖四","卖三","卖二","卖一", 
	  		  "买一","买二","买三","买四","买五"
	  		};
	/**
	 * The label arrays are indexed by fiveIndex 0 to 4: sellFive serves direction 1, buyFive
	 * direction 2, and buySellFive any other direction and grid-trade items.
	 */
	protected String[] buyFive = new String[] { "买一","买二","买三","买四","买五"};
	
	protected String[] sellFive = new String[] {"卖一","卖二","卖三","卖四","卖五"};
	
	protected String[] buySellFive = new String[] {"买一/卖一","买二/卖二","买三/卖三","买四/卖四","买五/卖五"};
	/**
	 * Set from the item in setValue; the initial -1 selects the combined buy/sell labels.
	 */
	private int direction = -1;
	private int fiveIndex = 0;
	/**
	 * Last price passed to setNowPrice. It starts at 0, so a first call with price 0 sends no
	 * request.
	 */
	private float thisPrice;
	
	public ConditionalBottomSecondView(Context context) {
		super(context);
		init(context);
	}

	public ConditionalBottomSecondView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ConditionalBottomSecondView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	protected void init(Context context){
		mContext = context;
		initViews();
	}
	
	protected void initViews(){
		// Inflates the layout into this view itself; the findViewById calls in initMainView depend
		// on this running first.
		inflate(getContext(), getLayoutId(), this); 
		initMainView();
		initPageViewListener();
		initValue();
	}
	
	/**
	 * Overridable, but any layout returned must still contain every id looked up in initMainView.
	 */
	protected int getLayoutId(){
		return R.layout.conditionalbottomsecond_layout;
	}
	
	protected void initMainView(){
		rb_cbsl_fiveprice =(RadioButton)findViewById(R.id.rb_cbsl_fiveprice);
		rb_cbsl_nowprice =(RadioButton)findViewById(R.id.rb_cbsl_nowprice);
		rb_cbsl_customprice =(RadioButton)findViewById(R.id.rb_cbsl_customprice);
		ll_cbsl_bottom =(LinearLayout)findViewById(R.id.ll_cbsl_bottom);
		iv_cbsl_flip =(ImageView)findViewById(R.id.iv_cbsl_flip);
		mSecondDivisionLine = findViewById(R.id.second_division_line);
	}
	
	protected void initPageViewListener(){
		rb_cbsl_fiveprice.setOnClickListener(this);
		rb_cbsl_nowprice.setOnClickListener(this);
		rb_cbsl_customprice.setOnClickListener(this);
	}
	
	/**
	 * Shared by all three children: any change they report is forwarded unchanged to the outer
	 * listener.
	 */
	protected ConditionalViewSecondBase.CVSBChangedListener mCVSBChangedListener = new ConditionalViewSecondBase.CVSBChangedListener() {
		@Override
		public void afterChanged() {
			onAfterChanged();
		}
	};
	
	/**
	 * Only cfpv registers this. When its level changes, the five-level button label is rebuilt
	 * from the array that matches direction (direction 2 with index 2 gives 即时买三价), and then the
	 * outer listener is told.
	 */
	protected ConditionalViewSecondBase.CVSBIndexChangedListener mCVSBIndexChangedListener = new ConditionalViewSecondBase.CVSBIndexChangedListener() {
		@Override
		public void afterChanged(int businessIndex) {
			fiveIndex = businessIndex;
			if(direction == 1){
				rb_cbsl_fiveprice.setText("即时"+sellFive[fiveIndex]+"价");
			}else if(direction == 2){
				rb_cbsl_fiveprice.setText("即时"+buyFive[fiveIndex]+"价");
			}else{
				rb_cbsl_fiveprice.setText("即时"+buySellFive[fiveIndex]+"价");
			}
			onAfterChanged();
		}
	};
	
	protected void initValue(){
		// Only the five-level view is attached at first, with its button checked to match
		// priceTag. The other two views are created now but attached only when chosen.
		cfpv=new ConditionalFivePriceView(mContext);
		cfpv.setCVSBChangedListener(mCVSBChangedListener);
		cfpv.setCVSBIndexChangedListener(mCVSBIndexChangedListener);
		ll_cbsl_bottom.addView(cfpv);
		priceTag=Type_Five_Price;
		rb_cbsl_fiveprice.setChecked(true);
		
		cnpv=new ConditionalNowPriceView(mContext);
		cnpv.setCVSBChangedListener(mCVSBChangedListener);
		ccpv=new ConditionalCustomPriceView(mContext);
		ccpv.setCVSBChangedListener(mCVSBChangedListener);
		
		// The flip icon is shown rotated 180 degrees; a half turn keeps the same width and height.
		Bitmap img=BitmapFactory.decodeResource(getContext().getResources(), R.drawable.iv_flip);
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		int width = img.getWidth();
		int height = img.getHeight();
		Bitmap img_a=  Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		iv_cbsl_flip.setImageBitmap(img_a);
	}
	
	@Override
	public void onClick(View view) {
		// Each case sets priceTag before changeView, because changeView attaches the child by
		// priceTag. The outer listener is notified last, so it sees the new type.
		switch (view.getId()) {
		case R.id.rb_cbsl_fiveprice:
			priceTag=Type_Five_Price;
			changeView();
			onAfterChanged();
			break;
		case R.id.rb_cbsl_nowprice:
			priceTag=Type_Last_Price;
			changeView();
			onAfterChanged();
			break;
		case R.id.rb_cbsl_customprice:
			ll_cbsl_bottom.removeAllViews();
			priceTag=Type_Custom_Price;
			ll_cbsl_bottom.addView(ccpv);
			changeView();
			onAfterChanged();
			break;
		default:
			break;
		}
	}

	protected void onAfterChanged(){
		if(mCBSVChangedListener!=null)
			mCBSVChangedListener.afterChanged();
	}
	
	/**
	 * The price type comes from the item only when its warn id is nonzero: strategy 0 picks
	 * custom, 1 picks latest, and anything else picks five-level. Otherwise the current priceTag
	 * is kept. The item must not be null, since its direction and security type are read
	 * unconditionally.
	 */
	public void setValue(CondiorderListItem condiorderListItem){
		mCondiorderListItem=condiorderListItem;
		if(condiorderListItem!=null&&condiorderListItem.getWarnId()!=0){
			if(condiorderListItem.getEntrustStrategy()==0){
				priceTag=Type_Custom_Price;
				rb_cbsl_customprice.setChecked(true);	
			}else if(condiorderListItem.getEntrustStrategy()==1){
				priceTag=Type_Last_Price;
				rb_cbsl_nowprice.setChecked(true);	
			}else{
				priceTag=Type_Five_Price;
				rb_cbsl_fiveprice.setChecked(true);	
			}
		}
		cfpv.setValue(mCondiorderListItem);	
		cnpv.setValue(mCondiorderListItem);	
		ccpv.setValue(mCondiorderListItem);
		// direction and mSecurityType are set before updateView and first, because both of those
		// pick labels by direction.
		direction = mCondiorderListItem.getDirection();
		mSecurityType=mCondiorderListItem.getSecurityType();
		updateView();
		first();
	}
	
	/**
	 * Pushes the item into the child for priceTag again and reattaches it; in the five-level case
	 * it also derives fiveIndex and the button label.
	 */
	protected void updateView(){
		ll_cbsl_bottom.removeAllViews();
		switch (priceTag) {
		case Type_Five_Price:
			cfpv.setValue(mCondiorderListItem);
			// Saved items (warn id above 0) take the level from stored data. New items keep the
			// current fiveIndex and are labelled by direction.
			if(mCondiorderListItem.getWarnId()>0){
				// Strategy type "9" is a grid trade, whose level comes from sellStrategy in the
				// parsed properties: sellStrategy 7 gives fiveIndex 0 and the label 即时买一/卖一价. If
				// parsing yields null, fiveIndex and the label stay as they were.
				if (mCondiorderListItem.getStrategyType().equals("9")) {
					StrategyProperty_GridTrade data = null;
					if (mCondiorderListItem != null && mCondiorderListItem.getWarnId() != 0) {
						if (mCondiorderListItem.getStrategyType().equals("9")) {
							data = CondiStrJoinHelper.jsonToGridTrade(mCondiorderListItem.strategyProperties.toString());
						}
					}
					if (data != null) {
						fiveIndex = data.sellStrategy - 7;
						String s = buySellFive[fiveIndex];
						rb_cbsl_fiveprice.setText("即时"+s+"价");
					}
				} else {
					// The strategy code is the label index and the source of fiveIndex. Direction
					// 1 maps sell codes 6 to 2 onto 0 to 4 (code 4 gives 6-4 = 2, 卖三). Other
					// directions map buy codes 7 to 11 onto 0 to 4 (code 9 gives 2, 买三).
					fiveIndex = mCondiorderListItem.getEntrustStrategy();
					String s = entrustStrategys[fiveIndex];
					rb_cbsl_fiveprice.setText("即时"+s+"价");
					if (direction == 1) {
						fiveIndex = 6 - fiveIndex;
					} else {
						fiveIndex = fiveIndex - 7;
					}
				}
			}else{
				if(direction == 1){
					rb_cbsl_fiveprice.setText("即时"+sellFive[fiveIndex]+"价");
				}else if(direction == 2){
					rb_cbsl_fiveprice.setText("即时"+buyFive[fiveIndex]+"价");
				}else{
					rb_cbsl_fiveprice.setText("即时"+buySellFive[fiveIndex]+"价");
				}
			}
			
			ll_cbsl_bottom.addView(cfpv);
			break;
		case Type_Last_Price:
			cnpv.setValue(mCondiorderListItem);
			ll_cbsl_bottom.addView(cnpv);
			break;
		case Type_Custom_Price:
			ccpv.setValue(mCondiorderListItem);
			ll_cbsl_bottom.addView(ccpv);
			break;
		default:
			break;
		}
	}

	/**
	 * When the loaded item is not five-level, the five-level button still shows level one for the
	 * direction. For five-level items, the label set in updateView is kept.
	 */
	private void first(){
		if(priceTag == Type_Five_Price){
		}else{
			if(direction == 1){
				rb_cbsl_fiveprice.setText("即时"+sellFive[0]+"价");
			}else if(direction == 2){
				rb_cbsl_fiveprice.setText("即时"+buyFive[0]+"价");
			}else{
				rb_cbsl_fiveprice.setText("即时"+buySellFive[0]+"价");
			}
		}
	}
	
	/**
	 * Only swaps which child is attached. Unlike updateView, it pushes no item data, so each child
	 * keeps what was entered.
	 */
	protected void changeView() {
		ll_cbsl_bottom.removeAllViews();
		switch (priceTag) {
		case Type_Five_Price:
			ll_cbsl_bottom.addView(cfpv);
			break;
		case Type_Last_Price:
			ll_cbsl_bottom.addView(cnpv);
			break;
		case Type_Custom_Price:
			ll_cbsl_bottom.addView(ccpv);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the active child's values into the given item and returns that same object. In
	 * five-level mode the label is refreshed from the strategy code cfpv just wrote, which must be
	 * a valid index into entrustStrategys (0 to 11).
	 */
	public CondiorderListItem getCondiorderListItem(CondiorderListItem condiorderListItem){
		switch (priceTag) {
		case Type_Five_Price:
			cfpv.getValue(condiorderListItem);
			String s = entrustStrategys[condiorderListItem.getEntrustStrategy()];
			rb_cbsl_fiveprice.setText("即时"+s+"价");
			break;
		case Type_Last_Price:
			cnpv.getValue(condiorderListItem);
			break;
		case Type_Custom_Price:
			ccpv.getValue(condiorderListItem);
			break;
		default:
			break;
		}	
		return condiorderListItem;
	}
	
	public void setCBSVChangedListener(CBSVChangedListener cbsvChangedListener){
		mCBSVChangedListener=cbsvChangedListener;
	}
	
	/**
	 * Resets to five-level mode at level one and clears all three children. direction and the
	 * loaded item are kept, so the label still follows the last direction.
	 */
	public void clearCurrentState(){
		rb_cbsl_fiveprice.setChecked(true);
		fiveIndex = 0;
		if(direction == 1){
			rb_cbsl_fiveprice.setText("即时"+sellFive[0]+"价");
		}else if(direction == 2){
			rb_cbsl_fiveprice.setText("即时"+buyFive[0]+"价");
		}else{
			rb_cbsl_fiveprice.setText("即时"+buySellFive[0]+"价");
		}
		cfpv.clearCurrentState();
		cnpv.clearCurrentState();
		ccpv.clearCurrentState();
		priceTag=Type_Five_Price;
		changeView();
	}
	
	/**
	 * Delegates to the active child; a negative priceTag counts as incomplete and any other
	 * unknown value as complete.
	 */
	public boolean checkConditionComplete(){
		boolean rst=true;
		if(priceTag<0){
			rst=false;
		}else if(priceTag==Type_Five_Price){
			rst=cfpv.checkConditionComplete();
		}else if(priceTag==Type_Last_Price){
			rst=cnpv.checkConditionComplete();
		}else if(priceTag==Type_Custom_Price){
			rst=ccpv.checkConditionComplete();
		}
		return rst;
	}
	
	/**
	 * Five-level mode needs a direction to turn the chosen level into a strategy code. This
	 * overload reads it from the loaded item, so setValue must have run first. Returns -1 when
	 * priceTag matches no type.
	 */
	public int getEntrustStrategy(){
		return (priceTag==Type_Five_Price?cfpv.getFivePriceEntrust(mCondiorderListItem.getDirection())
					:(priceTag==Type_Last_Price?cnpv.getNowPriceEntrust():(priceTag==Type_Custom_Price?ccpv.getCustomPriceEntrust():-1)));
	}
	
	public int getEntrustStrategy(int direction){
		return (priceTag==Type_Five_Price?cfpv.getFivePriceEntrust(direction)
					:(priceTag==Type_Last_Price?cnpv.getNowPriceEntrust():(priceTag==Type_Custom_Price?ccpv.getCustomPriceEntrust():-1)));
	}
	
	/**
	 * -1 means custom price is not the active type; getCustomPriceString returns "-1" in the same
	 * case.
	 */
	public float getCustomPrice(){
		return (priceTag==Type_Custom_Price?ccpv.getCustomPrice():-1);
	}
	
	public String getCustomPriceString(){
		return (priceTag==Type_Custom_Price?getFormat().format(ccpv.getCustomPrice()):"-1");
	}
	
	/**
	 * Uses AppUtil.ThreeDecimalFormat for funds and AppUtil.TwoDecimalFormat for every other type,
	 * including the -1 left before setValue.
	 */
	protected DecimalFormat getFormat(){
		DecimalFormat decimalFormat=AppUtil.TwoDecimalFormat;
		if(mSecurityType==StockBean.TYPE_FUND){
			decimalFormat=AppUtil.ThreeDecimalFormat;
		}else if(mSecurityType==StockBean.TYPE_STOCK){
			decimalFormat=AppUtil.TwoDecimalFormat;
		}
		return decimalFormat;
	}
	
	/**
	 * Quantity reads go to the active child; -1 or an empty string means no known type.
	 */
	public int getEntrustNum(){
		return (priceTag==Type_Five_Price?cfpv.getNum():(priceTag==Type_Last_Price?cnpv.getNum():(priceTag==Type_Custom_Price?ccpv.getNum():-1)));
	}
	
	public String getEntrustNumString(){
		return (priceTag==Type_Five_Price?cfpv.getNumString():(priceTag==Type_Last_Price?cnpv.getNumString():(priceTag==Type_Custom_Price?ccpv.getNumString():"")));
	}
	
	/**
	 * Writes only into the active child; the other children keep their own amounts.
	 */
	public void setEntrustNumString(String numb){
		if(priceTag == Type_Five_Price){
			cfpv.setAmountEdit(numb);
		}else if(priceTag == Type_Last_Price){
			cnpv.setAmountEdit(numb);
		}else if(priceTag == Type_Custom_Price){
			ccpv.setAmountEdit(numb);
		}
	}
	
	public void setBottomBtnClickListener(OnClickListener onClickListener){
		if(iv_cbsl_flip!=null)
			iv_cbsl_flip.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only the five-level and latest-price children show positions; the custom view is left
	 * untouched.
	 */
	public void setShowPositions() {
		cfpv.showPositions();
		cnpv.showPositions();
	}
	
	/**
	 * Requests the available quantity only when the price differs from the last one seen, so
	 * repeated quotes at the same price send no request. It needs the loaded item for the stock
	 * code and exchange.
	 */
	public void setNowPrice(float mcurrentPrice){
		if(thisPrice != mcurrentPrice){
			thisPrice = mcurrentPrice;
			getStockHoldInfo(mCondiorderListItem.getStockCode(), mCondiorderListItem.getExchange(), thisPrice);
		}

	}
	
	/**
	 * Hides the custom-price button and its divider; priceTag and the attached child are not
	 * changed.
	 */
	public void goneCustomprice() {
		rb_cbsl_customprice.setVisibility(View.GONE);
		mSecondDivisionLine.setVisibility(View.GONE);
		
	}
	
	public int getPriceTag() {
		return priceTag;
	}
	
	/**
	 * Casts the context, so this view must be created with an Activity context; checkParamCorrect
	 * uses it for short toasts.
	 */
	public Activity getActivity() {
		return (Activity) getContext();
	}

	/**
	 * Validates the active child's inputs and toasts the first rule that fails. Quantity must be a
	 * multiple of 100 within 1 to 1000000. For example, 150 fails the multiple check (150 % 100 =
	 * 50), while 0 and -200 pass it (remainder 0) and then fail the range check. In custom mode
	 * the price must be above 0 and at most 10000, and it is checked before quantity.
	 */
	public boolean checkParamCorrect() {
		boolean rst = false;
		String errorMsg = "";
		if (priceTag < 0) {
			rst = false;
			return rst;
		}
		switch (priceTag) {
			case Type_Five_Price:
				if (cfpv.getNum() % 100 > 0) {
					errorMsg = "委托数量应该是100的整倍数";
					rst = false;
					T.showLong(mContext, errorMsg);
					break;
				}
				if (cfpv.getNum() <= 0 || cfpv.getNum() > 1000000) {
					errorMsg = "委托数量应在0 ~ 1000000之间";
					rst = false;
					T.showShort(getActivity(), errorMsg);
					break;
				}
				rst = true;
				break;
			case Type_Last_Price:
				if (cnpv.getNum() % 100 > 0) {
					errorMsg = "委托数量应该是100的整倍数";
					rst = false;
					T.showLong(mContext, errorMsg);
					break;
				}
				if (cnpv.getNum() <= 0 || cnpv.getNum() > 1000000) {
					errorMsg = "委托数量应在0 ~ 1000000之间";
					rst = false;
					T.showShort(getActivity(), errorMsg);
					break;
				}
				rst = true;
				break;
			case Type_Custom_Price:
				if (ccpv.getCustomPrice() <= 0 || ccpv.getCustomPrice() > 10000) {
					errorMsg = "委托价应在0 ~ 10000之间";
					rst = false;
					T.showShort(getActivity(), errorMsg);
					break;
				}
				if (ccpv.getNum() % 100 > 0) {
					errorMsg = "委托数量应该是100的整倍数";
					rst = false;
					T.showLong(mContext, errorMsg);
					break;
				}
				if (ccpv.getNum() <= 0 || ccpv.getNum() > 1000000) {
					errorMsg = "委托数量应在0 ~ 1000000之间";
					rst = false;
					T.showShort(getActivity(), errorMsg);
					break;
				}
				rst = true;
				break;
			// Unknown nonnegative types pass validation without a toast.
			default:
				rst = true;
				break;
		}

		return rst;
	}
	
	/**
	 * exchange is sent only when non-empty and price only when positive, so a price of 0 or below
	 * asks without one.
	 */
	private void getStockHoldInfo(String stockCode, String exchange, float price) {	
		HashMap<String, String> paramsZJ = new HashMap<String, String>();
		paramsZJ.put("stockCode", stockCode);
		if(StringUtils.isNotEmpty(exchange)){
			paramsZJ.put("exchange", exchange);
		}
		if(price>0)
			paramsZJ.put("price", String.valueOf(price));
		HttpUtils.getInstance(mContext).post(UrlConnectHelper.getServer() + "stockExchangeService." + "queryAvailableNum", paramsZJ,
				mHoldInfoSuccListener, mErrorListener);
		
	}
	/**
	 * Parses the JSON reply with Gson. The inner data is forwarded only when the outer data
	 * exists, the result code is neither -5 nor -6, and the inner data is non-null; any other
	 * reply is dropped.
	 */
	private Response.Listener<String> mHoldInfoSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			if (!StringUtils.isEmpty(response)) {
				Gson mGson = new Gson();
				QueryAvailabelNumResponse resultRsponse = mGson.fromJson(response,QueryAvailabelNumResponse.class);
				if (resultRsponse != null&& resultRsponse.getData() != null) {
					if(resultRsponse.getData().getResult() != -5 && resultRsponse.getData().getResult() != -6){
						if (resultRsponse.getData().getData() != null) {
							getTradingInformation(resultRsponse.getData().getData());
						}
					}
				}
			}
		}

		// Required by the listener type here; headers are not used.
		@Override
		public void onHeaders(Map<String, String> arg0) {

		}
		
	};

	/**
	 * Failures are only logged, so the children keep their previous available counts.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "ConditionalBottomSecondView" + error.getStackTrace());
			HBECLog.e("Http", "ConditionalBottomSecondView" + error.getMessage());
			HBECLog.e("Http", "ConditionalBottomSecondView" + error);
		}
	};
	/*
	 * 买入时可买数，卖出时可卖数
	 */
	private void getTradingInformation(QueryAvailabelNumResponse.QueryAvailabelNumBean data) {
		// Direction 1 gives both price views the buyable count and direction 2 the sellable count,
		// each cast to int. For any other direction, neither view is updated.
		int buyableNum = (int) data.getBuyableNum();
		int vendibleNum = (int) data.getVendibleNum();
		if(direction == 1){
			cfpv.setAllNum(buyableNum);
			cnpv.setAllNum(buyableNum);
		}else if(direction == 2){
			cfpv.setAllNum(vendibleNum);
			cnpv.setAllNum(vendibleNum);
		}
	}
	
	/**
	 * Turns on the quantity error display in the five-level and latest-price views only.
	 */
	public void showNumError(){
		cfpv.isShowNumError(true);
		cnpv.isShowNumError(true);
	}
}
