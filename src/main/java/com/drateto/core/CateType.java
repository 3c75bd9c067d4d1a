/*
 * Category codes kept as string constants whose values are spelled exactly like their field names,
 * so they can be passed on as text with no mapping. The SH, SZ and HK prefixes group the codes by
 * the market named in each trailing comment, and SHSZ codes span both mainland markets.
 */
package com.drateto.core;

public class CateType {
	public static final String SH1001 = "SH1001" ;		//上证A股
	
	public static final String SZ1001 = "SZ1001" ;		//深证A股
	
	public static final String SH1400 = "SH1400" ;		//上证板块
	
	public static final String SZ1400 = "SZ1400" ;		//深证板块
	
	public static final String SHSZ1001 = "SHSZ1001" ; 	//沪深一级
	
	public static final String SH1002 = "SH1002" ; 		//上证B股
	
	public static final String SZ1002 = "SZ1002" ; 		//深证B股
	
	public static final String SHSZ1400 = "SHSZ1400" ; 	//沪深板块
	
	public static final String SH1100 = "SH1100" ; 	//上证基金
	
	public static final String SZ1100 = "SZ1100" ; 	//深证基金
	
	public static final String SH1300 = "SH1300" ; //上证经济指数
	
	public static final String SZ1300 = "SZ1300" ; //深证跟踪指数
	
	public static final String SH3002 = "SH3002" ;//上证权证分类
	
	public static final String SZ1004 = "SZ1004" ;//深证权证分类
	
	public static final String HK1000 = "HK1000" ;//香港主要指数
	
	public static final String HK1004 = "HK1004" ;//香港权证
	
	/**
	 * From here the codes carry words instead of a four-digit number, but they are still plain
	 * strings equal to their names.
	 */
	public static final String HKBlue = "HKBlue" ;//蓝筹
	
	public static final String HKRed = "HKRed" ;//红筹
	
	public static final String SHTone = "SHTone" ;//上证等9个指数
	
	public static final String HKNationCom = "HKNationCom" ;//国企
	
	public static final String HKTone = "HKTone" ;//恒生
	
	public static final String HKAH = "HKAH" ;//AH股票
}
