/*
 * Reply holding CategoryList entries, the same element type that CategoryListResponse uses.
 */
package com.drateto.core.response;

import com.drateto.core.CategoryList;

import java.util.ArrayList;

public class GetAppSourceClassResponse extends Response {
    public ArrayList<CategoryList> list;
}
