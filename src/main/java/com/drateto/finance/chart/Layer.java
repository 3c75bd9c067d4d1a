package com.drateto.finance.chart;

import android.graphics.Canvas;

/**
 * 圖層：ChartView 依序交給每個圖層資料、量測值刻度並繪圖。
 */
public interface Layer {
	/** 圖層名稱 */
	String getName();

	/** 資料初始處理 */
	void onDataInit(ChartData data);

	/** 資料變更處理，index 為源資料索引 */
	void onDataChange(ChartData data, int index);

	/** 依可見區間量測值刻度 */
	void measureValueScale(Layout layoutChart, Layout layoutScale, TimeScale timeScale, ValueScale valueScale);

	/** 值刻度所需寬度（單位：像素） */
	int measureValueScaleWidth();

	/** 繪圖表 */
	void onDrawChart(Canvas canvas, Layout layoutChart, TimeScale timeScale, ValueScale valueScale);

	/** 繪值刻度 */
	void onDrawScale(Canvas canvas, Layout layoutScale, TimeScale timeScale, ValueScale valueScale);

	/** 設置圖表文字大小 */
	void setDiagramTextSize(int textSize);
}
