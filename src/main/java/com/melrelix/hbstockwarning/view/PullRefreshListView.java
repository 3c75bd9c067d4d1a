/*
 * Extends ListView with a pull-down-to-refresh header and a pull-up-to-load-more footer, both
 * inflated in init and kept out of sight by padding until a drag reveals them. onScroll decides
 * when each gesture may start: the list must be at the top, or the footer visible near the end.
 * onTouchEvent then follows the finger, shifts the header or footer padding by half the drag
 * distance and steps two small state machines, whose view changes live in changeHeaderViewByState
 * and changeFooterViewByState. Releasing past the threshold calls OnRefreshListener.onRefresh or
 * onLoadMore, and pull tracking pauses until the caller reports back through onRefreshComplete or
 * onLoadMoreComplete. The last refresh time is kept in SharedPreferences and shown in the header.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.T;

import java.util.Date;

/**
 * 更新列表的ListView
 */
public class PullRefreshListView extends ListView implements OnScrollListener {
	
	/**
	 * Header states are held in state and the DOWN_ values are the footer's states held in
	 * downState; a drag moves DONE to PULL_To_REFRESH to RELEASE_To_REFRESH, and releasing in the
	 * last one goes to REFRESHING.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	private final static int DOWN_RELEASE_To_REFRESH = 5;
	private final static int DOWN_PULL_To_REFRESH = 6;
	private final static int DOWN_REFRESHING = 7;
	private final static int DOWN_DONE = 8;
	private final static int DOWN_LOADING = 9;
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 2;
	private LayoutInflater inflater;
	private LinearLayout headerView;
	private LinearLayout footerView;
	private TextView lvHeaderTipsTv;
	private TextView lvHeaderLastUpdatedTv;
	private ImageView lvHeaderArrowIv;
	private ImageView lvFooterArrowIv;
	private ProgressBar lvHeaderProgressBar;
	private ProgressBar lvFooterProgressBar;
	private TextView lvFooterTipsTv;
	private int headerContentHeight;
	private int footerContentHeight;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	/**
	 * Footer counterpart of isRecored; it is cleared on each ACTION_UP so the next gesture records
	 * a fresh start point.
	 */
	private boolean isFooterRecored;
	private int state; // header
	private int downState;// Foot
	// 标记是否翻转的标识
	private boolean isBack;
	private OnRefreshListener refreshListener;
	private boolean isRefreshable;
	private boolean isFooterRefreshable;
	/**
	 * Y of the gesture start, shared by header and footer tracking; every drag distance in
	 * onTouchEvent is measured from this value.
	 */
	private float startY;
	private int totalItemCount;// 总数
	/**
	 * isLoadingMore and isRefreshing are set when the footer or header enters its refreshing state
	 * and cleared by onLoadMoreComplete or onRefreshComplete; while either is true, onTouchEvent
	 * skips all pull tracking.
	 */
	private boolean isLoadingMore = false;
	private boolean isRefreshing = false;
	/**
	 * Turned on by setOnRefreshListener or setRefreshEnable; while false, touches only hide the
	 * footer and scroll the list.
	 */
	private boolean refreshEnabel=false;
	public int mTouchSlop = 5;
	
	private IScrollStateChangedListener mIScrollStateChangedListener;
	
	public static void setDebuge(boolean b){
		is_debuge=b;
	}
	
	/**
	 * 上拉否是显示箭头
	 */
	private boolean isShowHeaderArrow=false;
	
	/**
	 * 是否禁用Loading更多，默认false标识启用
	 */
	private boolean disable_LoadingMore=false;
	
	private static boolean is_debuge=false;
	
