/*
 * Lets the user set up a batch condition order: a pricing mode (one of five quote levels or the
 * latest price), a cap on total shares and a per-entry share count. Every change is reported
 * through BatchesChangedListener. Construction inflates the layout, binds the widgets, attaches
 * listeners and applies defaults on strategy code 6, in that order. Clicks, the cap-box
 * TextWatcher and the number input all lead to onAfterChanged, while priceTag, entrustStrategy and
 * mEntrustStrategy hold the pricing state that updateView and getEntrustStrategy read. setMaxNum
 * asks the server for available quantity, and the reply sets maxNum, which drives the cap hint and
 * the over-limit warning.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.bean.QueryAvailabelNumResponse;
import com.melrelix.hbstockwarning.bean.StrategyProperty_BatchTrade;
import com.melrelix.hbstockwarning.dialog.ConditionHelpDialog;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

import java.util.HashMap;
import java.util.Map;

/**
 * 条件单设置中分批建仓、分批出货视图
 * 
 */
public class BatchesBuyConditionAmountSetView extends LinearLayout implements View.OnClickListener {

	/********************** Implements ********************
	 * 这里声明所有自定义监听器接口
	 ******************************************************/

	public interface BatchesChangedListener {
		/**
		 * 监听委托价格变化, 委托方式
		 */
		void afterChanged();
	}

	// **************** Constants ****************
	protected final static String TAG = "BatchesBuyConditionAmountSetView";
	// **************** Variables ****************
	/* Params for param */
	protected int entrustStrategy; // 委托方式, 卖五，卖四，卖三，卖二，卖一，买一，
									// 买二，买三，买四，买五-->2,3,4,5,6,7,8,9,10,11
	protected int buyNum; //买入数量
	protected int sellNum; //卖出数量
	/**
	 * Cap taken from the latest server reply through showMaxHint; it stays 0 until that reply
	 * arrives, so until then any positive typed cap shows the error line and the fill button
	 * writes 0.
	 */
	protected int maxNum; //最大买入/卖出数量
	/**
	 * Code returned by getEntrustStrategy: it equals entrustStrategy in five-price mode and is 1
	 * in latest-price mode, so entrustStrategy keeps the last level chosen for a later switch
	 * back.
	 */
	protected int mEntrustStrategy; // 当前实际使用的委托方式
	protected float nowPrice; // 现价
	/**
	 * Last cap parsed from et_csbl_maxnum, used as the dividend in changeNum; emptying the box
	 * does not reset it.
	 */
	protected int maxEditNum; //最大买入/卖出输入数量
	/**
	 * Batch-trade properties parsed by setValue from a saved order; its entrustAmountLimit seeds
	 * the cap box.
	 */
	protected StrategyProperty_BatchTrade props;

	/**
	 * Holds Type_Five_Price or Type_Last_Price; updateView picks which widgets to show from it.
	 */
	protected int priceTag; // 价格选择方式
	protected final static int Type_Five_Price = 0; // 五价
	protected final static int Type_Last_Price = 1; // 当前最新价
	/**
	 * Label table indexed directly by strategy code, so codes 2 to 11 each hit one entry; indexes
	 * 0 and 1 are blank, and setValue never looks up code 1 here because that code takes the
	 * latest-price branch.
	 */
	protected String[] entrustStrategys = new String[] { "", "", "\u5356\u4e94", "\u5356\u56db",
			"\u5356\u4e09", "\u5356\u4e8c", "\u5356\u4e00", "\u4e70\u4e00", "\u4e70\u4e8c", "\u4e70\u4e09", "\u4e70\u56db", "\u4e70\u4e94" };
	protected String[] buyFive = new String[] { "\u4e70\u4e00", "\u4e70\u4e8c", "\u4e70\u4e09", "\u4e70\u56db", "\u4e70\u4e94" };
	/**
	 * Labels of the five level buttons in button order; per onClick, element i belongs to strategy
	 * code 6 - i (index 0 gives 6, index 4 gives 2).
	 */
	protected String[] sellFive = new String[] { "\u5356\u4e00", "\u5356\u4e8c", "\u5356\u4e09", "\u5356\u56db", "\u5356\u4e94" };

