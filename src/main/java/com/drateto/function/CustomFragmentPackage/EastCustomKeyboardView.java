/*
 * Builds an on-screen number keyboard by inflating the custom_keyboard_number layout and attaching
 * a click listener to each of its keys. The two-argument constructor stores the host activity, the
 * IFunction and the config bundle, sets a flag in that bundle, and then calls onCreateView, so the
 * inflated layout is ready as soon as construction returns. Callers take the keyboard from getView
 * and add it to their own hierarchy. A press on the ABC key is reported to whichever ChangeView
 * was last registered through setChangeView.
 */
package com.drateto.function.CustomFragmentPackage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drateto.finance.R;
import com.drateto.function.object.IFunction;

public class EastCustomKeyboardView extends View{
	private View layout_number;
	private View layout_word1;
	private View layout_word2;
	/**
	 * Optional receiver for ABC key presses; stays null until setChangeView is called.
	 */
	private ChangeView mchangeView;
	private IFunction function;
	private Activity activity;
	private Bundle config;
	/**
	 * Can be called at any time after construction, because the ABC listener reads the field when
	 * the click happens rather than when the listener is created.
	 */
	public void setChangeView(ChangeView mchangeView){
		this.mchangeView = mchangeView;
	}
	/**
	 * This constructor never calls onCreateView, so layout_number stays null and getView returns
	 * null for instances built this way.
	 */
	public EastCustomKeyboardView(Context context) {
		super(context);
	}
	public  EastCustomKeyboardView(Context context, IFunction function,
				Bundle config){
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException; activity
		// supplies the layout inflater used in onCreateView.
		activity = (Activity)context;
		this.config = config;
		// Writes into the caller's Bundle itself, so anyone else holding the same Bundle sees the
		// flag; a null config throws NullPointerException here.
		config.putBoolean("ReplaceAlertSettingAsStockDetail", true);
		this.function = function;
		// Has to come after activity is assigned, since onCreateView inflates through
		// activity.getLayoutInflater().
		onCreateView();
		
		
	}
	private void onCreateView(){
		// Inflated with a null parent, so the view is not attached anywhere and its root layout
		// attributes have no parent to resolve against until the caller adds it.
		layout_number = activity.getLayoutInflater()
				.inflate(R.layout.custom_keyboard_number, null);
		// Each key is looked up by id and used straight away; if the layout lacks one of these
		// ids, findViewById returns null and the setOnClickListener call throws.
		Button keyboard_number_button_600 = (Button)layout_number.findViewById(R.id.keyboard_number_button_600);
		keyboard_number_button_600.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		Button keyboard_number_button_601 = (Button)layout_number.findViewById(R.id.keyboard_number_button_601);
		keyboard_number_button_601.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_000 = (Button)layout_number.findViewById(R.id.keyboard_number_button_000);
		keyboard_number_button_000.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_002 = (Button)layout_number.findViewById(R.id.keyboard_number_button_002);
		keyboard_number_button_002.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_300 = (Button)layout_number.findViewById(R.id.keyboard_number_button_300);
		keyboard_number_button_300.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_1 = (Button)layout_number.findViewById(R.id.keyboard_number_button_1);
		keyboard_number_button_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_4 = (Button)layout_number.findViewById(R.id.keyboard_number_button_4);
		keyboard_number_button_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_7 = (Button)layout_number.findViewById(R.id.keyboard_number_button_7);
		keyboard_number_button_7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_ABC = (Button)layout_number.findViewById(R.id.keyboard_number_button_ABC);
		keyboard_number_button_ABC.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null mchangeView means ABC presses are simply ignored.
				if(mchangeView != null)
					mchangeView.onClick();
			}
		});
		Button keyboard_number_button_2 = (Button)layout_number.findViewById(R.id.keyboard_number_button_2);
		keyboard_number_button_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_5 = (Button)layout_number.findViewById(R.id.keyboard_number_button_5);
		keyboard_number_button_5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_8 = (Button)layout_number.findViewById(R.id.keyboard_number_button_8);
		keyboard_number_button_8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				
			}
		});
		Button keyboard_number_button_system = (Button)layout_number.findViewById(R.id.keyboard_number_button_system);
		keyboard_number_button_system.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_3 = (Button)layout_number.findViewById(R.id.keyboard_number_button_3);
		keyboard_number_button_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		Button keyboard_number_button_6 = (Button)layout_number.findViewById(R.id.keyboard_number_button_6);
		keyboard_number_button_6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		Button keyboard_number_button_9 = (Button)layout_number.findViewById(R.id.keyboard_number_button_9);
		keyboard_number_button_9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_0 = (Button)layout_number.findViewById(R.id.keyboard_number_button_0);
		keyboard_number_button_0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_DEL = (Button)layout_number.findViewById(R.id.keyboard_number_button_DEL);
		keyboard_number_button_DEL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_disvisible = (Button)layout_number.findViewById(R.id.keyboard_number_button_disvisible);
		keyboard_number_button_disvisible.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_clear = (Button)layout_number.findViewById(R.id.keyboard_number_button_clear);
		keyboard_number_button_clear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Button keyboard_number_button_enter = (Button)layout_number.findViewById(R.id.keyboard_number_button_enter);
		keyboard_number_button_enter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	/**
	 * Returns the inflated keyboard layout, not this View instance, and it is the layout that the
	 * caller must place on screen.
	 */
	public View getView(){
			return layout_number;
	}
	/**
	 * Callback that the owner implements to react to the ABC key.
	 */
	public  interface ChangeView{
		public void onClick();
	}
}
