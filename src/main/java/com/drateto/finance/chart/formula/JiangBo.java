/*
 * A placeholder formula that draws nothing and holds no data: every override returns zero, an
 * empty string or null, or does nothing, so it adds no legend lines and no scale width.
 */
package com.drateto.finance.chart.formula;

import android.graphics.Canvas;

import com.drateto.finance.chart.ChartData;
import com.drateto.finance.chart.Layout;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.ValueScale;

public class JiangBo extends TechFormula {

	public static final long serialVersionUID = -4924352602636625167L;
	
	/**
	 * Display name is looked up from the shared chart message properties instead of being a fixed
	 * string.
	 */
	public static String name = chartMessageProp.getProperty("JiangBo");

	public JiangBo() {
		setParam(null);
	}

	public int getAdvCount() {
		return 0;
	}
	
	public String getAdvValue(int i, TimeScale timeScale)
	{
		return "";
	}
	
	public int getAdvTend(int i, TimeScale timeScale)
	{
		return 0;
	}

	private void calculate() {

	}

	public String getName() {
		return name;
	}

	public Param getParam() {
		return null;
	}

	public void measureValueScale(Layout layoutChart, Layout layoutLegend, TimeScale timeScale, ValueScale valueScale) {
	}

	public int measureValueScaleWidth() {
		return 0;
	}

	public Param newParam() {
		return null;
	}

	public void onDataChange(ChartData data, int index) {

	}

	public void onDataInit(ChartData data) {

	}

	public void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale) {

	}

	public void onDrawScale(Canvas canvas, Layout layoutLegend, TimeScale timeScale, ValueScale valueScale) {

	}

	/**
	 * The parameter is ignored; the call only runs the empty calculation, so getParam still
	 * returns null.
	 */
	public void setParam(Param param) {
		calculate();
	}
}
