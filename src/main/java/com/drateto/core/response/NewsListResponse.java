/*
 * A page of NewsList entries, with overPage and count kept as strings.
 */
package com.drateto.core.response;

import com.drateto.core.NewsList;

import java.util.ArrayList;

public class NewsListResponse extends Response {
    public ArrayList<NewsList> list;
    public String overPage;
    public String count;
}
