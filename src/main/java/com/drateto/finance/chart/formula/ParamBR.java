/*
 * Holds two integer periods, 13 and 26 by default, edited by index through the Param accessors and
 * stored as an 8-byte record. setValue range-checks edits, format and parse convert to and from
 * bytes, and copy, copyFrom and reset copy whole arrays. Labels and hints are fixed at
 * construction. Both entries are integer, always selected and without options.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamBR extends Param {

	public static final int SIZE = 2;
	
	/**
	 * reset copies from here, so changing these numbers changes what a reset restores and what
	 * getDefaultValue shows.
	 */
	public int[] defaultValues = new int[] {13, 26};
	
	public String[] hints = new String[] {
			chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT")};
	
	public String[] names = new String[] {
			chartMessageProp.getProperty("VALUE_NUMBER_1"), chartMessageProp.getProperty("VALUE_NUMBER_2")};
	
	public int[] values = new int[] {13, 26};
	
	@Override
	public void copyFrom(Param param) {
		
		if (param instanceof ParamBR) {
			
			ParamBR p = (ParamBR) param;
			System.arraycopy(p.values, 0, values, 0, values.length);
		}
	}

	@Override
	public Param copy() {
		
		ParamBR param = new ParamBR();
		System.arraycopy(values, 0, param.values, 0, values.length);
		return param;
	}

	@Override
	public byte[] format() {

		byte[] data = new byte[8];
		
		for(int i=0;i<values.length;i++) {
			
			// Values sit at offsets 0 and 4. The array size of 8 must grow by 4 for each value
			// added.
			Utility.convertIntToByteArray(data, i<<2, values[i]);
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
		
		for(int i=0;i<values.length;i++) {
			
			values[i] = Utility.convertByteArrayToInt(data, i<<2);
		}
	}

	@Override
	public void reset() {
		
		// Copies SIZE entries, so SIZE must not exceed the length of either array.
		System.arraycopy(defaultValues, 0, values, 0, SIZE);
	}

	@Override
	public void setSelect(int index, boolean select) {
		
	}

	@Override
	public boolean setValue(int index, String value) {
		
		boolean result = false;
		
		try {
			
			int tmp = Integer.parseInt(value);
			
			// Text outside 1 to 300, or text that is not an int, is refused with false and no
			// change.
			if(1 <= tmp && tmp <= 300) {
				
				values[index] = Integer.parseInt(value);
				result = true;
			}
		} catch(Exception e) {}
		
		return result;
	}
}
