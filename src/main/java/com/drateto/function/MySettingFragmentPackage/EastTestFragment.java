/*
 * Shows a test screen: a PinnedHeaderListView backed by TestSectionedAdapter, with one toast for
 * item clicks and another for section-header clicks, plus back controls that call
 * activity.onBackPressed. GetandSaveCurrentImage is a static helper that copies the activity's
 * decor view into a bitmap through its drawing cache.
 */
package com.drateto.function.MySettingFragmentPackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.widget.listview.PinnedHeaderListView;
import com.drateto.widget.listview.TestSectionedAdapter;

public class EastTestFragment extends BaseFragment {
	private View layout;
	/**
	 * Static, so each onCreateView replaces the single view shared by all instances of this
	 * fragment.
	 */
	private static View actionbar;
	private TextView back;
	public static int DETAIL_MODE = 0;
	PinnedHeaderListView listView;
    TestSectionedAdapter sectionedAdapter;
    Button myshare;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		function.setBottomMenuEnable(true, "Me");
		// Sets the inherited activity field that the click handlers use for toasts and
		// onBackPressed.
		this.activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		actionbar = inflater.inflate(R.layout.actionbar_east_me, container,
				false);
		TextView title = (TextView) actionbar.findViewById(R.id.text);
		title.setText(" "+ "测试"+" ");
		
		View BtnBack = actionbar.findViewById(R.id.BtnBack);
		BtnBack.setVisibility(View.VISIBLE);
		back = (TextView) actionbar.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		BtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		
		layout = inflater.inflate(R.layout.pinned_main,
				container, false);
		listView = (PinnedHeaderListView)layout.findViewById(R.id.pinnedListView);
        sectionedAdapter = new TestSectionedAdapter();
        listView.setAdapter(sectionedAdapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			
			// section and position locate the row within its section; the handler shows the same
			// toast for every row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section,
					int position, long id) {
				Toast.makeText(activity, "欢迎光临", Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSectionClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Toast.makeText(activity, "谢谢光临", Toast.LENGTH_SHORT).show();
			}
		});
        myshare = (Button)layout.findViewById(R.id.myshare);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Only the view is torn down; the fragment itself stays on the back stack.
		super.onDestroyView();
	}
	
	// Captures the current window content as a bitmap.
	public static Bitmap GetandSaveCurrentImage(Activity activity)
	 {
	  View decorView=activity.getWindow().getDecorView();
	  // getDrawingCache can return null if the view has not been laid out or is too large, and
	  // createBitmap would then throw, so this needs a drawn window.
	  decorView.setDrawingCacheEnabled(true);
	  decorView.buildDrawingCache();
	  Bitmap Bmp=Bitmap.createBitmap(decorView.getDrawingCache() );  
	  // The bitmap is copied before the cache is disabled and destroyed, so the returned image
	  // stays valid after the cache is freed; nothing here writes it to storage.
	  decorView.setDrawingCacheEnabled(false);
	  decorView.destroyDrawingCache();
	    return Bmp;
	 }
}
