/*
 * Reply carrying one NewsDetailItem article in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.NewsDetailItem;

public class NewsResponse extends Response {
    public NewsDetailItem info;
}
