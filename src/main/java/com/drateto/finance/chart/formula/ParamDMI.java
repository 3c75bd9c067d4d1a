/*
 * Holds a single integer period, 14 by default, for the Param UI and storage contract. Every
 * indexed accessor ignores its index and works on the one value. setValue accepts 1 to 300, and
 * format and parse move the value through a 4-byte record.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamDMI extends Param {

	public static final int SIZE = 1;
	
	public int defaultValue = 14;

	public String hint = chartMessageProp.getProperty("VALUE_LIMIT_INT");

	public String name = chartMessageProp.getProperty("VALUE_CYCLE");

	public int value = 14;

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamDMI) {

			// Only the current value is copied. A non-ParamDMI or null argument changes nothing.
			value = ((ParamDMI) param).value;
		}
	}

	@Override
	public Param copy() {

		ParamDMI param = new ParamDMI();
		param.value = value;
		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[4];
		Utility.convertIntToByteArray(data, 0, value);
		return data;
	}

	@Override
	public int getCategory(int index) {

		return CATEGORY_INTEGER;
	}

	@Override
	public boolean getDefaultSelect(int index) {

		return true;
	}

	@Override
	public String getDefaultValue(int index) {

		return String.valueOf(defaultValue);
	}

	@Override
	public String getHint(int index) {

		return hint;
	}

	@Override
	public String getName(int index) {

		return name;
	}

	@Override
	public String[] getOption(int index) {

		return null;
	}

	@Override
	public boolean getSelect(int index) {

		return true;
	}

	@Override
	public int getSize() {

		return SIZE;
	}

	@Override
	public String getValue(int index) {

		return String.valueOf(value);
	}

	@Override
	public boolean isSelectable(int index) {

		return false;
	}

	@Override
	public void parse(byte[] data) {

		// Reads the int from offset 0, the same slot format writes it to.
		value = Utility.convertByteArrayToInt(data, 0);
	}

	@Override
	public void reset() {

		value = defaultValue;
	}

	@Override
	public void setSelect(int index, boolean select) {
	}

	/**
	 * The index is ignored, so setValue(5, "20") still sets the value to 20. "0" or "abc" returns
	 * false and keeps the old value.
	 */
	@Override
	public boolean setValue(int index, String data) {

		boolean result = false;

		try {

			int tmp = Integer.parseInt(data);

			if (1 <= tmp && tmp <= 300) {

				value = tmp;
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
	
}