	/* Params for view */
	protected Context mContext;
	/**
	 * Per-entry share count input; both its own change callback and the quick-fraction buttons
	 * drive it.
	 */
	protected TradeConditionInputView tciv_csbl_num;
	protected RadioGroup rg_csbl_business;
	protected RadioButton rb_csbl_businessone;
	protected RadioButton rb_csbl_businesstwo;
	protected RadioButton rb_csbl_businessthree;
	protected RadioButton rb_csbl_businessfour;
	protected RadioButton rb_csbl_businessfive;
	protected RadioButton rb_cbsl_fiveprice;
	protected RadioButton rb_cbsl_nowprice;

	protected LinearLayout ll_csbl_maxnum;
	protected LinearLayout ll_csbl_num;

	protected TextView tv_csbl_maxnumtitle;
	protected TextView tv_csbl_errortitle;
	protected TextView tv_csbbl_numtitle;

	protected EditText et_csbl_maxnum;

	protected TextView tv_csbl_numquarter;
	protected TextView tv_csbl_numhalf;
	protected TextView tv_csbl_numthreequarters;
	protected TextView tv_csbl_numall;
	protected TextView tv_csbl_nowpricetitle;
	protected ImageView iv_cbsl_flip;
	protected ImageView iv_csbl_maxnumtitlehelp;
	protected View v_csbl;

	protected BatchesChangedListener mBatchesChangedListener;

	// **************** Methods ****************
	public BatchesBuyConditionAmountSetView(Context context) {
		super(context);
		init(context);
	}

	public BatchesBuyConditionAmountSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BatchesBuyConditionAmountSetView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * mContext is stored before initViews so that the network call and the toasts can use it
	 * later.
	 */
	protected void init(Context context) {
		mContext = context;
		initViews();
	}

	/**
	 * Order matters: the layout must be inflated before initMainView looks up ids, and the views
	 * must be bound before listeners and initValue touch them.
	 */
	protected void initViews() {
		// Attaches the inflated layout to this LinearLayout; a subclass can return another layout
		// from getLayoutId, but it must keep the ids looked up below.
		inflate(getContext(), getLayoutId(), this);
		initMainView();
		initPageViewListener();
		initValue();
	}

	protected int getLayoutId() {
		return R.layout.conditionalbottomsecond_batcheslayout;
	}

	protected void initMainView() {
		rb_cbsl_fiveprice = (RadioButton) findViewById(R.id.rb_cbsl_fiveprice);
		rb_cbsl_nowprice = (RadioButton) findViewById(R.id.rb_cbsl_nowprice);

		rg_csbl_business = (RadioGroup) findViewById(R.id.rg_csbl_business);
		rb_csbl_businessone = (RadioButton) findViewById(R.id.rb_csbl_businessone);
		rb_csbl_businesstwo = (RadioButton) findViewById(R.id.rb_csbl_businesstwo);
		rb_csbl_businessthree = (RadioButton) findViewById(R.id.rb_csbl_businessthree);
		rb_csbl_businessfour = (RadioButton) findViewById(R.id.rb_csbl_businessfour);
		rb_csbl_businessfive = (RadioButton) findViewById(R.id.rb_csbl_businessfive);
		tv_csbl_nowpricetitle= (TextView) findViewById(R.id.tv_csbl_nowpricetitle);
		tv_csbl_maxnumtitle = (TextView) findViewById(R.id.tv_csbl_maxnumtitle);
		tv_csbl_errortitle = (TextView) findViewById(R.id.tv_csbl_errortitle);
		tv_csbbl_numtitle = (TextView) findViewById(R.id.tv_csbbl_numtitle);

		tv_csbl_numquarter = (TextView) findViewById(R.id.tv_csbl_numquarter);
		tv_csbl_numhalf = (TextView) findViewById(R.id.tv_csbl_numhalf);
		tv_csbl_numthreequarters = (TextView) findViewById(R.id.tv_csbl_numthreequarters);
		tv_csbl_numall = (TextView) findViewById(R.id.tv_csbl_numall);

		ll_csbl_maxnum = (LinearLayout) findViewById(R.id.ll_csbl_maxnum);
		ll_csbl_num = (LinearLayout) findViewById(R.id.ll_csbl_num);

		et_csbl_maxnum = (EditText) findViewById(R.id.et_csbl_maxnum);

		v_csbl = findViewById(R.id.v_csbl);
		tciv_csbl_num = (TradeConditionInputView) findViewById(R.id.tciv_csbl_num);

		iv_cbsl_flip = (ImageView) findViewById(R.id.iv_cbsl_flip);
		iv_csbl_maxnumtitlehelp = (ImageView) findViewById(R.id.iv_csbl_maxnumtitlehelp);
	}

