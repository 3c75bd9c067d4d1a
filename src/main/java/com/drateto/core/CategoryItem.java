/*
 * Plain holder for one category entry's code, name and type, all strings.
 */
package com.drateto.core;

/**
 * 板块分类中的一项
 */
public class CategoryItem {
    public String code;
    public String name;
    public String type;
}
