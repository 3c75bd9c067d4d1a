/*
 * Defines three integer entries through NewParam, labelled by the first three number messages,
 * with each entry given the same number twice: 3, 6 and 12.
 */
package com.drateto.finance.chart.formula;

public class ParamCCI extends NewParam {

	public ParamCCI() {
		super(new Param.Item[] {
				new Param.Item(CATEGORY_INTEGER, 
								chartMessageProp.getProperty("VALUE_NUMBER_1"), 3, 3),
				new Param.Item(CATEGORY_INTEGER, 
								chartMessageProp.getProperty("VALUE_NUMBER_2"), 6, 6),
				new Param.Item(CATEGORY_INTEGER, 
								chartMessageProp.getProperty("VALUE_NUMBER_3"), 12, 12)
		});
	}
}
