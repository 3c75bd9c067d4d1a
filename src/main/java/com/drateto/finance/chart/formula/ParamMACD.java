/*
 * Holds three integer periods, named EMA1, EMA2 and MACD with defaults 12, 26 and 9, for the Param
 * UI and storage contract. setValue range-checks edits, and format and parse map the three values
 * to and from a 12-byte record. copy, copyFrom and reset copy only the values array. All entries
 * are integer, always selected and have no options.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamMACD extends Param {

	public static final int SIZE = 3;

	/**
	 * Read by reset and getDefaultValue and never written by this class, so they stay 12, 26 and 9
	 * after edits.
	 */
	public int[] defaultValues = new int[] { 12, 26, 9 };

	public String[] hints = new String[] { chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_INT") };

	public String[] names = new String[] { "EMA1", "EMA2", "MACD" };

	public int[] values = new int[] { 12, 26, 9 };

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamMACD) {

			ParamMACD p = (ParamMACD) param;

			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}

	@Override
	public Param copy() {

		ParamMACD param = new ParamMACD();

		System.arraycopy(values, 0, param.values, 0, values.length);

		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[12];

		for (int i = 0; i < values.length; i++) {

			// Offsets 0, 4 and 8 hold values 0 to 2, and parse reads the same offsets.
			Utility.convertIntToByteArray(data, i << 2, values[i]);
		}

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

		return String.valueOf(defaultValues[index]);
	}

	@Override
	public String getHint(int index) {

		return hints[index];
	}

	@Override
	public String getName(int index) {

		return names[index];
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

		return String.valueOf(values[index]);
	}

	@Override
	public boolean isSelectable(int index) {

		return false;
	}

	@Override
	public void parse(byte[] data) {

		for (int i = 0; i < values.length; i++) {

			values[i] = Utility.convertByteArrayToInt(data, i << 2);
		}
	}

	@Override
	public void reset() {

		System.arraycopy(defaultValues, 0, values, 0, values.length);
	}

	@Override
	public void setSelect(int index, boolean select) {
	}

	@Override
	public boolean setValue(int index, String value) {

		boolean result = false;

		try {

			int tmp = Integer.parseInt(value);

			// Values outside 1 to 300, text that is not an int, or an index past 2 all return
			// false without changing values.
			if (1 <= tmp && tmp <= 300) {

				values[index] = tmp;
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
