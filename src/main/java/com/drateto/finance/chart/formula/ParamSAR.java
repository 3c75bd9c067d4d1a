/*
 * Holds the two SAR settings as separate fields rather than an array. One is an integer period
 * (default 4, range 1 to 300) and the other a float factor (default 0.02, range 0.01 to 0.1). Each
 * index-based method treats index 0 as the period and any other index as the factor. format and
 * parse pack both into 8 bytes, storing the factor as raw float bits, and copy, copyFrom and reset
 * move only the two current values.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.Utility;

public class ParamSAR extends Param {
    public int duration = 4;
    public float factor = 0.02f;
    public int durationDefault = 4;
    public float factorDefault = 0.02f;
    /**
     * These inclusive bounds apply only to the factor in setValue; the period's limits of 1 to 300
     * are written inline there.
     */
    public float factorMin = 0.01f;
    public float factorMax = 0.1f;
    /**
     * Category per index: the int field is CATEGORY_INTEGER and the float field is
     * CATEGORY_FLOAT, matching the int and decimal hints.
     */
    public int[] categorys = {CATEGORY_INTEGER, CATEGORY_FLOAT};
    public String[] hints = {
            chartMessageProp.getProperty("VALUE_LIMIT_INT"),
            chartMessageProp.getProperty("VALUE_LIMIT_DOT")
    };
    public String[] names = {
            chartMessageProp.getProperty("VALUE_CYCLE"),
            chartMessageProp.getProperty("QUICKEN_REASON")
    };

    public static final int SIZE = 2;

    public ParamSAR() {
    }

    @Override
    public void copyFrom(Param param) {
        if (param instanceof ParamSAR) {
            ParamSAR p = (ParamSAR) param;
            // The copy happens only for another ParamSAR; both fields are copied together, and
            // other Param types are ignored.
            this.duration = p.duration;
            this.factor = p.factor;
        }
    }

    @Override
    public Param copy() {
        ParamSAR param = new ParamSAR();
        param.duration = this.duration;
        param.factor = this.factor;
        return param;
    }

    @Override
    public int getSize() {
        return SIZE;
    }

    @Override
    public byte[] format() {
        byte[] data = new byte[8];
        Utility.convertIntToByteArray(data, 0, duration);
        // Storing Float.floatToIntBits keeps the exact float, so parse's intBitsToFloat gives back
        // the same 0.02f rather than a rounded decimal.
        Utility.convertIntToByteArray(data, 4, Float.floatToIntBits(factor));
        return data;
    }

    @Override
    public void parse(byte[] data) {
        duration = Utility.convertByteArrayToInt(data, 0);
        // Bytes 0 to 3 hold the period and bytes 4 to 7 the factor bits, matching the layout
        // format writes.
        factor = Float.intBitsToFloat(Utility.convertByteArrayToInt(data, 4));
    }

    @Override
    public int getCategory(int index) {
        // Index 0 maps to the integer category and index 1 to the float category; any other index
        // throws from the array lookup.
        return categorys[index];
    }

    @Override
    public boolean getDefaultSelect(int index) {
        return true;
    }

    @Override
    public String getDefaultValue(int index) {
        // The factor is shown rounded to two decimals with String.format, so 0.02f displays as
        // "0.02".
        return index == 0 ? String.valueOf(durationDefault) : String.format("%.2f", factorDefault);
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
        return index == 0 ? String.valueOf(duration) : String.format("%.2f", factor);
    }

    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public void reset() {
        duration = durationDefault;
        factor = factorDefault;
    }

    @Override
    public void setSelect(int index, boolean select) {
        /*can't set select*/
    }

    @Override
    public boolean setValue(int index, String value) {
        boolean result = false;
        try {
            // Null or unparsable text throws NumberFormatException, which the catch below absorbs,
            // so the method returns false and leaves both fields unchanged.
            if (index == 0) {
                int tmp = Integer.parseInt(value);
                if (1 <= tmp && tmp <= 300) {
                    duration = tmp;
                    result = true;
                }
            } else {
                // Any index other than 0 lands here, including negative ones. "0.1" and "0.01" are
                // accepted because they parse to the same float values as the bounds. "NaN" parses
                // but fails both comparisons, so it returns false.
                float tmp = Float.parseFloat(value);
                if (factorMin <= tmp && tmp <= factorMax) {
                    factor = tmp;
                    result = true;
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
