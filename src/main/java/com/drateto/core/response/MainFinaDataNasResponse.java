/*
 * Reply carrying one MainFinaDataNas object in its info field.
 */
package com.drateto.core.response;

import com.drateto.core.MainFinaDataNas;

public class MainFinaDataNasResponse extends Response {
    public MainFinaDataNas info;
}
