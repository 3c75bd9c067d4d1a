/*
 * Base for a formula's settings, each addressed by an index from 0 to getSize() - 1. Each setting
 * has a category, name, hint, current and default value, options and a selected flag. Subclasses
 * convert values to and from text for editing and to and from bytes for storage, and can copy or
 * reset them.
 */
package com.drateto.finance.chart.formula;

import com.drateto.finance.chart.tools.ChartMessageUtility;

import java.util.Properties;

public abstract class Param {

    protected static Properties chartMessageProp = ChartMessageUtility.getMessageProperties();

    public static final int CATEGORY_SELECT = 0;//只可选择，不可输入
    public static final int CATEGORY_INTEGER = 1;//只可输入整数
    public static final int CATEGORY_FLOAT = 2;//可输入整数或实数

    public Item[] items;

    public static class Item {

        public int category;
        String name;
        int defaultValue;
        int value;
        String[] option;

        public Item(int category, String name, int defaultValue, int value) {
            this(category, name, defaultValue, value, null);
        }

        /**
         * Option-list item; its value starts at 0.
         */
        public Item(int category, String name, int defaultValue, String option[]) {
            this(category, name, defaultValue, 0, option);
        }

        public Item(int category, String name, int defaultValue, int value, String[] option) {
            this.category = category;
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = value;
            this.option = option;
        }
    }

    public abstract boolean isSelectable(int index);

    public abstract void setSelect(int index, boolean value);

    public abstract boolean getDefaultSelect(int index);

    public abstract boolean getSelect(int index);

    /**
     * Returns whether the text was accepted.
     */
    public abstract boolean setValue(int index, String value);

    public abstract int getCategory(int index);

    public abstract String getDefaultValue(int index);

    public abstract String getValue(int index);

    public abstract String getName(int index);

    public abstract String getHint(int index);

    public abstract String[] getOption(int index);

    public abstract void copyFrom(Param param);

    public abstract Param copy();

    public abstract void reset();

    /**
     * Pairs with parse to store and restore the values as bytes.
     */
    public abstract byte[] format();

    public abstract void parse(byte[] bytes);
    
    public abstract int getSize();
}
