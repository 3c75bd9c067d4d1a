/*
 * Reply whose only content is a success flag; MarketInfoRequest sets it true.
 */
package com.drateto.core.response;

public class MarketInfoResponse extends Response {
    public boolean success;
}
