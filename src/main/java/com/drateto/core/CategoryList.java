package com.drateto.core;

import java.util.ArrayList;

/**
 * 板块分类: name and its items
 */
public class CategoryList {
    public String name;
    public ArrayList<CategoryItem> list;
}
