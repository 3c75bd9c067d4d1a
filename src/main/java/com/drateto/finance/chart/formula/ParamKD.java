/*
 * Holds one integer period, 9 by default, exposed through the Param accessors as a single integer
 * entry and saved as a 4-byte record. Every indexed method ignores its index. setValue takes 1 to
 * 300, and copy, copyFrom and reset touch only value. getDefaultSelect reports false while
 * getSelect reports true.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamKD extends Param {

	public static final int SIZE = 1;

	public int category = CATEGORY_INTEGER;

	public int defaultValue = 9;

	public String hint = chartMessageProp.getProperty("VALUE_LIMIT_INT");

	public String name = chartMessageProp.getProperty("VALUE_CYCLE");

	public int value = 9;

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamKD) {

			ParamKD p = (ParamKD) param;
			this.value = p.value;
		}
	}

	@Override
	public Param copy() {

		ParamKD param = new ParamKD();
		param.value = this.value;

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

		return category;
	}

	@Override
	public boolean getDefaultSelect(int index) {

		return false;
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

		// Reads the int back from offset 0, matching format.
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
	 * The parameter named value shadows the field, so the assignment needs this.value. Without it,
	 * the field would keep its earlier setting.
	 */
	@Override
	public boolean setValue(int index, String value) {

		boolean result = false;

		try {

			int tmp = Integer.parseInt(value);

			if (1 <= tmp && tmp <= 300) {

				this.value = tmp;
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}
}
