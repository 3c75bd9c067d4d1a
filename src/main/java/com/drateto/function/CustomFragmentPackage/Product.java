/*
 * Holds the id, subtype, name and sound flag as public mutable fields.
 */
package com.drateto.function.CustomFragmentPackage;

/** 
*
* @ClassName: Product
* @Description: 自选股族行情bean类
*/
public class Product {
	public String id;

	public String subtype;

	public String name;

	public boolean isSoundOn;
}
