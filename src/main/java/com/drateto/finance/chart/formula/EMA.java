/*
 * A formula that holds no data. Each query returns 0, an empty string or null, the draw and data
 * callbacks do nothing, and setParam only calls an empty calculate.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;

public class EMA extends TechFormula {

	public static final long serialVersionUID = -4285620142995436468L;
	public static String name="EMA";
	
	
	/**
	 * newParam returns null, so setParam receives null, which it never reads.
	 */
	public EMA(){
		Param param = newParam();
		setParam(param);
    }
	
	/**
	 * The body is empty, so calling setParam changes nothing and no values exist for the other
	 * methods to report.
	 */
	private void calculate() {
	}


	@Override
	public int getAdvCount() {
		return 0;
	}

	@Override
	public int getAdvTend(int line, TimeScale timeScale) {
		return 0;
	}

	@Override
	public String getAdvValue(int line, TimeScale timeScale) {
		return "";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Param getParam() {
		return null;
	}

	@Override
	public void measureValueScale(Layout layoutChart, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
	}

	@Override
	public int measureValueScaleWidth() {
		return 0;
	}

	@Override
	public Param newParam() {
		return null;
	}

	@Override
	public void onDataChange(ChartData data, int index) {
		
	}

	@Override
	public void onDataInit(ChartData data) {
		
	}

	@Override
	public void onDrawChart(Canvas canvas, Layout layoutChart,
			TimeScale timeScale, ValueScale valueScale) {
		
	}

	@Override
	public void onDrawScale(Canvas canvas, Layout layoutScale,
			TimeScale timeScale, ValueScale valueScale) {
		
	}

	@Override
	public void setParam(Param param) {
		calculate();
	}

}
