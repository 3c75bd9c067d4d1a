/*
 * Reply holding its entries as a plain String array named list.
 */
package com.drateto.core.response;

public class OptionExpireResponse extends Response {
    public String[] list;
}
