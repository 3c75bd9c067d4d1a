/*
 * Reply carrying one MainFinaIndexHas object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.MainFinaIndexHas;

public class MainFinaIndexNasResponse extends Response {
    public MainFinaIndexHas info;
}
