/*
 * Turns raw touch events on a chart view into chart gestures delivered to an OnTouchEventListener.
 * Each event goes first to a GestureDetector, whose CustomGesture handles taps, long press and
 * double tap. Events the detector does not consume are handled by pointer count: one finger drags
 * and two fingers pinch-zoom. A long press switches dragging into query mode, where moves report
 * the finger's x position instead of an offset, until the finger lifts or the gesture is
 * cancelled.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TechTouch implements View.OnTouchListener
{
	private int mTouchSlop;
	/**
	 * X of the previous one-finger event; drag offsets are measured from it.
	 */
	private float mLastMotionX;
	
	/**
	 * Finger distance at the last zoom step, compared on each two-finger move.
	 */
	private double last_dis;
	
	private OnTouchEventListener mlistener;
	
	private boolean isQuery;
	private GestureDetector mGesture;
	private Context context;
	private boolean isKbar;
	
	
	public TechTouch(Context context, OnTouchEventListener listener,boolean isKbar)
	{
		this.isKbar = isKbar;
		init(context, listener);
	}
	
	public void init(Context context, OnTouchEventListener listener)
	{
		this.context = context;
		
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mlistener = listener;
		
		mGesture = new GestureDetector(context, new CustomGesture());
		
		isQuery = false;
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		// Long press is switched back on for every event because a double tap turns it off.
		mGesture.setIsLongpressEnabled(true);
      	if(!mGesture.onTouchEvent(event))
      	{
	  		if(event.getPointerCount() == 1)
			{
	            switch (event.getAction()) 
	    		{
		    		case MotionEvent.ACTION_DOWN:
		    			mLastMotionX = event.getX(0);
	    	            break;
	    	            
	    	        case MotionEvent.ACTION_MOVE:
	    	        	
	    	        	if(isQuery)
	    	        	{
		    	        	v.getParent().requestDisallowInterceptTouchEvent(true);
		    	        	mlistener.onMove(event.getX());
	    	        	}
	    	        	else
	    	        	{
					        // Outside query mode, dragging scrolls the chart only in landscape; in
					        // portrait the parent is not stopped from taking the gesture.
					        int orientation = context.getResources().getConfiguration().orientation;

	    	        		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	        		{
	    	        			v.getParent().requestDisallowInterceptTouchEvent(true);
	    	    	        	// Reports the offset since the previous move, so going from x 100
	    	    	        	// to 130 gives onFling(30).
	    	    	        	mlistener.onFling((int)(event.getX(0) - mLastMotionX));
	    	        		}
	    	        	}
			        	mLastMotionX = event.getX(0);

	        			break;
	        			
	    	        case MotionEvent.ACTION_CANCEL:
	        		case MotionEvent.ACTION_UP:
	        			
	        			// Up or cancel ends query mode and tells the listener the gesture is over.
	        			mlistener.onFinish();
	        			isQuery = false;
	        			break;
	        			
	                case MotionEvent.ACTION_POINTER_DOWN:

	                case MotionEvent.ACTION_POINTER_UP:
	                	
	                	break;
	                default:
	                	break;
	        			
	    		}
			}
			else if(event.getPointerCount() == 2)
			{
				v.getParent().requestDisallowInterceptTouchEvent(true);
	            double dis = Math.sqrt(Math.pow(Math.abs(event.getX(0) - event.getX(1)),2) + Math.pow(Math.abs(event.getY(0) - event.getY(1)),2));
	            
	            switch (event.getActionMasked()) 
	    		{
					// The masked action drops the pointer index bits, so the second finger's
					// down sets last_dis before the first move.
					case MotionEvent.ACTION_POINTER_DOWN:
						last_dis = dis;
						break;
						
					case MotionEvent.ACTION_MOVE:
						
						double dif = Math.abs(last_dis - dis);
						
						// With a touch slop of 16 px the distance must change by more than 32 px,
						// and resetting last_dis after each step gives one zoom call per 32 px of
						// pinch.
						if(dif > (mTouchSlop * 2))
						{
							if(last_dis < dis){mlistener.onZoomIn(v);}
							else if(last_dis > dis){mlistener.onZoomOut(v);}
							last_dis = dis;
						}
						break;
						
					case MotionEvent.ACTION_POINTER_UP:
						// The finger that stays down continues the drag from where it is now.
						mLastMotionX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
						break;
	    		}
				
			}
      	}
		
		// Returning true keeps this listener receiving the rest of every gesture.
		return true; 
	}
	
    private class CustomGesture extends GestureDetector.SimpleOnGestureListener
    {
    	
    	@Override 
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
    	{
    		
    		return super.onScroll(e1, e2, distanceX, distanceY);
    	}
    
    	@Override 
    	public void onLongPress(MotionEvent event) 
    	{ 
    		super.onLongPress(event);

    		// From here on, one-finger moves go to onMove until up or cancel.
    		isQuery = true;
    		
    		mlistener.onLongClick();
    		mlistener.onMove(event.getX());
    		
    		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    		vibrator.vibrate(100);   
    		
    	}
    	
    	@Override
    	public boolean onSingleTapUp(MotionEvent e) 
    	{
    		mlistener.onClick();
    	    return super.onSingleTapUp(e);
    	}
    	
    	@Override
    	public boolean onDoubleTap(MotionEvent e) 
    	{  

          	// Long press stays off until onTouch switches it back on at the next event.
          	mGesture.setIsLongpressEnabled(false);

          	// Only a K-bar chart toggles orientation on double tap, and its context must be an
          	// Activity for the casts below.
          	if(!isKbar)
          	{
          		return super.onDoubleTap(e);
          	}
        	int orientation = context.getResources().getConfiguration().orientation;
      		
      		if(orientation == Configuration.ORIENTATION_LANDSCAPE) 
      		{
      			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	  		}
	  		else
	  		{
		  		((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 

	  		}
      		
      		return super.onDoubleTap(e);
    	}
    	

    }
	
    public interface OnTouchEventListener
    {
		/**
		 * TechTouch does not read the boolean results of these callbacks.
		 */
		public boolean onClick();
		public boolean onFling(int ofs);
    	public boolean onLongClick();
    	public boolean onMove(float x);
    	public boolean onFinish();
    	
    	public void onZoomIn(View v);
    	public void onZoomOut(View v);
    	
    }
	
}
