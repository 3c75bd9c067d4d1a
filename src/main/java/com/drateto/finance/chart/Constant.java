/*
 * Holds fixed colour ints and tables of drawable resource ids from the generated R class, read
 * statically without an instance.
 */
package com.drateto.finance.chart;

import com.drateto.finance.R;

public class Constant
{
    /**
     * 最後一價 - -4671304
     */
    public final static int COLOR_LAST = -4671304;

    /**
     * 試撮  -45568
     */
    public final static int COLOR_INQUIRY = -45568;

    /**
     * 指標用色
     */
    public static final int[] COLORS ={
            -2816,
            -16718593,
            -4652801,
            -14745651,
            -65386,
            -37888
    };

    /**
     * ICO_VALUE_UP, ICO_VALUE_DN and ICO_LINE each list six drawables numbered 1 to 6, the same
     * count as COLORS; an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public final static int[] ICO_VALUE_UP = {
            R.drawable.img_ico_value_up1,
            R.drawable.img_ico_value_up2,
            R.drawable.img_ico_value_up3,
            R.drawable.img_ico_value_up4,
            R.drawable.img_ico_value_up5,
            R.drawable.img_ico_value_up6,
    };
    public final static int[] ICO_VALUE_DN = {
            R.drawable.img_ico_value_dn1,
            R.drawable.img_ico_value_dn2,
            R.drawable.img_ico_value_dn3,
            R.drawable.img_ico_value_dn4,
            R.drawable.img_ico_value_dn5,
            R.drawable.img_ico_value_dn6,
    };

    /**
     * Nothing here ties an icon index to a colour index, so keeping the tables aligned is up to
     * the code that reads them.
     */
    public final static int[] ICO_LINE = {
            R.drawable.img_ico_line1,
            R.drawable.img_ico_line2,
            R.drawable.img_ico_line3,
            R.drawable.img_ico_line4,
            R.drawable.img_ico_line5,
            R.drawable.img_ico_line6,
    };
}
