/*
 * Sets up a conditional buy order that fires once the stock price drops below a benchmark and then
 * rebounds by a chosen percentage. The screen swaps between two panels in mContentLayout: the
 * condition view from the layout, and an amount panel built in code that is attached and detached
 * on demand. The bottom buttons of each panel switch to the other, and edits in either one re-run
 * controlSaveBtn. When saving, showSaveDialog builds a summary for the user to confirm, then
 * getOrderInfo collects the values and doConditionRequest sends them as JSON in a GET URL.
 */
package com.melrelix.hbstockwarning.conditionfragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.ConditionInfoConfirmBean;
import com.melrelix.hbstockwarning.bean.RequestShellBean;
import com.melrelix.hbstockwarning.conditionview.ConditionalBottomSecondView;
import com.melrelix.hbstockwarning.conditionview.ConditionalInflectionPointBuyView;
import com.melrelix.hbstockwarning.conditionview.ConditionalViewFristBase;
import com.melrelix.hbstockwarning.dialog.ConditionInfoConfirmDialog;
import com.melrelix.hbstockwarning.net.HttpRequestUtils;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.view.ChangeConditionalDialog;

import java.math.BigDecimal;

import org.bouncycastle.util.Strings;
import org.json.JSONException;
import org.json.JSONObject;

