/*
 * Holds three integer periods, 5, 10 and 20 by default, that a UI lists and edits by index and
 * that are stored as a 12-byte record of three ints. Edits go through setValue, which range-checks
 * them. format and parse convert the values array to and from bytes, while copy, copyFrom and
 * reset copy only the values array. Every entry is an always-selected integer with no options.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamBIAS extends Param {

	public static final int SIZE = 3;

	public int[] defaultValues = new int[] { 5, 10, 20 };

	public String[] hints = new String[] { chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT") };

	public String[] names = new String[] { chartMessageProp.getProperty("VALUE_NUMBER_1"),
			chartMessageProp.getProperty("VALUE_NUMBER_2"), chartMessageProp.getProperty("VALUE_NUMBER_3") };

	public int[] values = new int[] { 5, 10, 20 };

	@Override
	public void copyFrom(Param param) {

		// Anything other than a ParamBIAS, including null, leaves the values untouched.
		if (param instanceof ParamBIAS) {

			ParamBIAS p = (ParamBIAS) param;
			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}

	@Override
	public Param copy() {

		ParamBIAS param = new ParamBIAS();
		System.arraycopy(values, 0, param.values, 0, values.length);
		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[12];

		for (int i = 0; i < values.length; i++) {

			// Value i lands at byte offset i << 2, giving offsets 0, 4 and 8 in the 12-byte array.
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

			// Only 1 to 300 is kept. Out-of-range or unparseable text, or an index outside 0..2,
			// returns false and leaves values unchanged.
			if (1 <= tmp && tmp <= 300) {

				values[index] = tmp;
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
