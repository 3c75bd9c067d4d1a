/*
 * Holds four settings for a UI: three integer periods (9, 3 and 3 by default) and a selection at
 * index 3 whose value picks one of the two J formulas in the option table. The four ints are
 * stored in a 16-byte record through format and parse. setValue range-checks only the periods, and
 * copy, copyFrom and reset move just the values array.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamKDJ extends Param {

	public static final int SIZE = 4;

	public int[] categorys = new int[] { CATEGORY_INTEGER, CATEGORY_INTEGER, CATEGORY_INTEGER, CATEGORY_SELECT };

	public int[] defaultValues = new int[] { 9, 3, 3, 0 };

	public String[] hints = new String[] { chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_INT"), "" };

	public String[] names = new String[] { chartMessageProp.getProperty("VALUE_CYCLE"), "K", "D", chartMessageProp.getProperty("VALUE_CALCULATE") };

	public int[] values = new int[] { 9, 3, 3, 0 };

	/**
	 * Indexed like values. Only index 3 has choices, and getOption returns the empty arrays for
	 * the integer entries.
	 */
	public String[][] option = new String[][] { new String[] {}, new String[] {}, new String[] {}, new String[] { "J=3K-2D", "J=3D-2K" } };

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamKDJ) {

			ParamKDJ p = (ParamKDJ) param;
			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}

	@Override
	public Param copy() {

		ParamKDJ param = new ParamKDJ();
		System.arraycopy(values, 0, param.values, 0, values.length);
		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[values.length << 2];

		for (int i = 0; i < values.length; i++) {

			Utility.convertIntToByteArray(data, i << 2, values[i]);
		}

		return data;
	}

	@Override
	public int getCategory(int index) {

		return categorys[index];
	}

	@Override
	public boolean getDefaultSelect(int index) {

		return false;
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

		return option[index];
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

			try {

				// If reading slot i throws ArrayIndexOutOfBoundsException, that slot gets
				// defaultValues[3], which is 0, rather than its own default, and the loop goes on
				// to the next slot.
				values[i] = Utility.convertByteArrayToInt(data, i << 2);
			} catch (ArrayIndexOutOfBoundsException e) {

				values[i] = defaultValues[3];
			}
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

			// Periods at indices 0 to 2 must be 1 to 300, but the selection at index 3 takes any
			// int, so "7" is stored there and returns true. An index of 4 or more fails on the
			// array and returns false.
			if (index != SIZE - 1 && 1 <= tmp && tmp <= 300) {

				values[index] = tmp;
				result = true;
			} else if (index == SIZE - 1) {

				values[index] = tmp;
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
