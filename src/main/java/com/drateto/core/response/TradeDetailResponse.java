/*
 * Reply carrying one TradeDetail object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.TradeDetail;

public class TradeDetailResponse extends Response {
    public TradeDetail info;
}
