/*
 * Reply carrying one CheckVersion result in info for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.CheckVersion;

public class CheckVersionResponse extends Response {
    public CheckVersion info;
}
