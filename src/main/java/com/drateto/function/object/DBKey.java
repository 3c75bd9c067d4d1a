/*
 * Holds the names of saved finance-news favourite entries and read-news records as static strings,
 * so every caller uses one shared spelling.
 */
package com.drateto.function.object;

public class DBKey {
    /**財經消息收藏表**/
    public static String COLLECTION_NEWSID = "COLLECTION_NEWSID";
    public static String COLLECTION_CONTENT = "COLLECTION_CONTENT";
    public static String COLLECTION_DETAIL = "COLLECTION_DETAIL";
    public static String READ_NEWSID = "READ_NEWSID";
    public static String COLLECTION_SOURCE = "COLLECTION_SOURCE";
    public static String COLLECTION_DATE = "COLLECTION_DATE";
    public static String COLLECTION_TYPE = "COLLECTION_TYPE";

}
