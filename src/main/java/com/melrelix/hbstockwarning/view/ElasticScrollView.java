/*
 * Everything sits in one vertical LinearLayout whose first row is a zero-height text header. A
 * downward drag that starts at scroll position 0 sets the header height to half the finger travel.
 * On release the refresh listener is called if that height reached 60dp, and the header is always
 * collapsed through onRefreshComplete. A static helper sizes a ListView to all its rows so it can
 * sit inside a scroll view.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;

/**
 * 可下拉刷新的 ScrollView: 内容由 addChild 放入; 在顶部下拉超过 header 高度后松手即调用 onRefresh,
 * 随后 header 收起. MyOnScrollListener 收到纵向滚动位置 (用于悬浮栏).
 */
public class ElasticScrollView extends ScrollView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface MyOnScrollListener {
		void onScroll(int scrollY);
	}

	private static final int REFRESH_DISTANCE_DP = 60;

	/**
	 * This is the ScrollView's only direct child; the header and every addChild view are stacked
	 * inside it.
	 */
	private final LinearLayout inner;
	private final TextView header;
	private OnRefreshListener refreshListener;
	private MyOnScrollListener scrollListener;
	/**
	 * The touch Y where pulling began, or -1 while no pull is tracked.
	 */
	private float startY = -1;
	/**
	 * Current header height in pixels, never negative. It is read on release to decide whether to
	 * refresh.
	 */
	private int pulled;

	public ElasticScrollView(Context context) {
		this(context, null);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.mb_pull_to_refresh);
		header.setVisibility(View.GONE);
		// Height 0 plus GONE keeps the header out of the layout until a pull gives it a height.
		inner.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(inner, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 放入页面内容 */
	public void addChild(View child) {
		inner.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setMyOnScrollListener(MyOnScrollListener listener) {
		scrollListener = listener;
	}

	/** 收起刷新 header */
	public void onRefreshComplete() {
		setHeaderHeight(0);
		header.setVisibility(View.GONE);
		header.setText(R.string.mb_pull_to_refresh);
	}

	private int refreshDistance() {
		// 60dp in pixels; for example, density 2 gives 120.
		return (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	private void setHeaderHeight(int height) {
		pulled = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = pulled;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can start only when the content is already at the top.
			startY = getScrollY() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the finger went down while the content was scrolled, tracking starts at the first
			// move seen at the top. Scrolling back up and then dragging further down therefore
			// becomes a pull.
			if (startY < 0 && getScrollY() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The header grows at half the finger speed. For example, a 300px drag at density
				// 2 gives dy 150, which passes the 120px threshold and shows release-to-refresh.
				int dy = (int) ((ev.getY() - startY) / 2);
				if (dy > 0) {
					header.setVisibility(View.VISIBLE);
					header.setText(dy >= refreshDistance() ? R.string.mb_release_to_refresh : R.string.mb_pull_to_refresh);
					setHeaderHeight(dy);
					// Consuming the move stops the ScrollView from also scrolling. A move that is
					// upward or zero falls through to normal scrolling.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This is decided before any reset, from the last height set during the moves.
			boolean refresh = pulled >= refreshDistance();
			startY = -1;
			if (refresh && refreshListener != null) {
				header.setText(R.string.mb_refreshing);
				refreshListener.onRefresh();
			}
			// The header is collapsed as soon as onRefresh returns, whether or not a refresh ran.
			// Returning true keeps this release from reaching the ScrollView.
			if (pulled > 0) {
				onRefreshComplete();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// t is the new vertical scroll offset.
			scrollListener.onScroll(t);
		}
	}

	/** 让 ScrollView 中的 ListView 显示全部行: 按各行高度之和设置它的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured unbounded in both
			// directions.
			View item = adapter.getView(i, null, listView);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Dividers are counted between rows only. Three 50px rows with a 2px divider give 150 +
		// 2*2 = 154, and an empty adapter gives 0.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
