/*
 * Groups three header name strings as static fields for shared use.
 */
package com.drateto.core;

public class HeaderType 
{
	public static String TOKEN = "Token";
	public static String PARAM = "Param";
	public static String SYMBOL = "Symbol";
	
	public HeaderType()
	{
	}
}
