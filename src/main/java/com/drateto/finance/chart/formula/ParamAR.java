/*
 * Holds two integer window lengths, defaulting to 13 and 26, with display names and hints read
 * from the chart message properties. Values are edited as text through setValue, stored as 8 bytes
 * by format and restored by parse. They are copied, or reset to the defaults, element by element.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;
import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.util.Properties;

public class ParamAR extends Param {

    public static final int SIZE = 2;
    public String[] names;
    public String[] hints;
    public int[] defaultValues = new int[]{13, 26};
    public int[] values;
    /**
     * Initialised with the other instance fields, before the constructor body that reads it runs.
     */
    private Properties chartMessageProp = ChartMessageUtility.getMessageProperties();

    public ParamAR() {
        names = new String[]{chartMessageProp.getProperty("VALUE_NUMBER_1"), chartMessageProp.getProperty("VALUE_NUMBER_2")};
        hints = new String[]{chartMessageProp.getProperty("VALUE_LIMIT_INT"), chartMessageProp.getProperty("VALUE_LIMIT_INT")};
        values = new int[]{13, 26};
    }

    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public void setSelect(int index, boolean value) {

    }

    @Override
    public boolean getDefaultSelect(int index) {
        return true;
    }

    @Override
    public boolean getSelect(int index) {
        return true;
    }

    /**
     * Accepts only integers from 1 to 300. Unparseable text, an out-of-range number or a bad
     * index, whose exception is also caught, returns false and leaves values unchanged.
     */
    @Override
    public boolean setValue(int index, String value) {
        boolean flag = false;

        try {
            int v = Integer.parseInt(value);
            if (v < 1 || v > 300) {
            } else {
                values[index] = Integer.parseInt(value);
                flag = true;
            }
        } catch (Exception e) {
        }

        return flag;
    }

    @Override
    public int getCategory(int index) {
        return CATEGORY_INTEGER;
    }

    @Override
    public String getDefaultValue(int index) {
        return String.valueOf(defaultValues[index]);
    }

    @Override
    public String getValue(int index) {
        return String.valueOf(values[index]);
    }

    @Override
    public String getName(int index) {
        return names[index];
    }

    @Override
    public String getHint(int index) {
        return hints[index];
    }

    @Override
    public String[] getOption(int index) {
        return null;
    }

    @Override
    public void copyFrom(Param param) {
        // Param objects of any other type are ignored.
        if (param instanceof ParamAR) {
            ParamAR p = (ParamAR) param;

            System.arraycopy(p.values, 0, values, 0, SIZE);
        }
    }

    public Param copy() {
        ParamAR param = new ParamAR();

        System.arraycopy(values, 0, param.values, 0, values.length);

        return param;
    }

    /**
     * Reads each value as 4 bytes at offset i * 4, the layout that format writes, so bytes must
     * hold at least 8.
     */
    public void parse(byte[] bytes) {
        for (int i = 0; i < values.length; i++) {
            values[i] = Utility.convertByteArrayToInt(bytes, i * 4);
        }
    }

    public void reset() {
        System.arraycopy(defaultValues, 0, values, 0, SIZE);
    }

    public byte[] format() {
        // Room for two ints at 4 bytes each.
        byte[] bytes = new byte[8];

        for (int i = 0; i < values.length; i++) {
            Utility.convertIntToByteArray(bytes, i * 4, values[i]);
        }

        return bytes;
    }

	@Override
	public int getSize() {
		return SIZE;
	}
}
