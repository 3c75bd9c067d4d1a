/*
 * Declares a single-method callback that lets a caller ask its implementer to refresh.
 */
package com.drateto.function.object;

public interface EastCommonSearchInterface {

    public void onRefresh();
}
