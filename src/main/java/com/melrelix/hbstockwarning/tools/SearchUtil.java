package com.melrelix.hbstockwarning.tools;

/**
 * 搜索类型设置
 */
public class SearchUtil {
    /**
     * 搜索类型
     */
    public enum SearchType {
        TYPE_NONE,// 无效类型
        /**
         * The declaration order fixes each constant's ordinal(), so inserting one shifts the
         * values of those after it.
         */
        TYPE_CODE,// 代码
        TYPE_NAME,// 名称
        TYPE_LOGOGRAM,// 首拼
    }
}
