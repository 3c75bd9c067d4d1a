/*
 * Reply carrying a single long value, time, and nothing else.
 */
package com.drateto.core.response;

public class PingResponse extends Response {
    public long time;
}
