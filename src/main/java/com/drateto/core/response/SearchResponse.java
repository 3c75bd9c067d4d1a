/*
 * Reply pairing the search keyword with its SearchResultItem results.
 */
package com.drateto.core.response;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;

public class SearchResponse extends Response {
    public String keyword;
    public ArrayList<SearchResultItem> results;
}
