/*
 * Holds two integer periods for the PSY formula, defaulting to 12 and 24, each accepted only in
 * the range 1 to 300. Callers reach them by index as strings through the Param methods. format and
 * parse pack them into and out of 8 bytes, and copy, copyFrom and reset move the whole value
 * array. The entries can't be toggled: getSelect returns true and setSelect does nothing.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamPSY extends Param {
    /**
     * These are the current periods; index 0 is the first label's value and index 1 the second's.
     * All index-based methods share this array.
     */
    public int[] values = {12, 24};
    public int[] defaultValues = {12, 24};
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT")
    };
    /**
     * The labels and hints are looked up in chartMessageProp when each instance is created, so
     * copy gets fresh lookups rather than these references.
     */
    public String[] names = {
            chartMessageProp.getProperty("VALUE_NUMBER_1"),
            chartMessageProp.getProperty("VALUE_NUMBER_2")
    };

    public static final int SIZE = 2;

    public ParamPSY() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamPSY) {
            ParamPSY p = (ParamPSY) param;
            // The copy happens only when the argument is also a ParamPSY; any other Param leaves
            // this object unchanged.
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamPSY param = new ParamPSY();
        // Only the current values transfer; defaultValues in the new object come from its
        // initializer.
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
            // Each value takes 4 bytes starting at i * 4, so index 0 uses bytes 0 to 3 and index 1
            // uses bytes 4 to 7 of the 8-byte result.
            Utility.convertIntToByteArray(data, i << 2, values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // This mirrors format's offsets, so parse(format()) gives back the same two periods.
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
        // Combined with getSelect returning true, both periods are always in effect and can't be
        // switched off.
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
            // The bounds are inclusive, so "1" and "300" are stored and return true. Null or
            // unparsable text, or an index other than 0 or 1, throws inside the try and yields
            // false with nothing changed.
            if (1 <= tmp && tmp <= 300) {
                values[index] = tmp;
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
