/*
 * Holds two integer periods for the VR formula, defaulting to 13 and 26, each accepted only in the
 * range 1 to 300. The index-based Param methods report and update them as strings. format and
 * parse map them to and from an 8-byte array, and copy, copyFrom and reset move the whole value
 * array. Both entries stay selected because setSelect has no effect.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamVR extends Param {
    /**
     * These are the current periods; index 0 and index 1 are shared by the getters, setValue and
     * the byte conversion.
     */
    public int[] values = {13, 26};
    public int[] defaultValues = {13, 26};
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT")
    };
    /**
     * The labels and hints come from chartMessageProp by key, looked up while each instance
     * initializes its fields.
     */
    public String[] names = {
            chartMessageProp.getProperty("VALUE_NUMBER_1"),
            chartMessageProp.getProperty("VALUE_NUMBER_2")
    };

    public static final int SIZE = 2;

    public ParamVR() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamVR) {
            ParamVR p = (ParamVR) param;
            // Only another ParamVR is copied from; any other Param leaves this object as it was.
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamVR param = new ParamVR();
        // Only the values move across; the copy's defaults and texts come from its own
        // initializers.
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
            // Value i is written at offset i * 4, so 13 and 26 land in bytes 0 to 3 and 4 to 7 of
            // the 8-byte buffer.
            Utility.convertIntToByteArray(data, i << 2, values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < values.length; i++) {
            // This reads back from offsets 0 and 4, the layout format writes, so parse(format())
            // reproduces both periods.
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
        // With getSelect returning true and setSelect doing nothing, both periods are in effect at
        // all times.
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
            // The bounds are inclusive: "1" and "300" pass, while "0" and "301" return false. Null
            // or unparsable text and an index outside 0 to 1 throw inside the try, so they also
            // return false and leave values unchanged.
            if (1 <= tmp && tmp <= 300) {
                values[index] = Integer.parseInt(value);
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
