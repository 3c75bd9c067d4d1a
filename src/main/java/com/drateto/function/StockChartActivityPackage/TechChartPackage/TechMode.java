/*
 * Plain holder pairing a string id with a display name.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

public class TechMode {

	public String id;
	public String name;

}
