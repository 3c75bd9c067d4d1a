/*
 * Names each skin entry with a string key whose text is exactly the field's own name, covering the
 * A, MP, W, X, Z and wear entries of the skin classes. Because each value is a literal that
 * matches its field name, a key lines up by name with the same-named field in a skin class such as
 * MTK_White or CommonSkin. The fields are not final, so reassigning one would break that match for
 * every reader.
 */
package com.drateto.variable.skin.object;

public class SkinKey {

    public static String A00 = "A00";
    public static String A01 = "A01";
    public static String A02 = "A02";
    public static String A03 = "A03";
    public static String A04 = "A04";
    public static String A05 = "A05";
    public static String A06 = "A06";
    public static String A07 = "A07";
    public static String A08 = "A08";
    public static String A09 = "A09";
    public static String A10 = "A10";
    public static String A11 = "A11";
    public static String A12 = "A12";
    public static String A13 = "A13";
    public static String A14 = "A14";
    public static String A15 = "A15";
    public static String A16 = "A16";
    public static String A17 = "A17";
    public static String A18 = "A18";
    public static String A19 = "A19";
    public static String A20 = "A20";
    public static String A21 = "A21";
    public static String A22 = "A22";
    public static String A23 = "A23";
    public static String A24 = "A24";
    public static String A25 = "A25";
    public static String A26 = "A26";
    public static String A27 = "A27";
    public static String A28 = "A28";
    public static String A29 = "A29";
    public static String A30 = "A30";
    public static String A31 = "A31";
    /**
     * A32 and A33 have no same-named field in MTK_White or CommonSkin.
     */
    public static String A32 = "A32";
    public static String A33 = "A33";
    /**
     * MP00 to MP03 exist only as keys; of the MP entries, MTK_White defines just MP04 to MP06.
     */
    public static String MP00 = "MP00";
    public static String MP01 = "MP01";
    public static String MP02 = "MP02";
    public static String MP03 = "MP03";
    public static String MP04 = "MP04";
    public static String MP05 = "MP05";
    public static String MP06 = "MP06";
    /**
     * The W and X keys pair with fields that hold drawable resource ids rather than colours, so a
     * lookup by these keys yields an id to resolve, not an ARGB value.
     */
    public static String W00 = "W00";
    public static String W01 = "W01";
    public static String W02 = "W02";
    public static String W03 = "W03";
    public static String W04 = "W04";
    public static String X00 = "X00";
    public static String X01 = "X01";
    public static String X02 = "X02";
    public static String X03 = "X03";
    public static String Z00 = "Z00";
    public static String Z01 = "Z01";
    public static String Z02 = "Z02";
    public static String Z03 = "Z03";
    public static String Z04 = "Z04";
    public static String Z05 = "Z05";
    public static String Z06 = "Z06";
    /**
     * Z20 sits out of order between Z06 and Z07; declaration order has no effect because every
     * value is an independent literal. MTK_White holds CommonSkin.Z20 under the name A18.
     */
    public static String Z20 = "Z20";
    public static String Z07 = "Z07";
    public static String Z08 = "Z08";
    public static String Z09 = "Z09";
    public static String Z10 = "Z10";
    public static String Z11 = "Z11";
    public static String Z12 = "Z12";
    public static String Z13 = "Z13";
    public static String Z14 = "Z14";
    public static String Z15 = "Z15";
    public static String Z16 = "Z16";
    public static String Z17 = "Z17";
    public static String Z18 = "Z18";
    public static String Z19 = "Z19";
    /**
     * The wear keys name the thirteen wear colour fields that CommonSkin and MTK_White both
     * declare under the same names.
     */
    public static String wearMenuBackground = "wearMenuBackground";
    public static String wearMenuTextColor = "wearMenuTextColor";
    public static String wearMenuTitleBackground = "wearMenuTitleBackground";
    public static String wearMenuTitleTextColor = "wearMenuTitleTextColor";
    public static String wearContentBackground = "wearContentBackground";
    public static String wearContentTextColor = "wearContentTextColor";
    public static String wearContentTitleBackground = "wearContentTitleBackground";
    public static String wearContentTitleTextColor = "wearContentTitleTextColor";
    public static String wearTextDefault = "wearTextDefault";
    public static String wearTextRed = "wearTextRed";
    public static String wearTextGreen = "wearTextGreen";
    public static String wearTextYellow = "wearTextYellow";
    public static String wearTextLightGray = "wearTextLightGray";
}
