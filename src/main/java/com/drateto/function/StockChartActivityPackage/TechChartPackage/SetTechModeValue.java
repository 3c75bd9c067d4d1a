/*
 * Builds a value-tuning screen with a range bar and a seek bar. Only the seek bar reports back: it
 * writes its drag state and current progress into the text1 label.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.widget.seekbar.RangeBar;

public class SetTechModeValue extends BaseFragment
{
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_set_tech_value, container, false);
		final TextView tv1=(TextView) rootView.findViewWithTag("text1");
		com.drateto.widget.seekbar.RangeBar RangeBar1=(com.drateto.widget.seekbar.RangeBar) rootView.findViewById(R.id.rangebar1);
		// There are 100 ticks, with the thumbs starting at indices 33 and 77. Thumb moves reach an
		// empty handler, so nothing is stored.
		RangeBar1.setTickCount(100);
		RangeBar1.setThumbIndices(33, 77);
		RangeBar1.setThumbRadius(2);
		RangeBar1.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
											  int rightThumbIndex) {

			}
		});

		SeekBar barfir=(SeekBar) rootView.findViewById(R.id.tickCountSeek);
		// With a maximum of 100, progress maps straight to the percent shown; a progress of 42
		// displays as "42%".
		barfir.setMax(100);
		barfir.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The label shows the start text, then is overwritten by the progress text on each
				// change, then shows the stop text once the drag ends.
				tv1.setText("拖动停止");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tv1.setText("开始拖动");
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				tv1.setText("当前进度："+progress + "%");
			}
		});

		return rootView;
	}
}
