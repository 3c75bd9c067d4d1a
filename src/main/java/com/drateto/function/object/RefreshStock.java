/*
 * Declares a single-method refresh callback with the same shape as EastCommonSearchInterface.
 */
package com.drateto.function.object;

public interface RefreshStock {
    public void onRefresh();
}
