/*
 * Holds colour strings in the #AARRGGBB form that Android's Color.parseColor reads; each starts
 * with FF, so every colour is fully opaque.
 */
package com.drateto.function.util;

public class ColorConstant {
    public static final String C_UP = "#FFea4f4d"; // 紅色
    public static final String C_DOWN = "#FF34cb89";  //綠色
    public static final String C_FBD132 = "#FFFBD132"; //興櫃黃
    // 均線用
    public static final String C_MA5 = "#FF906AE3";
    public static final String C_MA10 = "#FFECB228";
    /**
     * Its value is the same as C_4883f6, so changing one does not change the other.
     */
    public static final String C_MA20 = "#FF4883F6";
    // 圖例顏色
    public static final String C_LEVEL = "#FFC1C1C1";

    /**
     * From here on, each name spells the RGB part of its own value.
     */
    public static final String C_FFFFFF = "#FFFFFFFF";
    public static final String C_000000 = "#FF000000";
    public static final String C_4883f6 = "#FF4883F6";
    public static final String C_2F2F2F = "#FF2F2F2F";
    public static final String C_717070 = "#FF717070";
    public static final String C_888888 = "#FF888888";
    public static final String C_A6A6A6 = "#FFA6A6A6";
    public static final String C_DDDDDD = "#FFDDDDDD";
}
