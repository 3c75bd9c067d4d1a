/*
 * A numeric input widget with minus and plus buttons, a unit label and a sign label. It inflates a
 * layout, finds its child views, and then attaches the button and text listeners. setUpInputView
 * must be called before the buttons or setTextView(double) are used, because they rely on mFormat,
 * mIncrement and the bounds it stores. Each edit goes to the TextWatcher: onTextChanged checks or
 * rolls back the raw text, and afterTextChanged updates the colors, unit and sign and then reports
 * the parsed value to the registered listener.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.text.DecimalFormat;

/**
 * 盈利 亏损条件单输入view
 */
public class TradeConditionInputView extends LinearLayout implements
		View.OnClickListener {
	
	private static final String TAG = "TradeConditionInputView";
	
	public static final int MinValue = 0;
	public static final int MaxValue = -1;
	public float mMaxAmmount;
	public float mMinAmmount;

	protected DecimalFormat mFormat;
	protected float mIncrement;// 每次加减的增量
	protected int mMaxDecimalScale;// 最大小数位数
	protected String mHint;
	/**
	 * Last text that passed validation; invalid input is rolled back to this string.
	 */
	protected String mCurrentStr = "";// 之前的字符串
	/**
	 * Set to true by each plus or minus click and cleared by the next onTextChanged, so the cursor
	 * moves to the end only once per click.
	 */
	protected boolean isSetCursorToEnd = true;// 为true时输入内容完成后光标自动跳到最后
	
	protected boolean changeColorSwitch = false;// 为true时可以改变输入框颜色，默认不改变
	protected boolean changePlusSwitch = false;// 为true时可以显示正号，默认不显示
	protected boolean errorColorSwitch = false;
	protected String mUnit = "";// 单位

	protected ImageButton btn_minus;
	protected ImageButton btn_plus;
	protected View include_view;
	protected TextView tv_tciv_title;
	public EditText edittext;
	protected TextView tv_iuel_unit;
	protected TextView tv_iuel_plusminus;
	protected TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
			// The setText calls in this method fire the watcher again, so the rewritten text is
			// checked once more before it is kept.
			int dotCount = countStr(s.toString(), '.');//当前字符串中点的个数
			int minusCount = countStr(s.toString(), '-');//当前字符串中减号的个数
			int firstMinusIndex = s.toString().indexOf('-');//当前字符串中第一个减号的位置
			
			// firstMinusIndex is -1 when there is no minus and 0 when it leads, so "<1" means the
			// minus may only be the first character.
			if ((dotCount <= 1) && (minusCount <= 1) && (firstMinusIndex < 1)) {//点、减号分别不能多于一个，减号只能在开头
				if (mIncrement < 1) { // 增量小于1时限制小数位数
					if (s.toString().contains(".")) {
						// Example with a scale of 2 and input "1.234": 5-1-1=3 is more than 2, so
						// the text is cut to subSequence(0, 1+2+1), giving "1.23".
						if (s.length() - 1 - s.toString().indexOf(".") > mMaxDecimalScale) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".")
											+ mMaxDecimalScale + 1);
							edittext.setText(s);
							edittext.setSelection(s.length());
						}
					}
				}
				if (isSetCursorToEnd) {
					isSetCursorToEnd = false;
					edittext.setSelection(s.length());
				}
				mCurrentStr = s.toString();
			}else {//输入不合法，恢复之前的字符串
				int cursorIndex = edittext.getSelectionStart();//光标位置
				edittext.setText(mCurrentStr);
				edittext.setSelection(Math.max(0, Math.min(cursorIndex-1, edittext.length())));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * 输入完成后，调用
		 * 
		 */
		public void afterTextChanged(Editable editContent) {
			// Nothing in this method runs unless a listener is set, so the colors, unit and sign
			// only update when someone is listening.
			if (mOnInputChangedListener != null) {
			    //输入框的文本为空
				if (StringUtils.isEmpty(edittext.getText().toString())) {
					// An empty field reports null and hides both the unit and the sign.
					mOnInputChangedListener.afterChanged(null);
					setUnit("", 0.0f);
					setPlusminus(0.0f);
				//最大的金额为0（定边金额为小于指定金额）,并且输入框的金额大于最大金额
				} else if ((mMaxAmmount == 0) && (getEditContent() > mMaxAmmount )) {
					//在输入内容前加上负号
					edittext.setText("-" + edittext.getText().toString());
					// The nested setText has already run onTextChanged, which stored the new
					// string in mCurrentStr, so this puts the cursor at its end.
					edittext.setSelection(mCurrentStr.length());
				} else {
				    //设置输入框颜色
					setEditTextColor(getEditContent());
					//设置单位
					setUnit(mUnit,getEditContent());
					//设置正负号
					setPlusminus(getEditContent());
					// Partial text such as "-" or "." fails to parse, and then the listener is not
					// called.
					try
					{
					mOnInputChangedListener.afterChanged(Float.parseFloat((edittext.getText().toString())));
					}
					catch (Exception e)
					{}
				}
			}
		}
	};
	protected OnInputChangedListener mOnInputChangedListener;
	SpannableStringBuilder builder;

	public TradeConditionInputView(Context context) {
		super(context);
		init();
	}

	public TradeConditionInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TradeConditionInputView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The order matters: views must be found before listeners are attached, and initValue is an
	 * empty hook that runs last.
	 */
	protected void init() {
		View mainView = inflate(getContext(), getLayoutId(), null);
		addView(mainView);
		initView(mainView);
		setViewListeners();
		initValue();
	}

	/**
	 * Subclasses may return another layout, but it must contain the same view ids that initView
	 * looks up.
	 */
	protected int getLayoutId() {
		return R.layout.trade_condition_input_view;
	}

	protected void initView(View mainView) {
		btn_minus = (ImageButton) mainView.findViewById(R.id.btn_minus);
		btn_plus = (ImageButton) mainView.findViewById(R.id.btn_plus);
		tv_tciv_title = (TextView) mainView.findViewById(R.id.tv_tciv_title);
		include_view = mainView.findViewById(R.id.layout_condition_input);
		edittext = (EditText) include_view.findViewById(R.id.edittext);
		tv_iuel_plusminus = (TextView) include_view.findViewById(R.id.tv_iuel_plusminus);
		tv_iuel_unit = (TextView) include_view.findViewById(R.id.tv_iuel_unit);
	}

	/**
	 * 设置监听
	 */
	protected void setViewListeners() {
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		edittext.addTextChangedListener(mTextWatcher);
	}

	protected void initValue() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_minus:// -
			isSetCursorToEnd = true;
			doMinus();
			break;
		case R.id.btn_plus:// +
			isSetCursorToEnd = true;
			doPlus();
			break;
		default:
			break;
		}
	}
	
	
	
	
	
	
    //输入内容改变监听接口函数定义
	public interface OnInputChangedListener {
		public void afterChanged(Float s);
	};

	public void setInputChangedListener(OnInputChangedListener l) {
		this.mOnInputChangedListener = l;
	}

	/**
	 * 计算字符串s中含有字符target的个数
	 * 
	 * @param s
	 * @param target
	 * @return
	 */
	protected int countStr(String s, char target) {
		int counter = 0;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == target) {
				counter++;
			}
		}
		return counter;
	}
	
	/**
	 * 通过精度，设定最大输入小数
	 */
	protected void setMaxDecimalScale() {
		// An increment of 0.01 gives 2 decimal places; an increment of 0.001 or less gives 3.
		if (mIncrement > 0.001f) {
			mMaxDecimalScale = 2;
		} else {
			mMaxDecimalScale = 3;
		}
	}

	/**
	 * 设置单位
	 */
	protected void setUnit(String unit, float number) {
		// The unit is hidden when it is empty or the text does not parse. Otherwise it is colored
		// by sign, and the -999 parse-failure value counts as zero.
		if ((unit == null) || (getEditContentFloat() == null) ||  unit.equals("")) {
			tv_iuel_unit.setVisibility(View.GONE);
			edittext.setHint(mHint);
		} else {
			edittext.setHint("1");
			tv_iuel_unit.setVisibility(View.VISIBLE);
			tv_iuel_unit.setText(unit);
			if (number > 0) {
				tv_iuel_unit.setTextColor(Color.parseColor("#EA4F4D"));//设置红色，涨的颜色
			} else if (number == 0 || number == -999) {
				tv_iuel_unit.setTextColor(Color.parseColor("#717070"));//设置黑色
			} else if (number < 0) {
				tv_iuel_unit.setTextColor(Color.parseColor("#34CB89"));//设置绿色，跌的颜色
			}
		}
	}
	
	protected void setPlusminus(float plus){
		// INVISIBLE at zero keeps the label's space in the layout, while GONE removes it.
		if (changePlusSwitch && plus > 0) {
			tv_iuel_plusminus.setVisibility(View.VISIBLE);
		} else if (changePlusSwitch && plus == 0) {
			tv_iuel_plusminus.setVisibility(View.INVISIBLE);
		} else {
			tv_iuel_plusminus.setVisibility(View.GONE);
		}
	}

	protected void doMinus() {
		// Increments of 100 or more take the whole-number path.
		if (mIncrement < 100) {
			doMinusFloat();
		} else {
			doMinusLong();
		}
	}

	protected void doMinusFloat() {
		float num = 0;
		// Empty or unparsable text counts as 0.
		String content = edittext.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			try {
				num = Float.parseFloat(content);
			} catch (Exception e) {

			}
		}
		float result = num - mIncrement;
		// The check is strict: with a minimum of 0, text "0.01" and an increment of 0.01, the
		// result 0 is not written and the text stays as it is.
		if (result > mMinAmmount) {
			edittext.setText(mFormat.format(result));
		}
	}

	protected void doMinusLong() {
		long num = 0;
		String content = edittext.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			try {
				num = Long.parseLong(content);
			} catch (Exception e) {

			}
		}
		// The increment is cut to an int. Text with decimals fails parseLong and is treated as 0.
		int minusNum = (int) mIncrement;
		long result = num - minusNum;
		if (result > mMinAmmount) {
			edittext.setText(result + "");
		}
	}

	protected void doPlus() {
		if (mIncrement < 100) {
			doPlusFloat();
		} else {
			doPlusLong();
		}
	}

	protected void doPlusFloat() {
		float num = 0;
		String content = edittext.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			try {
				num = Float.parseFloat(content);
			} catch (Exception e) {

			}
		}
		float result = num + mIncrement;
		// The check is strict, so a result equal to mMaxAmmount is not written.
		if (result < mMaxAmmount) {
			edittext.setText(mFormat.format(result));
		}
	}

	protected void doPlusLong() {
		long num = 0;
		String content = edittext.getText().toString();
		if (!StringUtils.isEmpty(content)) {
			try {
				num = Long.parseLong(content);
			} catch (Exception e) {

			}
		}
		// As in doMinusLong, the increment is truncated and text that parseLong cannot read counts
		// as 0.
		int addNum = (int) mIncrement;
		long result = num + addNum;
		if (result < mMaxAmmount) {
			edittext.setText(result + "");
		}
	}
	
	/**
	 * 设置最大值、最小值
	 * 
	 * @param ammount 默认金额
	 */
	public void setUpInputView(DecimalFormat format, float increment,
			Float ammount, float minAmmount, float maxAmmount, String hint,String Tag) {
		// The ammount and Tag arguments are not stored; otherwise this matches the overload below.
		mFormat = format;//格式
		mIncrement = increment;//增加数量
		mMinAmmount = minAmmount;
		mMaxAmmount = maxAmmount;
		mHint = hint;
		setEditHint(hint);
		// This must follow the mIncrement assignment, because the decimal limit is taken from the
		// increment.
		setMaxDecimalScale();
		setEditTextColor(getEditContent());
	}
	
	/**
	 * 设置最大值、最小值
	 */
	public void setUpInputView(DecimalFormat format, float increment,
			float minAmmount, float maxAmmount, String hint) {
		mFormat = format;
		mIncrement = increment;
		mMinAmmount = minAmmount;
		mMaxAmmount = maxAmmount;
		mHint = hint;
		setEditHint(hint);
		setMaxDecimalScale();
		setEditTextColor(getEditContent());
	}

	/**
	 * 设置提示金额
	 * @param hint
	 */
	public void setEditHint(String hint) {
		edittext.setHint(hint);
	}

	/**
	 * 设置输入框字体颜色为c_blue01
	 */
	public void setConditionalOrder() {
		edittext.setTextColor(getResources().getColorStateList(
				R.color.c_blue01));
	}
	
	/**
	 * 设置单位
	 * @param unitInfor
	 */
	public void setUnitInfor(String unitInfor) {
		this.mUnit = unitInfor;
		setUnit(mUnit,getEditContent());
	}

	/**
	 * 修改editText的颜色
	 * @param number
	 */
	public void setEditTextColor(float number) {
		// With the switch off the text color is always a fixed blue. With it on the color follows
		// the sign, and the -999 parse-failure value is shown as zero.
		if (!changeColorSwitch) {
			edittext.setTextColor(Color.parseColor("#4883F6"));
		} else if (number > 0) {
			edittext.setTextColor(Color.parseColor("#EA4F4D"));
			
		} else if (number == 0 || number == -999) {
			edittext.setTextColor(Color.parseColor("#717070"));
		} else if (number < 0) {
			edittext.setTextColor(Color.parseColor("#34CB89"));
			
		}
	}
	
	/**
	 * 设置是否修改edittext的颜色
	 * @param colorSwitch boolean
	 */
	public void editeColorSwitch(boolean colorSwitch){
		changeColorSwitch = colorSwitch;
		// The color is only refreshed when the current text parses.
		if (getEditContentFloat() != null) {
			setEditTextColor(getEditContentFloat());
		}
	}
	
	/**
	 * 设置是否显示正负号
	 * @param plusSwitch
	 */
	public void editePlusSwitch(boolean plusSwitch){
		changePlusSwitch = plusSwitch;
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		tv_tciv_title.setVisibility(View.VISIBLE);
		tv_tciv_title.setText(title);
	}

	/**
	 * 设置某个数字的颜色为红色
	 * @param title
	 */
	public void setTitleColor(String title){
		builder = new SpannableStringBuilder(title);
		tv_tciv_title.setVisibility(View.VISIBLE);
		// 红色（从第三个字符到倒数第二个字符）
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The red span runs from index 2 up to but not including the last character; for a
		// six-character title, indices 2 to 4 are red.
		builder.setSpan(redSpan, 2, builder.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tciv_title.setText(builder);
	}
	
	/**
	 * 得到编辑框的value
	 * @return  float
	 */
	public float getEditContent() {
		// -999 means the text could not be parsed; setUnit and setEditTextColor treat it like
		// zero.
		float fResult = -999;
		try {
			fResult = Float.parseFloat(edittext.getText().toString());
		} catch (Exception e) {
		}
		return fResult;
	}
	
	/**
	 * 得到编辑框的value
	 * @return Float类型.无效返回null
	 */
	public Float getEditContentFloat() {
		// Unlike getEditContent, this returns null rather than a number when the text cannot be
		// parsed.
		Float fResult = null;
		try {
			fResult = Float.parseFloat(edittext.getText().toString());
		} catch (Exception e) {
		}
		return fResult;
	}

	/**
	 * 得到编辑框的value
	 * @return long类型.无效返回-999
	 */
	public long getEditContentLong() {
		long lResult = -999;
		try {
			lResult = Long.parseLong(edittext.getText().toString());
		} catch (Exception e) {
		}
		return lResult;
	}
	
	/**
	 * 得到编辑框的value
	 * @return Int类型.无效返回-999
	 */
	public int getEditContentInt() {
		int fResult = -999;
		try {
			fResult = Integer.parseInt(edittext.getText().toString());
		} catch (Exception e) {
		}
		return fResult;
	}
	
	/**
	 * 得到编辑框的String
	 * @return 字符串
	 */
	public String getEditContentString() {
		return edittext.getText().toString();
	}
	
	
	
	/**
	 * 设置键盘监听
	 * 字母、数字键盘
	 */
	public void setAllKeyListener() {
		// The key listeners are shared static instances taken from TradeInputView.
		edittext.setKeyListener(TradeInputView.DotKeyListener);
	}
	
	/**
	 * 设置键盘监听
	 * 数字带点键盘
	 */
	public void setDecimalKeyListener() {
		edittext.setKeyListener(TradeInputView.DefaultKeyListener);
	}
	
	/**
	 * 设置键盘监听
	 * 手机键盘
	 */
	public void setNumberKeyListener(){
		edittext.setKeyListener(TradeInputView.NumKeyListener);
	}
	/**
	 * 更新+-按钮状态
	 */
	public void updatePlusMinus() {
		// Both buttons are enabled first and then disabled at the bounds. The checks here include
		// the bound itself, while doMinus and doPlus skip only results past it.
		btn_minus.setEnabled(true);
		btn_plus.setEnabled(true);		
		if ((Double.valueOf(edittext.getText().toString()) <= mMinAmmount)) {
			btn_minus.setEnabled(false);
		}
		if ((Double.valueOf(edittext.getText().toString()) >= mMaxAmmount)) {
			btn_plus.setEnabled(false);
		}
	}
	/**
	 * 设置主要内容
	 */
	public void setTextView(double value) {
		if (edittext != null) {
			edittext.setText(mFormat.format(value));
			setEditTextColor(getEditContent());
		}
	}
	/**
	 * 设置主要内容
	 */
	public void setTextView(String value) {
		if (edittext != null) {
			edittext.setText(value);
			setEditTextColor(getEditContent());
		}
	}
	
	/**
	 * 设置主要内容为Float
	 * 设置主要内容
	 */
	public void setTextView(Float value) {
		// Null and the -999 value are skipped, and unlike the double and String overloads, the
		// text color is not refreshed.
		if (edittext != null && value != null && (float)value != -999) {
			edittext.setText(mFormat.format(value));
		}
	}
	/**
	 * 设置主要内容
	 */
	public void setTextView(int value) {
		if (edittext != null) {
			edittext.setText(String.valueOf(value));
		}
	}
	
	/**
	 * 清空输入框
	 */
	public void clearInput() {
		if (edittext != null) {
			edittext.setText("");
		}
	}
}
