/*
 * Holds skin values shared across skins as public static ints: drawable resource ids from R for
 * button backgrounds, and packed ARGB colours. Other skin classes copy these into their own fields
 * when they are initialised. The fields are not final, so a later reassignment here does not reach
 * values that have already been copied.
 */
package com.drateto.variable.skin.object;

import com.drateto.finance.R;

public class CommonSkin {

    /**
     * W00 to X03 are resource ids, not colours; each holds whatever id R assigns to that drawable
     * at build time.
     */
    public static int W00 = R.drawable.drateto_button_dkgray;
    public static int W01 = R.drawable.drateto_button_gray;
    public static int W02 = R.drawable.drateto_button_red;
    public static int W03 = R.drawable.drateto_button_blue;
    public static int W04 = R.drawable.drateto_button_green;
    public static int X00 = R.drawable.drateto_button_white_gray;
    public static int X01 = R.drawable.selector_blue_type01;
    public static int X02 = R.drawable.shape_blue_type01_normal;
    public static int X03 = R.drawable.shape_blue_type01_pressed;
    public static int Z00 = 0xff737373;
    public static int Z01 = 0xff990000;
    public static int Z02 = 0xff009900;
    public static int Z03 = 0xff00caff;
    /**
     * Alpha byte 00 makes Z04 fully transparent, whatever its colour bytes.
     */
    public static int Z04 = 0x00000000;
    public static int Z05 = 0xff000000;
    public static int Z06 = 0xffc1c1c1;
    public static int Z07 = 0xff1a2125;
    public static int Z08 = 0xff161a1c;
    public static int Z09 = 0xff1e2326;
    public static int Z10 = 0xff171c1e;
    public static int Z11 = 0xffff0000;
    public static int Z12 = 0xff00ff00;
    public static int Z13 = 0xff4883f6;
    public static int Z14 = 0xff00caff;
    /**
     * Z15 holds the same value as Z00, and Z14 the same value as Z03.
     */
    public static int Z15 = 0xff737373;
    public static int Z16 = 0xffff23ff;
    public static int Z17 = 0xff34213e;
    public static int Z18 = 0xffe84d3c;
    public static int Z19 = 0xff192024;
    /**
     * MTK_White reads Z20 into its A18 field instead of copying it under the name Z20.
     */
    public static int Z20 = 0xffffb600;
    /**
     * The wear colours use the same ARGB packing; MTK_White repeats these values as literals
     * rather than referencing them.
     */
    public static int wearMenuBackground = 0xff000000;
    public static int wearMenuTextColor = 0xffffffff;
    public static int wearMenuTitleBackground = 0xff2478e6;
    public static int wearMenuTitleTextColor = 0xffffffff;
    public static int wearContentBackground = 0xff000000;
    public static int wearContentTextColor = 0xffffffff;
    public static int wearContentTitleBackground = 0xff2478e6;
    public static int wearContentTitleTextColor = 0xffffffff;
    public static int wearTextDefault = 0xffffffff;
    public static int wearTextRed = 0xffff0000;
    public static int wearTextGreen = 0xff00ff00;
    public static int wearTextYellow = 0xffff9900;
    /**
     * Alpha byte is ff, so this colour is fully opaque when drawn.
     */
    public static int wearTextLightGray = 0xffffcccc;
}
