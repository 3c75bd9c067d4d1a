/*
 * Shows a drag-reorderable list of twenty placeholder tech modes, a toggle that only logs its
 * state, and a row that opens SetTechModeValue. The TechMode list is filled once in onCreate and
 * shared with DragListAdapter. Drag and drop callbacks reorder that list in place and then refresh
 * the adapter.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drateto.core.disklrucache.L;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.widget.TouchInterceptorListView;
import com.drateto.widget.toggle.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;

public class SetTechMode extends BaseFragment
{
	private View rootView;
	private TouchInterceptorListView listView;
	/**
	 * The list is filled in onCreate, so its order survives view recreation for as long as this
	 * fragment instance lives.
	 */
	private ArrayList<TechMode> techmode=new ArrayList<TechMode>();
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Each entry's id and name are both its index as text; for example, the third entry has
		// "2" for both.
		for(int i=0;i<20;i++){
		TechMode mode=new TechMode();
		mode.id=i+"";
		mode.name=i+"";
		techmode.add(mode);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_set_tech, container, false);
		ToggleButton togglebt = (ToggleButton) rootView.findViewById(R.id.right1);
		togglebt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				L.d( "on:" + on);
			}
		});
		// The listener does nothing, but setting it makes the view clickable, so taps stop at it.
		rootView.findViewWithTag("lotempty").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		rootView.findViewWithTag("set_empty").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.d( "set_empty onclick  ");
				Fragment newFragment = new SetTechModeValue();
				Bundle bundle=new Bundle();
				bundle.putString("showType", "自选");
				newFragment.setArguments(bundle);
				FragmentManager fr = getActivity().getSupportFragmentManager();
				// The back stack entry lets Back return to this list. commitAllowingStateLoss lets
				// the commit go through even after the activity's state has been saved.
				fr.beginTransaction().replace(R.id.content_frame, newFragment).addToBackStack("").commitAllowingStateLoss();
			}
		});

		listView = (TouchInterceptorListView) rootView
				.findViewWithTag("ListviewDrag");
		final DragListAdapter adapter=new DragListAdapter(getActivity(),techmode);
		listView.setAdapter(adapter);

		listView.setDropListener(new TouchInterceptorListView.DropListener() {
			@Override
			public void drop(int from, int to) {

				// Items are swapped, not shifted: drop(1, 4) exchanges entries 1 and 4 and leaves
				// 2 and 3 where they are.
				if (from != to) {
					Collections.swap(techmode, from, to);
					adapter.notifyDataSetChanged();
				}
			}
		});

		listView.setDragListener(new TouchInterceptorListView.DragListener() {

			@Override
			public void drag(int from, int to) {

				// Dragging runs the same swap at each step, so the list is reordered while the
				// drag is still in progress.
				if (from != to) {
					Collections.swap(techmode, from, to);
					adapter.notifyDataSetChanged();
				}
			}
		});
		return rootView;
	}
}
