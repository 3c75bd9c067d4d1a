/*
 * A LinearLayout that inflates one of five switch layouts into itself and shows the on or off
 * state by changing the visibility of the on and off views. setScreenSzie, setTitleSize and
 * setLockStatus only set flags that createLayout reads, so they must be called before it.
 * createLayout runs from onFinishInflate when the view comes from XML, and a view built in code
 * must call it itself. The text and width setters, switchON, switchOFF and the layout getters all
 * look up views in mLayout, so they need createLayout to have run first. Each switch, by tap or by
 * direct call, reports the new state to the OnSwitchChangeListener if one is set.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.UICalculator;

public class SwitchButton extends LinearLayout{
	private Context context;
	/**
	 * View.inflate with a root attaches the layout to that root and returns the root, so this
	 * holds the SwitchButton itself.
	 */
	private View mLayout;
	/**
	 * isPhone3 comes from the Phone_Style string resource and isNewPhone3 from
	 * CommonInfo.showMode; both are set only in createLayout.
	 */
	private boolean isPhone3 = false;
	private boolean isNewPhone3 = false;
	private boolean isTitleSize = false;
	private boolean isPad;
	private String switchONText = "";
	private int switchONTextColor = Color.WHITE;
	/**
	 * The last text colour and size are kept so the shorter setSwitchONText and setSwitchOFFText
	 * overloads can reuse them. The size is in dip.
	 */
	private int switchONTextSize = 16;
	private String switchOFFText = "";
	private int switchOFFTextColor = Color.WHITE;
	private int switchOFFTextSize = 16;
	/**
	 * Width in ratio units, converted by UICalculator.getRatioWidth. A value of 0 leaves the
	 * widths as inflated.
	 */
	private int switchWidth = 0;
	/**
	 * UNLOCK makes the switch tappable. LOCK_ON and LOCK_OFF fix it showing on or off, with no
	 * click listeners attached.
	 */
	public final static int UNLOCK = 0;
	public final static int LOCK_ON = 1;
	public final static int LOCK_OFF = 2;
	private int lockStatus = UNLOCK;
	
	private OnSwitchChangeListener mOnSwitchChangeListener;

	public SwitchButton(Context context) {
		super(context);
		this.context = context;
		lockStatus = UNLOCK;
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lockStatus = UNLOCK;
	}
	
	public void setScreenSzie(boolean isPad){
		this.isPad = isPad;
	}

	public void setTitleSize(boolean isTitle){
		this.isTitleSize = isTitle;
	}

	/**
	 * Only createLayout reads this, so changing it after createLayout has no effect on the
	 * visibility or listeners already set up.
	 */
	public void setLockStatus(int lockStatus) {
		this.lockStatus = lockStatus;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		createLayout();
	}
	
	public void createLayout() {
		// Layouts are chosen in priority order: showMode 3 wins over pad, pad over title size, and
		// title size over Phone_Style "3". For example, a pad with Phone_Style "3" gets
		// switch_button2, but isPhone3 is still true, so the on_text and off_text listeners are
		// still skipped.
		if(CommonInfo.showMode == 3) isNewPhone3 = true;
		if (this.getContext().getString(R.string.Phone_Style).equals("3"))
			this.isPhone3 = true;
		if(isNewPhone3)
			mLayout = View.inflate(this.getContext(),R.layout.drateto_switch_button, this);
		else if (this.isPad)
			mLayout = View.inflate(this.getContext(), R.layout.switch_button2,
					this);
		else if(isTitleSize)
			mLayout = View.inflate(this.getContext(), R.layout.switch_button3_title,this);
		else if(isPhone3)
			mLayout = View.inflate(this.getContext(), R.layout.switch_button3,this);
		else
			mLayout = View.inflate(this.getContext(), R.layout.switch_button,
					this);
		
		if(isNewPhone3){
			// Only the drateto_switch_button layout is sized in code here, to 60x40 ratio units.
			mLayout.findViewById(R.id.switch_layout).getLayoutParams().width = (int)UICalculator.getRatioWidth((Activity)this.getContext(), 60);
			mLayout.findViewById(R.id.switch_layout).getLayoutParams().height = (int)UICalculator.getRatioWidth((Activity)this.getContext(), 40);
		}
		
		// Locked states only show a fixed position; any other state gets click listeners
		if (LOCK_ON == lockStatus) {
			// The drateto_switch_button layout is toggled through on_bg and off_bg alone; the other
			// layouts also have on_layout and off_layout to hide or show.
			if(isNewPhone3){
				mLayout.findViewById(R.id.on_bg).setVisibility(View.VISIBLE);
				mLayout.findViewById(R.id.off_bg).setVisibility(View.GONE);
			}
			else{
				mLayout.findViewById(R.id.on_bg)
					.setVisibility(View.VISIBLE);
				mLayout.findViewById(R.id.on_layout)
						.setVisibility(View.VISIBLE);
	
				mLayout.findViewById(R.id.off_bg)
						.setVisibility(View.GONE);
				mLayout.findViewById(R.id.off_layout)
						.setVisibility(View.GONE);
			}
		} else if (LOCK_OFF == lockStatus) {
			if(isNewPhone3){
				mLayout.findViewById(R.id.on_bg).setVisibility(View.GONE);
				mLayout.findViewById(R.id.off_bg).setVisibility(View.VISIBLE);
			}
			else{
				mLayout.findViewById(R.id.on_bg)
						.setVisibility(View.GONE);
				mLayout.findViewById(R.id.on_layout)
						.setVisibility(View.GONE);
				
				mLayout.findViewById(R.id.off_bg)
						.setVisibility(View.VISIBLE);
				mLayout.findViewById(R.id.off_layout)
						.setVisibility(View.VISIBLE);
			}
		} else {
			// In the unlocked state, visibility is left as inflated. Tapping any on view switches
			// off, and tapping any off view switches on.
			if(isNewPhone3){
				mLayout.findViewById(R.id.on_bg).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchOFF();
							}
						});
				
				mLayout.findViewById(R.id.off_bg).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchON();
							}
						});
			}
			else{
				mLayout.findViewById(R.id.on_bg)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchOFF();
							}
						});
	
				mLayout.findViewById(R.id.on_layout)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchOFF();
							}
						});
				
				if(!isPhone3){
					((TextView) mLayout.findViewById(R.id.on_text))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									switchOFF();
								}
							});
				}
	
				((TextView) mLayout.findViewById(R.id.on_ball))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchOFF();
							}
						});
	
				mLayout.findViewById(R.id.off_bg)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchON();
							}
						});
	
				mLayout.findViewById(R.id.off_layout)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchON();
							}
						});
				
				if(!isPhone3){
					((TextView) mLayout.findViewById(R.id.off_text))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									switchON();
								}
							});
				}
	
				((TextView) mLayout.findViewById(R.id.off_ball))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								switchON();
							}
						});
			}
		}
	}

	/**
	 * There is no lock check here. A direct call changes the views and fires the listener even
	 * when lockStatus is LOCK_ON or LOCK_OFF.
	 */
	public void switchON() {
		if(isNewPhone3){
			mLayout.findViewById(R.id.on_bg).setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.off_bg).setVisibility(View.GONE);
		}
		else{
			mLayout.findViewById(R.id.on_bg)
				.setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.on_layout)
					.setVisibility(View.VISIBLE);
	
			mLayout.findViewById(R.id.off_bg)
					.setVisibility(View.GONE);
			mLayout.findViewById(R.id.off_layout)
					.setVisibility(View.GONE);
		}
		
		// The listener is told on every call, including when the switch was already on.
		if (mOnSwitchChangeListener != null)
			mOnSwitchChangeListener.onSwitchChanged(true);
	}

	public void switchOFF() {
		if(isNewPhone3){
			mLayout.findViewById(R.id.on_bg).setVisibility(View.GONE);
			mLayout.findViewById(R.id.off_bg).setVisibility(View.VISIBLE);
		}
		else{
			mLayout.findViewById(R.id.on_bg)
					.setVisibility(View.GONE);
			mLayout.findViewById(R.id.on_layout)
					.setVisibility(View.GONE);
	
			mLayout.findViewById(R.id.off_bg)
					.setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.off_layout)
					.setVisibility(View.VISIBLE);
		}
		if (mOnSwitchChangeListener != null)
			mOnSwitchChangeListener.onSwitchChanged(false);
	}

	public void setSwitchONText(String onText, int textColor, int textSize) {
		// When the inflated layout has no on_text, the new text, colour and size are not stored
		// either, so later short overloads keep the old values.
		if (mLayout.findViewById(R.id.on_text) != null) {
			this.switchONText = onText;
			this.switchONTextColor = textColor;
			this.switchONTextSize = textSize;
			((TextView) mLayout.findViewById(R.id.on_text))
					.setText(this.switchONText);
			((TextView) mLayout.findViewById(R.id.on_text))
					.setTextColor(this.switchONTextColor);
			((TextView) mLayout.findViewById(R.id.on_text)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP, this.switchONTextSize);
		}

		requestLayout();
		postInvalidate();
	}

	public void setSwitchONText(String onText, int textColor) {
		// For example, setSwitchONText("On") keeps the last colour, white by default, and the last
		// size, 16 dip by default.
		setSwitchONText(onText, textColor, this.switchONTextSize);
	}

	public void setSwitchONText(String onText) {
		setSwitchONText(onText, this.switchONTextColor);
	}

	public void setSwitchOFFText(String offText, int textColor, int textSize) {
		if (mLayout.findViewById(R.id.off_text) != null) {
			this.switchOFFText = offText;
			this.switchOFFTextColor = textColor;
			this.switchOFFTextSize = textSize;
			((TextView) mLayout.findViewById(R.id.off_text))
					.setText(this.switchOFFText);
			((TextView) mLayout.findViewById(R.id.off_text))
					.setTextColor(this.switchOFFTextColor);
			((TextView) mLayout.findViewById(R.id.off_text)).setTextSize(
					TypedValue.COMPLEX_UNIT_DIP, this.switchOFFTextSize);
		}
		requestLayout();
		postInvalidate();
	}

	public void setSwitchOFFText(String offText, int textColor) {
		setSwitchOFFText(offText, textColor, this.switchOFFTextSize);
	}

	public void setSwitchOFFText(String offText) {
		setSwitchOFFText(offText, this.switchOFFTextColor);
	}

	public void setSwitchWidth(int width) {
		switchWidth = width;
		// Each group of on or off views is resized only if all three of its views, including main,
		// are found and the width is not 0. main gets the same width from both groups.
		if (mLayout.findViewById(R.id.on_bg) != null
				&& mLayout.findViewById(R.id.on_layout) != null 
				&& mLayout.findViewById(R.id.main) != null 
				&& switchWidth != 0) {
			// For example, setSwitchWidth(60) sets on_bg, on_layout and main to
			// UICalculator.getRatioWidth(activity, 60) pixels.
			mLayout.findViewById(R.id.on_bg).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
			mLayout.findViewById(R.id.on_layout).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
			mLayout.findViewById(R.id.main).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
		}

		if (mLayout.findViewById(R.id.off_bg) != null
				&& mLayout.findViewById(R.id.off_layout) != null 
				&& mLayout.findViewById(R.id.main) != null 
				&& switchWidth != 0) {
			mLayout.findViewById(R.id.off_bg).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
			mLayout.findViewById(R.id.off_layout).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
			mLayout.findViewById(R.id.main).getLayoutParams().width = (int) UICalculator
					.getRatioWidth((Activity)this.context, switchWidth);
		}
		// requestLayout makes the changed layout widths take effect.
		requestLayout();
		postInvalidate();
	}

	/**
	 * mode is true after switchON and false after switchOFF.
	 */
	public interface OnSwitchChangeListener {
		public void onSwitchChanged(boolean mode);
	}

	/**
	 * Only one listener is kept. A new call replaces the previous one, and null removes it.
	 */
	public void setOnCheckedChangeListener(OnSwitchChangeListener listener) {
		mOnSwitchChangeListener = listener;
	}

	/**
	 * @return on_layout
	 */
	public View getOnLayout() {
		// Returns null for the drateto_switch_button layout, so callers must check before use.
		if(!isNewPhone3)
			return mLayout.findViewById(R.id.on_layout);
		else
			return null;
	}
	
	/**
	 * @return off_layout
	 */
	public View getOffLayout() {
		// Also returns null once createLayout has chosen the drateto_switch_button layout.
		if(!isNewPhone3)
			return mLayout.findViewById(R.id.off_layout);
		else
			return null;
	}
}