	/**
	 * 下拉刷新与上拉加载更多的回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
		public void onLoadMore();
	}

	public void setRefreshEnable(boolean tag){
		this.refreshEnabel=tag;
	}
	
	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PullRefreshListView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Header and footer are built here before any layout pass, so the header is measured by hand
	 * to learn the height that its negative top padding must cover.
	 */
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		this.setOverScrollMode(PullRefreshListView.OVER_SCROLL_NEVER);
		// mContext has to be assigned before getLastUpdateTime below, which opens
		// SharedPreferences through it.
		this.mContext=context;
		headerView = (LinearLayout) inflater.inflate(R.layout.listview_header, null);
		lvHeaderTipsTv=(TextView) headerView.findViewById(R.id.headerTextviewTips);
		lvHeaderLastUpdatedTv=(TextView) headerView.findViewById(R.id.headerLastUpdate);
		lvHeaderLastUpdatedTv.setText("上次更新："+this.getLastUpdateTime());
		//显示或者隐藏
		lvHeaderArrowIv = (ImageView) headerView.findViewById(R.id.headerArrow);
		if(!isShowHeaderArrow){
			lvHeaderArrowIv.setVisibility(View.GONE);
		}
		lvHeaderProgressBar = (ProgressBar) headerView.findViewById(R.id.headerProgressBar);
		measureView(headerView);
		headerContentHeight = headerView.getMeasuredHeight();
		// A top padding of minus the content height pushes the header fully out of view; dragging
		// later raises this value toward zero.
		headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header, it occupies list position 0, which is why onScroll
		// treats first visible positions 0 and 1 as the top.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		
		// 底部加载更多
		footerView = (LinearLayout) inflater.inflate(R.layout.listview_footer1, null);
		lvFooterTipsTv = (TextView) footerView.findViewById(R.id.headerTextviewTips);
		lvFooterArrowIv = (ImageView) footerView.findViewById(R.id.headerArrow);
		if(!isShowHeaderArrow){
			lvFooterArrowIv.setVisibility(View.GONE);
		}
		lvFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.headerProgressBar);
		// Used only as the load-more threshold in onTouchEvent, where 0.7 of this value must be
		// reached.
		footerContentHeight = footerView.getMeasuredHeight() + 20;
		footerView.setPadding(0, -1 * footerContentHeight, 0, 0);
		measureView(footerView);
		footerView.invalidate();
		addFooterView(footerView, null, false);
		hideFooterView();
		
		// Flips the arrow upward when the pull passes the release threshold, and fillAfter keeps
		// it flipped; reverseAnimation turns it back.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,	0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,	0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Both machines start idle, and isRefreshable and isFooterRefreshable stay false until
		// onScroll finds the list at the top or the end.
		state = DONE;
		downState = DOWN_DONE;
		
		isRefreshable = false;
		isRecored = false;
		isFooterRefreshable = false;
		isFooterRecored = false;
	}

	/**
	 * Measures a view that has no parent layout yet: a positive layout height is enforced exactly,
	 * otherwise the height spec is UNSPECIFIED so the view reports its natural content height
	 * through getMeasuredHeight. Missing LayoutParams are treated as full width and wrap content.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Applies the current state to the header widgets, so callers set state first and then call
	 * this. Only REFRESHING and DONE touch the padding, fixing the header fully shown or fully
	 * hidden; in the drag states onTouchEvent sets the padding itself after this call.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvHeaderArrowIv.setVisibility(View.VISIBLE);
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.startAnimation(animation);
			}
			lvHeaderTipsTv.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			lvHeaderProgressBar.setVisibility(View.GONE);
			lvHeaderTipsTv.setVisibility(View.VISIBLE);
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setVisibility(View.VISIBLE);
			}
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				if(isShowHeaderArrow){
					lvHeaderArrowIv.clearAnimation();
					lvHeaderArrowIv.startAnimation(reverseAnimation);
				}
				lvHeaderTipsTv.setText("下拉刷新");
			} else {
				lvHeaderTipsTv.setText("下拉刷新");
			}
			break;
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			lvHeaderProgressBar.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setVisibility(View.GONE);
			}
			lvHeaderTipsTv.setText("正在刷新...");
			
			// Blocks further pull tracking in onTouchEvent until onRefreshComplete clears it.
			this.isRefreshing=true;
			
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
			lvHeaderProgressBar.setVisibility(View.GONE);
			if(isShowHeaderArrow){
				lvHeaderArrowIv.clearAnimation();
				lvHeaderArrowIv.setImageResource(R.drawable.arrow_down);
			}
			lvHeaderTipsTv.setText("下拉刷新");
			//显示刷新时间
			lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Drives both gestures from the Y of each event and returns the ListView's own result on every
	 * path, so normal scrolling carries on beneath the pull effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**正在加载或刷新时，直接调用*/
		if(isLoadingMore||isRefreshing){
			return super.onTouchEvent(event);
		}
		if(!refreshEnabel){
			hideFooterView();
			return super.onTouchEvent(event);
		}
		
		float y = event.getY();
		// isRefreshable comes from onScroll and is true only while position 0 or 1 is the first
		// visible one.
		if (isRefreshable){
			switch (event.getAction()) {//手指按下放开滑动事件监听
			case MotionEvent.ACTION_DOWN:
				isRecored = true;
				startY = y;
				HBECLog.e("ACTION_DOWN", "startY = "+startY);
				break;
			case MotionEvent.ACTION_UP:
				isRecored = false;
				isBack = false;
				// Release decides the outcome: from PULL_To_REFRESH the header snaps back hidden,
				// from RELEASE_To_REFRESH it locks open and the listener's onRefresh runs. The
				// second check sees the state the first may have just written, and since that
				// write is DONE, only one branch fires.
				if (state != REFRESHING&&state!=DONE) {
					if (state == PULL_To_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_To_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						onListViewRefresh();
					}
				}
				HBECLog.e("ACTION_UP", "startY = "+startY);
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If no ACTION_DOWN reached this view, the first move records the start point
				// instead.
				if (!isRecored){
					isRecored = true;
					startY = tempY;
				}
				// The checks below run in sequence on the same event, so one move can step DONE to
				// PULL_To_REFRESH and apply that state's padding at once.
				if ((isRecored && state != REFRESHING&&state!=LOADING)) {
						// 保证在设置padding的过程中，当前的位置一直是在head，
						// 否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
					if (state == RELEASE_To_REFRESH) {
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / RATIO < headerContentHeight)&& (tempY - startY) > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {// 一下子推到顶了
							state = DONE;
							changeHeaderViewByState();
						}
					}
					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if (state == PULL_To_REFRESH) {
						setSelection(0);
						// 下拉到了足够的距离
						if (((tempY - startY) / RATIO >= headerContentHeight)) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {// 上推到顶了
							state = DONE;
							changeHeaderViewByState();
						}
					}

					// DONE状态
					if (state == DONE) {
						if (tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}
					if (state == PULL_To_REFRESH) {
						headerView.setPadding(0, (int) (-1 * headerContentHeight
								+ (tempY - startY) / RATIO), 0, 0);
					}
					// Past the threshold the padding keeps growing above zero, leaving a gap over
					// the header that follows the finger.
					if (state == RELEASE_To_REFRESH) {
						headerView.setPadding(0, (int) ((tempY - startY) / RATIO - headerContentHeight), 0, 0);
					}
				}
				break;
			}
		}
		// Footer tracking runs on the same event after the header block and reuses startY;
		// isFooterRefreshable is set by onScroll while the last items are on screen.
		if(!isForbidLoadMore&&isFooterRefreshable){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isFooterRecored) {
					isFooterRecored = true;
					startY = (int) event.getY();
					changeFooterViewByState();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Each release disarms the footer; onScroll arms it again if the end is still
				// visible.
				isFooterRefreshable = false;
				isFooterRecored = false;
				if (downState != DOWN_REFRESHING && downState != DOWN_DONE) {
					if (downState == DOWN_PULL_To_REFRESH) {
						downState = DOWN_DONE;
						changeFooterViewByState();
					}
					if (downState == DOWN_RELEASE_To_REFRESH) {
						downState = DOWN_REFRESHING;
						changeFooterViewByState();
						onListViewLoadMore();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isFooterRefreshable) {
					downState = DOWN_DONE;
					changeFooterViewByState();
				}
				int tempY = (int) event.getY();
				
				if (!isFooterRecored) {
					isFooterRecored = true;
					startY = tempY;
				}
				if (isFooterRecored && downState != DOWN_REFRESHING&&downState!=DOWN_LOADING) {
					// 往上滑，滚到看到可以加载
					if (downState == DOWN_DONE && (startY - tempY) > 0&&!disable_LoadingMore) {
						downState = DOWN_PULL_To_REFRESH;
						changeFooterViewByState();
					}
					
					//时时跟踪动画效果
					if (downState == DOWN_PULL_To_REFRESH) {
						// The footer's bottom padding grows by half the upward drag, pushing its
						// content up.
						footerView.setPadding(0, 0, 0, (int) ((startY - tempY) / RATIO));
					}
					
					if (downState == DOWN_PULL_To_REFRESH) {
						// 上拉到了足够的距离
						if ((startY - tempY) / RATIO >= footerContentHeight * 0.7f) {
							downState = DOWN_RELEASE_To_REFRESH;
							isBack = true;
							changeFooterViewByState();
						} else if (tempY - startY >= 0) {// 上推到顶了
							downState = DOWN_DONE;
							changeFooterViewByState();
						}
					}
					if (downState == DOWN_RELEASE_To_REFRESH) {
						footerView.setPadding(0, 0, 0, (int) ((startY - tempY) / RATIO));
						// 上推到了
						if (((startY - tempY) / RATIO < footerContentHeight * 0.7f) && (startY - tempY) > 0) {
							downState = DOWN_PULL_To_REFRESH;
							changeFooterViewByState();
						} else if (tempY - startY >= 0) {// 上推到顶了
							downState = DOWN_DONE;
							changeFooterViewByState();
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用此类改变footer状态
	private void changeFooterViewByState() {
		// DOWN_DONE hides the footer with GONE rather than by padding; the tip texts come from the
		// three footTip fields.
		switch (downState) {
		case DOWN_RELEASE_To_REFRESH:
			lvFooterProgressBar.setVisibility(View.GONE);
			lvFooterTipsTv.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvFooterArrowIv.setVisibility(View.VISIBLE);
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.startAnimation(animation);
			}
			lvFooterTipsTv.setText(footTipPullRefresh);
			break;
		case DOWN_PULL_To_REFRESH:
			lvFooterProgressBar.setVisibility(View.GONE);
			lvFooterTipsTv.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setVisibility(View.VISIBLE);
			}
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				if(isShowHeaderArrow){
					lvFooterArrowIv.clearAnimation();
					lvFooterArrowIv.startAnimation(reverseAnimation);
				}
			}
			lvFooterTipsTv.setText(footTipSting);
			break;
		case DOWN_REFRESHING:
			footerView.setPadding(0, 0, 0, 0);
			lvFooterProgressBar.setVisibility(View.VISIBLE);
			if(isShowHeaderArrow){
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setVisibility(View.GONE);
			}
			lvFooterTipsTv.setText(footTipRefreshing);
			
			// Blocks pull tracking in onTouchEvent until onLoadMoreComplete clears it.
			isLoadingMore=true;
			break;
		case DOWN_DONE:
			footerView.setVisibility(View.GONE);
			hideFooterView();
			lvFooterProgressBar.setVisibility(View.GONE);
			if(isShowHeaderArrow){
				lvFooterArrowIv.clearAnimation();
				lvFooterArrowIv.setImageResource(R.drawable.arrow_down);
			}
			lvFooterTipsTv.setText(footTipSting);
			break;
		}
	}
	
	private void showFooterView(){
		footerView.setVisibility(View.VISIBLE);
		footerView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Hides the footer with GONE and a negative bottom padding, and does nothing while footerView
	 * is still null.
	 */
	private void hideFooterView(){
		if(footerView!=null){
			footerView.setVisibility(View.GONE);
			footerView.setPadding(0, 0, 0, -200);
		}
	}
	
	public void setScrollStateChangedListener(IScrollStateChangedListener listener){
		mIScrollStateChangedListener=listener;
	}
	
	public interface IScrollStateChangedListener{
		/**
		 * 列表滑动状态改变时回调
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState);
	}
	
	/**
	 * The view registers itself as its own scroll listener in init, so outside code receives
	 * scroll-state changes only through this forwarding hook.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mIScrollStateChangedListener!=null){
			mIScrollStateChangedListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Runs on every scroll and arms the two gestures. Example: 20 items plus header and footer
	 * make totalItemCount 22; with positions 12 to 21 on screen, 12 + 10 = 22 is at least 21, so
	 * the footer is armed.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0 || firstVisibleItem == 1) {
			isRefreshable = true;
		} else {
			isRefreshable = false;
		}
		
		// The footer is made visible once the list holds at least two more items than are on
		// screen.
		if (visibleItemCount <= totalItemCount - 2&&footerView!=null) {
			footerView.setVisibility(View.VISIBLE);
			if(footerView.getVisibility()!=View.VISIBLE){
				showFooterView();
			}
		}
		
		if (footerView!=null&&footerView.getVisibility() == View.VISIBLE&&(firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
			isFooterRefreshable = true;
			if (this.totalItemCount != totalItemCount) {
				this.totalItemCount = totalItemCount;
			}
		} else {
			// Leaving the end resets the footer so a later pull starts from DOWN_DONE.
			downState = DOWN_DONE;
			isFooterRefreshable = false;
		}
		// Keeps the footer hidden while a header refresh is in progress.
		if(isRefreshing){
			hideFooterView();
		}
	}

	/**
	 * Registering a listener also enables pulling.
	 */
	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
		refreshEnabel=true;
	}
	
	/**
	 * 是否禁用LodingMore
	 * @param flg true为禁用 否则为false
	 */
	public void setLoadingMore_DisableFlg(boolean flg){
		this.disable_LoadingMore = flg;
	}

	/**
	 * Called once the work started by onRefresh ends; state is set to DONE first so that the
	 * slide-up animation, on its last frame, applies the DONE view and the final hidden padding.
	 * The new time is shown and stored for the next start.
	 */
	public void onRefreshComplete() {
		state = DONE;
		isRefreshing=false;
		String time=new Date().toLocaleString();
		lvHeaderLastUpdatedTv.setText("最近更新:"+time);
		this.recordCurrentUpdateTime(time);
		trananimation.setDuration(100);//移动过程100毫秒，使用户不会感到突兀
		trananimation.setInterpolator(interpolator);
		headerView.startAnimation(trananimation);
	}
	
	/**
	 * tag false means no more data came back; the footer is hidden either way and a short toast
	 * tells the user.
	 */
	public void onLoadMoreComplete(boolean tag) {
		downState = DOWN_DONE;
		isLoadingMore=false;
		changeFooterViewByState();
		
		if(!tag)
			T.showShort(mContext, "没有更多数据加载了");
	}

	private void onListViewRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	private void onListViewLoadMore(){
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}
	
	/**
	 * Ease-in-out curve: input 0 gives cos(π)/2 + 0.5 = 0, input 0.5 gives cos(1.5π)/2 + 0.5 = 0.5
	 * and input 1 gives cos(2π)/2 + 0.5 = 1, slow at both ends and fastest in the middle.
	 */
	private Interpolator interpolator=new Interpolator() {  //插值器
		@Override
		public float getInterpolation(float input) {
			return (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
		}
	};
	   
	/**
	 * Slides the header from shown to hidden by setting its top padding to minus
	 * headerContentHeight times the progress, so with 60 px, halfway gives -30. The last frame
	 * hands over to changeHeaderViewByState, which with state DONE pins the padding at
	 * -headerContentHeight.
	 */
	private Animation trananimation=new Animation() {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if(interpolatedTime == 1){
				changeHeaderViewByState();
			}else{
				int topMargin=(int) ((headerContentHeight)*interpolatedTime);
				PullRefreshListView.this.headerView.setPadding(0, -1* topMargin, 0, 0);
			}
		}
		@Override
		public boolean willChangeBounds() {
			return true;
		}
	};
	
	String footTipSting="上拉加载";
	String footTipPullRefresh="松开加载";
	String footTipRefreshing="正在加载...";

	Context mContext;
	
	/**
	 * 记录本次更新的时间
	 */
	private void recordCurrentUpdateTime(String text){
		// Clears the whole preference file before writing, so after this call it holds just this
		// time string.
		SharedPreferences.Editor editor =getSharedPreferences().edit();
		editor .clear();
		editor.putString(key_update_time, text);
		editor.commit();
	}
	
	private static final String key_update_time="L_UPDATE_TIME";
	private static final String key_file_name="L_PREFERENC_TIME";
	
	SharedPreferences sp;
	private String getLastUpdateTime(){
		// Returns the stored time string, or the given default when nothing has been saved yet.
		return getSharedPreferences().getString(key_update_time, "");
	}
	
	private SharedPreferences getSharedPreferences(){
		// Opens the preference file lazily and caches it in sp; it needs mContext, which init sets
		// first.
		if(sp==null){
			sp = mContext.getSharedPreferences(key_file_name,Context.MODE_PRIVATE);
		}
		return sp;
	}
	
	/**
	 * 是否禁用Loading更多功能
	 */
	private boolean isForbidLoadMore=false;
	
	public boolean isForbidLoadMore() {
		return isForbidLoadMore;
	}

	/**
	 * 禁用Loading更多功能，和disable_LoadingMore不同，如果设置这个，则上拉不会触发加载
	 */
	public void forbidLoadMore() {
		// No method in this class sets it back to false, and while it is true the footer block of
		// onTouchEvent never runs.
		this.isForbidLoadMore = true;
	}
}
