/*
 * Abstract base for real-time formula layers: subclasses supply the quote box count and strings,
 * while the text size and the shared message properties live here.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Layer;
import com.drateto.finance.chart.TimeScale;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.util.Properties;

/**
 * 即时公式的抽象类
 */
public abstract class RtFormula implements Layer {
	public static final long serialVersionUID = 7872086296437176343L;
	protected static Properties chartMessageProp = ChartMessageUtility.getMessageProperties();
	protected int textSize;
	
	/**
	 * 获得报价盒中的值个数
	 */
	public abstract int getAdvCount();
	/**
	 * 获得某一条线在某一个报价盒中的字符串
	 * 如:MA1:12.58
	 * @param index
	 * @param timeScale
	 */
	public abstract String getAdvValue(int index, TimeScale timeScale);
	/**
	 * 得到刻度线条数
	 */
	public int getScaleLines() {
		// There are no scale lines by default, and setScaleLines below ignores its argument, so a
		// subclass must override both to draw a grid.
		return 0;
	}
	/**
	 * 设置字体大小
	 * @param textSize
	 */
	public void setDiagramTextSize(int textSize) {
		this.textSize = textSize;
	}
	/**
	 * 设置刻度线条数
	 * @param scaleLines
	 */
	public void setScaleLines(int scaleLines) {
		
	}
}
