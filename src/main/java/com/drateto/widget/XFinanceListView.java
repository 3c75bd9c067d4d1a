/*
 * Extends a quotation list view with gesture classification, so that each drag counts either as a
 * horizontal slide or as a vertical pull, never both. dispatchTouchEvent records the down
 * position, feeds the velocity tracker and fixes the direction once movement passes a slop.
 * onInterceptTouchEvent then claims a gesture whose direction is decided. onTouchEvent turns the
 * gesture into listener callbacks: per-move slide deltas, a fling on release, opening or closing
 * the left menu, and closing the pull-down header. setOnListener should run before the other
 * setters, because it installs the listener and overwrites the distance and slop settings.
 */
package com.drateto.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.variable.utility.UICalculator;

public class XFinanceListView extends XListViewQuotation {
	private Activity activity;
	private final boolean DEBUG = false;
	
	private RelativeLayout.LayoutParams headerLayoutParam;
	
	/**
	 * Receiver of every gesture callback; each call site checks it for null, so without a listener
	 * the events still reach the base list but no callbacks fire.
	 */
	private FinanceListExpandableListViewListener mListener;

	public interface FinanceListExpandableListViewListener {
		public void onTouchDown(float downX, float downY);
		public void onTouchUp(float upX,float upY);
		public void onFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);
		public void onSliding(int moveX);
		public void onOpenLeftMenu();
		public void onCloseLeftMenu();
		public void onCloseHeader();
	}
	
	public XFinanceListView(Context context) {
		super(context);
	}

	public XFinanceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XFinanceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 設定Text
	 * @param text1
	 */
	public void setFooterText(String text1){
		// Makes the footer visible before changing its hint; the hint TextView is looked up by id
		// on every call.
		XListViewFooterQuotation mFooterView = getFooterView();
		mFooterView.show();
		
		TextView tv = (TextView)mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		tv.setText(text1);
	}
	
	@Override
	public void startLoadMore() {
		super.startLoadMore();
	}
	
	/**
	 * Width of the name column in pixels. Gestures that start left of it can open the left menu,
	 * and those that start right of it drive sliding and flings.
	 */
	private int mColumnNameWidth;
	
	//~~~~~~~~~拉扯動作相關參數~~~~~~~~~~~~~~~~~~~~~~~~~
	private int MAX_PULL_DOWN_DISTANCE = 0;										//最大拉扯距離
	private int PULL_DOWN_REFRESH_REBOUND_DISTANCE = 0;							//最大拉扯後-反彈距離
	private int PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = 0;				//放開可更新文字顯示距離
	/**
	 * Vertical movement since the previous MOVE in raw screen pixels; it is positive when the
	 * finger moves up.
	 */
	private int distanceY;														//拉扯距離
	
	/**
	 * While true, the release handling in onTouchEvent skips the pull-down threshold check;
	 * callers set it, and so does that check itself.
	 */
	private boolean isRefreshing;			//是否正在更新狀態
	/**
	 * Cleared on each DOWN and set once the header has been closed on release, so that close runs
	 * at most once per gesture.
	 */
	private boolean canPullUpDown;

	// 左右滑動的反彈距離
	private int REBOUND_DISTANCE_X = 50;
	// 用於判斷是否為左右滑動的整數值 
	private int touchXSlop;

	// 用於判斷是否為上下拉的整數值
	private int touchYSlop;

	//是否為點下名稱
	private boolean isTouchName;
	//拉扯動作是否開啟
	private boolean enablePullDown;
	/**
	 * When true, all three touch overrides pass events straight to the base class, skipping
	 * direction tracking, the velocity tracker and every callback.
	 */
	private boolean unlockTouch;

	//~~~~~~~~~手指觸控相關參數~~~~~~~~~~~~~~~~~~~~~~~~~
    //記錄手指按下時的X座標
    private float xDown;
    //記錄手指按下時的Y座標
    private float yDown;
    //記錄手指移動時的X座標
    private float xMove;
    //記錄手指移動時的Y座標
    private float yMove;
    //記錄手指松開時的X座標
    private float xUp;
    //記錄手指松開時的Y座標
    private float yUp;

    /**
     * Only one of these two flags can become true per gesture, because each direction test in
     * dispatchTouchEvent requires the other flag to be false.
     */
    private boolean isSliding;//判斷左右滑動
    private boolean isPulling;//判斷上下拉動
    
    /**
     * Created lazily in dispatchTouchEvent and recycled only in the fling branch of onTouchEvent.
     */
    private VelocityTracker mVelocityTracker;

    
    public void setOnListener(Activity activity,FinanceListExpandableListViewListener _listener) {
    	// Distances are fractions of UICalculator.getHeight: a value of 1920 gives a maximum pull
    	// of 128, a rebound of 64 and a release-text distance of 80. Any earlier calls to the
    	// distance or slop setters are overwritten here.
    	MAX_PULL_DOWN_DISTANCE = (int)(UICalculator.getHeight(activity) / 15.0F);
    	PULL_DOWN_REFRESH_REBOUND_DISTANCE = (int)(UICalculator.getHeight(activity) / 30.0F);
    	PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = (int)(UICalculator.getHeight(activity) / 24.0F);
    	REBOUND_DISTANCE_X = 50;
        touchXSlop = 30;
        touchYSlop = 30;
        mListener = _listener;
        // Also resets enablePullDown and isTouchName, so values set earlier through
        // setPullDownEnable or setIsTouchName are lost.
        enablePullDown = false;
        this.activity = activity;
        isTouchName = false;
	}

    public void setColumnNameWidth(int columnNameWidth) {
    	mColumnNameWidth = columnNameWidth;
	}

	/**
	 * 設定是否啟用拉扯更新功能
	 * @param isEnable
	 */
    public void setPullDownEnable(boolean isEnable) {
		enablePullDown = isEnable;
		// onCloseHeader is called whether pull-down is being enabled or disabled.
		if (mListener != null) {
    		mListener.onCloseHeader();
    	}
	}
    
    /**
     * 設定正在更新狀態
     * @param status
     */
    public void setRefreshingStatus(boolean status){
    	isRefreshing = status;
    }
    
    /**
     * 取得正在更新狀態
     */
    public boolean getRefreshingStatus(){
    	return isRefreshing;
    }

    /**
     * 設定最大拉扯高度 (預設為"螢幕高度/15")
     * @param mxaPullDownDistance
     */
    public void setMaxPullDownDistance(int mxaPullDownDistance) {
	    MAX_PULL_DOWN_DISTANCE = mxaPullDownDistance;
    }
    
    public int getMaxPullDownDistance() {
    	return MAX_PULL_DOWN_DISTANCE;
	}
    
    /**
     * 設定文字改變高度 (預設為"螢幕高度/24")
     * @param changeTextDistance
     */
    public void setChangeTextDistance(int changeTextDistance) {
    	PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE = changeTextDistance;
	}
    
    public int getChangeTextDistance() {
		return PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE;
	}
    
    public void setRefreshReboundDistance(int refreshReboundDistance) {
    	// Stores the maximum pull minus the argument, so the result depends on
    	// MAX_PULL_DOWN_DISTANCE at call time; with a maximum of 128 and an argument of 40,
    	// getRefreshDistance later returns 88.
    	PULL_DOWN_REFRESH_REBOUND_DISTANCE = MAX_PULL_DOWN_DISTANCE - refreshReboundDistance;
	}
    
    public int getRefreshDistance() {
		return PULL_DOWN_REFRESH_REBOUND_DISTANCE;
	}
    
    /**
     * 設定向左向右滑動的敏感度 (預設為"30")
     * @param touchXSlop
     */
    public void setTouchXSlop(int touchXSlop) {
		this.touchXSlop = touchXSlop;
	}
    
    public int getTouchXSlop() {
		return this.touchXSlop;
	}
    
    /**
     * 設定向左向右滑動反彈距離 (預設為"50")
     * @param reboundXDistance
     */
    public void setReboundXDistance(int reboundXDistance) {
		REBOUND_DISTANCE_X = reboundXDistance;
	}
    
    public int getReboundXDistance() {
		return REBOUND_DISTANCE_X;
	}
    
    /**
     * 設定向上向下拉動的敏感度 (預設為"30")
     * @param touchYSlop
     */
    public void setTouchYSlop(int touchYSlop) {
		this.touchYSlop = touchYSlop;
	}
    public int getTouchYSlop() {
		return this.touchYSlop;
	}

    /**
     * 設定上方更新區域 LayoutParams
     * @param pullDownHeaderLayoutParam RelativeLayout.LayoutParams
     */
	public void setPullDownHeaderLayoutParams(RelativeLayout.LayoutParams pullDownHeaderLayoutParam) {
		this.headerLayoutParam = pullDownHeaderLayoutParam;
	}

	/**
	 * 是否要讓TOUCH不被鎖住
	 * @param _unlockTouch
	 */
	public void setUnlockTouch(boolean _unlockTouch){
		this.unlockTouch = _unlockTouch;
	}
	
	/**
     * 設定是否點下名稱
     * @param isTouchName boolean
     */
	public void setIsTouchName(boolean isTouchName) {
		this.isTouchName = isTouchName;
	}
	
	// ============================================
	//  Override Methods
	// ============================================

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if(unlockTouch){
    		return super.dispatchTouchEvent(ev);
    	}
        // This runs before the event reaches onInterceptTouchEvent or onTouchEvent, so the tracker
        // already exists and holds this event when getScrollVelocity is used.
        createVelocityTracker(ev);//判斷手指移動速度
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //手指按下時，記錄按下時的X坐標，并重置滑動和拉動狀態
            	xDown = ev.getRawX();
            	yDown = ev.getRawY();

            	xMove = xDown;
            	yMove = yDown;

    	        isSliding = false;
    	        isPulling = false;
    	        canPullUpDown = false;
        		
        		if (mListener != null) mListener.onTouchDown(ev.getX(), ev.getY());
        		
                break;
            case MotionEvent.ACTION_MOVE:
            	
            	// Stops an enclosing parent from intercepting the drag once it moves.
            	getParent().requestDisallowInterceptTouchEvent(true);

            	//先判斷手指滑動方向，if判斷式順序有先後，要注意
            	if (!isSliding && (Math.abs(yDown - ev.getRawY()) >= touchYSlop)) {
            		isSliding = false;
            		isPulling = true;
                }
            	if (!isPulling && (Math.abs(xDown - ev.getRawX()) >= touchXSlop)) {
            		isSliding = true;
            		isPulling = false;
                }
            	break;
            default:
            	break;
        }
		return super.dispatchTouchEvent(ev);
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if(unlockTouch){
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	flag = super.onInterceptTouchEvent(ev);
	            break;
	        case MotionEvent.ACTION_MOVE:
	        	// 已判定為單一方向的手勢時自行攔截
	        	if (!((isSliding && !isPulling) || (isPulling && !isSliding))) {
	        		flag = super.onInterceptTouchEvent(ev);
	        	}
	        	break;
	        case MotionEvent.ACTION_UP:
	        	if (!((isSliding && !isPulling) || (isPulling && !isSliding))) {
	        		flag = super.onInterceptTouchEvent(ev);
	        	}
	        	break;
		}
		return flag;
	}
	
    /**
     * 攔截touch手勢
     */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean flag = true;
    	if(unlockTouch){
    		return super.onTouchEvent(event);
    	}
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	flag = super.onTouchEvent(event);
	        	break;
            case MotionEvent.ACTION_MOVE:
                
            	// Deltas are measured from the previous MOVE, so moveDistanceX is positive when
            	// the finger moves left; a previous x of 300 and a current x of 280 give 20.
            	int moveDistanceX = (int) (xMove - event.getRawX());
            	distanceY = (int) (yMove - event.getRawY());
            	
            	xMove = event.getRawX();
            	yMove = event.getRawY();
            	
        		if (mListener != null) {
            		//移動處理
            		if (isSliding && !isPulling && xDown > mColumnNameWidth && !isTouchName) 
            		{
                		// Consumes the move without calling the base class, so the list does not
                		// scroll during a horizontal slide that started right of the name column.
                		mListener.onSliding(moveDistanceX);
                        flag = true;
                        break;
                	}
            	}

        		if (mListener != null && isPulling && !isSliding) {
        			flag = super.onTouchEvent(event);
                    break;
                }
            	flag = super.onTouchEvent(event);
        		break;
            case MotionEvent.ACTION_UP:
        	case MotionEvent.ACTION_CANCEL:
        	case MotionEvent.ACTION_OUTSIDE:
                
        		// 放開時才通知並處理左方Menu
        		if (event.getAction() == MotionEvent.ACTION_UP) {
	                xUp = event.getX();
	                yUp = event.getY();
	                
	                if (mListener != null) {
	                	mListener.onTouchUp(xUp,yUp);
	                }
	
	            	//左右滑動出來的情況
	            	if (!isTouchName && xDown < mColumnNameWidth) {
	            		if (isSliding && xUp - xDown > mColumnNameWidth / 2 && mListener != null) {
	            			mListener.onOpenLeftMenu();
	            		}
	            	}else if (xUp - xDown < 0 && mListener != null && isTouchName && isSliding) {
	        			mListener.onCloseLeftMenu();
	        		}
        		}
        		
            	//拉扯處理(下拉更新)
        		if (mListener != null && isRefreshing != true && canPullUpDown != true) {
					if (headerLayoutParam != null) {

						// With the default ratios the release-text distance (1/24) is below the
						// maximum (1/15), so any margin at or past it marks a refresh; with 80 and
						// 128, a margin of 90 sets isRefreshing.
						if (headerLayoutParam.bottomMargin >= MAX_PULL_DOWN_DISTANCE || headerLayoutParam.bottomMargin >= PULL_DOWN_REFRESH_RELEASE_TEXT_SHOW_DISTANCE) {
			            	isRefreshing = true;
			            } else {
			            	isRefreshing = false;
			            }
					}
	    			
		            // Releasing short of the threshold closes the header and sets canPullUpDown,
		            // so a later UP, CANCEL or OUTSIDE in the same gesture does not repeat the
		            // close.
		            if (!isRefreshing)
		            {
		            	canPullUpDown = true;
		            	mListener.onCloseHeader();
		            }
			    }
            	
            	//如果非點下名稱為起始
            	if (mListener != null && isSliding && (xDown > mColumnNameWidth)&&(!isTouchName)) {
            		// The velocity is reversed and scaled to two thirds, so -1500 px/s becomes
            		// 1000. REBOUND_DISTANCE_X is passed as the horizontal overscroll.
            		mListener.onFling(0, 0, -getScrollVelocity()*2/3, 0, 0, 0, 0, 0, REBOUND_DISTANCE_X, 0);
            		isSliding = false;
            		isPulling = false;
            		
                	// After recycling, the next event gets a fresh tracker from
                	// dispatchTouchEvent.
                	recycleVelocityTracker();
                	flag = true;
            	}else {
            		flag = super.onTouchEvent(event);
            	}
        		break;
            default:
            	break;
        }
        return flag;
    }
    /**
     * 创建一个用于跟踪手指操作的VelocityTracker
     * @param event Add the event to the VelocityTracker
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
    	mVelocityTracker.recycle();
        mVelocityTracker = null;
    }
    /**
     * 计算手指滑动速度。
     */
    private int getScrollVelocity() {
		// A unit of 1000 gives pixels per second; only the horizontal component is returned,
		// truncated to int.
		mVelocityTracker.computeCurrentVelocity(1000);
		return (int)mVelocityTracker.getXVelocity();
	}

}
