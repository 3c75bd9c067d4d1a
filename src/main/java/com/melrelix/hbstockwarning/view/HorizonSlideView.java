/*
 * Shows four selectable condition menus in a horizontally scrolling strip and reports the chosen
 * one's title. The four menu views are built once from two parallel text arrays and handed to a
 * Gallery through an adapter that always returns those same instances. When the Gallery's
 * selection changes, either by user scrolling or through setSelected, that item is highlighted,
 * the others are reset and the registered listener receives the item's title.
 */
package com.melrelix.hbstockwarning.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.melrelix.hbstockwarning.R;

public class HorizonSlideView extends FrameLayout {
	/**
	 * Must have SLIDE_MENU_COUNT slots and no more entries than conditions and topPromptInfo,
	 * because initFields indexes both arrays with the same loop counter.
	 */
	private HorizonSlideMenu[] views = new HorizonSlideMenu[4];
	public static final int SLIDE_MENU_COUNT = 4;

	private Gallery mGallery;
	private OnMenuSelectedListener mMenuSelectedListener;
	private String[] conditions = { "价格条件", "涨跌幅条件", "时间条件", "止损止盈" };
    private String[] topPromptInfo={" 当股价达到设置的值触发交易委托 ","当涨跌幅达到设置的值触发交易委托","       选择某一时间触发交易委托      ","收益率达到设置的值触发止损/止盈策略"};

	public HorizonSlideView(Context context) {
		super(context);
		init(null);
	}

	public HorizonSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public HorizonSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(attrs);
	}

	/**
	 * Field initializers have already run here, so both text arrays are filled before the menus
	 * read them; attrs is not used.
	 */
	private void init(AttributeSet attrs) {
		initFields();
		initGallery();
	}

	private void initFields() {
		for (int i = 0; i < views.length; i++) {
			// Each menu gets the title and prompt at the same index, e.g. index 2 pairs the time
			// condition with its time prompt.
			HorizonSlideMenu v = new HorizonSlideMenu(getContext());
			v.setMenuTitle(conditions[i]);
			v.setMenuDscribe(topPromptInfo[i]);

			// Gallery.LayoutParams is required because the Gallery hosts these views directly as
			// its children.
			Gallery.LayoutParams param = new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			v.setLayoutParams(param);
			views[i] = v;
		}
	}

	private void initGallery() {
		// Returning false without calling super ignores fling gestures, so the strip moves only
		// with the finger drag and does not coast onward.
		mGallery = new Gallery(getContext()) {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}
		};
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions run from 0 to 3 because the adapter count is the views array
				// length, so they index conditions directly.
				setItemSelectedByIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		MyGalleyAdapter adapter = new MyGalleyAdapter(views);
		mGallery.setAdapter(adapter);
		mGallery.setSpacing(HorizonSlideView.this.getResources().getDimensionPixelSize(
						R.dimen.galley_space));
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mGallery, param);

	}

	public class MyGalleyAdapter extends BaseAdapter {
		View[] viewArray;

		public MyGalleyAdapter(View[] menuViews) {
			viewArray = menuViews;
		}

		@Override
		public int getCount() {
			return viewArray.length;
		}

		@Override
		public Object getItem(int position) {
			return viewArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored on purpose: each position keeps its own prebuilt menu, so its
			// highlighted state survives scrolling.
			return viewArray[position];
		}
	}

	/**
	 * Exactly one menu ends up highlighted; index must lie within conditions, otherwise the
	 * listener lookup throws.
	 */
	private void setItemSelectedByIndex(int index) {
		for (int i = 0; i < views.length; i++) {
			HorizonSlideMenu button = views[i];
			if (index == i)
				button.setMenuSelected();
			else
				button.setMenuNormal();
		}
		if (mMenuSelectedListener != null)
			mMenuSelectedListener.onMenuSelected(conditions[index]);
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.mMenuSelectedListener = listener;
	}

	public interface OnMenuSelectedListener {
		void onMenuSelected(String conditions);
	}

	/**
	 * Only moves the Gallery; highlighting and the listener call follow when the Gallery reports
	 * the new selection through onItemSelected.
	 */
	public void setSelected(int index) {
		this.mGallery.setSelection(index);
	}

}
