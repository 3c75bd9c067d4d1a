/*
 * Limits an EditText's input to one decimal point, at most one minus sign near the start, and
 * mDecimalScale fractional digits (2 by default). A TextWatcher checks every change, restores the
 * last accepted text for invalid input and truncates extra decimals. It records each accepted
 * string in mCurrentStr and forwards afterTextChanged to an optional InputChangedListener.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

// 控制小数位数的edittext
public class DecimalPointControlEditText extends EditText {

	public int mDecimalScale;
	public InputChangedListener mInputChangedListener;
	/**
	 * Last accepted text, used to undo an invalid edit. It starts empty, so invalid first input
	 * clears the field.
	 */
	public String mCurrentStr = "";

	public DecimalPointControlEditText(Context context) {
		super(context);
		// 拿不到属性，初始化
		init(null);
	}

	public DecimalPointControlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 拿到属性，初始化
		init(attrs);
	}

	public DecimalPointControlEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// 拿到属性，初始化
		init(attrs);
	}

	/**
	 * 监听数字变化
	 */
	protected void init(AttributeSet attrs) {
		// 初始化值
		initField();

		// Every constructor reaches this, so the watcher is registered exactly once per instance.
		addTextChangedListener(mTextWatcher);
	}

	protected void initField() {
		mDecimalScale = 2;

	}

	/**
	 * 监听文字改变
	 */
	protected TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 监听改变的值
			int pointNumber = calculateCharCount(s.toString(), '.');
			int underLineNumber = calculateCharCount(s.toString(), '-');
			// A minus found beyond index 1 counts as invalid; -1 (absent), 0 and 1 are accepted.
			int position = s.toString().indexOf((char) 45);

			// 先判断有没有多个小数点
			if (pointNumber > 1 || underLineNumber > 1 || position > 1) { // 出现多个不能接受的字符串直接将之前的字符串输入到输入框
				// Calling setText re-enters this watcher with the restored text, which passes the
				// checks and leaves mCurrentStr unchanged.
				setText(mCurrentStr);
				setSelection(mCurrentStr.length());
			} else {

				// 在小数点数正常的情况下判断是否含有小数点，并判断小数位数是否符合要求
				if (s.toString().contains(".")) {
					// 小数位数超出要求，截断
					if (s.length() - 1 - s.toString().indexOf(".") > mDecimalScale) {
						// With a scale of 2, "3.14159" has its '.' at index 1, giving 7-1-1=5
						// digits; 5 > 2, so it is cut to index 1+2+1=4, giving "3.14".
						s = s.toString().subSequence(
								0,
								s.toString().indexOf(".") + mDecimalScale + 1);
						setText(s);
						setSelection(s.length());
					}
				}

				// 将改变后并且符合预期的字符串暂存，多个小数点情况
				// 可以恢复的参考
				mCurrentStr = s.toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mInputChangedListener != null) {
				mInputChangedListener.afterTextChanged(s);
			}
		}
	};

	/**
	 * 计算一个字符串中某个字符出现的次数
	 */
	private int calculateCharCount(String string, char target) {
		int sum = 0;
		char[] val = string.toCharArray();
		for (int i = 0; i < val.length; i++) {
			if (val[i] == target)
				sum++;
		}
		return sum;
	}

	public interface InputChangedListener {
		public void afterTextChanged(Editable start);
	}

	/**
	 * The new scale is applied only on the next text change; text already in the field is not
	 * re-truncated.
	 */
	public void setDecimalScale(int scale) {
		this.mDecimalScale = scale;
	}
	
	public void setInputChangedListener(
			InputChangedListener inputChangedListener) {
		this.mInputChangedListener = inputChangedListener;
	}

}
