/*
 * Holds six integer periods, each paired with an on/off flag. By default 5, 10 and 20 are on and
 * 60, 120 and 240 are off, and each period is accepted only in the range 1 to 300. Unlike the
 * two-value params, every entry is selectable: getSelect and setSelect use the selects array.
 * reset, copy and copyFrom move flags and periods together, and format and parse use a 30-byte
 * layout of six flag bytes followed by six 4-byte values.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamSMA extends Param {
    /**
     * selects[i] and values[i] describe the same entry. Both arrays and their defaults need to
     * stay six long, because format sizes its buffer for exactly six of each.
     */
    public boolean[] selects = {true, true, true, false, false, false};
    public int[] values = {5, 10, 20, 60, 120, 240};
    public boolean[] defaultSelects = {true, true, true, false, false, false};
    public int[] defaultValues = {5, 10, 20, 60, 120, 240};
    /**
     * These are looked up in chartMessageProp per instance; entry i's hint and label share index i
     * with values and selects.
     */
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_INT")
    };
    public String[] names = {
            chartMessageProp.getProperty("VALUE_NUMBER_1"),
            chartMessageProp.getProperty("VALUE_NUMBER_2"),
            chartMessageProp.getProperty("VALUE_NUMBER_3"),
            chartMessageProp.getProperty("VALUE_NUMBER_4"),
            chartMessageProp.getProperty("VALUE_NUMBER_5"),
            chartMessageProp.getProperty("VALUE_NUMBER_6")
    };

    public static final int SIZE = 6;

    public ParamSMA() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamSMA) {
            ParamSMA p = (ParamSMA) param;
            // Flags and periods are copied together; an argument of another Param type changes
            // neither.
            System.arraycopy(p.selects, 0, selects, 0, selects.length);
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamSMA param = new ParamSMA();
        System.arraycopy(selects, 0, param.selects, 0, selects.length);
        System.arraycopy(values, 0, param.values, 0, values.length);
        return param;
    }

    @Override
    public int getSize() {
        return SIZE;
    }

    @Override
    public byte[] format() {
        // The size is 6 flag bytes plus 6 values of 4 bytes each: 6 + 24 = 30.
        byte[] data = new byte[30];
        for (int i = 0; i < selects.length; i++) {
            data[i] = (byte) (selects[i] ? 1 : 0);
        }
        for (int i = 0; i < values.length; i++) {
            // Values start right after the flags, at 6 + i * 4, so the last one (i = 5) occupies
            // bytes 26 to 29.
            Utility.convertIntToByteArray(data, selects.length + (i << 2), values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < selects.length; i++) {
            // Only a byte equal to 1 means selected; 0 or any other byte reads as off, which
            // matches format's 1/0 encoding.
            selects[i] = data[i] == 1;
        }
        for (int i = 0; i < values.length; i++) {
            // These are the same offsets format uses, so parse(format()) restores every flag and
            // period.
            values[i] = Utility.convertByteArrayToInt(data, selects.length + (i << 2));
        }
    }

    @Override
    public int getCategory(int index) {
        return CATEGORY_INTEGER;
    }

    @Override
    public boolean getDefaultSelect(int index) {
        return defaultSelects[index];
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
        return selects[index];
    }

    @Override
    public String getValue(int index) {
        return String.valueOf(values[index]);
    }

    @Override
    public boolean isSelectable(int index) {
        // Every entry can be toggled, in contrast to the fixed-selection params whose setSelect
        // does nothing.
        return true;
    }

    @Override
    public void reset() {
        System.arraycopy(defaultSelects, 0, selects, 0, selects.length);
        System.arraycopy(defaultValues, 0, values, 0, values.length);
    }

    @Override
    public void setSelect(int index, boolean select) {
        // The index is not checked beyond the array itself, so an index of 6 or more throws here.
        selects[index] = select;
    }

    @Override
    public boolean setValue(int index, String value) {
        boolean result = false;
        try {
            int tmp = Integer.parseInt(value);
            // "300" is stored and returns true. "0", "301", null or non-numeric text give false,
            // and so does an index outside 0 to 5, because the resulting exception is caught.
            if (1 <= tmp && tmp <= 300) {
                values[index] = Integer.parseInt(value);
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
