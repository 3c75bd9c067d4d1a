/*
 * Holds two integer period settings for a Williams %R style chart formula, defaulting to 5 and 10,
 * and moves them between text edits, a fixed 8-byte form and copies. format and parse mirror each
 * other, so a stored block must hold both ints in order.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

/**
 * 威廉指标
 */
public class ParamWMSR extends Param {
	
	public static final int SIZE = 2;
	/**
	 * reset copies these back into values, so the two arrays must stay the same length.
	 */
	public int[] defaultValues = { 5, 10 };
	public String[] hints = { chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT") };// 1~300;1~300
	public String[] names =  { chartMessageProp.getProperty("VALUE_NUMBER_1"), chartMessageProp.getProperty("VALUE_NUMBER_2") };
	public int[] values = { 5, 10 };

	
	public void copyFrom(Param param) {
		if (param instanceof ParamWMSR) {
			ParamWMSR p = (ParamWMSR)param;
			// A Param of any other type is ignored silently, leaving the current values unchanged.
			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}
	
	public Param copy() {
		ParamWMSR param = new ParamWMSR();
		System.arraycopy(values, 0, param.values, 0, values.length);
		return param;
	}
	
	public byte[] format() {
		// Eight bytes hold SIZE ints of four bytes each: values[0] at offset 0 and values[1] at
		// offset 4.
		byte[] data = new byte[8];
		for (int i=0; i<values.length; i++)
			Utility.convertIntToByteArray(data, i*4, values[i]);
		return data;
	}

	public int getCategory(int index) {
		return CATEGORY_INTEGER;
	}

	public boolean getDefaultSelect(int index) {
		return true;
	}

	public String getDefaultValue(int index) {
		return String.valueOf(defaultValues[index]);
	}

	public String getHint(int index) {
		return hints[index];
	}

	public String getName(int index) {
		return names[index];
	}

	public String[] getOption(int index) {
		// Integer parameters offer no choice list, so there are no options to return.
		return null;
	}

	public boolean getSelect(int index) {
		return true;
	}

	public int getSize() {
		return SIZE;
	}

	public String getValue(int index) {
		return String.valueOf(values[index]);
	}

	public boolean isSelectable(int index) {
		return false;
	}

	public void parse(byte[] data) {
		for (int i=0; i<values.length; i++)
			values[i] = Utility.convertByteArrayToInt(data, i*4);
	}

	public void reset() {
		System.arraycopy(defaultValues, 0, values, 0, values.length);
	}
	
	public void setSelect(int index, boolean select) {
		;
	}

	public boolean setValue(int index, String value) {
		// Input that fails to parse or falls outside 1 to 300 returns false and leaves the stored
		// value as it was; "0" and "301" are rejected, while "300" is kept.
		boolean result = false;
		try {
			int tmp = Integer.parseInt(value);
			if (1 <= tmp && tmp <= 300) {
				values[index] = tmp;
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}
}
