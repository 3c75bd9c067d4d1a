/*
 * Reply holding a list of CategoryList entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.CategoryList;

import java.util.ArrayList;

public class CategoryListResponse extends Response {
    public ArrayList<CategoryList> list;
}
