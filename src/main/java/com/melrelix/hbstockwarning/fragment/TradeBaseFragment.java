/*
 * Drives a stock buy or sell order form in a fragment. It reads the stock and security type from
 * the arguments, wires price and amount inputs, a five-level quote view, quick-amount buttons and
 * an entrust button, and relies on the views from initView existing before process fills them.
 * Price and amount edits are forwarded to optional synchronization listeners, unless a one-shot
 * flag set by the "NoSynchronization" setters skips one edit. A confirm dialog, built once, sends
 * the order over HTTPS. A Gson-parsed result of 1 shows a success toast and, after one second,
 * opens the order list and finishes the activity; other results show a permission dialog and
 * possibly the server message.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melrelix.android.tools.T;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.OrderListActivity;
import com.melrelix.hbstockwarning.PWDInputActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.TradeResponse;
import com.melrelix.hbstockwarning.net.HttpsAsyncTask;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.melrelix.hbstockwarning.tools.TradePwdController;
import com.melrelix.hbstockwarning.view.BuySellFiveView;
import com.melrelix.hbstockwarning.view.EntrustTradeStockDisplayView;
import com.melrelix.hbstockwarning.view.TradeAmountInputView;
import com.melrelix.hbstockwarning.view.TradeConfirmDialog;
import com.melrelix.hbstockwarning.view.TradeInputView;
import com.melrelix.hbstockwarning.view.TradePriceInputView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Strings;

/**
 * Subclasses supply isAountCorrect; everything else, including the request and its response
 * handling, is shared here.
 */
public abstract class TradeBaseFragment extends BaseFragment {
	/**
	 * These values are candidates for mEntrustType, which doEntrustRequest sends as the
	 * "entrustType" field.
	 */
	public final static int EntrustTypeBuy = 1;
	public final static int EntrustTypeSell = 2;

	public final static String TAG = "TradeBaseFragment";
	protected StockBean mStockBean;
	protected EntrustTradeStockDisplayView mStockDisplayView;
	protected TradePriceInputView mPriceInput;
	protected TradeAmountInputView mAmountInput;
	protected BuySellFiveView mViewBuySailLayout;
	protected Button mEntrustBtn;
	protected Button mQuarterSpceBtn, mHalfSpceBtn, mThreeQuarterSpceBtn, mAllSpceBtn;
	private TradeConfirmDialog mConfirmDialg;
	protected int mEntrustType;
	protected int mInitSecurityType;
	/**
	 * Set only by updateStockDisplay; the quick-amount buttons split this count.
	 */
	protected long mAvailableNum;
	/**
	 * One-shot switches: when false, the next input change is not forwarded to the synchronization
	 * listener and the switch is turned back on.
	 */
	protected boolean isSynchronizationPriceValue;
	protected boolean isSynchronizationAmountValue;
	protected OnSynchronizationListener mPriceSynchronizationListener;
	protected OnSynchronizationListener mAmountSynchronizationListener;

