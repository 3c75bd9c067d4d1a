/*
 * Defines one integer entry through NewParam, labelled by the first number message with 14 passed
 * twice. The public array fields beside it repeat that label and number.
 */
package com.drateto.finance.chart.formula;

public class ParamEOM extends NewParam {

	public static final int SIZE = 1;
	
	public int[] defaultValues = new int[] {14};
	
	public String[] hints = new String[] {
			chartMessageProp.getProperty("VALUE_LIMIT_INT")};
	
	public String[] names = new String[] {
			chartMessageProp.getProperty("VALUE_NUMBER_1")};
	
	public int[] values = new int[] {14};

	public ParamEOM() {
		super(new Param.Item[] {
				new Param.Item(CATEGORY_INTEGER,
								chartMessageProp.getProperty("VALUE_NUMBER_1"), 14, 14)
		});
	}
}
