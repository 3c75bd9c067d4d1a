package com.drateto.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page of its adapter at a time. Switching pages (setSelection) tells the
 * ViewSwitchListener and the FlowIndicator which page is now shown.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Hears page switches. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int currentPosition = 0;
	private View currentView;
	private ViewSwitchListener viewSwitchListener;
	private FlowIndicator indicator;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(Math.min(currentPosition, Math.max(0, adapter.getCount() - 1)));
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		showPage(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentPosition;
	}

	@Override
	public void setSelection(int position) {
		showPage(position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	private void showPage(int position) {
		removeAllViewsInLayout();
		currentView = null;
		if (adapter == null || adapter.getCount() == 0)
			return;
		currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
		currentView = adapter.getView(currentPosition, null, this);
		LayoutParams params = currentView.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(currentView, 0, params, true);
		requestLayout();
		invalidate();
		if (viewSwitchListener != null)
			viewSwitchListener.onSwitched(currentView, currentPosition);
		if (indicator != null)
			indicator.onSwitched(currentView, currentPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null)
			measureChild(currentView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null)
			currentView.layout(0, 0, right - left, bottom - top);
	}
}
