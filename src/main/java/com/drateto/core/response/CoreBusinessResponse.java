/*
 * Reply holding a list of CoreBusiness entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.CoreBusiness;

import java.util.ArrayList;

public class CoreBusinessResponse extends Response {
    public ArrayList<CoreBusiness> list;
}