public class InflectionPointBuyConditionFragment extends ConditionBaseFragment{
	@SuppressWarnings("unused")
	private static final String TAG = InflectionPointBuyConditionFragment.class.getSimpleName();
	protected LinearLayout mContentLayout;
	protected ConditionalInflectionPointBuyView mConditionalInflectionPointBuyView;
	protected ConditionalBottomSecondView mAmountSetView;

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_inflectionpointbuy_condition;
	}

	@Override
	protected void initFields() {
		super.initFields();
		// doConditionRequest appends the serialized JSON body straight after this prefix, so the
		// whole request travels in the query parameter p.
		mRequestDomain = "conditionTradeService.saveTurnPoint?p=";
		mType = ChangeConditionalDialog.ConditionTypes[0];
	}

	@Override
	protected void initView(View root_view) {
		mContentLayout = (LinearLayout) root_view.findViewById(R.id.content_layout);
		mConditionalInflectionPointBuyView = (ConditionalInflectionPointBuyView) root_view.findViewById(R.id.first_condition_view);
		
		initAmountSetView();
	}
	
	private void initAmountSetView(){
		// This panel is not in the layout XML and is only added to mContentLayout by
		// showAmountSetView. It must exist before initViewListener runs, because listeners are
		// registered on it there.
		mAmountSetView = new ConditionalBottomSecondView(getActivity());
		mAmountSetView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void initViewListener() {
		mConditionalInflectionPointBuyView.setCVFBChangedListener(new ConditionalViewFristBase.CVFBChangedListener() {
			@Override
			public void afterChanged() {
				controlSaveBtn();
			}
		});
		mConditionalInflectionPointBuyView.setBottomBtnClickListener(FirstViewClickListener);
		mAmountSetView.setCBSVChangedListener(new ConditionalBottomSecondView.CBSVChangedListener() {
			@Override
			public void afterChanged() {
				controlSaveBtn();
			}
		});
		mAmountSetView.setBottomBtnClickListener(SecondViewClickListener);
	}
	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		// Every path in this fragment (process, updateAmountView, getOrderInfo, setValue) forces
		// direction 1, which matches the buy label shown in the confirm dialog.
		mOrderInfo.setDirection(1);
		mConditionalInflectionPointBuyView.setValue(mOrderInfo);
		mAmountSetView.setValue(mOrderInfo);
		if (mTitleView!=null) {
			mTitleView.setConditionRightTextEnabled(false);
		}
		// The custom price is hidden because getOrderInfo always sends an entrust price of 0. The
		// price is picked through the entrust strategy instead.
		mAmountSetView.goneCustomprice();
		mAmountSetView.setShowPositions();
		mAmountSetView.showNumError();
	}
	@Override
	public void onResumePage() {
		
	}
	private View.OnClickListener FirstViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			showAmountSetView();
		}
	};
	private View.OnClickListener SecondViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			showConditionSetView();
		}
	};
	@Override
	public void setCurrentPrice(float currentPrice) {
		super.setCurrentPrice(currentPrice);
		// The null checks cover a price update that arrives before initView has looked up or built
		// the views.
		if (mConditionalInflectionPointBuyView!=null) {
			mConditionalInflectionPointBuyView.setNowPrice(currentPrice);
		}
		if (mAmountSetView!=null) {
			mAmountSetView.setNowPrice(currentPrice);
		}
	}
	@Override
	public void showAmountSetView() {
		mConditionalInflectionPointBuyView.setVisibility(View.GONE);
		mTypeChooseLayout.setVisibility(View.GONE);

		// The amount panel is reset with a fresh item built from the current stock fields before
		// it is shown, so it always reflects the stock currently selected.
		updateAmountView();
		
		mContentLayout.addView(mAmountSetView);
		// This flag records which panel is visible. showConditionSetView clears it when it removes
		// the amount panel again.
		isShowingAmountSetView = true;
		if (mFlipListener!=null) {
			mFlipListener.flipChanged();
		}
	}
	@Override
	public void showConditionSetView() {
		mConditionalInflectionPointBuyView.setVisibility(View.VISIBLE);
		mTypeChooseLayout.setVisibility(View.VISIBLE);
		mContentLayout.removeView(mAmountSetView);
		isShowingAmountSetView = false;

		// The save button state is recomputed on returning, because the condition panel may have
		// been left incomplete.
		controlSaveBtn();
		if (mFlipListener!=null) {
			mFlipListener.flipChanged();
		}
	}
	/**刷新委托数量view**/
	private void updateAmountView(){
		CondiorderListItem curInfo = new CondiorderListItem(mSecurityType,mStockCode,mStockExchange,mStockName);
		curInfo.setDirection(1);
		mAmountSetView.setValue(curInfo);
	}
	@Override
	public void doConditionRequest(CondiorderListItem curInfo) {
		JSONObject jsonObj_body = new JSONObject();
		try {
			// A warnId of 0 means no saved condition exists yet, so the key is sent only when an
			// existing condition is being edited.
			if (mOrderInfo.getWarnId()!=0) {
				jsonObj_body.put("warnId", mOrderInfo.getWarnId());
			}
			jsonObj_body.put("stockName", curInfo.getStockName());
			jsonObj_body.put("stockCode", curInfo.getStockCode());
			jsonObj_body.put("securityType", curInfo.getSecurityType());
			jsonObj_body.put("exchange", curInfo.getExchange());
			jsonObj_body.put("warnValue", curInfo.getWarnValue());// 拐点买入传价格
			jsonObj_body.put("upOrDown", curInfo.getUpOrDown());// 拐点买入传“0”
			jsonObj_body.put("availableDateEnd", curInfo.getAvailableDateEnd());
			jsonObj_body.put("direction", curInfo.getDirection());
			// getOrderInfo sets the entrust price to 0, so for orders built there this key is left
			// out.
			if (curInfo.getEntrustPrice()>0) {
				jsonObj_body.put("entrustPrice", curInfo.getEntrustPrice());
			}
			jsonObj_body.put("entrustAmount", curInfo.getEntrustAmount());
			jsonObj_body.put("orderType", curInfo.getOrderType());
			jsonObj_body.put("exchangeMethod", 1);
			jsonObj_body.put("entrustStrategy", curInfo.getEntrustStrategy());
			jsonObj_body.put("turnBackPercent", curInfo.getTurnBackPercent());
			jsonObj_body.put("deviceInfo", GetPhoneState.getDeviceInfoJsonObject(getActivity()));
			// The JSON text is concatenated unencoded onto the request prefix. A successful reply
			// goes to saveOrChangeSuccLinstener and a failure goes to mErrorListener.
			String curRequestUrl = mRequestDomain + jsonObj_body.toString();
			RequestShellBean mRequestShellBean = new RequestShellBean(curRequestUrl, saveOrChangeSuccLinstener, mErrorListener);
			HttpRequestUtils.doGet(MainActivity.mactivity,mRequestShellBean);
		} catch (JSONException e) {
			// If JSON building fails, the error is only printed and no request is sent.
			e.printStackTrace();
		}
	}
	@Override
	protected CondiorderListItem getOrderInfo() {
		// This starts from the shared base fields and overrides them for this strategy, which is
		// tagged "7" with upOrDown "0", order type 0 and exchange method 1.
		CondiorderListItem mOrderInfo = getBaseOrderInfo();
		mOrderInfo.setStrategyType("7");
		mOrderInfo.setWarnValue(BigDecimal.valueOf(mConditionalInflectionPointBuyView.getBenchmarkPrice()));//“拐点买入”传价格
		mOrderInfo.setUpOrDown("0");//“拐点买入”传“0”
		mOrderInfo.setAvailableDateEnd(mConditionalInflectionPointBuyView.getEndDate());
		mOrderInfo.setDirection(1);
		mOrderInfo.setEntrustAmount(mAmountSetView.getEntrustNum());
		mOrderInfo.setOrderType(0);
		mOrderInfo.setExchangeMethod(1);
		mOrderInfo.setEntrustStrategy(mAmountSetView.getEntrustStrategy());
		// The rebound ratio is stored in percent, so an entry of 3 means a 3% cumulative rebound
		// from the low.
		mOrderInfo.setTurnBackPercent(new BigDecimal(mConditionalInflectionPointBuyView.getReturnRatio()));//单位是%
		mOrderInfo.setEntrustPrice(new BigDecimal(0));
		return mOrderInfo;
	}
	
	@Override
	public boolean checkConditionComplete() {
		// All of these must hold: a stock code is selected, both panels exist, and each panel
		// reports itself complete.
		if (
				StringUtils.isEmpty(mStockCode)
				|| mAmountSetView == null || mConditionalInflectionPointBuyView == null
				|| !mConditionalInflectionPointBuyView.checkConditionComplete()
				|| !mAmountSetView.checkConditionComplete()
			) {
			return false;
		}
		return true;
	}
	@Override
	protected boolean checkParamCorrect() {
		if (!mConditionalInflectionPointBuyView.checkParamCorrect()
				|| !mAmountSetView.checkParamCorrect()
				) {
			return false;
		}
		return true;
	}
	@Override
	public void clearCurrentState() {
		if (mConditionalInflectionPointBuyView != null) {
			mConditionalInflectionPointBuyView.clearCurrentState();
			// Only the condition view is null-checked, since both views are created together in
			// initView. After clearing, the screen returns to the condition panel.
			mAmountSetView.clearCurrentState();
			showConditionSetView();
		}
	}
	@Override
	public void showSaveDialog() {
		if (checkSaveConditionIntacted()) {
			ConditionInfoConfirmBean conditionInfoConfirmBean = new ConditionInfoConfirmBean();
			conditionInfoConfirmBean.setType("拐点买入");
			conditionInfoConfirmBean.setDirection("买入");
			conditionInfoConfirmBean.setCondition(getConditionStr());
			conditionInfoConfirmBean.setStockcode(Strings.toUpperCase(mStockCode+"."+mStockExchange));
			conditionInfoConfirmBean.setStockname(mStockName);
			// An empty end date is shown as "长期有效", meaning the condition has no expiry.
			if(mConditionalInflectionPointBuyView.getEndDate().equals("")){
				conditionInfoConfirmBean.setEnd_date("长期有效");
			}else{
				conditionInfoConfirmBean.setEnd_date(mConditionalInflectionPointBuyView.getEndDate());
			}
			conditionInfoConfirmBean.setPrice(getEntrustPriceStr(mAmountSetView.getEntrustStrategy()));
			conditionInfoConfirmBean.setNum(mAmountSetView.getEntrustNum()+"");
			// The request is sent only when the user confirms, and the order info is rebuilt at
			// that moment from the current panel values.
			ConditionInfoConfirmDialog.showDialog(getActivity(), conditionInfoConfirmBean, new ConditionInfoConfirmDialog.ConditionDialogCallback() {
				@Override
				public void onClick(View v) {
					doConditionRequest(getOrderInfo());
				}
			});
		}
	}
	private String getConditionStr(){
		// For example, a benchmark of "10.00" and a ratio of "3" give "股价低于10.00元后,出现累计反弹3%".
		String firstStr = "股价低于%s元后,";
		String secondStr = "出现累计反弹%s";
		return String.format(firstStr,mConditionalInflectionPointBuyView.getBenchmarkPriceString())+
				String.format(secondStr,mConditionalInflectionPointBuyView.getReturnRatioString()+"%");
	}
	
	/**
	 * Strategies 1 to 6 append a label after "即时", so 2 gives "即时卖五价". Any other value leaves just
	 * "即时".
	 */
	private String getEntrustPriceStr(int entrustStrategy){
		StringBuilder priceString = new StringBuilder("即时");
		switch (entrustStrategy) {
		case 1:
			priceString.append("现价");
			break;
		case 2:
			priceString.append("卖五价");
			break;
		case 3:
			priceString.append("卖四价");
			break;
		case 4:
			priceString.append("卖三价");
			break;
		case 5:
			priceString.append("卖二价");
			break;
		case 6:
			priceString.append("卖一价");
			break;
		default:
			break;
		}
		return priceString.toString();
	}
	@Override
	public void setValue(CondiorderListItem condiorderListItem) {
		if (condiorderListItem != null) {
			// Direction is set before the views read the item. The item then becomes mOrderInfo,
			// so a later save carries its warnId and updates that condition.
			condiorderListItem.setDirection(1);
			if (mConditionalInflectionPointBuyView!=null) {
				mConditionalInflectionPointBuyView.setValue(condiorderListItem);
			}
			if (mAmountSetView!=null) {
				mAmountSetView.setValue(condiorderListItem);
			}
			setStockInfo(condiorderListItem.getStockName(),
					condiorderListItem.getStockCode(),
					condiorderListItem.getExchange(),
					condiorderListItem.getSecurityType());
			mOrderInfo = condiorderListItem;
		}
	}
}
