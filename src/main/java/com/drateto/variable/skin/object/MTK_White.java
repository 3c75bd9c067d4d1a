/*
 * Defines the colour set for the white skin: its own A and minute price bar colours as literal
 * ARGB values, plus W, X and Z values copied from CommonSkin. Reading any field here first
 * initialises this class, and A18 and the copied entries in turn initialise CommonSkin. The copies
 * therefore take CommonSkin's values as they stand at that moment. They are plain int values, so
 * reassigning a CommonSkin field afterwards leaves them unchanged; reassign both fields where a
 * change must show in this skin.
 */
package com.drateto.variable.skin.object;

public class MTK_White {

    public static int A00 = 0xffea4f4d;
    public static int A01 = 0xff34cb89;
    public static int A02 = 0xffffff33;
    public static int A03 = 0xff111433;
    public static int A04 = 0xff777e33;
    public static int A05 = 0xff090a33;
    public static int A06 = 0xff00ff33;
    public static int A07 = 0xffff0033;
    /**
     * A08 repeats A02's value; further down, A29 likewise repeats A05.
     */
    public static int A08 = 0xffffff33;
    public static int A09 = 0xff222833;
    public static int A10 = 0xff004233;
    public static int A11 = 0xff580033;
    public static int A12 = 0xff0b0e33;
    public static int A13 = 0xff181f33;
    public static int A14 = 0xffe50033;
    public static int A15 = 0xff1a2133;
    public static int A16 = 0xff0c8b33;
    public static int A17 = 0xff009933;
    /**
     * A18 takes CommonSkin.Z20 at class initialisation, since the Z copies below stop at Z19.
     */
    public static int A18 = CommonSkin.Z20;
    public static int A19 = 0xff040533;
    public static int A20 = 0xff6ab833;
    public static int A21 = 0xff064633;
    public static int A22 = 0xff400033;
    public static int A23 = 0xff004033;
    public static int A24 = 0xff910733;
    public static int A25 = 0xff3e4633;
    public static int A26 = 0xff376f33;
    public static int A27 = 0xff079133;
    public static int A28 = 0xffd25a33;
    public static int A29 = 0xff090a33;
    public static int A30 = 0xff35323e;
    public static int A31 = 0xffe84d3d;
    /**
     * The minute price bar colours sit under their own descriptive names; MP04 to MP06 follow as
     * the only MP values defined in this class.
     */
    public static int MinutePriceBarDefault = 0xff006f92;
    public static int MinutePriceBarNowPrice = 0xffffb600;
    public static int MinutePriceBarPressure = 0xffaf0000;
    public static int MinutePriceBarSupport = 0xff008400;
    public static int MP04 = 0xff410e0f;
    public static int MP05 = 0xff59450f;
    public static int MP06 = 0xff0c360f;
    /**
     * Each W, X and Z field below copies the same-named CommonSkin field. Code reading this class
     * therefore finds the shared drawables and colours alongside the skin's own values.
     */
    public static int W00 = CommonSkin.W00;
    public static int W01 = CommonSkin.W01;
    public static int W02 = CommonSkin.W02;
    public static int W03 = CommonSkin.W03;
    public static int W04 = CommonSkin.W04;
    public static int X00 = CommonSkin.X00;
    public static int X01 = CommonSkin.X01;
    public static int X02 = CommonSkin.X02;
    public static int X03 = CommonSkin.X03;
    public static int Z00 = CommonSkin.Z00;
    public static int Z01 = CommonSkin.Z01;
    public static int Z02 = CommonSkin.Z02;
    public static int Z03 = CommonSkin.Z03;
    public static int Z04 = CommonSkin.Z04;
    public static int Z05 = CommonSkin.Z05;
    public static int Z06 = CommonSkin.Z06;
    public static int Z07 = CommonSkin.Z07;
    public static int Z08 = CommonSkin.Z08;
    public static int Z09 = CommonSkin.Z09;
    public static int Z10 = CommonSkin.Z10;
    public static int Z11 = CommonSkin.Z11;
    public static int Z12 = CommonSkin.Z12;
    public static int Z13 = CommonSkin.Z13;
    public static int Z14 = CommonSkin.Z14;
    public static int Z15 = CommonSkin.Z15;
    public static int Z16 = CommonSkin.Z16;
    public static int Z17 = CommonSkin.Z17;
    public static int Z18 = CommonSkin.Z18;
    public static int Z19 = CommonSkin.Z19;
    /**
     * The wear colours repeat CommonSkin's literals instead of referencing its fields, so editing
     * one class's wear values does not change the other's.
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
     * Alpha byte is ff, so this colour is fully opaque, matching CommonSkin.
     */
    public static int wearTextLightGray = 0xffffcccc;
}
