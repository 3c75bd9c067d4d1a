/*
 * Mutable holder of integer sizes grouped as integer part, upper and lower fraction, fraction
 * totals and overall width and height.
 */
package com.drateto.variable.utility;

public class FractionRect {
    public int integerWidth;
    public int integerHeight;
    public int integerBottom;
    public int fractionUpWidth;
    public int fractionUpHeight;
    public int fractionDownWidth;
    public int fractionDownHeight;
    public int fractionWidth;
    public int fractionHeight;
    public int width;
    public int height;

    /**
     * Resets every field except fractionWidth and fractionHeight, which keep their earlier values.
     */
    public void clear() {
        this.integerWidth = 0;
        this.integerHeight = 0;
        this.integerBottom = 0;
        this.fractionUpWidth = 0;
        this.fractionUpHeight = 0;
        this.fractionDownWidth = 0;
        this.fractionDownHeight = 0;
        this.width = 0;
        this.height = 0;
    }
}