	protected void initPageViewListener() {
		rb_cbsl_fiveprice.setOnClickListener(this);
		rb_cbsl_nowprice.setOnClickListener(this);

		rb_csbl_businessone.setOnClickListener(this);
		rb_csbl_businesstwo.setOnClickListener(this);
		rb_csbl_businessthree.setOnClickListener(this);
		rb_csbl_businessfour.setOnClickListener(this);
		rb_csbl_businessfive.setOnClickListener(this);

		tv_csbl_numquarter.setOnClickListener(this);
		tv_csbl_numhalf.setOnClickListener(this);
		tv_csbl_numthreequarters.setOnClickListener(this);
		tv_csbl_numall.setOnClickListener(this);

		// A View holds one OnClickListener, so this assignment is replaced a few lines down by the
		// help-dialog listener; the id has no case in onClick.
		findViewById(R.id.iv_csbl_maxnumtitlehelp).setOnClickListener(this);
		findViewById(R.id.btn_csbl_allnum).setOnClickListener(this);
		// Every edit of the cap box re-checks it against maxNum and notifies the listener.
		et_csbl_maxnum.addTextChangedListener(mTextWatcher);
		tciv_csbl_num.setInputChangedListener(mOnInputChangedListener);

		iv_csbl_maxnumtitlehelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getActivity casts the context, so the dialog needs this view to be hosted in an
				// Activity context.
				ConditionHelpDialog
						.showDialog(
								getActivity(),
								"\u7528\u4e8e\u63a7\u5236\u7b56\u7565\u6267\u884c\u65f6\u4e70\u5165\u7684\u6700\u5927\u6570\u91cf\u3002",
								"100\u7684\u6574\u6570\u500d\uff1b\u4e0d\u5f97\u4f4e\u4e8e\u201c\u6bcf\u7b14\u59d4\u6258\u6570\u91cf\u201d\u7684\u503c\uff1b");
			}
		});
	}

	/**
	 * Starts in five-price mode on code 6 with the first level button checked. The quick buttons
	 * are labelled 1/5 to 1/2 to match the divisors 5 to 2 that onClick passes to changeNum, and
	 * the number input is configured before the first updateView.
	 */
	protected void initValue() {
		// 默认选用卖一委托
		priceTag = Type_Five_Price;
		entrustStrategy = 6;
		mEntrustStrategy = entrustStrategy;
		rb_cbsl_fiveprice.setChecked(true);
		rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[0] + "\u4ef7");
		rb_csbl_businessone.setChecked(true);
		rb_csbl_businessone.setText(sellFive[0]);
		rb_csbl_businesstwo.setText(sellFive[1]);
		rb_csbl_businessthree.setText(sellFive[2]);
		rb_csbl_businessfour.setText(sellFive[3]);
		rb_csbl_businessfive.setText(sellFive[4]);
		ll_csbl_maxnum.setVisibility(View.VISIBLE);
		v_csbl.setVisibility(View.VISIBLE);
		tv_csbbl_numtitle.setText("\u6bcf\u6b21\u59d4\u6258\u6570\u91cf");
		ll_csbl_num.setVisibility(View.VISIBLE);
		tv_csbl_numquarter.setText("1/5");
		tv_csbl_numhalf.setText("1/4");
		tv_csbl_numthreequarters.setText("1/3");
		tv_csbl_numall.setText("1/2");
		// 生成倒转后的图片
		Bitmap img = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.iv_flip);
		// The flip icon is rotated 180 degrees into a new bitmap instead of rotating the
		// ImageView.
		Matrix matrix = new Matrix();
		matrix.postRotate(180); /* 翻转180度 */
		Bitmap img_a = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
				img.getHeight(), matrix, true);
		iv_cbsl_flip.setImageBitmap(img_a);

		tciv_csbl_num.setNumberKeyListener();
		tciv_csbl_num.setUpInputView(AppUtil.IntFormat, 100f, 0f, 100000f,
				"\u6570\u91cf\uff08\u80a1\uff09");
		updateView();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 以下是五价或当前最新价点击
		case R.id.rb_cbsl_fiveprice:
			// Returning to five-price mode restores the saved level code, since mEntrustStrategy
			// may still hold 1.
			priceTag = Type_Five_Price;
			mEntrustStrategy = entrustStrategy;
			updateView();
			onAfterChanged();
			break;
		case R.id.rb_cbsl_nowprice:
			// Latest price uses code 1; entrustStrategy is left as it is so the level choice
			// survives a switch back.
			priceTag = Type_Last_Price;
			mEntrustStrategy = 1;
			updateView();
			onAfterChanged();
			break;
		case R.id.rb_csbl_businessone:
			// Level buttons are only visible in five-price mode, so both codes change together and
			// updateView is not needed; the five-price label follows the chosen level.
			rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[0] + "\u4ef7");
			mEntrustStrategy = 6;
			entrustStrategy = 6;
			onAfterChanged();
			break;
		case R.id.rb_csbl_businesstwo:
			rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[1] + "\u4ef7");
			mEntrustStrategy = 5;
			entrustStrategy = 5;
			onAfterChanged();
			break;
		case R.id.rb_csbl_businessthree:
			rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[2] + "\u4ef7");
			mEntrustStrategy = 4;
			entrustStrategy = 4;
			onAfterChanged();
			break;
		case R.id.rb_csbl_businessfour:
			rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[3] + "\u4ef7");
			mEntrustStrategy = 3;
			entrustStrategy = 3;
			onAfterChanged();
			break;
		case R.id.rb_csbl_businessfive:
			rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[4] + "\u4ef7");
			mEntrustStrategy = 2;
			entrustStrategy = 2;
			onAfterChanged();
			break;
		// Quick-fraction buttons split the current cap by the divisor shown on their label; see
		// changeNum.
		case R.id.tv_csbl_numquarter:
			changeNum(5);
			break;
		case R.id.tv_csbl_numhalf:
			changeNum(4);
			break;
		case R.id.tv_csbl_numthreequarters:
			changeNum(3);
			break;
		case R.id.tv_csbl_numall:
			changeNum(2);
			break;
		case R.id.btn_csbl_allnum:
			// Writing the server cap into the box fires mTextWatcher, which updates maxEditNum and
			// notifies the listener.
			et_csbl_maxnum.setText(new StringBuilder().append(maxNum).toString());
			break;
		}
	}

	/****************************************************
	 ** 以下是各个监听函数
	 ***************************************************/

	public void setBatchesChangedListener(final BatchesChangedListener listener) {
		mBatchesChangedListener = listener;
	}

	/**
	 * Single notification point for every change; the listener is optional, and a missing one is
	 * only logged.
	 */
	protected void onAfterChanged() {
		HBECLog.v("BatchesBuyConditionAmountSetView", "BatchesBuyConditionAmountSetView onAfterChanged() ****************");
		if (mBatchesChangedListener != null) {
			mBatchesChangedListener.afterChanged();
		} else {
			HBECLog.e("BatchesBuyConditionAmountSetView",
					"BatchesBuyConditionAmountSetView mCBSVChangedListener == null *");
		}
	}

	protected TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Shows the error line when the typed cap exceeds maxNum, for example 5000 typed
			// against a server cap of 3000; an empty box hides it.
			if (StringUtils.isNotEmpty(et_csbl_maxnum.getText().toString())
					&& Long.valueOf(et_csbl_maxnum.getText().toString()) > maxNum) {
				tv_csbl_errortitle.setVisibility(View.VISIBLE);
			} else {
				tv_csbl_errortitle.setVisibility(View.GONE);
			}
			// Only a non-empty box updates maxEditNum, so clearing the box leaves the old cap in
			// place for changeNum.
			if (StringUtils.isNotEmpty(et_csbl_maxnum.getText().toString())) {
				maxEditNum = Integer.valueOf(et_csbl_maxnum.getText().toString());
			}
			onAfterChanged();
		}
	};

	/**
	 * The new value is ignored here; listeners read it back through getEntrustNum.
	 */
	protected TradeConditionInputView.OnInputChangedListener mOnInputChangedListener = new TradeConditionInputView.OnInputChangedListener() {
		@Override
		public void afterChanged(Float value) {
			onAfterChanged();
		}
	};

	/**
	 * 设置并展示条件单详细信息
	 * 
	 * @param condiorderListItem
	 */
	public void setValue(CondiorderListItem condiorderListItem) {
		// Loads data only when the item is non-null, has a nonzero warn id and one of the two
		// batch condition types; otherwise the method just refreshes visibility.
		if (condiorderListItem != null) {
			if (condiorderListItem.getWarnId() != 0) {
				if (condiorderListItem.getCondtionType().equals("\u5206\u6279\u5efa\u4ed3")
						|| condiorderListItem.getCondtionType().equals("\u5206\u6279\u51fa\u8d27")) {
					mEntrustStrategy = condiorderListItem.getEntrustStrategy();
					// Code 1 means latest-price mode; entrustStrategy keeps its previous level in
					// that case.
					if (condiorderListItem.getEntrustStrategy() == 1) {
						priceTag = Type_Last_Price;
						rb_cbsl_nowprice.setChecked(true);

					} else {
						priceTag = Type_Five_Price;
						entrustStrategy = mEntrustStrategy;
						rb_cbsl_fiveprice.setChecked(true);
						rb_cbsl_fiveprice.setText("\u5373\u65f6"
								+ entrustStrategys[condiorderListItem
										.getEntrustStrategy()] + "\u4ef7");
						// A code and its mirror on the other side of the book check the same
						// button, for example 9 and 4 both check the third button, while the label
						// above uses the exact code.
						switch (condiorderListItem.getEntrustStrategy()) {
						case 6:
						case 7:
							rb_csbl_businessone.setChecked(true);
							break;
						case 5:
						case 8:
							rb_csbl_businesstwo.setChecked(true);
							break;
						case 4:
						case 9:
							rb_csbl_businessthree.setChecked(true);
							break;
						case 3:
						case 10:
							rb_csbl_businessfour.setChecked(true);
							break;
						case 2:
						case 11:
							rb_csbl_businessfive.setChecked(true);
							break;
						}
					}
					// Setting the cap text fires mTextWatcher, so loading also refreshes
					// maxEditNum and notifies the listener.
					props = CondiStrJoinHelper.jsonToBatchTrade(condiorderListItem.strategyProperties.toString());
					et_csbl_maxnum.setText(new StringBuilder().append(props.entrustAmountLimit).toString());
					tciv_csbl_num.setTextView(condiorderListItem.getEntrustAmount());
				}
			}
		}
		// Runs in every case so the visible widgets match priceTag.
		updateView();
	}

	/**
	 * 根据价格选择方式更新视图
	 */
	protected void updateView() {
		// Five-price mode shows the level group and hides the latest-price title, and latest-price
		// mode does the reverse; any other priceTag leaves both unchanged.
		switch (priceTag) {
		case Type_Five_Price:
			rg_csbl_business.setVisibility(View.VISIBLE);
			tv_csbl_nowpricetitle.setVisibility(View.GONE);
			break;
		case Type_Last_Price:
			rg_csbl_business.setVisibility(View.GONE);
			tv_csbl_nowpricetitle.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The flip icon's click is handled by the caller; if the layout has no such icon, nothing is
	 * registered.
	 */
	public void setBottomBtnClickListener(OnClickListener listener) {
		if (iv_cbsl_flip != null)
			iv_cbsl_flip.setOnClickListener(listener);
	}

	/* 网络********************************************* */
	
	/**
	 * 网络请求
	 * @param nowprice
	 * @param stockCode
	 * @param exChange
	 */
	public void setMaxNum(float nowprice, String stockCode, String exChange) {
		// Exchange and price are sent only when given (non-empty exchange, price above 0), so a
		// price of 0 omits the field. The reply arrives asynchronously on mHoldInfoSuccListener,
		// and maxNum keeps its old value until then.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("stockCode", stockCode);
		if(StringUtils.isNotEmpty(exChange)) {
			params.put("exchange", exChange);
		}
		if(nowprice > 0) {
			params.put("price", String.valueOf(nowprice));
		}
		
		HttpUtils.getInstance(mContext).post(
				UrlConnectHelper.getServer()
						+ "stockExchangeService.queryAvailableNum ", params,
				mHoldInfoSuccListener, mErrorListener);
	}

	
	/**
	 * 查询最大可买和最大可卖数量, 用于查询
	 */
	private Response.Listener<String> mHoldInfoSuccListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {	
			// A reply is used only when it parses, carries data, has a result code other than -5
			// and -6 and holds an inner data object; anything else is dropped without a message
			// and maxNum stays unchanged.
			if (!StringUtils.isEmpty(response)) {
				Gson mGson = new Gson();
				QueryAvailabelNumResponse resultRsponse = mGson.fromJson(
						response, QueryAvailabelNumResponse.class);
				if (resultRsponse != null && resultRsponse.getData() != null) {
					int result = resultRsponse.getData().getResult();
					if (result != -5 && result != -6
							&& resultRsponse.getData().getData() != null) {
						getTradingInformation(resultRsponse.getData().getData());
					}
				} 
			}
		}
		
	};
	
	/**
	 * 各种错误反馈监听
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError e) {
			HBECLog.e("Http", "BatchesBuyConditionAmountSetView" + e.getStackTrace());
			HBECLog.e("Http", "BatchesBuyConditionAmountSetView" + e.getMessage());
			HBECLog.e("Http", "BatchesBuyConditionAmountSetView" + e);
		}
	};
	
	/**
	 * 直接获取委托信息
	 * @param data
	 */
	private void getTradingInformation(QueryAvailabelNumResponse.QueryAvailabelNumBean data) {
		// The server counts are narrowed to int by a cast.
		buyNum = (int) data.getBuyableNum();
		sellNum = (int) data.getVendibleNum();
		showMaxHint();
	}
	
	/**
	 * 显示最大可以买入量
	 * 
	 */
	protected void showMaxHint() {
		// The cap always follows the buyable count. The hint and the error line are redone at
		// once, so a value already typed is judged again against the new cap.
		maxNum = buyNum;
		et_csbl_maxnum.setHint("\u6700\u5927\u4e70\u5165" + maxNum + "\u80a1");
		if (StringUtils.isNotEmpty(et_csbl_maxnum.getText().toString())
				&& Integer.valueOf(et_csbl_maxnum.getText().toString())
						.intValue() > maxNum) {
			tv_csbl_errortitle.setVisibility(View.VISIBLE);
		} else {
			tv_csbl_errortitle.setVisibility(View.GONE);
		}
	}
	
	private void changeNum(int n) {
		// Integer division floors the share to whole lots of 100, for example cap 2350 with
		// divisor 4: 2350/4 = 587, /100 = 5, *100 = 500. Results under 100, such as cap 300 with
		// divisor 5 (60 becomes 0), are raised to 100.
		int everNum = maxEditNum / n / 100 * 100;
		if (everNum < 100) {
			everNum = 100;
		}
		tciv_csbl_num.setTextView(everNum);
	}

	/* Public****************************** */
	/**
	 * 清空当前页面数据
	 */
	public void clearCurrentState() {
		// Returns to five-price mode on code 6 as initValue does; updateView at the end shows the
		// level group again in case latest-price mode had hidden it.
		priceTag = Type_Five_Price;
		// Clearing the text fires the watcher, which notifies the listener but leaves maxEditNum
		// at its old value. The strategy codes are reset to sell-one along with the buttons'
		// checked state.
		entrustStrategy = 6;
		mEntrustStrategy = entrustStrategy;
		et_csbl_maxnum.setText("");
		tciv_csbl_num.clearInput();
		rb_cbsl_fiveprice.setChecked(true);
		rb_cbsl_fiveprice.setText("\u5373\u65f6" + sellFive[0] + "\u4ef7");
		rb_csbl_businessone.setChecked(true);
		updateView();
	}

	/**
	 * 检查条件单配置参数是否填写完整
	 */
	public boolean checkConditionComplete() {
		// Complete means a non-empty cap box and a per-entry value that the input returns as a
		// non-null float; the messages go only to the log, not to the user.
		boolean isDone = false;
		if (priceTag < 0) {
			HBECLog.e("\u9009\u62e9\u59d4\u6258\u4ef7\u683c\u65b9\u5f0f");
		} else if (StringUtils.isEmpty(et_csbl_maxnum.getText().toString())) {
			HBECLog.e("\u9700\u8981\u6700\u5927\u4e70\u5165");
		} else if (tciv_csbl_num.getEditContentFloat() != null) {
			isDone = true;
		}
		return isDone;
	}

	/**
	 * 检查参数是否正确
	 */
	public boolean checkParamCorrect() {
		// Checks run in order and stop at the first failure, each with a toast: entry above 0,
		// entry not above the cap, entry a multiple of 100, entry at most 1,000,000. For example,
		// cap 1000 with entry 250 passes the first two and fails on 250 % 100 = 50.
		boolean isPass = false;
		if (priceTag < 0) {
			HBECLog.e("\u9009\u62e9\u59d4\u6258\u4ef7\u683c\u65b9\u5f0f");
		}//单笔委托数量
		else if (tciv_csbl_num.getEditContentInt() <= 0) {
			T.showLong(mContext, "\u5355\u6279\u59d4\u6258\u6570\u91cf\u5927\u4e8e0");
		}
		else if (et_csbl_maxnum.getText() != null && Integer.valueOf(et_csbl_maxnum.getText().toString()) < tciv_csbl_num.getEditContentInt()) {
			T.showLong(mContext, "\u5355\u6279\u59d4\u6258\u6570\u91cf\u5e94\u5c0f\u4e8e\u6700\u5927\u59d4\u6258\u6570\u91cf");
		}
		else if ((tciv_csbl_num.getEditContentInt()%100) > 0) {
			T.showLong(mContext, "\u5355\u6279\u59d4\u6258\u6570\u91cf\u5e94\u8be5\u662f100\u7684\u6574\u500d\u6570");
		}
		else if (tciv_csbl_num.getEditContentInt() > 0 && tciv_csbl_num.getEditContentInt() <= 1000000) {
			isPass = true;
		} else {
			T.showShort(mContext, "\u59d4\u6258\u6570\u91cf\u5e94\u57280 ~ 1000000\u4e4b\u95f4");
		}
		return isPass;
	}

	/**
	 * Returns 1 for latest price, otherwise the level code chosen or loaded by setValue.
	 */
	public int getEntrustStrategy() {
		return mEntrustStrategy;
	}

	public int getMaxNum() {
		// Parses the box directly; it throws NumberFormatException when the box is empty, so read
		// it only after the checks pass.
		return Integer.valueOf(et_csbl_maxnum.getText().toString());
	}

	public int getEntrustNum() {
		return tciv_csbl_num.getEditContentInt();
	}
	
	/**
	 * Casts the hosting context and throws ClassCastException if the view was built with a context
	 * that is not an Activity.
	 */
	public Activity getActivity() {
		return (Activity) this.getContext();
	}
}
