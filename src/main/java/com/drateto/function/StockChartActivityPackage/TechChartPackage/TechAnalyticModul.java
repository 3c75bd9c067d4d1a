/*
 * Plain holder pairing a numeric id with a technical indicator name.
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

public class TechAnalyticModul {
	
	public int id;
	public String techName;

}