	protected String mEntrustUrlDomain;		//委托交易链接地址

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_base_trade;
	}

	@Override
	protected void initFields() {
		isSynchronizationPriceValue = true;
		isSynchronizationAmountValue = true;
		mEntrustUrlDomain = UrlConnectHelper.getServer() + "stockExchangeService.entrustStock";
		Bundle b = getArguments();
		// getArguments() must be non-null and carry "stockdata" and "security_type", otherwise
		// this throws; a missing "security_type" reads as 0.
		mStockBean = (StockBean)b.getSerializable("stockdata");
        mInitSecurityType = b.getInt("security_type");
	}

	@Override
	protected void initView(View view) {
		mStockDisplayView = (EntrustTradeStockDisplayView) view.findViewById(R.id.stock_display);
		mPriceInput = (TradePriceInputView) view.findViewById(R.id.price_input);
		mAmountInput = (TradeAmountInputView) view.findViewById(R.id.amount_input);
		mViewBuySailLayout = (BuySellFiveView) view.findViewById(R.id.buysellfiveview);
		mEntrustBtn = (Button) view.findViewById(R.id.btn_entrust);
		mQuarterSpceBtn = (Button) view.findViewById(R.id.btn_num_quarter);
		mHalfSpceBtn = (Button) view.findViewById(R.id.btn_num_half);
		mThreeQuarterSpceBtn = (Button) view.findViewById(R.id.btn_num_threequarters);
		mAllSpceBtn = (Button) view.findViewById(R.id.btn_num_all);
	}

	@Override
	protected void initViewListener() {
		mPriceInput.setInputChangedListener(mPriceChangeListenr);
		mAmountInput.setInputChangedListener(AmountChangeListenr);
		mViewBuySailLayout.setOnFiveViewItemClickListener(mFiveItemClickListener);
		mEntrustBtn.setOnClickListener(mEntrustClickListener);
		mQuarterSpceBtn.setOnClickListener(SpaceClickListener);
		mHalfSpceBtn.setOnClickListener(SpaceClickListener);
		mThreeQuarterSpceBtn.setOnClickListener(SpaceClickListener);
		mAllSpceBtn.setOnClickListener(SpaceClickListener);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		//初始化输入框信息
		initStockDisplay(mStockBean, 0);
	}

	@Override
	public void onResumePage() {

	}

	private TradeInputView.OnInputChangedListener mPriceChangeListenr = new TradeInputView.OnInputChangedListener() {
		@Override
		public void afterChanged(float val) {
			if (isSynchronizationPriceValue) {
				synchronizationPrice(val);
			} else {
				// Re-arming here means only the single change made by
				// setPriceWithNoSynchronization is skipped; later user edits are forwarded again.
				isSynchronizationPriceValue = true;
			}
			// Focus returns to the price field after every change, whether or not it was
			// forwarded.
			mPriceInput.editViewRequestFocus();
		}
	};

	private TradeInputView.OnInputChangedListener AmountChangeListenr = new TradeInputView.OnInputChangedListener() {
		@Override
		public void afterChanged(float val) {
			// The total is refreshed on every amount change, including the skipped ones, before
			// any forwarding.
			mAmountInput.setTotalMoneyDislay();
			if (isSynchronizationAmountValue) {
				synchronizationAmount(val);
			} else {
				isSynchronizationAmountValue = true;
			}
			mAmountInput.editViewRequestFocus();
		}
	};

	protected BuySellFiveView.OnFiveViewItemClickListener mFiveItemClickListener = new BuySellFiveView.OnFiveViewItemClickListener() {
		@Override
		public void onFivePriceItemClick(float price) {
			// Zero or negative prices are ignored, and the stock must be present because
			// getDecimalFormat reads its security type.
			if (!(price <= 0) && mStockBean != null) {
				mPriceInput.mEditText.setText(getDecimalFormat().format(price));
			}
		}
	};

	private View.OnClickListener SpaceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long amount = 0;
			switch (v.getId()) {
				case R.id.btn_num_quarter:
					// Integer division floors twice, to a quarter and then to a multiple of 100:
					// with 1250 available, 1250/4 = 312, and 312/100*100 = 300.
					amount = mAvailableNum / 4 / 100 * 100;
					HBECLog.v(TAG, mAvailableNum + "mAvailableNum / 4 = " + (mAvailableNum / 4));
					break;
				case R.id.btn_num_half:
					amount = mAvailableNum / 2 / 100 * 100;
					HBECLog.v(TAG, mAvailableNum + "mAvailableNum / 2 = " + (mAvailableNum / 2));
					break;
				case R.id.btn_num_threequarters:
					HBECLog.v(TAG, mAvailableNum + "mAvailableNum * 3 / 4 = " + (mAvailableNum * 3 / 4));
					// Multiplying before dividing keeps precision: 1250*3 = 3750, /4 = 937,
					// rounded down to 900.
					amount = mAvailableNum * 3 / 4 / 100 * 100;
					break;
				case R.id.btn_num_all:
					amount = mAvailableNum;
					break;
			}
			// Below 200 every button gives the full available count (150 stays 150); otherwise a
			// result of 100 or less becomes 100, e.g. 250/4 = 62, which rounds to 0, then becomes
			// 100.
			if (mAvailableNum < 200) {
				amount = mAvailableNum;
			} else if (amount <= 100) {
				amount = 100;
			}
			mAmountInput.setTextLong(amount);
		}
	};

	private void synchronizationPrice(float val) {
		if (mPriceSynchronizationListener != null) {
			mPriceSynchronizationListener.onSynchronization(val);
		}
	}

	private void synchronizationAmount(float val) {
		if (mAmountSynchronizationListener != null) {
			mAmountSynchronizationListener.onSynchronization(val);
		}
	}

	private DecimalFormat getDecimalFormat() {
		// The number of decimals depends on the current stock's security type; mStockBean must be
		// non-null.
		return AppUtil.getDecimalFormatBySecurityType(mStockBean.getSecurityType());
	}

	private View.OnClickListener mEntrustClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			doEntrust();
		}
    };

    /**
     * Checks run in order: an unavailable trade password opens the password screen and stops; then
     * a missing trade account shows the open-account dialog.
     */
    public void doEntrust() {
		if (TradePwdController.checkPwdIsUnavaiable()) {
			redirectToPwdInputActivity();
			return ;
		}
    	if (!doWithAccountAvailability()) {
    		//验证账号是否已经开通，如果没有开通，提示开户
    		showOpenAccountDialog();
    		return ;
    	}
    }
    
    /**
     * 显示需要开户实现对话框
     */
    private void showOpenAccountDialog() {
        TradeNopermissionDialogUtil.showNoAccountRelateDialog(getActivity(), false);
    }

	private void redirectToPwdInputActivity() {
		Intent intent = new Intent(getActivity(), PWDInputActivity.class);
		// PWDInputActivity.RquestCode identifies the password screen's result in onActivityResult.
		startActivityForResult(intent, PWDInputActivity.RquestCode);
	}
    
	private boolean doWithAccountAvailability() {
		return UnifyDataController.hasTradeAccount();
	}
    
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// An error only logs and closes the loading dialog; the confirm dialog stays open.
			HBECLog.e("Http", TAG+error.getStackTrace());
			HBECLog.e("Http", TAG+error.getMessage());
			HBECLog.e("Http", TAG+error);
			//取消加载框
			dismissLoadingDialog();
		}
	};
    
	private Response.Listener<String> mTradeSuccListener1 = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> responseHeaders) {
		}

		@Override
		public void onResponse(final String response) {
			//取消加载框
			dismissLoadingDialog();
			// The confirm dialog is closed on every response, even an empty one, before any
			// parsing.
			if (mConfirmDialg != null) {
				mConfirmDialg.dismiss();
			}
			if (StringUtils.isEmpty(response)) {
				return ;
			}
			HBECLog.i("http", TAG + " mTradeSuccListener1 response = " + response);
			TradeResponse baseResponse = null;
			// A parse failure leaves baseResponse null, so the outer check shows nothing further
			// to the user.
			try {
				baseResponse = new Gson().fromJson(response, TradeResponse.class);
			} catch (JsonSyntaxException e) {
				HBECLog.e(TAG, " mTradeSuccListener1 response fromJson fail ");
				e.printStackTrace();
			}
			if (baseResponse != null && baseResponse.getData() != null) {
				// Only a result equal to EntrustSuccess (1) counts as success; the entrust code is
				// read from the nested data object.
				if (EntrustSuccess == baseResponse.getData().getResult()) {
					// 成功
					T.showToastWithPicture(getActivity(), R.drawable.trade_succ_icon);
					HBECLog.i("http", TAG+"  交易成功！订单号："+ baseResponse.getData().getData().getEntrustCode());
					//交易成功，post延迟1s结束程序
					finishActivityPostDelayed(1000);
				} else {
					//失败 ，返回信息提示
					showNopermissionDialog(baseResponse.getData().getResult());
					if (isShowMessage(baseResponse.getData().getResult())
							&& StringUtils.isNotEmpty(baseResponse.getData().getMessage())) {
						T.showShort(getActivity(), baseResponse.getData().getMessage());
					}
				}
			}
		}
	};
	//交易相关返回结果码
    public final static int RESPONSE_NO_GEM_PERMISSION = -1;
    public final static int RESPONSE_NO_SH_RWM_PERMISSION = -2;
    public final static int RESPONSE_NO_SH_DFM_PERMISSION = -3;
    public final static int RESPONSE_NO_ZH_DFM_PERMISSION = -4;
	private final static int EntrustSuccess = 1;

    protected boolean hasEntrustStock() {
    	if (null == mStockBean) {
    		T.showShort(getActivity(), "请选择需要交易的股票");
    		return false;
    	}
    	return true;
    }
    
    /**
     * Checks run in order: non-positive, below limit-down, then above limit-up; a price exactly on
     * either limit passes.
     */
    protected boolean isPriceCorrect() {
    	if (mPriceInput.getEditContent() <= 0) {
    		T.showShort(getActivity(), "请输入证券的价格");
    		return false;
    	} else if (mPriceInput.getEditContent() < mPriceInput.getLimitDownPrice()) {
    		HBECLog.v(TAG, "TradeBaseFragment mPriceInput.getEditContent() = " + mPriceInput.getEditContent() + " mPriceInput.getLimitDownPrice() = " + mPriceInput.getLimitDownPrice());
    		T.showShort(getActivity(), "委托的价格必须大于当前跌停价");
    		return false;
    	} else if (mPriceInput.getEditContent() > mPriceInput.getLimitUpPrice()) {
    		HBECLog.v(TAG, "TradeBaseFragment mPriceInput.getEditContent() = " + mPriceInput.getEditContent() + " mPriceInput.getLimitUpPrice() = " + mPriceInput.getLimitUpPrice());
    		T.showShort(getActivity(), "委托的价格必须小于当前涨停价");
    		return false;
    	}
    	return true;
    }
    
    /** Checks the entered amount; each page applies its own buy or sell rules. */
    protected abstract boolean isAountCorrect();

    protected boolean isMatchHundredCondition() {
    	// Whole board lots only: 300 passes, 250 fails.
    	return mAmountInput.getEditContentLong() % 100 == 0;
    }
    
	protected void showEntrustConfirmDialog(boolean isBuyStock) {
		// The dialog is built once. Code, name, price, amount and total are refreshed on every
		// call.
		if (mConfirmDialg == null) {
			// Only the first call builds the dialog and its button handlers; initDialog also fills
			// the type label once.
			initDialog();
		}
		// Code and exchange are joined with a dot and upper-cased.
		mConfirmDialg.mTxtCode.setText(Strings.toUpperCase(mStockBean.getCode()+"."+mStockBean.getExchange()));
		mConfirmDialg.mTxtName.setText(mStockBean.getName());
		if (isBuyStock) {
			mConfirmDialg.mTxtOrientation.setText(R.string.buy);
		} else {
			mConfirmDialg.mTxtOrientation.setText(R.string.sell);
		}
		String inputPrice = mPriceInput.getInputValue();
		String intputNum = mAmountInput.getInputValue();
		mConfirmDialg.mTxtPrice.setText(inputPrice);
		mConfirmDialg.mTxtAmount.setText(intputNum);
		// Both strings must parse as numbers or Float.parseFloat throws NumberFormatException; a
		// price of "10.5" and an amount of "200" give 2100 before formatting.
		float total = Float.parseFloat(inputPrice) * Float.parseFloat(intputNum);
		mConfirmDialg.mTxtTotal.setText(AppUtil.TwoDecimalFormat.format(total));
		mConfirmDialg.show();
	}
	
	private void initDialog() {
		mConfirmDialg = new TradeConfirmDialog(getActivity());
		mConfirmDialg.mTxtType.setText("普通交易");
		mConfirmDialg.mTxtCode.setText(Strings.toUpperCase(mStockBean.getCode()+"."+mStockBean.getExchange()));
		mConfirmDialg.mTxtName.setText(mStockBean.getName());
		mConfirmDialg.setRightButton(R.drawable.d_btn_sure_sel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection only a toast is shown. Otherwise the request is
				// sent, and the dialog stays open until the response listener closes it.
				if (!MyApplication.getInstance().isNetworkConnected()) {
					T.showShort(getActivity(), "未能连接到网络,请检查网络设置");
				} else {
					doEntrustRequest();
					// When the dialog's hint option is set, "is_show_trade_confirm" is stored as
					// false in preferences.
					if (mConfirmDialg.getIsHint()) {
						SPUtils.put(getActivity(), "is_show_trade_confirm", false);
					}
				}
			}
		});
		mConfirmDialg.setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialg.dismiss();
			}
		});
	}

	protected void doEntrustRequest() {
		//显示加载框
		showLoadingDialog();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The model is assembled by string concatenation: code, exchange, price, password and name
		// are single-quoted, num, entrustType and securityType are bare, and the device info is
		// inserted as returned.
		String model = "{'stockCode':'"+ mStockBean.getCode() +"','exchange':'"+ Strings.toUpperCase(mStockBean.getExchange()) +"','price':'"+ mPriceInput.getEditContent() +"','num':"+ mAmountInput.getEditContentLong() +",'entrustType':"+ mEntrustType +",'tradePassword':'"+ TradePwdController.getTradePWD() +"','deviceInfo':"+ GetPhoneState.getDeviceInfo(getActivity()) +",'stockName':'"+ mStockBean.getName() +"','securityType':"+ mStockBean.getSecurityType() +"}";
		paramsMap.put("model", model);
		// 参数中含交易密码，不写入日志
		HBECLog.i(TAG, "doEntrustRequest stockCode = " + mStockBean.getCode());
		// The URL is rebuilt from UrlConnectHelper.getServer() here, not read from
		// mEntrustUrlDomain.
		HttpsAsyncTask task = new HttpsAsyncTask(getActivity(), UrlConnectHelper.getServer() + "stockExchangeService.entrustStock",
				paramsMap, mTradeSuccListener1, mErrorListener);
		task.execute();
	}

	/**
	 * 结束该页面
	 * @param time 延迟结束时间
	 */
	private void finishActivityPostDelayed(long time) {
		// A Handler built with no arguments posts to the looper of the thread that calls this
		// method.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != mConfirmDialg) {
					// Dropping the reference makes a later showEntrustConfirmDialog build a new
					// dialog.
					mConfirmDialg = null;
				}
				// This runs 1 s later; if the fragment is no longer attached, getActivity()
				// is null and nothing is done.
				if (getActivity() == null) {
					return;
				}
				directToOrderListActivity();
				getActivity().finish();
			}
		}, time);
	}

	private void directToOrderListActivity() {
		Intent intent = new Intent(getActivity(), OrderListActivity.class);
		startActivity(intent);
	}

	/**
	 * 权限类结果码由对话框提示，不再显示返回信息
	 */
	private boolean isShowMessage(int result) {
		// Codes -1 to -6 are handled by the permission dialog alone; every other failure code also
		// shows the server message.
		return (result != RESPONSE_NO_GEM_PERMISSION)
				&& (result != RESPONSE_NO_SH_RWM_PERMISSION)
				&& (result != RESPONSE_NO_SH_DFM_PERMISSION)
				&& (result != RESPONSE_NO_ZH_DFM_PERMISSION)
				&& (result != -5)
				&& (result != -6);
	}
    
	private void showNopermissionDialog(int type) {
		TradeNopermissionDialogUtil.showNoPermissionDialog(getActivity(), type);
	}

	public void showLoadingDialog() {
		showLoadingDialog("加载中...");
	}

	/**
	 * 显示加载框
	 * @param msg 加载框内提示语
     */
	public void showLoadingDialog(String msg) {
		LoadingDialog.ShowDialog(getActivity(), msg);
	}

	/**
	 *  取消加载框
	 */
	public void dismissLoadingDialog() {
		LoadingDialog.deleteLoadingDialog();
	}

    /**
     * 初始化股票信息显示
     * @param stock 股票对象
     * @param available 股票可买数量
     */
    public void initStockDisplay(StockBean stock, long available) {
        // A null stock is ignored entirely. The price input is initialized first, and then
        // mStockBean is replaced, so setPrePrice reads the new stock.
        if (stock != null) {
            mPriceInput.initDisplay(stock);
            mStockBean = stock;
			setPrePrice();
            updateStockDisplay(stock, available);
        }
    }
    
	public void updateStockDisplay(StockBean stockData, long availableNum) {
		// Stored first, so the quick-amount buttons use the count passed in here.
		mAvailableNum = availableNum;
		mStockDisplayView.displayStockInfo(stockData);
		mViewBuySailLayout.showData(stockData);
		mAmountInput.setAvailableNum(availableNum);
    }

	/**
	 * 设置昨收价格
     */
	protected void setPrePrice() {
		if (mStockBean != null) {
			HBECLog.v(TAG, "setPrePrice() = " + mStockBean.getPreviousPrice());
			mViewBuySailLayout.setPrePrice(mStockBean.getPreviousPrice());
		}
	}
    
    public void updateTotalMoneyDisplay(float price) {
    	mAmountInput.updateTotalMoneyDisplayView(price);
    }

    /**
     * 初始化在点选子项和关闭子项在初始化配置时跳过同步价格，传-1清空价格输入框
     */
	public void setPriceWithNoSynchronization(float initPrice) {
		// The flag is cleared before the input is changed, so the resulting afterChanged skips
		// forwarding; -1 clears the field instead of setting a price.
		isSynchronizationPriceValue = false;
		if (initPrice == -1) {
			mPriceInput.setEdittextEmpty();
		} else {
			setPrice(initPrice);
		}
	}

	public void setPrice(float initPrice) {
		mPriceInput.setInputValueWithFormat(initPrice);
	}

	public void setAmountWithNoSynchronization(float initAmount) {
		isSynchronizationAmountValue = false;
		// The float is truncated toward zero, so 250.7 becomes 250, and -1.0 becomes -1, which
		// clears the field.
		long _value = (long)initAmount;
		HBECLog.e("_value = " + _value);
		if (_value == -1) {
			mAmountInput.setEdittextEmpty();
		} else {
			setAmount(_value);
		}
	}

	public void setAmount(long Amount) {
		mAmountInput.setInputValue(Amount);
	}

	public void setPriceSynchronizationListener(OnSynchronizationListener l) {
		mPriceSynchronizationListener = l;
    }
    
    public void setAmountSynchronizationListener(OnSynchronizationListener l) {
    	mAmountSynchronizationListener = l;
    }
    
    /**
     * Receives the new price or amount after a user edit that is not suppressed by the one-shot
     * flags.
     */
    public interface OnSynchronizationListener {
    	void onSynchronization(float val);
    }

	/**
	 * 允许跳转搜索功能
     */
	public void enabelRedirectToSearch() {
		if (mStockDisplayView != null) {
			// Only takes effect once initView has found the display view; before that the call
			// does nothing.
			mStockDisplayView.redirectTag = true;
		}
	}
}
