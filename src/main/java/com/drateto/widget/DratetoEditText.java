/*
 * Text field that picks its cursor drawable from CommonInfo.showMode, forces black text and a
 * fixed background when it is built, and lets callers swap the cursor drawable later by resource
 * ID.
 */
package com.drateto.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.variable.object.CommonInfo;

import java.lang.reflect.Field;

public class DratetoEditText extends EditText
{
	public DratetoEditText(Context context) 
	{
		super(context);
		
		init();	
	}
	
	public DratetoEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);	
		
		init();
	}
	
	public DratetoEditText(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);	
		
		init();
	}
	
	/**
	 * Shared by all three constructors. It runs after the superclass has applied any XML
	 * attributes, so the text color and background set here replace them.
	 */
	private void init()
	{

		try
		{
			// Cursor drawable is only reachable through reflection
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
		    f.setAccessible(true);
		    
		    // A showMode of 3 selects the white cursor and any other value the black one. If the
		    // private field cannot be found or set, the exception is swallowed and the platform
		    // cursor stays.
		    if(CommonInfo.showMode == 3)
		    	f.set(this, R.drawable.bg_edittext_cursor_white);
		    else
		    	f.set(this, R.drawable.bg_edittext_cursor_black);
		}
		catch(Exception ex)
		{
			
		}
		
	    setTextColor(Color.BLACK);
	    
	    super.setBackgroundDrawable(getResources().getDrawable(R.drawable.drateto_edit_text));
	}
	
	/**
	 * Writes the same private TextView field as init. Any failure is ignored, so the previous
	 * cursor remains.
	 */
	public void setCursorColorDrawable(int resID)
	{
		try
		{		
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
		    f.setAccessible(true);
		    f.set(this, resID);
		}
		catch(Exception ex)
		{
			
		}
	}
}
