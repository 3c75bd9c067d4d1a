/*
 * Holds the two integer settings of the MTM formula, labelled "MTM" and "MA". Each defaults to 10
 * and is accepted only in the range 1 to 300. The Param methods expose them per index as strings,
 * format and parse turn them into and out of an 8-byte block, and copy, copyFrom and reset move
 * the whole value array. Both entries are reported as selected, and setSelect ignores every
 * request.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamMTM extends Param {
    /**
     * These are the current settings: index 0 is the MTM period and index 1 the MA period. Every
     * index-based getter and setter reads or writes this array.
     */
    public int[] values = {10, 10};
    public int[] defaultValues = {10, 10};
    /**
     * The hint texts are read from chartMessageProp by key once per instance, when the fields are
     * initialized.
     */
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT")
    };
    public String[] names = {"MTM", "MA"};

    public static final int SIZE = 2;

    public ParamMTM() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamMTM) {
            ParamMTM p = (ParamMTM) param;
            // A Param of any other type is ignored and leaves values as they were.
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamMTM param = new ParamMTM();
        // Only values is carried over. The new instance's defaults, hints and names come from its
        // own field initializers.
        System.arraycopy(values, 0, param.values, 0, values.length);
        return param;
    }

    @Override
    public int getSize() {
        return SIZE;
    }

    @Override
    public byte[] format() {
        byte[] data = new byte[8];
        for (int i = 0; i < values.length; i++) {
            // Value i goes to offset i * 4, so index 1 fills bytes 4 to 7 and the two values
            // exactly fill the 8-byte buffer.
            Utility.convertIntToByteArray(data, i << 2, values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // This reads the same offsets that format writes, 0 and 4, so parse(format()) restores
            // both values.
            values[i] = Utility.convertByteArrayToInt(data, i << 2);
        }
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
    public String getValue(int index) {
        return String.valueOf(values[index]);
    }

    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public void reset() {
        System.arraycopy(defaultValues, 0, values, 0, values.length);
    }

    @Override
    public void setSelect(int index, boolean select) {
        /*can't set select*/
    }

    @Override
    public boolean setValue(int index, String value) {
        boolean result = false;
        try {
            int tmp = Integer.parseInt(value);
            // The range check is inclusive: "300" is stored and returns true, while "0" or "301"
            // returns false with the value unchanged. Null or non-numeric text and an out-of-range
            // index throw inside the try, so they also return false.
            if (1 <= tmp && tmp <= 300) {
                values[index] = Integer.parseInt(value);
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
