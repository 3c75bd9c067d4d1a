/*
 * Holds a band setting made of one integer period (default 22) and two float multipliers (default
 * 2 each). A UI sees them as three indexed entries: index 0 is the period, and indices 1 and 2 map
 * to k[0] and k[1]. setValue validates text for each entry's type, getValue and getDefaultValue
 * render it back, and format and parse store the three numbers in a 12-byte record. copy, copyFrom
 * and reset move only duration and k.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.util.Properties;

public class ParamBBand extends Param {

	public static final int SIZE = 3;

	public int[] categorys = new int[] {CATEGORY_INTEGER, CATEGORY_FLOAT, CATEGORY_FLOAT};

	public int duration = 22;
	
	public int durationDefault = 22;

	public float[] k = new float[] { 2, 2 };

	public float[] kDefault = new float[] { 2, 2 };

	/**
	 * hints and names below read this field while they are initialized, and instance initializers
	 * run in declaration order, so it must stay declared above them or they would see null.
	 */
	private Properties chartMessageProp = ChartMessageUtility.getMessageProperties();

	public String[] hints = new String[] { chartMessageProp.getProperty("VALUE_LIMIT_INT"),
			chartMessageProp.getProperty("VALUE_LIMIT_ZERO_TEN"),
			chartMessageProp.getProperty("VALUE_LIMIT_ZERO_TEN") };

	public String[] names = new String[] { chartMessageProp.getProperty("VALUE_CYCLE"),
			chartMessageProp.getProperty("VALUE_UP"), chartMessageProp.getProperty("VALUE_DOWN") };

	@Override
	public void copyFrom(Param param) {

		if (param instanceof ParamBBand) {

			ParamBBand p = (ParamBBand) param;

			this.duration = p.duration;

			System.arraycopy(p.k, 0, k, 0, k.length);
		}
	}

	@Override
	public Param copy() {

		ParamBBand param = new ParamBBand();

		param.duration = this.duration;
		System.arraycopy(k, 0, param.k, 0, k.length);

		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[12];

		Utility.convertIntToByteArray(data, 0, duration);
		// The floats are stored as raw IEEE bits through floatToIntBits, so parse can rebuild them
		// exactly with intBitsToFloat.
		Utility.convertIntToByteArray(data, 4, Float.floatToIntBits(k[0]));
		Utility.convertIntToByteArray(data, 8, Float.floatToIntBits(k[1]));

		return data;
	}

	@Override
	public int getCategory(int index) {

		return categorys[index];
	}

	@Override
	public boolean getDefaultSelect(int index) {

		return true;
	}

	@Override
	public String getDefaultValue(int index) {

		return index == 0 ? String.valueOf(durationDefault) : String.format("%.2f", kDefault[index - 1]);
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

		// Index 1 or 2 is shifted down to k[0] or k[1] and shown with two decimals, so 2 becomes
		// "2.00", with the default locale's decimal separator.
		return index == 0 ? String.valueOf(duration) : String.format("%.2f", k[index - 1]);
	}

	@Override
	public boolean isSelectable(int index) {

		return false;
	}

	@Override
	public void parse(byte[] data) {

		duration = Utility.convertByteArrayToInt(data, 0);
		k[0] = Float.intBitsToFloat(Utility.convertByteArrayToInt(data, 4));
		k[1] = Float.intBitsToFloat(Utility.convertByteArrayToInt(data, 8));
	}

	@Override
	public void reset() {

		duration = durationDefault;
		System.arraycopy(kDefault, 0, k, 0, k.length);
	}

	@Override
	public void setSelect(int index, boolean select) {
	}

	@Override
	public boolean setValue(int index, String value) {

		boolean result = false;

		try {

			if (index == 0) {

				int tmp = Integer.parseInt(value);

				if (1 <= tmp && tmp <= 300) {

					duration = tmp;
					result = true;
				}
			} else {

				float tmp = Float.parseFloat(value);

				// Multipliers must lie in 0 to 10 inclusive. "NaN" parses but fails both
				// comparisons, so it is rejected. An index of 3 or more throws on k and yields
				// false.
				if (0 <= tmp && tmp <= 10) {

					k[index - 1] = tmp;
					result = true;
				}
			}
		} catch (Exception e) {
		}

		return result;
	}
	
}
