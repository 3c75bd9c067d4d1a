package com.drateto.variable.skin.object;

/**
 * Product-id prefixes. A product id starting with MTK uses the skin-mode themes (MTK_White /
 * MTK_Black).
 */
public class ProductID {

    /**
     * Tested as a prefix of CommonInfo.prodID. It is not final, so it can be reassigned at run
     * time.
     */
    public static String MTK = "MTK";
}
