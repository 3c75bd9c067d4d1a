/*
 * Mutable pair of public doubles, both set by the only constructor.
 */
package com.drateto.finance.chart.data;

/**
 * 點：x 為資料索引，y 為值。
 */
public class Point {
	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
