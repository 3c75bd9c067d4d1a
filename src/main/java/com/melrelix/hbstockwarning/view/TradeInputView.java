/*
 * A numeric entry box with minus, plus and clear buttons, used for prices and quantities.
 * Configuration comes from a setUpInputView overload, which sets the format, the step and the
 * bounds. It also derives the allowed decimal places from the step. Every change to the text
 * passes through one watcher, which rejects malformed edits and trims extra decimals. The watcher
 * then reports the value to an optional listener. The buttons step the value by the increment:
 * whole numbers once the step reaches 100, formatted floats below that. Subclasses supply their
 * own layout and extra views through the protected init hooks.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;

import java.text.DecimalFormat;

public class TradeInputView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public EditText mEditText;
    // 最小成交量
    public float mIncrement;
    // 最小成交价
    public float mMinAmmount;
    // 最大成交价(委托价)、最大成交量(委托量和条件委托量)
    public float mMaxAmmount;
    // 最大小数位
    protected int mMaxDecimalScale;
    // 是否允许输入负数，true为可以输负数
    public boolean isNegativeAble;
    /**
     * Stores the starting value passed to the setUpInputView overloads that take one.
     */
    public float mCurrentPrice;
    public ImageButton mBtnMinus;
    public ImageButton mBtnPlus;
    public ImageButton mBtnClear;
    protected TextView mTxtTips;

    /**
     * When false, onClick ignores all three buttons; set false by setTipsText and true again by
     * every setUpInputView overload.
     */
    protected boolean isViewEnable = true;
    /**
     * One-shot flag consumed by the watcher, which moves the cursor to the end on the next
     * accepted change and then clears the flag.
     */
    protected boolean isSetCursorToEnd = true;

    public TradeInputView(Context context) {
        super(context);
        init();
    }

    public TradeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TradeInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, so subclass overrides of these hooks run before the subclass's
     * own field initializers. The view is inflated and added before initView so that findViewById
     * can locate the children. Listeners are attached last, once all fields exist.
     */
    protected void init() {
        View view = inflate(getContext(), getLayoutId(), null);
        addView(view);
        initFileds();
        isNegativeAble = false;
        initView(view);
        setViewListeners();
        initValue();
    }

    protected int getLayoutId() {
        return R.layout.trade_input_view;
    }

    /**
     * Default format until a setUpInputView overload replaces it; setTextView and the float step
     * methods need it non-null.
     */
    protected void initFileds() {
        mFormat = AppUtil.TwoDecimalFormat;
    }

    protected void initView(View view) {
        mEditText = (EditText) view.findViewById(R.id.edittext);
        mTxtTips = (TextView) view.findViewById(R.id.txt_tips);
        mBtnMinus = (ImageButton) view.findViewById(R.id.btn_minus);
        mBtnPlus = (ImageButton) view.findViewById(R.id.btn_plus);
        mBtnClear = (ImageButton) view.findViewById(R.id.btn_clear_edittext);
    }

    protected void setViewListeners() {
        mBtnMinus.setOnClickListener(this);
        mBtnPlus.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setOnFocusChangeListener(this);
    }

    protected void initValue() {
    }

    /**
     * Last text the watcher accepted; an edit that fails validation is rolled back to this string.
     */
    protected String mCurrentStr = "";

    protected TextWatcher mTextWatcher = new TextWatcher() {

        /**
         * This method is called to notify you that, within s, the count characters
         * beginning at start have just replaced old text that had length before
         *
         * @param s
         * @param start
         * @param before
         * @param count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts are taken over the whole text, not just the inserted part, so pasted and
            // typed input are checked the same way.
            int dotCount = countStr(s.toString(), '.');
            int MinusSignCount = countStr(s.toString(), '-');
            int indexOfMinusSignCount = s.toString().indexOf('-');

            // Rejects a second '.', a second '-', or a '-' found beyond index 1. For example,
            // "1.2.3" and "12-" are rolled back. The setText call re-enters this watcher with the
            // old text, which then passes the checks.
            if (dotCount > 1 || MinusSignCount > 1 || indexOfMinusSignCount > 1) {
                mEditText.setText(mCurrentStr);
                mEditText.setSelection(mCurrentStr.length());
            } else {
                if (s.toString().contains(".")) {
                    // Digits after the dot are measured against mMaxDecimalScale. With a scale of
                    // 2, "12.345" has its dot at index 2, so 6-1-2 = 3 > 2. The text is cut to
                    // subSequence(0, 2+2+1), giving "12.34", and the resulting setText re-enters
                    // the watcher.
                    if ((s.length() - 1 - s.toString().indexOf("."))
                            > mMaxDecimalScale) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".")
                                        + mMaxDecimalScale + 1);
                        mEditText.setText(s);
                        mEditText.setSelection(s.length());
                    }
                }
                if (isSetCursorToEnd) {
                    // 点击+，-时输入框内容改变，将光标置于末尾
                    isSetCursorToEnd = false;
                    mEditText.setSelection(s.length());
                }
                // 将每次输入的字符串赋予mCurrentStr
                mCurrentStr = s.toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clear-button visibility is updated only while a listener is registered.
            if (mOnInputChangedListener != null) {
                if (StringUtils.isEmpty(mEditText.getText().toString())) {
                    // -1 signals empty text to the listener.
                    mOnInputChangedListener.afterChanged(-1);
                    setClearBtnVisibility(false);
                } else {
                    setClearBtnVisibility(true);
                    try {
                        // Text that Float.parseFloat cannot parse, such as "-" or ".", is dropped
                        // silently, and no callback fires for it.
                        mOnInputChangedListener.afterChanged(Float
                                .parseFloat(mEditText.getText().toString()));
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * The only shared key listener that accepts '-'; it is installed by setNumberKeyListener().
     */
    public static NumberKeyListener DotKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        protected char[] getAcceptedChars() {
            return "0123456789-.".toCharArray();
        }
    };

    /**
     * Digits and a decimal point, no sign; installed by setDefaultNumberKeyListener().
     */
    public static NumberKeyListener DefaultKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        protected char[] getAcceptedChars() {
            return "0123456789.".toCharArray();
        }
    };

    /**
     * Digits only, for whole-number input.
     */
    public static NumberKeyListener NumKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_NUMBER;
        }

        @Override
        protected char[] getAcceptedChars() {
            return "0123456789".toCharArray();
        }
    };

    @Override
    public void onClick(View v) {
        if (isViewEnable) {
            switch (v.getId()) {
                case R.id.btn_clear_edittext:
                    mEditText.setText("");
                    break;
                case R.id.btn_minus:
                    // The flag is raised before the step, so that the setText inside the step
                    // triggers the watcher to put the cursor at the end.
                    isSetCursorToEnd = true;
                    doMinus();
                    break;
                case R.id.btn_plus:
                    isSetCursorToEnd = true;
                    doPlus();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void setClearBtnVisibility(boolean isShow) {
        if (isShow) {
            mBtnClear.setVisibility(View.VISIBLE);
        } else {
            mBtnClear.setVisibility(View.INVISIBLE);
        }
    }

    public int countStr(String sourceStr, char target) {
        int counter = 0;
        char[] ch = sourceStr.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (ch[i] == target) {
                counter++;
            }
        }
        return counter;
    }

    /**
     * A step below 100 takes the float path, which formats with mFormat. From 100 upward the long
     * path is used and writes a plain integer. For example, with a step of 0.01 and "1.00", the
     * result is "0.99". With a step of 100 and "500", the result is "400".
     */
    protected void doMinus() {
        if (mIncrement < 100) {
            doMinusFloat();
        } else {
            doMinusLong();
        }
    }

    protected void doMinusFloat() {
        String currentVal = mEditText.getText().toString();
        float num = 0f;
        // Empty or unparsable text counts as 0, so a first press of minus starts from zero.
        if (!StringUtils.isEmpty(currentVal)) {
            try {
                num = Float.parseFloat(currentVal);
            } catch (Exception e) {
            }
        }
        float result = num - mIncrement;
        // The step is applied only when negatives are allowed or the result stays at or above
        // mMinAmmount; otherwise the text is left unchanged.
        if (isNegativeAble || result >= mMinAmmount) {
            mEditText.setText(mFormat.format(result));
        }
    }

    protected void doMinusLong() {
        String currentVal = mEditText.getText().toString();
        long num = 0l;
        if (!StringUtils.isEmpty(currentVal)) {
            try {
                // Long.parseLong fails on text with a decimal point, such as "500.00", so such
                // text counts as 0.
                num = Long.parseLong(currentVal);
            } catch (Exception e) {
            }
        }
        // The increment is truncated to int before subtracting, so 150.7 steps by 150.
        long result = num - (int) mIncrement;
        if (isNegativeAble || result >= mMinAmmount) {
            mEditText.setText(result + "");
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
        String currentVal = mEditText.getText().toString();
        float num = 0f;
        if (!StringUtils.isEmpty(currentVal)) {
            try {
                num = Float.parseFloat(currentVal);
            } catch (Exception e) {
            }
        }
        // Adds with no comparison against any bound.
        float result = num + mIncrement;
        mEditText.setText(mFormat.format(result));
    }

    protected void doPlusLong() {
        String currentVal = mEditText.getText().toString();
        long num = 0l;
        if (!StringUtils.isEmpty(currentVal)) {
            try {
                num = Long.parseLong(currentVal);
            } catch (Exception e) {
            }
        }
        long result = num + (int) mIncrement;
        mEditText.setText(result + "");
    }

    public String getInputValue() {
        return mEditText.getText().toString();
    }

    /**
     * 点击+，-时输入框内容改变，将光标置于末尾
     */
    public void setCursorToEnd() {
        isSetCursorToEnd = true;
    }

    public void setInputValue(long value) {
        mEditText.setText(value + "");
    }

    public void setInputValueWithFormat(float value) {
        mEditText.setText(mFormat.format(value));
    }

    public void setEdittextEmpty() {
        mEditText.setText("");
    }

    public void setBtnsSrc(int btnPlusId, int btnMinusId) {
        setPlusBtnSrc(btnPlusId);
        setMinusBtnSrc(btnMinusId);
    }

    public void setPlusBtnSrc(int btnPlusId) {
        mBtnPlus.setImageResource(btnPlusId);
    }

    public void setMinusBtnSrc(int btnMinusId) {
        mBtnMinus.setImageResource(btnMinusId);
    }

    public interface OnInputChangedListener {
        /**
         * 当输入框内容改变时，回调该方法
         *
         * @param newValue 输入框新内容
         */
        void afterChanged(float newValue);
    }

    private OnInputChangedListener mOnInputChangedListener;
    private DecimalFormat mFormat;

    /**
     * The base setup. The decimal scale is recomputed from the new increment, and input plus
     * buttons are re-enabled. The current text is left as it is.
     */
    public void setUpInputView(DecimalFormat format,
                               float increment, float min, float max) {
        mFormat = format;
        mIncrement = increment;
        mMinAmmount = min;
        mMaxAmmount = max;
        setMaxDecimalScale();
        mEditText.setEnabled(true);
        isViewEnable = true;
    }

    public void setUpInputView(DecimalFormat format, float current,
                               float increment, float min, float max) {
        setUpInputView(format, increment, min, max);
        mCurrentPrice = current;
        // Writes the starting value through the new format, which fires the watcher and the
        // listener.
        setTextView(current);
    }

    public void setUpInputView(DecimalFormat format, float current,
                               float increment, float min, float max, String tips) {
        setUpInputView(format, current, increment, min, max);
        mTxtTips.setText(tips);
    }

    public void setUpInputView(DecimalFormat format, float current,
                               float increment, float min, float max, String tips,
                               boolean isNegativeNum) {
        setUpInputView(format, current, increment, min, max, tips);
        // Assigned after the starting value is written, so the flag affects only later presses of
        // minus.
        isNegativeAble = isNegativeNum;
    }

    /**
     * Performs the same assignments as the five-argument overload, in its own order; resId is not
     * read.
     */
    public void setUpInputView(DecimalFormat format, float current,
                               float increment, float min, float max, int resId) {
        mFormat = format;
        mCurrentPrice = current;
        mIncrement = increment;
        mMinAmmount = min;
        mMaxAmmount = max;
        setMaxDecimalScale();
        setTextView(current);
        mEditText.setEnabled(true);
        isViewEnable = true;
    }

    /**
     * Shows the tip and locks the view: the edit box is disabled and button clicks are ignored
     * until a setUpInputView call.
     */
    public void setTipsText(String tips) {
        mTxtTips.setText(tips);
        mEditText.setEnabled(false);
        isViewEnable = false;
    }

    public void setTxtTips(String tips) {
        mTxtTips.setText(tips);
    }

    public void setTextView(float value) {
        if (mEditText != null) {
            mEditText.setText(mFormat.format(value));
        }
    }

    public void setTextLong(long value) {
        if (mEditText != null) {
            mEditText.setText(value + "");
        }
    }

    public void setmIncrement(float mIncrement) {
        this.mIncrement = mIncrement;
        setMaxDecimalScale();
    }

    public void setInputChangedListener(OnInputChangedListener listener) {
        mOnInputChangedListener = listener;
    }

    public float getEditContent() {
        // -1 is returned when the text is empty or unparsable.
        float result = -1;
        try {
            result = Float.parseFloat(mEditText.getText().toString());
        } catch (Exception e) {
        }
        return result;
    }

    public long getEditContentLong() {
        long result = -1;
        try {
            result = Long.parseLong(mEditText.getText().toString());
        } catch (Exception e) {
        }
        return result;
    }

    protected void setMaxDecimalScale() {
        // Steps above 0.001 allow 2 decimals; 0.001 or smaller allows 3. For example, 0.01f gives
        // 2, while 0.001f gives 3, because 0.001f > 0.001f is false.
        if (mIncrement > 0.001f) {
            mMaxDecimalScale = 2;
        } else {
            mMaxDecimalScale = 3;
        }
    }

    public void setNumberKeyListener() {
        mEditText.setKeyListener(DotKeyListener);
    }

    public void setDefaultNumberKeyListener() {
        mEditText.setKeyListener(DefaultKeyListener);
    }

    public void setNumberKeyListener(NumberKeyListener keyListener) {
        mEditText.setKeyListener(keyListener);
    }

    public void editViewRequestFocus() {
        mEditText.requestFocus();
    }

    public void setConditionalOrder() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 上边距写死为16
        layoutParam.setMargins(0, 16, 0, 0);
        mTxtTips.setLayoutParams(layoutParam);

        // 改变mEditText的颜色为c_blue01
        mEditText.setTextColor(getResources().getColorStateList(
                R.color.c_blue01));
    }

    public void setEditHint(String hint) {
        mEditText.setHint(hint);
    }
}
