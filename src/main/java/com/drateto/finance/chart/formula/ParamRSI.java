/*
 * Holds two integer periods for the RSI formula, defaulting to 5 and 10, each limited to the range
 * 1 to 300. The Param methods read and write them by index as strings. format and parse convert
 * them to and from an 8-byte block, and copy, copyFrom and reset replace the whole value array.
 * Neither entry is selectable, so both count as selected at all times.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamRSI extends Param {
    /**
     * These are the current periods for index 0 and index 1, shared by every getter, setter and by
     * the byte conversion.
     */
    public int[] values = {5, 10};
    public int[] defaultValues = {5, 10};
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT")
    };
    /**
     * The labels and hints are fetched from chartMessageProp by key during field initialization of
     * each instance.
     */
    public String[] names = {
            chartMessageProp.getProperty("VALUE_NUMBER_1"),
            chartMessageProp.getProperty("VALUE_NUMBER_2")
    };

    public static final int SIZE = 2;

    public ParamRSI() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamRSI) {
            ParamRSI p = (ParamRSI) param;
            // The copy happens only for another ParamRSI; a Param of any other kind is ignored
            // without error.
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamRSI param = new ParamRSI();
        // The copy gets these values, and its own initializers supply its defaults, hints and
        // names.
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
            // Offsets are i * 4: 0 for the first period and 4 for the second, which fills the 8
            // bytes exactly.
            Utility.convertIntToByteArray(data, i << 2, values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // This uses the same two offsets as format, so parse(format()) returns the object to
            // the same periods.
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
        // No entry can be toggled; getSelect answers true for every index, and setSelect ignores
        // calls.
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
            // For example, "14" is stored and returns true, while "0" and "301" return false.
            // Unparsable or null text and an index outside 0 to 1 raise exceptions that are
            // caught, so they give false too.
            if (1 <= tmp && tmp <= 300) {
                values[index] = tmp;
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
