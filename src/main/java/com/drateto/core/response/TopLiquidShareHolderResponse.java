/*
 * Reply holding a list of TopLiquidShareHolder entries for the caller.
 */
package com.drateto.core.response;

import com.drateto.core.TopLiquidShareHolder;

import java.util.ArrayList;

public class TopLiquidShareHolderResponse extends Response {
    public ArrayList<TopLiquidShareHolder> list;
}
