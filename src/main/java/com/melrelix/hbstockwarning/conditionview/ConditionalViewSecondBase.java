/*
 * Base LinearLayout for the second step of a condition form. It holds the trade-choice radio
 * buttons, a custom price input, a quantity input with quarter, half, three-quarter and
 * full-position shortcuts, and an error hint for too large a quantity. Construction runs init,
 * then initViews: it inflates getLayoutId(), binds views in initMainView, registers listeners in
 * initPageViewListener, and calls initValue. Subclasses override these hooks and the empty ones
 * (showView, setPrice, getValue, changeNum, setNew). Radio clicks record businessIndex and notify
 * the index listener, and input edits notify the change listener. setValue stores the order item
 * and replays showView, setPrice and setNum.
 */
package com.melrelix.hbstockwarning.conditionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiorderListItem;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.TradeConditionInputView;

/**
 * Description:策略条件第二步界面基类
 *
 */
public class ConditionalViewSecondBase extends LinearLayout implements
		View.OnClickListener {
	
	/**
	 * Used as the log tag and also passed as the last argument when setNum configures the quantity
	 * input.
	 */
	private static final String TAG = "ConditionalViewSecondBase";

	protected View v_csbl;// 分隔线
	protected LinearLayout ll_csbl_num;// 数量

	protected CondiorderListItem mCondiorderListItem;

	protected RadioGroup rg_csbl_business;// 留待子类实现

	protected RadioButton rb_csbl_businessone;// 留待子类实现
	protected RadioButton rb_csbl_businesstwo;// 留待子类实现
	protected RadioButton rb_csbl_businessthree;// 留待子类实现
	protected RadioButton rb_csbl_businessfour;// 留待子类实现
	protected RadioButton rb_csbl_businessfive;// 留待子类实现

	protected TextView tv_csbl_nowpricetitle;// 当现价为
	protected TradeConditionInputView tciv_csbl_customprice;// 自定义

	protected TradeConditionInputView tciv_csbl_num;// 委托数量

	protected TextView tv_csbl_numerror;// 数量错误提示
	protected TextView tv_csbl_numquarter;// 四分之一
	protected TextView tv_csbl_numhalf;// 二分之一
	protected TextView tv_csbl_numthreequarters;// 四分之三
	protected TextView tv_csbl_numall;// 全仓

	protected CVSBChangedListener mCVSBChangedListener;// 视图里内容发生变化监听器
	protected CVSBIndexChangedListener mCVSBIndexChangedListener;// 留待子类实现

	protected String[] buys = new String[] { "买入", "止盈" };// 第一个按钮的值，会根据条件的更改而更改
	protected String[] sells = new String[] { "卖出", "止损" };// 第一个按钮的值，会根据条件的更改而更改

	/**
	 * Only onClick writes this, so it holds 0 to 4 for the five radio buttons in order and keeps
	 * its default 0 until one is clicked.
	 */
	protected int businessIndex;// 策略交易按钮索引:0,1,2,3,4
	protected int showNum;// 显示数量的类型 -1表示显示100股或者1手，0表示不显示，1表示四分之一，2表示二分之一，
							// 3表示四分之三，4表示全仓
	protected int businessNum;// 这只股票的可用数量，用来判断下单是否合法

	/**
	 * Defaults to false, so the quantity error stays hidden until isShowNumError(true) is called.
	 */
	protected boolean isShowNumError;// 是否需要在输入的数量大于businessNum的时候予以提示


	/**
	 * 当投资预期为自定义时候，的自定义输入框内容
	 */
	protected TradeConditionInputView.OnInputChangedListener mPriceChangeListenr = new TradeConditionInputView.OnInputChangedListener() {

		// Calls mCVSBChangedListener without a null check, so that listener must be set before the
		// user can edit the custom price.
		@Override
		public void afterChanged(Float value) {
			mCVSBChangedListener.afterChanged();
		}
	};

	/** 委托数量部分变化事件 */
	protected TradeConditionInputView.OnInputChangedListener mNumChangeListenr = new TradeConditionInputView.OnInputChangedListener() {

		@Override
		public void afterChanged(Float value) {
			// The outer listener is notified first, then the error hint is refreshed from the same
			// new quantity.
			mCVSBChangedListener.afterChanged();
			showNumError();
		}
	};

	protected Context mContext;

	protected ConditionalViewSecondBase(Context context) {
		super(context);
		init(context);
	}

	protected ConditionalViewSecondBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	protected ConditionalViewSecondBase(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		mContext = context;
		initViews();
	}

	/**
	 * Inflating must come first because initMainView finds views inside the inflated layout, and
	 * listeners must exist before initValue. This runs from the superclass constructor, so a
	 * subclass's field initializers run only after these hooks. Hooks must not rely on those
	 * initializers, and an initializer would overwrite a field a hook had already set.
	 */
	protected void initViews() {
		View.inflate(getContext(), getLayoutId(), this);
		initMainView();// 初始化主体部分
		initPageViewListener();
		initValue();
	}

	/**
	 * A subclass layout must keep every id that initMainView looks up, because
	 * initPageViewListener calls methods on each bound view.
	 */
	protected int getLayoutId() {
		return R.layout.conditionalsecondbase_layout;
	}

	/**
	 * 主体部分初始化
	 */
	protected void initMainView() {
		rg_csbl_business = (RadioGroup) findViewById(R.id.rg_csbl_business);
		rb_csbl_businessone = (RadioButton) findViewById(R.id.rb_csbl_businessone);
		rb_csbl_businesstwo = (RadioButton) findViewById(R.id.rb_csbl_businesstwo);
		rb_csbl_businessthree = (RadioButton) findViewById(R.id.rb_csbl_businessthree);
		rb_csbl_businessfour = (RadioButton) findViewById(R.id.rb_csbl_businessfour);
		rb_csbl_businessfive = (RadioButton) findViewById(R.id.rb_csbl_businessfive);

		tv_csbl_nowpricetitle = (TextView) findViewById(R.id.tv_csbl_nowpricetitle);
		tciv_csbl_customprice = (TradeConditionInputView) findViewById(R.id.tciv_csbl_customprice);

		tciv_csbl_num = (TradeConditionInputView) findViewById(R.id.tciv_csbl_num);
		tv_csbl_numerror = (TextView) findViewById(R.id.tv_csbl_numerror);
		ll_csbl_num = (LinearLayout) findViewById(R.id.ll_csbl_num);
		tv_csbl_numquarter = (TextView) findViewById(R.id.tv_csbl_numquarter);
		tv_csbl_numhalf = (TextView) findViewById(R.id.tv_csbl_numhalf);
		tv_csbl_numthreequarters = (TextView) findViewById(R.id.tv_csbl_numthreequarters);
		tv_csbl_numall = (TextView) findViewById(R.id.tv_csbl_numall);

		v_csbl = findViewById(R.id.v_csbl);
	}

	/**
	 * 控件点击事件监听器
	 */
	protected void initPageViewListener() {

		rb_csbl_businessone.setOnClickListener(this);
		rb_csbl_businesstwo.setOnClickListener(this);
		rb_csbl_businessthree.setOnClickListener(this);
		rb_csbl_businessfour.setOnClickListener(this);
		rb_csbl_businessfive.setOnClickListener(this);

		tciv_csbl_customprice.setInputChangedListener(mPriceChangeListenr);

		tciv_csbl_num.setInputChangedListener(mNumChangeListenr);
		tv_csbl_numquarter.setOnClickListener(this);
		tv_csbl_numhalf.setOnClickListener(this);
		tv_csbl_numthreequarters.setOnClickListener(this);
		tv_csbl_numall.setOnClickListener(this);
	}

	/**
	 * 给输入框初始化属性
	 */
	protected void initValue() {
		tciv_csbl_num.setNumberKeyListener();
		showView();
	}

	/**
	 * 撤单，止损止盈的时候显示位置和比例的时候进行调整
	 */
	protected void showView() {

	}

	/**
	 * 根据创建的条件单是买入还是卖出，而显示可买股数还是可卖股数
	 */
	public void showPositions() {
		// Needs setValue to have run first, since the item's direction is read without a null
		// check. Direction 1 gives the buy title, 2 the sell title, and any other value leaves the
		// title unchanged.
		ll_csbl_num.setVisibility(View.VISIBLE);
		v_csbl.setVisibility(View.VISIBLE);
		if (mCondiorderListItem.getDirection() == 1) {
			tciv_csbl_num.setTitleColor("可买0股");
		} else if (mCondiorderListItem.getDirection() == 2) {
			tciv_csbl_num.setTitleColor("可卖0股");
		}
	}

	@Override
	public void onClick(View v) {
		// Radio buttons map to businessIndex 0 to 4. The four shortcut labels pass types 1 to 4 to
		// changeNum (quarter, half, three quarters, all), the same codes showNum uses.
		switch (v.getId()) {
		case R.id.rb_csbl_businessone:
			businessIndex = 0;
			// Calls the index listener without a null check, so setCVSBIndexChangedListener must
			// be called before any radio button can be clicked.
			mCVSBIndexChangedListener.afterChanged(businessIndex);
			break;
		case R.id.rb_csbl_businesstwo:
			businessIndex = 1;
			mCVSBIndexChangedListener.afterChanged(businessIndex);
			break;
		case R.id.rb_csbl_businessthree:
			businessIndex = 2;
			mCVSBIndexChangedListener.afterChanged(businessIndex);
			break;
		case R.id.rb_csbl_businessfour:
			businessIndex = 3;
			mCVSBIndexChangedListener.afterChanged(businessIndex);
			break;
		case R.id.rb_csbl_businessfive:
			businessIndex = 4;
			mCVSBIndexChangedListener.afterChanged(businessIndex);
			break;
		case R.id.tv_csbl_numquarter:
			changeNum(1);
			break;
		case R.id.tv_csbl_numhalf:
			changeNum(2);
			break;
		case R.id.tv_csbl_numthreequarters:
			changeNum(3);
			break;
		case R.id.tv_csbl_numall:
			changeNum(4);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置视图中内容发生变化的监听器
	 *
	 * @param listener
	 */
	public void setCVSBChangedListener(CVSBChangedListener listener) {
		mCVSBChangedListener = listener;
	}

	public void setCVSBIndexChangedListener(
			CVSBIndexChangedListener cVSBIndexChangedListener) {
		mCVSBIndexChangedListener = cVSBIndexChangedListener;
	}

	/**
	 * 新建的时候，直接调用这个方法，会清空条件值
	 */
	public void setNew() {

	}

	/**
	 * 编辑条件单的时候，进行赋值
	 *
	 * @param condiorderListItem
	 */
	public void setValue(CondiorderListItem condiorderListItem) {
		// The item is stored before the hooks run, because overrides of showView, setPrice and
		// setNum read it.
		mCondiorderListItem = condiorderListItem;
		showView();
		setPrice();
		setNum();
	}

	protected void setPrice() {

	}

	protected void setNum() {
		// The input is set up again on every call, so new and edited orders start from the same
		// configuration.
		tciv_csbl_num.setEditHint("数量（股）");
		tciv_csbl_num.setUpInputView(AppUtil.IntFormat, (float) 100, (float) -999,
				0f, (float) 9999999, "数量(股)", TAG);
		// A null item or a warnId of 0 means a new order, so the quantity stays empty; otherwise
		// the saved entrust amount is shown.
		if (mCondiorderListItem == null || mCondiorderListItem.getWarnId() == 0) {
			return;
		}
		tciv_csbl_num.setTextView(mCondiorderListItem.getEntrustAmount());
	}

	protected void getValue(CondiorderListItem condiorder) {

	}

	/**
	 * Receives 1 to 4 from the shortcut clicks; subclasses decide how the quantity is derived.
	 */
	protected void changeNum(int type) {

	}

	/**
	 * 判断委托数量是否大于可买数量，如果大于显示错误提示<br>
	 * 在输入数量的输入框回调方法里的处理，能够保证紧接着点击下单的时候提示是正确的
	 */
	protected void showNumError() {
		// Hiding here matters: turning the check off also clears an error that was already
		// showing.
		if (!isShowNumError) {
			tv_csbl_numerror.setVisibility(View.GONE);
			return;
		}
		// Example: with businessNum 500, a quantity of 500 hides the hint and 600 shows it.
		if (tciv_csbl_num.getEditContentInt() > businessNum) {
			tv_csbl_numerror.setVisibility(View.VISIBLE);
		} else {
			tv_csbl_numerror.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置是否显示委托数量大于可买股数的错误提示<br>
	 * 比如在撤单界面，点击撤单就不需要提示这个，而盘中止损止盈点击下止损单还需要提示这个
	 *
	 * @param show
	 */
	public void isShowNumError(boolean show) {
		isShowNumError = show;
	}

	/**
	 * 获取委托数量
	 *
	 * @return
	 */
	public int getNum() {
		return tciv_csbl_num.getEditContentInt();
	}

	/**
	 * 设置委托数量
	 *
	 * @param num
	 */
	public void setAmountEdit(String num) {
		tciv_csbl_num.edittext.setText(num);
	}

	/**
	 * 获取委托数量
	 *
	 * @return
	 */
	public String getNumString() {
		return tciv_csbl_num.edittext.getText().toString();
	}

	/**
	 * 清空组合策略的一些临时对象
	 */
	public void clearCurrentState() {
	}

	public boolean checkConditionComplete() {
		// Checks only that the quantity field yields a value. It does not compare the quantity
		// with businessNum; it logs and reports false when the field is empty.
		if (tciv_csbl_num.getEditContentFloat() == null) {
			HBECLog.e(TAG, TAG + " 委托数量不为空");
			return false;
		}
		return true;
	}
	public interface CVSBChangedListener {
		void afterChanged();
	}

	public interface CVSBIndexChangedListener {
		void afterChanged(int type);
	}
}
