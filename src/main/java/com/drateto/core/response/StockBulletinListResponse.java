/*
 * One page of StockBulletinItem entries, with overPage and count as strings.
 */
package com.drateto.core.response;

import com.drateto.core.StockBulletinItem;

import java.util.ArrayList;

public class StockBulletinListResponse extends Response {
    public ArrayList<StockBulletinItem> list;
    public String overPage;
    public String count;
}
