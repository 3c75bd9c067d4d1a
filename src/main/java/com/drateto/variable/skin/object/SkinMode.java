/*
 * Two integer ids select a skin: MTK_BLACK is 0, MTK_WHITE 1.
 */
package com.drateto.variable.skin.object;

public class SkinMode {

    public static int MTK_BLACK = 0;
    public static int MTK_WHITE = 1;
}
