/*
 * WebView that applies a default configuration in every constructor: focus, zoom, JavaScript, no
 * scroll bars and a cleared cache. setDefaultItemHideZoom is a variant that callers can apply
 * afterwards.
 */
package com.drateto.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class DratetoWebView extends WebView
{

	public DratetoWebView(Context context)
	{
		super(context);

		setDefaultItem();
	}

	public DratetoWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setDefaultItem();
	}

	public DratetoWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setDefaultItem();
	}

	public void setDefaultItem()
	{
		setFocusableInTouchMode(true);
		requestFocus(View.FOCUS_DOWN);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);


		// These file-URL setters exist only from API 16, so older devices skip them.
		if(Build.VERSION.SDK_INT >= 16)
		{
			getSettings().setAllowUniversalAccessFromFileURLs(false);
			getSettings().setAllowFileAccessFromFileURLs(false);
		}

		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		// Passing true also deletes the disk cache files, so each new instance starts without
		// cached content.
		clearCache(true);
	}

	/**
	 * Unlike setDefaultItem, this turns zoom support off and leaves the file-URL settings and the
	 * cache untouched.
	 */
	public void setDefaultItemHideZoom()
	{
		setFocusableInTouchMode(true);
		requestFocus(View.FOCUS_DOWN);
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);


		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}
