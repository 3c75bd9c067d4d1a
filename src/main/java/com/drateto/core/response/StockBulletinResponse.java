/*
 * Reply carrying one StockBulletinDetailItem in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.StockBulletinDetailItem;

public class StockBulletinResponse extends Response {
    public StockBulletinDetailItem info;
}
