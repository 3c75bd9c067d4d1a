/*
 * Extends an expandable list so that one touch stream drives three gestures: a horizontal slide of
 * the rows, a pull-down-to-refresh header, and opening or closing a left menu. dispatchTouchEvent
 * records the down point and decides whether the gesture is a slide or a pull, by whichever axis
 * first passes its slop. onInterceptTouchEvent then keeps a decided gesture away from the
 * children, and onTouchEvent turns the moves and the release into listener callbacks. The view
 * moves nothing itself: the listener moves the header and the rows and performs flings, while the
 * header's layout params let the release read how far the header was pulled. setOnListener must
 * run first, because it sets the distances, the slops and the listener.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.drateto.finance.R;
import com.drateto.variable.utility.UICalculator;

public class FinanceListExpanableListView extends ExpandableListView 
{
	private final String TAG = "hci";
	private final boolean DEBUG = false;

	/**
	 * The down values are raw screen coordinates. The move values hold the previous move event's
	 * raw point, so each move yields a delta for that one event.
	 */
	private float xDown, xUp, yDown, yUp, xMove, yMove;
	private int distanceY;
	/**
	 * isSliding and isPulling record which axis claimed the gesture. canPullUpDown becomes true
	 * once a release closes the header without refreshing. unlockTouch hands every event straight
	 * to the stock list.
	 */
	private boolean isSliding, isPulling, isRefreshing, isTouchName, enablePullDown, canPullUpDown, unlockTouch;
	private int MAX_PULL_DOWN_DISTANCE = 0;
	private int PULL_DOWN_REFRESH_REBOUND_DISTANCE = 0;
	private int PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = 0;	
	private int REBOUND_DISTANCE_X = 50;
	private int mColumnNameWidth;
	private RelativeLayout.LayoutParams headerLayoutParam;
	private FinanceListExpandableListViewListener mListener;
	private Activity activity;
	private VelocityTracker mVelocityTracker;
	private int touchXSlop, touchYSlop;
	
	public FinanceListExpanableListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public FinanceListExpanableListView(Context context)
	{
		super(context);
	}
	
	public void setOnListener(Activity activity, FinanceListExpandableListViewListener event) 
	{
		// The distances scale with screen height. At 1920 px, the maximum pull is 128, the refresh
		// rebound is 64 and the release-text threshold is 80.
		MAX_PULL_DOWN_DISTANCE = (int) (UICalculator.getHeight(activity) / 15.0f);
		PULL_DOWN_REFRESH_REBOUND_DISTANCE = (int) (UICalculator.getHeight(activity) / 30.0f);
		PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = (int) (UICalculator.getHeight(activity) / 24.0f);
		REBOUND_DISTANCE_X = 50;
		touchXSlop = 30;
		touchYSlop = 30;
		
		mListener = event;
		enablePullDown = false;
		this.activity = activity;
		
		isTouchName = false;
	}
	
	public void setColumnNameWidth(int columnNameWidth) 
	{
		this.mColumnNameWidth = columnNameWidth;
	}
	
	public void setPullDownEnable(boolean enable) 
	{
		enablePullDown = enable;
		
		// The header is closed on every call, whether pull-down is being turned on or off.
		if (mListener != null) 
			mListener.onCloseHeader();
	}
	
	public void setRefreshingStatus(boolean status)
	{
		isRefreshing = status;
	}
	
	public boolean getRefreshingStatus()
	{
		return isRefreshing;
	}
	
	public void setMaxPullDownDistance(int mxaPullDownDistance)
	{
		MAX_PULL_DOWN_DISTANCE = mxaPullDownDistance;
	}
	
	public int getMaxPullDownDistance()
	{
		return MAX_PULL_DOWN_DISTANCE;
	}
	
	public void setChangeTextDistance(int changeTextDistance)
	{
		PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = changeTextDistance;
	}
	
	public int getChangeTextDistance()
	{
		return PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE;
	}
	
	public void setRefreshReboundDistance(int refreshReboundDistance)
	{
		// Stores the distance measured back from the maximum, so the result depends on the maximum
		// at call time. With a maximum of 128 and an argument of 40, the rebound is 88. Call
		// setMaxPullDownDistance first.
		PULL_DOWN_REFRESH_REBOUND_DISTANCE = MAX_PULL_DOWN_DISTANCE - refreshReboundDistance;
	}
	
	public int getRefreshDistance()
	{
		return PULL_DOWN_REFRESH_REBOUND_DISTANCE;
	}	
	
	public void setTouchXSlop(int touchXSlop)
	{
		this.touchXSlop = touchXSlop;
	}
	
	public int getTouchXSlop()
	{
		return touchXSlop;
	}
	
	public void setReboundXDistance(int reboundXDistance)
	{
		REBOUND_DISTANCE_X = reboundXDistance;
	}
	
	public int getReboundXDistance()
	{
		return REBOUND_DISTANCE_X;
	}
	
	public void setTouchYSlop(int touchYSlop)
	{
		this.touchYSlop = touchYSlop;
	}
	
	public int getTouchYSlop()
	{
		return touchYSlop;
	}
	
	public void setPullDownHeaderLayoutParams(RelativeLayout.LayoutParams headerLayoutParam)
	{
		this.headerLayoutParam = headerLayoutParam;
	}
	
	public void setUnlockTouch(boolean enable) 
	{
		unlockTouch = enable;
	}
	
	public void setIsTouchName(boolean enable) 
	{
		isTouchName = enable;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// When touch is unlocked, none of the gesture tracking runs, here or in the two handlers
		// below.
		if (unlockTouch) 
			return super.dispatchTouchEvent(ev);
		
		// Every event is added to the velocity tracker, which supplies the fling speed on release.
		createVelocityTracker(ev);
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				xDown = ev.getRawX();
				yDown = ev.getRawY();
				
				xMove = xDown;
				yMove = yDown;
				
				isSliding = false;
				isPulling = false;
				
				// The listener receives view-local coordinates, while xDown and yDown keep raw
				// ones.
				if (mListener != null)
					mListener.onTouchDown(ev.getX(), ev.getY());
				break;
			
			case MotionEvent.ACTION_MOVE:
				// The vertical test runs first, and each test is skipped once the other axis has
				// claimed the gesture. The first axis to travel its slop (30 px by default)
				// therefore wins until the next down. If both axes pass on the same event, pulling
				// wins.
				if (!isSliding && Math.abs(yDown - ev.getRawY()) >= touchYSlop) 
				{
					isSliding = false;
					isPulling = true;
				}
				
				if (!isPulling && Math.abs(xDown - ev.getRawX()) >= touchXSlop) 
				{
					isSliding = true;
					isPulling = false;
				}

				break;
			
			default:break;
		}
		// The event is always passed on, so the children and the handlers below still see it.
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		if (unlockTouch) 
			return super.onInterceptTouchEvent(ev);
		
		// Because this starts at true, any action other than down, move or up is intercepted.
		boolean isIntercept = true;
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				isIntercept = super.onInterceptTouchEvent(ev);
				break;
			
			case MotionEvent.ACTION_MOVE:	
				// Once exactly one of slide or pull has been claimed, the event is intercepted, so
				// this view's onTouchEvent handles the rest of the gesture instead of the
				// children. Otherwise the stock list decides.
				if ((isSliding && !isPulling) || (isPulling && !isSliding)) 
					break;
				
				isIntercept = super.onInterceptTouchEvent(ev);
				break;
			
			case MotionEvent.ACTION_UP:
				if ((isSliding && !isPulling) || (isPulling && !isSliding)) 
					break;
				
				isIntercept = super.onInterceptTouchEvent(ev);
				break;
			default:break;
		}
		
		return isIntercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (unlockTouch)
			return super.onTouchEvent(event);
		
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_MOVE:
				// Each delta is the previous point minus the current one. move is positive when
				// the finger goes left, and distanceY is negative when it goes down. The previous
				// point is updated before any branch returns.
				int move = (int) (xMove - event.getRawX());
				distanceY = (int) (yMove - event.getRawY());		
				
				xMove = event.getRawX();
				yMove = event.getRawY();
				
				// A horizontal slide reaches the listener only if it started to the right of the
				// name column and the name area is not being touched.
				if (mListener != null && isSliding && !isPulling && (xDown > mColumnNameWidth) && !isTouchName)
				{
					mListener.onSliding(move);
					return true;
				}
				else
				{
					if (mListener != null && isPulling && !isSliding)
					{
						// The pull falls back to the list's own scrolling in three cases:
						// pull-down is off, a refresh is running with pulling locked, or the
						// finger is above its down point.
						if (!enablePullDown) 
							return super.onTouchEvent(event);
						
						if (isRefreshing && !canPullUpDown) 
							return super.onTouchEvent(event);
						
						if (event.getRawY() - yDown < 0.0f) 
							return super.onTouchEvent(event);
						
						// The header follows the finger only when the list is scrolled fully to
						// the top, meaning the first row is the first visible one and its top is
						// at 0.
						if (getFirstVisiblePosition() == 0 && getChildAt(0) != null 
											&& getChildAt(0).getTop() == 0) 
						{
								canPullUpDown = false;
								
								if (distanceY < 0) 
								{
									if (mListener != null)
									{
										// headerLayoutParam is read here without a check, so
										// setPullDownHeaderLayoutParams must be called before
										// pull-down is enabled. The text changes from pull to
										// release once the bottom margin reaches the smaller
										// threshold, which is 80 px at a 1920 px height with the
										// defaults.
										if (headerLayoutParam.bottomMargin < MAX_PULL_DOWN_DISTANCE && headerLayoutParam.bottomMargin < PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE)
											mListener.onPulling(distanceY, getResources().getString(R.string.pull_to_refresh));
										else
											mListener.onPulling(distanceY, getResources().getString(R.string.release_to_refresh));
										
										return true;
									}	
								} 
								else 
								{
									// Upward moves during a pull (distanceY not negative) are also
									// passed on, so the listener can shrink the header, and they
									// use the same text rule.
									if (headerLayoutParam.bottomMargin < MAX_PULL_DOWN_DISTANCE && headerLayoutParam.bottomMargin < PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE)
									{
										if (mListener != null)
											mListener.onPulling(distanceY, getResources().getString(R.string.pull_to_refresh));
									}
									else if (mListener != null)
											mListener.onPulling(distanceY, getResources().getString(R.string.release_to_refresh));
									
									return true;
								} 
						} 
						else 
							return super.onTouchEvent(event);
					}
					else
						return super.onTouchEvent(event);
				}
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// only a real touch-up reports the release point and toggles the left menu
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					xUp = event.getX();
					yUp = event.getY();
					
					if (mListener != null)
						mListener.onTouchUp(xUp, yUp);
					
					if (xDown < mColumnNameWidth && !isTouchName)
					{
						// Opening needs a slide that began inside the name column and moved right
						// by more than half its width. With a 200 px column, a down at 50 and an
						// up at 160 give 110, which is over 100, so the menu opens.
						if (isSliding && xUp - xDown > (mColumnNameWidth / 2) && mListener != null)
							mListener.onOpenLeftMenu();
					}
					else if (xUp - xDown < 0.0f && mListener != null && isTouchName && isSliding)
					{
						mListener.onCloseLeftMenu();
					}
				}
				
				// A release after a pull, with no refresh running, decides the outcome. If the
				// header reached either threshold, refreshing starts with the rebound distance.
				// Otherwise the header closes and pulling unlocks.
				if (mListener != null && !isRefreshing && !canPullUpDown) 
				{
					if (headerLayoutParam != null && (headerLayoutParam.bottomMargin >= MAX_PULL_DOWN_DISTANCE || headerLayoutParam.bottomMargin >= PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE))
						isRefreshing = true;
					else
						isRefreshing = false;
					
					if (isRefreshing)
						mListener.onRefreshing(PULL_DOWN_REFRESH_REBOUND_DISTANCE, getResources().getString(R.string.refreshing));
					else
					{
						canPullUpDown = true;
						mListener.onCloseHeader();
					}
				}
				
				if (mListener != null && isSliding && xDown > mColumnNameWidth && !isTouchName)
				{
					// The fling starts at 0 with two thirds of the negated x velocity in px/s, so
					// 900 px/s to the right becomes -600. It allows REBOUND_DISTANCE_X of
					// overscroll.
					mListener.onFling(0, 0, (-getScrollVelocity() * 2) / 3, 0, 0, 0, 0, 0, REBOUND_DISTANCE_X, 0);
					
					isSliding = false;
					isPulling = false;
					
					// The tracker is recycled only on this path. The next event obtains a new one
					// through createVelocityTracker.
					recycleVelocityTracker();
					return true;
				}
				else 
					return super.onTouchEvent(event);
			default:break;
		}
		return true;
	}
	
	private void createVelocityTracker(MotionEvent event) 
	{
		if (mVelocityTracker == null) 
			mVelocityTracker = VelocityTracker.obtain();
		
		mVelocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() 
	{
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	private int getScrollVelocity() 
	{
		mVelocityTracker.computeCurrentVelocity(1000);
		return (int) mVelocityTracker.getXVelocity();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    // A height limit this large lets the list measure every row, so it shows at full height
	    // inside a scrolling parent. The shift keeps the size within the bits a MeasureSpec
	    // reserves for size.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	/**
	 * Callbacks through which the listener carries out the gestures this view detects. Distances
	 * are the per-event deltas computed in onTouchEvent.
	 */
	public interface FinanceListExpandableListViewListener
	{
		public void onPulling(int distance, String message);

		public void onCloseHeader();

		public void onRefreshing(int distance, String message);
		
		public void onSliding(int move);
		
		public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
		
		public void onCloseLeftMenu();
		
		public void onOpenLeftMenu();
		
		public void onTouchDown(float x, float y);
		
		public void onTouchUp(float x, float y);
	}
}
