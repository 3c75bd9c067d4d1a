/*
 * Holds four integer settings, 3, 6, 12 and 24 by default, that a settings UI reads and edits by
 * index through the Param accessors and that are stored as a 16-byte record. setValue checks and
 * stores user text, and format and parse convert the values to and from bytes. copy, copyFrom and
 * reset move whole value sets between instances or back to the defaults. Every slot is an
 * always-selected integer with no option list.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamBBI extends Param {

	public static final int SIZE = 4;

	/**
	 * Kept apart from values so reset and getDefaultValue still see the starting numbers after
	 * edits.
	 */
	public int[] defaultValues = new int[] { 3, 6, 12, 24 };

	public String[] hints = new String[] { chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_INT")};

	public String[] names = new String[] { chartMessageProp.getProperty("VALUE_NUMBER_1"),
			chartMessageProp.getProperty("VALUE_NUMBER_2"), chartMessageProp.getProperty("VALUE_NUMBER_3"),
			chartMessageProp.getProperty("VALUE_NUMBER_4") };

	public int[] values = new int[] { 3, 6, 12, 24 };

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamBBI) {

			ParamBBI p = (ParamBBI) param;
			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}

	@Override
	public Param copy() {

		ParamBBI param = new ParamBBI();
		System.arraycopy(values, 0, param.values, 0, values.length);
		return param;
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

			// Slot i is read from offset i << 2, so the four ints come from offsets 0, 4, 8 and
			// 12, the same layout format writes.
			values[i] = Utility.convertByteArrayToInt(data, i << 2);
		}
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[16];

		for (int i = 0; i < values.length; i++) {

			Utility.convertIntToByteArray(data, i << 2, values[i]);
		}

		return data;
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

			// Only 1 to 300 inclusive is kept. "0", "301", non-numeric text or an index outside
			// 0..3 leave values unchanged and return false, because the exception is swallowed.
			if (1 <= tmp && tmp <= 300) {

				values[index] = Integer.parseInt(value);
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
