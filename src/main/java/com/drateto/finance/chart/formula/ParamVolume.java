/*
 * Holds six integer periods for the volume chart, each with an on/off flag. By default 5, 10 and
 * 20 are on and 60, 120 and 240 are off, and periods must lie in the range 1 to 300. Flags and
 * periods are read and written by index. They move together through reset, copy and copyFrom, and
 * format and parse store them as six flag bytes followed by six 4-byte values in a 30-byte array.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamVolume extends Param {
    /**
     * selects[i] pairs with values[i]; format and parse assume both arrays hold six entries.
     */
    public boolean[] selects = {true, true, true, false, false, false};
    public int[] values = {5, 10, 20, 60, 120, 240};
    public boolean[] defaultSelects = {true, true, true, false, false, false};
    public int[] defaultValues = {5, 10, 20, 60, 120, 240};
    /**
     * These are looked up in chartMessageProp when each instance is created; entry i's hint and
     * label line up with index i in values and selects.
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

    /**
     * This is the value getSize reports. The arrays hold six entries each, and format, parse, copy
     * and reset walk all six regardless of this count.
     */
    public static final int SIZE = 3;

    public ParamVolume() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamVolume) {
            ParamVolume p = (ParamVolume) param;
            // Flags and periods are copied together, and only from another ParamVolume; other
            // Param types are ignored.
            System.arraycopy(p.selects, 0, selects, 0, selects.length);
            System.arraycopy(p.values, 0, values, 0, values.length);
        }
    }

    @Override
    public Param copy() {
        ParamVolume param = new ParamVolume();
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
        // The size is six 1-byte flags plus six 4-byte values: 6 + 24 = 30 bytes.
        byte[] data = new byte[30];
        for (int i = 0; i < selects.length; i++) {
            data[i] = (byte) (selects[i] ? 1 : 0);
        }
        for (int i = 0; i < values.length; i++) {
            // Values begin after the flags, at 6 + i * 4, so i = 0 uses bytes 6 to 9 and i = 5
            // uses bytes 26 to 29.
            Utility.convertIntToByteArray(data, selects.length + (i << 2), values[i]);
        }
        return data;
    }

    @Override
    public void parse(byte[] data) {
        for (int i = 0; i < selects.length; i++) {
            // Only a byte equal to 1 is read as on; any other byte value turns the flag off.
            selects[i] = data[i] == 1;
        }
        for (int i = 0; i < values.length; i++) {
            // These are the same offsets format writes, so parse(format()) restores all six flags
            // and periods.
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
        return true;
    }

    @Override
    public void reset() {
        System.arraycopy(defaultSelects, 0, selects, 0, selects.length);
        System.arraycopy(defaultValues, 0, values, 0, values.length);
    }

    @Override
    public void setSelect(int index, boolean select) {
        // The only guard is the array bound, so an index of 6 or more throws.
        selects[index] = select;
    }

    @Override
    public boolean setValue(int index, String value) {
        boolean result = false;
        try {
            int tmp = Integer.parseInt(value);
            // For example, "60" is stored and returns true, while "0" or "301" returns false. Null
            // or non-numeric text and an index outside 0 to 5 throw inside the try, so they also
            // yield false with nothing changed.
            if (1 <= tmp && tmp <= 300) {
                values[index] = Integer.parseInt(value);
                result = true;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
